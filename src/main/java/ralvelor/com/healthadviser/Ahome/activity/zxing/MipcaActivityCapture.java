package ralvelor.com.healthadviser.Ahome.activity.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthrecord.AfterZxing;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.UboxMain;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 扫描二维码. Shows the back camera preview and decodes preview frames one at a time on a
 * background thread until a QR code is read. The text is returned with setResult(RESULT_OK) in
 * the extra "result", together with the extras this screen was started with (boxid, type, mode),
 * and the box or device it names is bound.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView preview_view;
    private ImageView iv_back_capture;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean hasSurface = false;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private Handler mMainHandler = new Handler();
    private QRCodeReader mReader = new QRCodeReader();

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
        iv_back_capture = (ImageView) findViewById(R.id.iv_back_capture);
        iv_back_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preview_view.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // After a pause the surface still exists and surfaceCreated is not called again.
        if (hasSurface) {
            openCamera(preview_view.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        mDecodeThread.quit();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setDisplayOrientation((info.orientation - getDisplayDegrees() + 360) % 360);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // No camera, no permission, or the camera is used by another app.
            closeCamera();
            showToast("无法打开相机，请检查相机权限");
            finish();
        }
    }

    private int getDisplayDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs on the main thread with one NV21 preview frame; the frame is decoded on the decode
     * thread and the next frame is asked for only when this one held no QR code.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onScanned(text);
                        } else if (mCamera != null) {
                            mCamera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The Y plane of an NV21 frame is its luminance, so the first width*height bytes are
            // read as a grey image. A QR code is found in any rotation, so the frame is not turned.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /**
     * Returns the text, and binds what it names: the callers start this screen without waiting for
     * a result, so the binding is posted here. With "mode" 1 the code is a device for the box
     * "boxid" (kind "type"); otherwise it is a health box for the signed-in user.
     */
    private void onScanned(String text) {
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtras(getIntent());
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        if (getIntent().getIntExtra("mode", 0) == 1) {
            bindDevice(text);
        } else {
            bindBox(text);
        }
    }

    /** The box binding form (the same keys as Zxing.bindUBox); answer code 2106 opens AfterZxing. */
    private void bindBox(final String boxid) {
        UserManager user = UserManager.getInsatance(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tyUserId", user.getId() + "");
        map.put("userName", user.getNickname());
        map.put("Phone", user.getMemmobile());
        map.put("Addr", user.getAddress());
        map.put("Sex", user.getMemsex() + "");
        map.put("Birthdate", user.getBirthday());
        map.put("Height", user.getHeight() + "");
        map.put("Weight", user.getWeight());
        map.put("activity", "2");
        map.put("diabetesType", "5");
        map.put("Boxinfo", boxid);
        OkHttpClientHelper.postKeyValuePairAsync(this, Contract.sPOST_UBOX_REGISTER, map, new BindCallback() {
            @Override
            void onReply(JSONObject json) {
                if (json.optInt("code") == 2106) {
                    Intent intent = new Intent(MipcaActivityCapture.this, AfterZxing.class);
                    intent.putExtra("boxid", boxid);
                    intent.putExtra("ishasbox", true);
                    startActivity(intent);
                } else {
                    showToast("绑定失败，请扫描健康盒子上的二维码");
                }
                finish();
            }
        }, "sPOST_UBOX_REGISTER");
    }

    /** Binds the scanned device to the box; on success the box screen is shown again. */
    private void bindDevice(String instrumentId) {
        UserManager user = UserManager.getInsatance(this);
        String url = Contract.sGET_BUILDING_EQUIPMENT + "?boxid=" + getIntent().getStringExtra("boxid")
                + "&instrumentid=" + instrumentId + "&type=" + getIntent().getIntExtra("type", 0)
                + "&uid=" + user.getId() + "&ut=" + user.getToken();
        OkHttpClientHelper.getDataAsync(this, url, new BindCallback() {
            @Override
            void onReply(JSONObject json) {
                if (json.optInt("status") == 3) {
                    quit();
                    return;
                }
                if (json.optInt("status") == 0) {
                    showToast("绑定成功");
                    Intent intent = new Intent(MipcaActivityCapture.this, UboxMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    showToast("绑定失败，请扫描设备上的二维码");
                }
                finish();
            }
        }, "sGET_BUILDING_EQUIPMENT");
    }

    /** Hands a JSON reply to the main thread; a failed call closes the screen. */
    private abstract class BindCallback implements Callback {
        abstract void onReply(JSONObject json);

        @Override
        public void onFailure(Request request, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.please_check_you_network));
                    finish();
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            final String body = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onReply(new JSONObject(body));
                    } catch (JSONException e) {
                        showToast(getString(R.string.please_check_you_network));
                        finish();
                    }
                }
            });
        }
    }
}
