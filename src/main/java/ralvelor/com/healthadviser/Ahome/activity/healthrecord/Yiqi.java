/*
 * Shows a detail screen for one measuring device (blood sugar, blood pressure or body fat) and
 * lets the user claim it, unbind it, or go scan a code to bind it. initView reads the box, admin,
 * hardware and current-user ids and a mode from the launching Intent. It then fills in the image,
 * the two description lines and the action button, and stores the device kind in type. The action
 * button calls MeUse or opens MipcaActivityCapture depending on the mode, and tv_yiqi calls unbind
 * only for the admin. Both requests carry the logged-in user's id and token and are registered
 * under tag strings that onDestroy cancels.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.zxing.MipcaActivityCapture;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class Yiqi extends BaseActivity {
    TextView tv_yiqi;
    ImageView iv_back_yiqi, image_yiqi;
    TextView tv_yiqi_1, tv_yiqi_2, tv_yiqi_shiyong;
    Context context = this;
    /**
     * initView replaces this default with the "boxid" extra, and getStringExtra yields null when
     * that extra is absent; the same holds for the three id fields below.
     */
    String myboxid = "123";
    /**
     * This is the id that tv_yiqi's click handler compares with the logged-in user's id before
     * allowing unbind; hardID is sent by both requests as the device id, and currentId1 is
     * compared with the user's id to decide the button text.
     */
    String guanliID = "";
    String hardID = "";
    String currentId1 = "";
    /**
     * This is sent as DeviceType by unbind. initView sets it to 1 for modes 1 and 11, 2 for modes
     * 2 and 22, and 3 for modes 3 and 33; any other mode leaves it at 0.
     */
    int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yiqi;
    }

    @Override
    public void initView() {

        tv_yiqi = (TextView) findViewById(R.id.tv_yiqi);
        iv_back_yiqi = (ImageView) findViewById(R.id.iv_back_yiqi);
        image_yiqi = (ImageView) findViewById(R.id.image_yiqi);
        tv_yiqi_1 = (TextView) findViewById(R.id.tv_yiqi_1);
        tv_yiqi_2 = (TextView) findViewById(R.id.tv_yiqi_2);
        tv_yiqi_shiyong = (TextView) findViewById(R.id.tv_yiqi_shiyong);
        final Intent intent = getIntent();
        myboxid = intent.getStringExtra("boxid");
        guanliID = intent.getStringExtra("guanliID");
        hardID = intent.getStringExtra("hardID");
        currentId1 = intent.getStringExtra("currentID");
        ToastUtils.toastS(context, guanliID);
        switch (intent.getIntExtra("type", 0)) {
            case 1:
                //血糖
                image_yiqi.setImageResource(R.drawable.bloodsugar);
                tv_yiqi_1.setText("微创无痛采血，专业精准测量");
                tv_yiqi_2.setText("近期血糖分析，知道控糖方案");
                ToastUtils.toastL(context, currentId1 + ">>>" + UserManager.getInsatance(context).getId());
                if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {
                    tv_yiqi_shiyong.setText("您正在使用中");
                } else {
                    tv_yiqi_shiyong.setText("我要使用");
                }

                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#53cac3"));
                type = 1;
                break;
            case 2:
                //血压
                image_yiqi.setImageResource(R.drawable.bloodpressure);
                tv_yiqi_1.setText("一键轻松测量，直观了解血压状况");
                tv_yiqi_2.setText("实时健康建议，合理调整生活方式");

                type = 2;
                if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {
                    tv_yiqi_shiyong.setText("您正在使用中");
                } else {
                    tv_yiqi_shiyong.setText("我要使用");
                }
                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#53cac3"));
                break;
            case 3:
                //体脂
                image_yiqi.setImageResource(R.drawable.bodyfat);
                tv_yiqi_1.setText("一体成型工艺，专业精准测量");
                tv_yiqi_2.setText("智能体质分析，全面了解自身健康");
                type = 3;
                if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {
                    tv_yiqi_shiyong.setText("您正在使用中");
                } else {
                    tv_yiqi_shiyong.setText("我要使用");
                }
                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#53cac3"));
                break;
            case 11:
                image_yiqi.setImageResource(R.drawable.bloodsugar);
                tv_yiqi_1.setText("微创无痛采血，专业精准测量");
                tv_yiqi_2.setText("近期血糖分析，知道控糖方案");
                tv_yiqi_shiyong.setText("我有设备，去绑定");
                type = 1;
                // A GONE view receives no clicks, so in the bind modes the unbind handler below
                // cannot be reached.
                tv_yiqi.setVisibility(View.GONE);
                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#ff8400"));
                break;
            case 22:
                image_yiqi.setImageResource(R.drawable.bloodpressure);
                tv_yiqi_1.setText("一键轻松测量，直观了解血压状况");
                tv_yiqi_2.setText("实时健康建议，合理调整生活方式");
                tv_yiqi_shiyong.setText("我有设备，去绑定");
                type = 2;
                tv_yiqi.setVisibility(View.GONE);
                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#ff8400"));
                break;
            case 33:
                image_yiqi.setImageResource(R.drawable.bodyfat);
                tv_yiqi_1.setText("一体成型工艺，专业精准测量");
                tv_yiqi_2.setText("智能体质分析，全面了解自身健康");
                tv_yiqi_shiyong.setText("我有设备，去绑定");
                type = 3;
                tv_yiqi.setVisibility(View.GONE);
                tv_yiqi_shiyong.setBackgroundColor(Color.parseColor("#ff8400"));
                break;
        }

        iv_back_yiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_yiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares strings, not integers: guanliID "42" matches user id 42, but "042"
                // does not, unlike the parseInt comparison used for currentID.
                if (guanliID.equals(UserManager.getInsatance(context).getId() + "")) {
                    //用户为管理员
                    unbind();
                } else {
                    ToastUtils.toastS(context, "非管理员不能解绑设备" + guanliID);
                }

            }
        });

        tv_yiqi_shiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is read again from the Intent captured in initView, not from type,
                // because type gives modes 1 and 11 the same value while they need different
                // actions here.
                switch (intent.getIntExtra("type", 0)) {

                    case 1:
                        // If the current user already holds the device, the click does nothing;
                        // any other user claims it through MeUse.
                        if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {

                        } else {
                            MeUse();
                        }
                        break;

                    case 2:
                        if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {

                        } else {
                            MeUse();
                        }
                        break;
                    case 3:
                        if (Integer.parseInt(currentId1) == Integer.parseInt("" + UserManager.getInsatance(context).getId())) {

                        } else {
                            MeUse();
                        }


                        break;
                    case 11:
                        ToastUtils.toastS(context, myboxid);
                        // Passes the box id, the device kind (1 here, 2 for mode 22, 3 for mode
                        // 33) and mode 1 to the scanner as the extras "boxid", "type" and "mode".
                        Intent intent4 = new Intent(mContext, MipcaActivityCapture.class);
                        Bundle bubdle4 = new Bundle();
                        bubdle4.putString("boxid", myboxid);
                        bubdle4.putInt("type", 1);
                        bubdle4.putInt("mode", 1);
                        intent4.putExtras(bubdle4);
                        startActivity(intent4);
                        break;
                    case 22:
                        Intent intent5 = new Intent(mContext, MipcaActivityCapture.class);
                        Bundle bubdle5 = new Bundle();
                        bubdle5.putString("boxid", myboxid);
                        bubdle5.putInt("type", 2);
                        bubdle5.putInt("mode", 1);
                        intent5.putExtras(bubdle5);
                        startActivity(intent5);
                        break;
                    case 33:
                        Intent intent6 = new Intent(mContext, MipcaActivityCapture.class);
                        Bundle bubdle6 = new Bundle();
                        bubdle6.putString("boxid", myboxid);
                        bubdle6.putInt("type", 3);
                        bubdle6.putInt("mode", 1);
                        intent6.putExtras(bubdle6);
                        startActivity(intent6);
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These strings match the last argument of the getDataAsync calls in unbind and MeUse, so
        // renaming a tag there means renaming it here too.
        OkHttpClientHelper.cancelCall("sGET_UNBUILD_EQUIPMENT");
        OkHttpClientHelper.cancelCall("sGET_UBOXDEVICE_USEING");

    }

    /**
     * Builds a GET URL from box id, hardware id, user id, type and token. For example, box B1,
     * hardware H9, user 42 and type 2 give "?boxId=B1&hardwareId=H9&userId=42&DeviceType=2&ut="
     * followed by the token. The key here is "boxId", while MeUse sends "boxid".
     */
    private void unbind() {
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_UNBUILD_EQUIPMENT + "?boxId=" + myboxid + "&hardwareId=" + hardID + "&userId=" + UserManager.getInsatance(context).getId() + "&DeviceType=" + type + "&ut=" + UserManager.getInsatance(context).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "设备解绑失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("umengsocial", "onResponse: >>>>" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // Only status 1 with error 2016 counts as success and closes the
                            // screen. Status 1 with any other error shows the failure toast, any
                            // other status is ignored, and JSON parse errors are only printed.
                            if (json.optInt("status") == 1) {
                                if (json.optInt("error") == 2016) {
                                    ToastUtils.toastS(context, "设备解绑成功");
                                    Yiqi.this.finish();
                                } else {
                                    ToastUtils.toastS(context, "设备解绑失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A non-2xx response closes the body without any message to the user.
                    response.body().close();
                }

            }
        }, "sGET_UNBUILD_EQUIPMENT");
    }

    /**
     * Asks the server to make the logged-in user the current user of this device, sending the box
     * id as "boxid", the hardware id as "deviceId", the user id as "uid" and the token as "ut".
     */
    public void MeUse() {
        OkHttpClientHelper.getDataAsync(mContext, Contract.sGET_UBOXDEVICE_USEING + "?boxid=" + myboxid + "&deviceId=" + hardID + "&uid=" + UserManager.getInsatance(mContext).getId() + "&ut=" + UserManager.getInsatance(mContext).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("umengsocial", myboxid + "++++" + hardID + "<<<<<<<<<>>>>>>" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Status codes mean something different here than in unbind. Status 0
                            // with data true is success, and status 0 with data false does
                            // nothing. Status 1 toasts the numeric error code, and any other
                            // status is ignored.
                            if (jsonObject.optInt("status") == 0) {
                                if (jsonObject.optBoolean("data")) {
                                    // The toast, the navigation and finish run inside
                                    // runOnUiThread, so they happen on the main thread and not on
                                    // the callback thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.toastS(mContext, "使用成功");
                                            Intent inetn = new Intent(context, UboxMain.class);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if UboxMain is already
                                            // in the task, the activities above it are removed and
                                            // that instance is brought forward instead of a second
                                            // copy stacking on top.
                                            inetn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(inetn);
                                            finish();
                                        }
                                    });
                                }
                            } else if (jsonObject.optInt("status") == 1) {
                                ToastUtils.toastS(mContext, jsonObject.optInt("error") + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // As in unbind, a non-2xx response only has its body closed.
                    response.body().close();
                }
            }
        }, "sGET_UBOXDEVICE_USEING");
    }


}
