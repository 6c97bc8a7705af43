/*
 * Runs a phone-number verification step: the user types a mobile number, asks the server to send a
 * code, then submits number and code for checking. Clicks arrive in onClick, which validates input
 * locally and hands off to OkHttpClientHelper's asynchronous GET or POST. Replies come back on a
 * background callback, are parsed as JSON and switched on a status field, with error codes turned
 * into toasts. A successful code request starts TimeCount, which locks the get-code label for 120
 * seconds, and a successful check opens BindPhoneSecondActivity carrying the number and code.
 * initView must run first because it looks up the views and creates the timer, and onDestroy
 * cancels that timer.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.BindPhoneSecondActivity;
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Listens to its own clickable views, so every click routes through onClick and is told apart by
 * view id.
 */
public class ChangePassword extends BaseActivity implements View.OnClickListener {

    private PasswordEditText mPhonePEdt;
    private PasswordEditText mCodePEdt;

    private TextView mNextStepTextView;

    private TextView mAgreementTextView;
    private TextView mGetCodeTextView;
    /**
     * Filled from the launching intent's extras and stays null when none were passed.
     */
    private String title;
    ImageView iv_back_register_cons;
    private CheckBox mAgreementCheckBox;
    private LinearLayout mAgreeMentLinearlayout;
    private RequestQueue questQueue;
    RelativeLayout title_changepassword;
    /**
     * Holds the activity itself, used as the Context for toasts and HTTP calls, including inside
     * callbacks and anonymous classes.
     */
    Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }


    @Override
    public void initView() {
        // getExtras returns null when the activity is started without a bundle, hence the check
        // before reading "title".
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            title = extras.getString("title");
        }
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        mPhonePEdt = (PasswordEditText) findViewById(R.id.pedt_phone);
        mCodePEdt = (PasswordEditText) findViewById(R.id.pedt_code);

        mNextStepTextView = (TextView) findViewById(R.id.tv_next_step);

        mAgreementTextView = (TextView) findViewById(R.id.tv_agreenment);
        mGetCodeTextView = (TextView) findViewById(R.id.tv_get_code);

        mAgreementCheckBox = (CheckBox) findViewById(R.id.chb_agreement);

        mAgreeMentLinearlayout = (LinearLayout) findViewById(R.id.ll_agreement);

        // Only these four views get this listener here, so only their ids can reach onClick from
        // this setup.
        mGetCodeTextView.setOnClickListener(this);
        iv_back_register_cons.setOnClickListener(this);
        mAgreementTextView.setOnClickListener(this);
        mNextStepTextView.setOnClickListener(this);

        // Total 120000 ms with a 1000 ms tick, giving roughly 120 per-second label updates before
        // onFinish.
        mTimeCount = new TimeCount(120000, 1000);

        mNextStepTextView.setEnabled(true);

        mPhonePEdt.setHint("输入手机号");
        mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The 11-character limit matches the eleven digits the pattern in onClick requires.
        mPhonePEdt.setMaxSize(11);

        mCodePEdt.setHint("输入验证码");
        mCodePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The 4-character limit matches the length check done before the code is submitted.
        mCodePEdt.setMaxSize(4);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreenment:
                Intent intent = new Intent();
                intent.setClass(this, Use_agreementActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_register_cons:
                finish();
                break;
            case R.id.tv_get_code:
                String phoneNumber = mPhonePEdt.getText().toString();
                // An empty number shows a toast and returns early, so no request is made.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.toastS(context, "手机号不能为空！");
                    return;
                }
                // Accepts exactly 11 digits starting with 13x, 15x except 154, 17x or 18x; for
                // example 13812345678 matches, while 15412345678 and 1381234567 do not.
                Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
                Matcher matcher = pattern.matcher(phoneNumber);
                if (matcher.matches()) {
                    getCodeByPhoneNumberAndPassword(phoneNumber);
                } else {
                    ToastUtils.toastS(context, "请输入正确的手机号！");
                }
                break;
            case R.id.tv_next_step:
                final String numberPhone = mPhonePEdt.getText().toString();
                final String code = mCodePEdt.getText().toString();
                if (TextUtils.isEmpty(numberPhone)) {
                    ToastUtils.toastS(context, "手机号不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastS(context, "验证码不能为空！");
                    return;
                }
                // Rejects anything but four characters, so "123" or "12345" stop here with a toast
                // and never reach the server.
                if (code.length() != 4) {
                    ToastUtils.toastS(context, "验证码是四位数！");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("phone", numberPhone);
                map.put("code", code);
                // The form posts phone, code and codetype "2"; the get-code request below also
                // sends type 2.
                map.put("codetype", "2");
                // The last argument is a string label handed to the helper alongside the request.
                OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_CHECK_VERITY_CODE, map,
                        new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // Failure is only logged, so the user sees no message when the
                                // network call fails.
                                RequestBody bo = request.body();
                                String data = bo.toString();
                                Log.i("Register", "onResponse: " + data);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    final ResponseBody body = response.body();
                                    if (body != null) {
                                        // string() reads the whole body on the callback thread,
                                        // before any branch that needs the UI thread.
                                        final String data = body.string();
                                        Log.i("Register", "onResponse: " + data);
                                        try {
                                            final JSONObject object = new JSONObject(data);
                                            switch (object.optInt("status")) {
                                                case 0:
                                                    // On status 0 the next screen receives the verified
                                                    // number and code, plus tpid "0" and tptype "-1".
                                                    Intent setPasswordInent = new Intent(mContext, BindPhoneSecondActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("phone", numberPhone);
                                                    bundle.putString("tpid", "0");
                                                    bundle.putString("code", code);
                                                    bundle.putString("tptype", "-1");
                                                    setPasswordInent.putExtras(bundle);
                                                    startActivity(setPasswordInent);
                                                    break;
                                                case 1:
                                                    // Toasts need the main thread while this callback
                                                    // runs on a background one, so the error switch is
                                                    // posted there; an error code outside the four
                                                    // listed shows nothing.
                                                    ChangePassword.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switch (object.optInt("error")) {
                                                                case 1001:
                                                                    ToastUtils.toastS(context, "该手机号已注册");
                                                                    break;
                                                                case 1002:
                                                                    ToastUtils.toastS(context, "手机格式不正确");
                                                                    break;
                                                                case 1003:
                                                                    ToastUtils.toastS(context, "验证码已过期");
                                                                    break;
                                                                case 1004:
                                                                    ToastUtils.toastS(context, "验证码错误");
                                                                    break;
                                                            }

                                                        }
                                                    });

                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Closing the body on a non-2xx reply releases the underlying
                                    // connection.
                                    response.body().close();
                                }
                            }
                        }, "sPOST_CHECK_VERITY_CODE");
                break;
            //取消
            case R.id.tv_cancle:
                // Opens the login screen and finishes this one so it is not left on the back
                // stack.
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getCodeByPhoneNumberAndPassword(String phoneNumber) {

        // Builds the query by concatenation, which is workable because the number already passed
        // the digits-only pattern; 13812345678 gives "?phone=13812345678&type=2".
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_REQUEST_CODE+"?phone="+ phoneNumber+"&type="+2, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        // The body is read off the main thread, then parsing, toasts and the timer
                        // start are moved onto the UI thread, since the timer changes the get-code
                        // label.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            ToastUtils.toastL(context, "发送验证码成功，请注意查收");
                                            // Starting the countdown makes the first onTick
                                            // disable the get-code label, which blocks repeat
                                            // requests until onFinish.
                                            mTimeCount.start();
                                            break;
                                        case 1:
                                            switch (jsonObject.optInt("error")) {
                                                case 1001:
                                                    ToastUtils.toastL(context, "该手机号已经注册");
                                                    break;
                                                case 1002:
                                                    ToastUtils.toastL(context, "手机格式不正确");
                                                    break;
                                                case 1006:
                                                    ToastUtils.toastL(context, "用户不存在");
                                                    break;
                                                case 1010:
                                                    // Error 1010 rejects a request made too soon after
                                                    // the last one; the two-minute wait in the message
                                                    // matches the 120000 ms countdown.
                                                    ToastUtils.toastL(context, "验证码获取时间间隔太短，2分钟之后重试");
                                                    break;
                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    response.body().close();
                }

            }
        }, null);
    }


    /**
     * Inner, non-static class so its callbacks can reach mGetCodeTextView and getString on the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes it clickable again once the full period has
            // passed.
            mGetCodeTextView.setText("获取验证码");
            mGetCodeTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick, so the label stays locked for the whole
            // countdown.
            mGetCodeTextView.setClickable(false);
            // Whole seconds come from integer division, so 119400 ms shows as 119 followed by the
            // after_second_send text.
            mGetCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.after_second_send));
        }
    }

    private TimeCount mTimeCount;

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initView created the timer; cancelling stops
        // later ticks from touching views of a destroyed activity.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }



    /**
     * Enables the next-step view; noCanNextStep below is its counterpart that disables it.
     */
    private void canNextStep() {
        mNextStepTextView.setEnabled(true);
    }

    private void noCanNextStep() {
        mNextStepTextView.setEnabled(false);
    }

    private AlertDialog mMessageAlertDialog;


}
