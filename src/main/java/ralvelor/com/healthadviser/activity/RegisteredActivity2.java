/*
 * Handles the first step of phone registration: the user enters a phone number, asks the server
 * for an SMS verification code, and then submits the number and code for checking. Clicks from the
 * title bar, the form and the message dialog all reach doOnClickListener. It checks the number
 * against a mobile-number pattern before it fetches a code or posts the check. Both network calls
 * share one Volley queue created in initView. A successful code request starts a two-minute
 * countdown that locks the get-code button, and a passed check opens BindPhoneSecondActivity with
 * the phone and code.
 */
package ralvelor.com.healthadviser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.PasswordEditText;
import ralvelor.com.healthadviser.tools.LogTools;

public class RegisteredActivity2 extends AbsBasicActivityNoTitle {

    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private TextView mRightTextView;
    private PasswordEditText mPhonePEdt;
    private PasswordEditText mCodePEdt;
    private CheckBox mAgreementCheckBox;

    private TextView mNextStepTextView;
    private TextView mAgreementTextView;
    private TextView mGetCodeTextView;
    /**
     * One countdown instance is reused for every successful code request; it is started from the
     * get-code reply and cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * A single request queue serves both the code request and the verification post; onDestroy
     * stops it.
     */
    private RequestQueue questQueue;

    /**
     * Built on first need and then reused; its ok and cancel views send their clicks back to
     * doOnClickListener.
     */
    private AlertDialog mMessageAlertDialog;

    @Override
    public void initView() {

        // Created before any listener is attached, because both request methods add to this queue.
        questQueue = Volley.newRequestQueue(mContext);

        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mRightTextView = (TextView) findViewById(R.id.tv_right);

        mPhonePEdt = (PasswordEditText) findViewById(R.id.pedt_phone);
        mCodePEdt = (PasswordEditText) findViewById(R.id.pedt_code);

        mNextStepTextView = (TextView) findViewById(R.id.tv_next_step);
        mAgreementTextView = (TextView) findViewById(R.id.tv_agreenment);
        mGetCodeTextView = (TextView) findViewById(R.id.tv_get_code);
        mAgreementCheckBox = (CheckBox) findViewById(R.id.chb_agreement);

        mLeftImageView.setImageResource(R.drawable.finish_call);
        mCenterTextView.setText("注册");
        mRightTextView.setText("取消");

        mGetCodeTextView.setOnClickListener(this);
        mNextStepTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mAgreementTextView.setOnClickListener(this);

        // 120000 ms total with 1000 ms ticks gives a two-minute lockout, shown as a per-second
        // countdown on the get-code button.
        mTimeCount = new TimeCount(120000, 1000);

        mPhonePEdt.setHint("请输入手机号");
        mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhonePEdt.setMaxSize(11);
        mCodePEdt.setHint("请输入验证码");
        mCodePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodePEdt.setMaxSize(4);


        mPhonePEdt.setHint("请输入手机号");
        mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhonePEdt.setMaxSize(11);
        mCodePEdt.setHint("请输入验证码");
        mCodePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodePEdt.setMaxSize(4);
        // Runs only when the code field changes; toggling the checkbox is handled by the listener
        // below.
        mCodePEdt.setTextChangedSize(new PasswordEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence s) {
                // Next step is enabled only when both the phone and the code fields are non-empty
                // and the agreement checkbox is checked.
                if (TextUtils.isEmpty(mPhonePEdt.getText()) || s == null || s.length() <= 0 || !mAgreementCheckBox.isChecked()) {
                    noCanNextStep();
                } else {
                    canNextStep();
                }
            }
        });
        // Unchecking always disables next step; checking enables it only if both fields already
        // hold text.
        mAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // While checked, the button stays disabled if either field is empty. If
                    // both have text, it is enabled.
                    if (TextUtils.isEmpty(mPhonePEdt.getText()) || TextUtils.isEmpty(mCodePEdt.getText())) {
                        noCanNextStep();
                    } else {
                        canNextStep();
                    }
                } else {
                    noCanNextStep();
                }
            }
        });
    }

    /**
     * Only toggles whether tv_next_step can be clicked; the click handler still validates phone
     * and code on its own.
     */
    private void canNextStep(){
        mNextStepTextView.setEnabled(true);
    }
    private void noCanNextStep(){
        mNextStepTextView.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_registered2;
    }

    @Override
    public void doOnClickListener(View view) {
        // Matches exactly 11 digits starting with 13, 15 (third digit anything but 4), 17 or 18;
        // for example 13812345678 matches, but 15412345678 and 1381234567 do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");

        switch (view.getId()) {
            case R.id.tv_get_code:
                // Checks run in order (empty, then format, then connectivity), and a code is
                // requested only after all three pass.
                String phoneNumber = mPhonePEdt.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast("手机号不能为空！");
                } else {
                    Matcher matcher = pattern.matcher(phoneNumber);
                    if (matcher.matches()) {
                        if (isNetWork()) {
                            getCodeByPhoneNumberAndPassword(phoneNumber);
                        } else {
                            showToast(getString(R.string.please_check_you_network));
                        }
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }
                break;
            // Checks run in order (empty phone, bad format, empty code); connectivity is checked
            // inside postCheckPhone.
            case R.id.tv_next_step:
                String numberPhone = mPhonePEdt.getText().toString();
                String code = mCodePEdt.getText().toString();
                if (TextUtils.isEmpty(numberPhone)) {
                    showToast("手机号不能为空！");
                } else {
                    Matcher mathces = pattern.matcher(numberPhone);
                    if (mathces.matches()) {
                        if (TextUtils.isEmpty(code)) {
                            showToast("验证码不能为空！");
                        } else {
                            postCheckPhone(numberPhone, code);
                        }
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }
                break;
            // tv_ok and tv_cancle live in the message dialog's layout, whose views share this
            // activity as click listener.
            case R.id.tv_ok:
                dissDialog();
                break;

            case R.id.tv_agreenment:
                showToast("跳转至服务条款界面");
                break;
            case R.id.tv_right:
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            // Leaves registration for login: opens LoginActivity, closes the message dialog, then
            // finishes this screen.
            case R.id.tv_cancle:
                //跳转至用户登录界面
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                dissDialog();
                finish();
                break;
        }

    }

    /**
     * Posts phone and code to the verification endpoint with a loading dialog shown. A reply whose
     * "data" is 0 opens BindPhoneSecondActivity, 1 shows the message dialog, and any other value
     * only closes the loading dialog.
     */
    private void postCheckPhone(final String phone, final String code) {

        String url = Contract.sPOST_CHECK_VERITY_CODE;
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            LogTools.LogDebug("testtest", "验证登录手机验证码 url   " + url);
            showAlertDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when "data" is missing or not numeric, so such a reply
                        // also takes the navigation branch.
                        int statusCode = jsonObject.optInt("data");
                        if (statusCode == 0) {
                            //页面跳转
                            Intent setPasswordInent = new Intent(mContext, BindPhoneSecondActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            // tpid and tptype are fixed to "0" on this path and travel with phone
                            // and code in the same bundle.
                            bundle.putString("tpid", "0");
                            bundle.putString("code", code);
                            bundle.putString("tptype", "0");
                            setPasswordInent.putExtras(bundle);
                            startActivity(setPasswordInent);
                        } else if (statusCode == 1) {
                            showmMessageAlertDialog();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so the loading dialog closes even when the reply
                    // is not valid JSON.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast(getString(R.string.network_access_faile));
                    cancleAlertDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley encodes this map as the form body of the POST; codetype is always "1"
                    // from this screen.
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("codetype", "1");
                    LogTools.LogDebug("testtest", "验证登录手机验证码  params   phone=" + phone + ", codetype=1");
                    return map;
                }
            };

            questQueue.add(stringRequest);
        }
    }


	/*----------显示程序内部消息的Dialog---------------*/

    private void showmMessageAlertDialog() {
        // The layout is inflated and its listeners attached only on first creation; later calls
        // re-show the same dialog.
        if (mMessageAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View ViewDetails = LayoutInflater.from(context).inflate(R.layout.dlg_bind_phone_messssage, null);
            ViewDetails.findViewById(R.id.tv_ok).setOnClickListener(this);
            ViewDetails.findViewById(R.id.tv_cancle).setOnClickListener(this);
            mMessageAlertDialog = builder.create();
            mMessageAlertDialog.setView(ViewDetails, 0, 0, 0, 0);
            mMessageAlertDialog.show();
        } else {
            mMessageAlertDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so both dialog buttons can
     * call it unconditionally.
     */
    private void dissDialog() {
        if (mMessageAlertDialog != null) {
            if (mMessageAlertDialog.isShowing()) {
                mMessageAlertDialog.dismiss();
            }
        }
    }

    /**
     * Sends a GET with the phone in the query string. Status 0 starts the countdown. Status 1 is
     * routed by its error field to the message dialog or to a specific toast. Any other reply, a
     * parse failure or a network error shows the generic failure toast.
     */
    private void getCodeByPhoneNumberAndPassword(String phoneNumber) {

        // Callers pass only numbers that matched the digit-only pattern, so the value is appended
        // without URL encoding.
        String url = Contract.sGET_REQUEST_CODE + "?phone=" + phoneNumber + "&type=1";
        LogTools.LogDebug("testtest", "获取验证码接口 url : " + url);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogTools.LogDebug("testtest", "获取验证码 success: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The button is locked only on success; a failed request leaves it clickable
                    // for an immediate retry.
                    if (jsonObject.optInt("status") == 0) {
                        mTimeCount.start();
                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1001) {
                        showmMessageAlertDialog();
                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1010) {
                        showToast("验证码获取时间间隔太短，2分钟后重试!");
                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1006) {
                        showToast("用户不存在!");
                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1002) {
                        showToast("手机格式不正确!");
                    } else {
                        showToast("获取验证码失败!");
                    }
                } catch (JSONException e) {
                    showToast("获取验证码失败!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug("testtest", "获取验证码 error: " + error.getMessage());
                showToast("获取验证码失败!");
            }
        });
        questQueue.add(stringRequest);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer from changing mGetCodeTextView after the activity is
        // destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        if (questQueue != null) {
            // Stopping the queue after the timer ends request dispatching before the base class
            // tears down the activity.
            questQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can update the enclosing activity's get-code view directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕
            // Restores the original label and makes the button clickable again once the full 120 s
            // has elapsed.
            mGetCodeTextView.setText("获取验证码");
            mGetCodeTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Kept non-clickable on every tick, so the click handler cannot fire a second code
            // request during the countdown.
            mGetCodeTextView.setClickable(false);
            // Integer division drops partial seconds; for example 119500 ms remaining shows 119,
            // and the last tick shows 0 or 1.
            mGetCodeTextView.setText(millisUntilFinished / 1000 + " 秒后重发");
        }
    }
}
