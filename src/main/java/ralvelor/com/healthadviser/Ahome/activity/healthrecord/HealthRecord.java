/*
 * Health-record home screen: a WebView shows the user's online record page, and tappable areas
 * over a header image lead to the exam project screen, the report list and box binding. Two
 * requests run on every initView and onResume. loadBox reads whether a box is bound and its id,
 * and loadNetWork resets the bound state when the record check returns "1". Both write isHasBox
 * and the bind label from OkHttp's callback thread, and whichever reply arrives last decides the
 * label. onClick reads isHasBox and boxid to choose between the bound-box page and the QR scanner,
 * which needs the camera permission on Android 6.0 and later.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.zxing.MipcaActivityCapture;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/***
 * 健康档案
 */
public class HealthRecord extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    RelativeLayout rel_bind;
    TextView record_bind;
    View view_record1, view_record2;
    ImageView iv_back_record, image_recore;
    LinearLayout line_record;
    int width, height;
    WebView webView_record;
    ImageView iv_back_register;

    /**
     * Volatile because network callbacks write it off the UI thread while onClick reads it on the
     * UI thread.
     */
    volatile boolean isHasBox = false;
    /**
     * Starts empty, so AfterZxing gets an empty id until loadBox has succeeded.
     */
    String boxid = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_record;
    }

    @Override
    public void initView() {
        iv_back_register = (ImageView) findViewById(R.id.iv_back_record);
        // The same view is passed to setOnClickListener(this) further down, which replaces this
        // listener; both paths call finish().
        iv_back_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        record_bind = (TextView) findViewById(R.id.record_bind);
        rel_bind = (RelativeLayout) findViewById(R.id.rel_bind);
        view_record1 = findViewById(R.id.view_record1);
        view_record2 = findViewById(R.id.view_record2);
        iv_back_record = (ImageView) findViewById(R.id.iv_back_record);
        image_recore = (ImageView) findViewById(R.id.image_recore);
        line_record = (LinearLayout) findViewById(R.id.line_record);

        webView_record = (WebView) findViewById(R.id.webView_record);
        webView_record.setWebViewClient(new WebViewClient());
        webView_record.setWebChromeClient(new WebChromeClient());
        webView_record.getSettings().setJavaScriptEnabled(true);
        webView_record.loadUrl(Contract.sWEB_ONLINE_RECORD_VALUE + "?uid=" + UserManager.getInsatance(mContext).getId() + "&source=0");

        webView_record.setOnClickListener(this);
        rel_bind.setOnClickListener(this);
        iv_back_record.setOnClickListener(this);
        image_recore.setOnClickListener(this);
        line_record.setOnClickListener(this);
        view_record1.setOnClickListener(this);
        view_record2.setOnClickListener(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams record_para = image_recore.getLayoutParams();
        ViewGroup.LayoutParams record1_para = view_record1.getLayoutParams();
        ViewGroup.LayoutParams record2_para = view_record2.getLayoutParams();
        // Sizes the header image to a 756:428 aspect from the screen width, e.g. width 1080 gives
        // 1080*428/756 = 611 px with integer division.
        record_para.height = width * 428 / 756;
        image_recore.setLayoutParams(record_para);
        // Each of the two overlay views covers half the image height, e.g. 611/2 = 305 px for a
        // 1080 px screen.
        record1_para.height = width * 428 / 756 / 2;
        view_record1.setLayoutParams(record1_para);
        record2_para.height = width * 428 / 756 / 2;
        view_record2.setLayoutParams(record2_para);
        // Both requests are started from both initView and onResume.
        loadNetWork();
        //加载盒子状况
        loadBox();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the box request carries a tag, so only it is cancelled; the record request from
        // loadNetWork was started without one.
        OkHttpClientHelper.cancelCall("sGET_UBOX_INFO");
    }

    private void loadBox() {
        // The user id and token are sent as query parameters; the log line below omits the token.
        String url = Contract.sGET_UBOX_INFO + "?UserId=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("HealthRecord", Contract.sGET_UBOX_INFO + "?UserId=" + UserManager.getInsatance(context).getId());
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();

                    if (body != null) {
                        final String data = body.string();
                        // Logging is posted to the UI thread; the JSON below is parsed on the
                        // callback thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("REcord", data + ">>>>>>>>");
                            }
                        });
                        try {
                            final JSONObject json = new JSONObject(data);
                            // Any status other than 0 leaves isHasBox, boxid and the label as they
                            // were.
                            if (json.optInt("status") == 0) {
                                JSONObject json_data = json.optJSONObject("data");
                                // A missing "ishasbox" field reads as false.
                                isHasBox = json_data.optBoolean("ishasbox");
                                //更改绑定状态
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isHasBox){
                                            record_bind.setText("已绑定");
                                        }else{
                                            record_bind.setText("点击绑定");
                                        }
                                    }
                                });
                                // boxid is set after the label update is posted, so a tap in
                                // between can see the new state with the old id.
                                boxid = json_data.optString("boxid");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_UBOX_INFO");
    }

    private void loadNetWork() {
        String url = Contract.sGET_ONLINE_RECORD_HASVALUE + "?uid=" + UserManager.getInsatance(mContext).getId();
        LogUtils.i("HealthRecord", ">>" + url);
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();

                    if (body != null) {
                        String data = body.string();
                        Log.i("Record", "onResponse: >>" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // Only a data value of exactly "1" resets the state to unbound; any
                            // other value leaves it to loadBox.
                            if (json.optString("data").equals("1")) {
                                isHasBox = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        record_bind.setText("点击绑定");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // Closes the unread body of a non-success reply.
                    response.body().close();
                }
            }
        },null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_record:
                finish();
                break;
            // The project screen opens only when the profile is complete: nonzero height, weight
            // other than "0", non-empty birthday and sex 0 or 1. Otherwise the user is sent to
            // Wanshan to fill in the profile.
            case R.id.view_record1://完善信息后才能点击
                if (UserManager.getInsatance(context).getHeight() == 0) {
                    Intent intent1 = new Intent(context, Wanshan.class);
                    startActivity(intent1);
                } else if (UserManager.getInsatance(context).getWeight().equals("0")) {
                    Intent intent1 = new Intent(context, Wanshan.class);
                    startActivity(intent1);
                } else if (UserManager.getInsatance(context).getBirthday().length() == 0) {
                    Intent intent1 = new Intent(context, Wanshan.class);
                    startActivity(intent1);
                } else if (UserManager.getInsatance(context).getMemsex() != 0 && UserManager.getInsatance(mContext).getMemsex() != 1) {
                    Intent intent1 = new Intent(context, Wanshan.class);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, Healthproject.class);
                    startActivity(intent);
                }
                break;
            case R.id.view_record2://跳转到报告单
                Intent intent = new Intent();
                intent.setClass(context, HealthReport.class);
                startActivity(intent);
                break;
            case R.id.rel_bind://绑定页面
                // A bound box opens AfterZxing with the current id and state; an unbound box goes
                // to the QR scanner.
                if (isHasBox){
                    Intent intent2 = new Intent(context,AfterZxing.class);
                    intent2.putExtra("boxid",boxid);
                    intent2.putExtra("ishasbox",isHasBox);
                    ToastUtils.toastS(context,boxid);
                    startActivity(intent2);
                }else{
                    if (Build.VERSION.SDK_INT >= 23) {//android 6.0 以后动态获取相机权限
                        // Without the camera permission, a request is made with code 12, and
                        // onRequestPermissionsResult opens the scanner once the permission is
                        // granted.
                        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, 12);
                        } else {
                            Intent intent11 = new Intent(mContext, MipcaActivityCapture.class);
                            startActivity(intent11);
                        }
                    }else{//小于android6.0
                        Intent intent11 = new Intent(mContext, MipcaActivityCapture.class);
                        startActivity(intent11);
                    }
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bound state each time the screen returns, e.g. after binding in the
        // scanner flow.
        loadNetWork();
        loadBox();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12:
                // An empty result array, for example a cancelled request, or a denial leaves the
                // user on this screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                    Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
