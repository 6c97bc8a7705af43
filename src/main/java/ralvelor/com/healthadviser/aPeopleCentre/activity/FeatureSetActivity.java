/*
 * Settings screen that links each row to its own screen, shows the installed version name and
 * keeps a push switch in step with a flag in the "setting" preferences. initView loads the stored
 * flag, true by default, into the switch, registers this activity for clicks and slides, creates a
 * Volley queue and runs a silent update check with type 0. Tapping the version row opens
 * UpdateApkActivity at once when the new-version badge is already visible, and otherwise runs a
 * visible check with type 1. getNewAPKInfo compares the server versioncode with the installed one
 * to show or hide that badge. open and close resume or stop JPush and save the choice; onDestroy
 * stops the queue.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 *  功能设置Activity
 */
public class FeatureSetActivity extends AbsBasicActivity implements SlideSwitch.SlideListener {
    private ImageView mLeftImageView, mNewsImageView;
    private TextView mCenterTextView;
    private TextView mVersionInfoTextView, tv_feedback, tv_About_us,Change_the_password;
    private TextView mChangePhoneTextViw, mThirdBindTextView;
    private RelativeLayout RL_log_out;
    private RelativeLayout mVersionRL;
    private SlideSwitch mPushSlideSwitch;
    /**
     * Created in initView and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Preference key under which the push choice is stored.
     */
    private String isPush = "isPush";

    @Override
    public void initView() {
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        RL_log_out = (RelativeLayout) findViewById(R.id.rl_log_out);
        tv_About_us = (TextView) findViewById(R.id.tv_About_us);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mNewsImageView = (ImageView) findViewById(R.id.iv_news);
        mThirdBindTextView = (TextView) findViewById(R.id.bind_third_account);
        Change_the_password = (TextView) findViewById(R.id.Change_the_password);
        mVersionInfoTextView = (TextView) findViewById(R.id.tv_version);
        mVersionRL = (RelativeLayout) findViewById(R.id.rl_version);
        mChangePhoneTextViw = (TextView) findViewById(R.id.tv_change_phone);
        mVersionInfoTextView.setText(getPackageVersion()); //显示当前软件的版本名
        mPushSlideSwitch = (SlideSwitch) findViewById(R.id.ss_push);
        // Private preferences file; this screen stores only the push flag in it.
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("功能设置");
        mPushSlideSwitch.setSlideListener(this);
        //设置推送开关的状态
        mPushSlideSwitch.setState(sp.getBoolean(isPush, true));

        tv_feedback.setOnClickListener(this);
        RL_log_out.setOnClickListener(this);
        tv_About_us.setOnClickListener(this);
        Change_the_password.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mVersionRL.setOnClickListener(this);
        mThirdBindTextView.setOnClickListener(this);
        mChangePhoneTextViw.setOnClickListener(this);
        mRequestQueue = Volley.newRequestQueue(mContext);
        // Type 0 shows no dialog, toast or new screen; it only sets the badge.
        getNewAPKInfo(0);//请求网络 更新apk信息
    }

    @Override
    public void initData() {

    }


    /**
     * Falls back to "1.0" when the package lookup throws.
     */
    private String getPackageVersion() {// getPackageName()为当前包名
        String versionName = "1.0";
        try {
            PackageManager mPackageManger = getPackageManager();
            PackageInfo mPackageInfo = mPackageManger.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }



    @Override
    public int getResourceId() {
        return R.layout.activity_feature_set;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.rl_version://版本跟新按钮
                // A visible badge means an earlier check already found a newer version, so no
                // request is repeated.
                if (mNewsImageView.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(mContext, UpdateApkActivity.class);
                    startActivity(intent);
                } else {
                    // Type 1 shows the progress dialog and then either opens the update screen or
                    // reports that the app is current.
                    getNewAPKInfo(1);
                }
                break;
            case R.id.tv_feedback://意见反馈
                Intent FeedbackActivity = new Intent(mContext, FeedbackActivity.class);
                startActivity(FeedbackActivity);
                break;
            case R.id.tv_About_us://关于我们
                Intent About_usActivity = new Intent(mContext, AboutUsActivity.class);
                startActivity(About_usActivity);
                break;
            case R.id.Change_the_password:
                Intent changePasswordIntent = new Intent(mContext, ChangePasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "修改密码");
                changePasswordIntent.putExtras(bundle);
                startActivity(changePasswordIntent);
                break;
            case R.id.bind_third_account://绑定三方账号
                Intent bindIntent = new Intent(mContext, BindThirdAccountActivity.class);
                startActivity(bindIntent);
                break;
            case R.id.tv_change_phone://点击更换手机号
                Intent changePhoneIntent = new Intent(mContext, ChangePhoneActivity.class);
                startActivity(changePhoneIntent);
                break;
            case R.id.rl_log_out://退出登陆
                Intent intent_quit = new Intent(mContext, WelcomActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                // return to the logged-in screens after logout.
                intent_quit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // User info is cleared before the welcome screen starts.
                UserManager.getInsatance(context).clearUserInfo();
                startActivity(intent_quit);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取服务器上的apk信息
     */
    private void getNewAPKInfo(final int type) {
        String url = Contract.sGET_UPDAT_APK;
        // With no network it returns before the dialog is shown, so no dialog is left open.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        }
        // Only type 1 shows the dialog, but both callbacks cancel it whatever the type.
        if (type == 1) {
            showAlertDialog();
        }

        LogTools.LogDebug("testtest", "检查是否更新 url   " + url);
        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when data is absent; the catch logs it and the dialog
                    // is still cancelled below.
                    JSONObject jsonData = json.getJSONObject("data");
                    // Example: server 5 against installed 4 shows the badge; 4 against 4 hides it.
                    // A missing versioncode reads as 0.
                    if (jsonData.optInt("versioncode") > getPackageVersionCode()) {
                        mNewsImageView.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            Intent intent = new Intent(mContext, UpdateApkActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mNewsImageView.setVisibility(View.GONE);
                        if (type == 1) {
                            showToast("您当前已是最新版本!");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the dialog closes on success and on parse failure
                // alike.
                cancleAlertDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error only closes the dialog; the badge keeps its current state.
                cancleAlertDialog();
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * 获取当前软件的版本号
     */
    private int getPackageVersionCode() {// getPackageName()为当前包名
        // Falls back to 1 when the package lookup throws.
        int versionCode = 1;
        try {
            PackageManager mPackageManger = getPackageManager();
            PackageInfo mPackageInfo = mPackageManger.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not run after the screen is gone.
        mRequestQueue.stop();
    }


    /**
     * slideSwitch 的监听事件
     */
    @Override
    public void open() {
        // Resumes JPush and saves true with commit, which writes synchronously, so the next
        // initView reads the new state.
        JPushInterface.resumePush(getApplicationContext());
        editor = sp.edit();
        editor.putBoolean(isPush, true);
        editor.commit();
    }

    @Override
    public void close() {
        // Stops JPush and saves false the same way.
        JPushInterface.stopPush(getApplicationContext());
        editor = sp.edit();
        editor.putBoolean(isPush, false);
        editor.commit();
    }
}
