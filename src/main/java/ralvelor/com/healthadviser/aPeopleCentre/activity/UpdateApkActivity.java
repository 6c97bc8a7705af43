/*
 * Shows the latest version name and notes fetched from the server, downloads the new APK on
 * request and offers to install it. initView builds the save path, then getNewAPKInfo fetches
 * version info with Volley and posts the response's data object to mHandler as a
 * SENDMSG_GET_SUCCESS message, which onHandlerListener displays. Tapping the update image disables
 * it and starts an xUtils download to newApkPath. The download callbacks record progress in
 * isStart and isFinish, and the back key and the left arrow read these flags to choose between a
 * cancel prompt, the install prompt or closing. InstallApk only passes the archive to the system
 * installer when isSignedLikeThisApp approves it.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 版本更新
 */
public class UpdateApkActivity extends AbsBasicActivity {
    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private TextView mVersionNameTextView;
    private TextView mDescriptionTextView;
    private ImageView mUpdateImageView;
    private RequestQueue mRequestQueue;
    private final static int SENDMSG_GET_FAILE = 0;
    /**
     * The what code of the version-info message that getNewAPKInfo posts and onHandlerListener
     * reads.
     */
    private final static int SENDMSG_GET_SUCCESS = 1;
    private String newApkPath;// 下载的新APK存放地址
    /**
     * isStart and isFinish together hold the download state. false/false means idle, true/false
     * means downloading, and true/true means downloaded but not yet installed. Errors, cancelling
     * and declining the install all reset both to false.
     */
    private boolean isStart = false;// 标记开始下载的状态
    private boolean isFinish = false;// 标记结束下载的状态
    private AlertDialog cancleDialog;
    private AlertDialog dialog;
    /**
     * The handle returned by x.http().get; the confirm button of the cancel prompt calls cancel on
     * it.
     */
    private Callback.Cancelable cancelable;// 取消下载

    @Override
    public void initView() {
        // Every download saves to this same fixed file, and InstallApk later reads it.
        newApkPath = FileManager.getDownAPkPath() + "/ralvelor.apk";
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mVersionNameTextView = (TextView) findViewById(R.id.tv_version_name);
        mDescriptionTextView = (TextView) findViewById(R.id.tv_description);
        mUpdateImageView = (ImageView) findViewById(R.id.iv_update);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("版本信息");
        mLeftImageView.setOnClickListener(this);
        mUpdateImageView.setOnClickListener(this);
        // This queue belongs to this activity and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(mContext);
        getNewAPKInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_update_apk;
    }

    /**
     * 获取新的版本信息
     */
    private void getNewAPKInfo() {
        String url = Contract.sGET_UPDAT_APK;
        // With no network the method only shows a toast: no dialog opens and no request is sent.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            // The loading dialog opens before the request is sent, and both the success listener
            // and the error listener close it.
            showAlertDialog();
            LogTools.LogDebug("testtest", "检查是否更新 url   " + url);
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // optJSONObject returns null when "data" is missing or is not an object;
                        // the null is still posted and onHandlerListener skips it. Invalid JSON
                        // throws, so no message is sent, but the dialog still closes because
                        // cancleAlertDialog comes after the catch.
                        JSONObject object = new JSONObject(s).optJSONObject("data");
                        Message message = mHandler.obtainMessage();
                        message.what = SENDMSG_GET_SUCCESS;
                        message.obj = object;
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    cancleAlertDialog();
                }
            });
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
        case R.id.iv_left:
            finishActivityD();
            break;
        case R.id.iv_update:
            // The image is disabled first so that repeated taps cannot start a second download.
            // canDown enables it again when the request finishes or when there is no network.
            noCanDown();
            downLoadApk(Contract.sGET_DOWN_NEW_APK);
            break;
        }
    }

    /**
     * 拿到版本信息并显示
     */
    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
        case SENDMSG_GET_SUCCESS:
            JSONObject object = (JSONObject) msg.obj;
            // A missing "data" object arrives as null and leaves the labels unchanged.
            if (object == null) {
                break;
            }
            mVersionNameTextView.setText("版本" + object.optString("versionname"));
            mDescriptionTextView.setText(object.optString("updateinfo"));
            break;
        }
    }

    private void downLoadApk(String urlparams) {
        String url = urlparams;
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            // Re-enables the image, because doOnClickListener has already disabled it before this
            // call.
            canDown();
        } else {
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(newApkPath);
            cancelable = x.http().get(params, new MyProgressCallBack<File>() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // From this point the back key shows the cancel prompt instead of closing.
                    isStart = true;
                    showAlertDialog();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Closes the progress dialog and re-enables the update image when the request
                    // ends.
                    cancleAlertDialog();
                    canDown();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    super.onLoading(total, current, isDownloading);

                }

                @Override
                public void onSuccess(File result) {
                    super.onSuccess(result);
                    // isStart is still true, so the back key now reopens the install prompt.
                    isFinish = true;
                    showDialog();// 下载完成提示安装
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    isStart = false;
                    // Clearing both flags lets the next back press close the activity.
                    isFinish = false;
                    showToast("下载失败!");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    super.onCancelled(cex);
                    isStart = false;
                    isFinish = false;
                    showToast("取消成功!");
                }
            });

        }
    }

    /**
     * 下载结束后可再次点击进行更新
     */
    private void canDown() {
        mUpdateImageView.setEnabled(true);
    }

    /**
     * 下载时不可点击升级
     */
    private void noCanDown() {
        mUpdateImageView.setEnabled(false);
    }

    /**
     * 安装APK
     */
    private void InstallApk(String filepath) {
        File file = new File(filepath);

        // The path must be an existing regular file that passes the package and signature check;
        // otherwise a toast reports failure.
        if (file.exists() && !file.isDirectory() && isSignedLikeThisApp(file)) {
            Intent intent = new Intent();
            // NEW_TASK is set on the intent that opens the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // A file URI with the APK MIME type lets the system package installer handle the
            // intent.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            showToast("安装失败!");
        }
    }

    /**
     * 校验APK的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package. The
        // archive must also carry this app's own package name.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares signatures as sets, so order does not matter. For example, archive {A, B}
            // against installed {B, A} returns true, while {A} against {A, B} returns false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info cannot be found, the check fails.
            return false;
        }
    }

    /**
     * 返回键事件
     */
    private void finishActivityD() {
        // Downloading asks whether to cancel, a finished download reopens the install prompt, and
        // any other state closes the activity.
        if (isStart && !isFinish) {
            showCancleDialog();
        } else if (isStart && isFinish) {
            showDialog();
        } else {
            finish();
        }

    }

    /**
     * 显示下载完毕的dialog
     */
    private void showDialog() {
        // The cancel prompt is hidden first so that only the install prompt is visible.
        cancleCDialog();
        // The dialog is built once and shown again on later calls, keeping its original buttons.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("下载完成，是否立刻安装!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InstallApk(newApkPath);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Declining resets the flags, so a later back press closes the activity and a
                    // new download starts from the idle state.
                    isFinish = false;
                    isStart = false;
                }
            });
            dialog = builder.create();
            dialog.show();
        } else {
            dialog.show();
        }
    }

    @Override
    public void cancleAlertDialog() {
        super.cancleAlertDialog();
    }

    /**
     * 取消下载的dialog
     */
    private void showCancleDialog() {
        if (cancleDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("正在下载中，是否退出更新!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stops the running download through the handle stored in downLoadApk.
                    cancelable.cancel();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes only the prompt; the download keeps running.
                    cancleDialog.cancel();
                }
            });
            cancleDialog = builder.create();
            cancleDialog.show();
        } else {
            cancleDialog.show();
        }
    }

    /**
     * 取消dialog
     */
    private void cancleCDialog() {
        if (cancleDialog != null && cancleDialog.isShowing()) {
            cancleDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        // Returning true stops the default back handling, so finishActivityD alone decides whether
        // the activity closes.
        case KeyEvent.KEYCODE_BACK:
            finishActivityD();
            flag = true;
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }
}
