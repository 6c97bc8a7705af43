/*
 * Lets the signed-in user replace their phone number through three chained asynchronous requests
 * made with OkHttpClientHelper: ask for an SMS code for the typed number, verify that code, then
 * post the new number for the current user id. A tap on the get-code view checks the number
 * against pattern and then calls getCodeByPhoneNumberAndPassword. A tap on the OK view sends
 * number and code to postCheckPhone, whose accepted reply calls postChangePhone. The first and
 * last steps post their view and toast work through runOnUiThread. TimeCount locks the get-code
 * view for two minutes after a code is sent, and onDestroy cancels it.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class ChangePhone extends BaseActivity implements View.OnClickListener {
    private PasswordEditText mPhonePEdt;

    private PasswordEditText mCodedPedt;

    private TextView mGetCodeTextView;

    private TextView mOkTextView;


    /**
     * Created once in initView with a 120000 ms span and 1000 ms ticks, and started again after
     * each code request the server accepts.
     */
    private TimeCount mTimeCount;

    /**
     * Holds the activity so the anonymous callbacks below can pass it as the context for toasts
     * and requests.
     */
    Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    /**
     * Binds the views and limits the phone field to 11 numeric characters and the code field to 4.
     * It routes taps on both action views to onClick, and from then on the code field's listener
     * drives whether OK is enabled.
     */
    @Override
    public void initView() {


        mPhonePEdt = (PasswordEditText) findViewById(R.id.pedt_phone);
        mCodedPedt = (PasswordEditText) findViewById(R.id.pedt_code);
        mGetCodeTextView = (TextView) findViewById(R.id.tv_get_code);
        mOkTextView = (TextView) findViewById(R.id.tv_ok);

        mPhonePEdt.setHint("请输入您的手机号");
        mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhonePEdt.setMaxSize(11);

        mCodedPedt.setHint("请输入短信验证码");
        mCodedPedt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodedPedt.setMaxSize(4);


        mOkTextView.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);

        mTimeCount = new TimeCount(120000, 1000);

        // Enables OK whenever the code field holds at least one character and disables it again
        // when the field is cleared.
        mCodedPedt.setTextChangedSize(new PasswordEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 0) {
                    canCommit();
                } else {
                    noCanCommit();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                String phoneNumber = mPhonePEdt.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.toastS(context, "手机号不能为空！");
                    return;
                }
                // The number must be non-empty and match pattern before any request is made. For
                // example, 13812345678 passes, while 15412345678 (a 4 after 15) and 1381234567
                // (only 10 digits) are rejected with a toast.
                Matcher matcher = pattern.matcher(phoneNumber);
                if (!matcher.matches()) {
                    ToastUtils.toastS(context, "请输入正确的手机号！");
                    return;
                }
                getCodeByPhoneNumberAndPassword(phoneNumber);


                break;

            case R.id.tv_ok:
                // No local check runs on this path: number and code go to the server exactly as
                // typed.
                String phone = mPhonePEdt.getText();
                String code = mCodedPedt.getText();
                postCheckPhone(phone, code);
                break;

        }
    }

    /**
     * First step: a GET request carrying the number and type 4 in the query string. The number is
     * concatenated as is, which relies on the pattern check in onClick having allowed only digits.
     */
    private void getCodeByPhoneNumberAndPassword(final String phoneNumber) {
        String url = Contract.sGET_REQUEST_CODE + "?phone=" + phoneNumber + "&type=" + 4;

        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "获取验证码失败!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body once, and the JSON is parsed here on the
                    // callback thread; only the view changes are posted to the main thread.
                    final String data = response.body().string();
                    if (data != null) {

                        try {
                            final JSONObject jsonObject = new JSONObject(data);
                            // Views may only be touched on the main thread. optInt yields 0 for a
                            // missing or non-numeric status, so such a reply takes the success
                            // branch: the countdown starts, get-code is disabled and the code
                            // field is enabled. A status-1 reply is matched on its error code,
                            // each listed code having its own toast and any other reply the
                            // generic failure toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (jsonObject.optInt("status") == 0) {
                                        mTimeCount.start();
                                        mGetCodeTextView.setEnabled(false);
                                        mCodedPedt.setEnabled(true);

                                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1001) {

                                        ToastUtils.toastS(context, "该手机号已被注册!");

                                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1010) {

                                        ToastUtils.toastS(context, "验证码获取时间间隔太短，2分钟后重试!");

                                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1006) {
                                        ToastUtils.toastS(context, "用户不存在!");
                                    } else if (jsonObject.optInt("status") == 1 && jsonObject.optInt("error") == 1002) {
                                        ToastUtils.toastS(context, "手机格式不正确!");
                                    } else {
                                        ToastUtils.toastS(context, "获取验证码失败!");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Closing the body of a non-2xx reply releases the connection; the user is
                    // shown nothing in this case.
                    response.body().close();
                }
            }
        }, "sGET_REQUEST_CODE");
    }


    /**
     * Second step: posts phone, code and codetype 1 as key-value pairs to the verify endpoint.
     * Only status 0 continues. There, data 0 (also the result when data is missing) chains
     * postChangePhone with the same number, and data 1 shows the already-registered toast.
     */
    private void postCheckPhone(final String numberPhone, final String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", numberPhone);
        map.put("code", code);
        map.put("codetype", "1");

        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_CHECK_VERITY_CODE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On transport failure only the request body object's string form is logged.
                RequestBody bo = request.body();
                String data = bo.toString();
                Log.i("Register", "onResponse: " + data);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String data1 = body.string();
                        // The raw reply is logged before parsing, so the server's answer appears
                        // in the log even when it is not JSON.
                        Log.i("Register", "onResponse: " + data1);
                        try {
                            JSONObject object = new JSONObject(data1);
                            final int data = object.optInt("data");
                            switch (object.optInt("status")) {
                                case 0:// 状态正常，验证码正确
                                    if (data == 0) {// 该手机号未被注册，进行更换手机号请求
                                        // Called straight from this callback, so the final request
                                        // is queued without first returning to the main thread.
                                        postChangePhone(numberPhone);
                                    } else if (data == 1) {// 该手机号已被注册
                                        ToastUtils.toastS(context, "该手机号已被注册!");
                                    }

                                    break;
                                case 1:
                                    break;


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sPOST_CHECK_VERITY_CODE");

    }

    /**
     * Final step: posts the current user's id from UserManager together with the new number. On
     * status 0 the stored mobile number is updated before the toast and finish(), so screens read
     * afterwards see the new value. Any other status shows the failure toast and keeps this screen
     * open.
     */
    private void postChangePhone(final String numberPhone) {
        String url = Contract.sPOST_CHANGE_PHONE;

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserManager.getInsatance(mContext).getId() + "");
        map.put("phone", numberPhone);
        OkHttpClientHelper.postKeyValuePairAsync(context, url, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "更换手机号失败!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonObject.optInt("status") == 0) {
                                        UserManager.getInsatance(mContext).setMemmobile(numberPhone);
                                        ToastUtils.toastS(context, "更换手机号成功!");
                                        finish();
                                    } else {
                                        ToastUtils.toastS(context, "更换手机号失败!");

                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    response.body().close();
                }
            }
        }, "sPOST_CHANGE_PHONE");
    }

    /**
     * Cancelling first stops further onTick and onFinish calls from reaching views of a finishing
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 跟发验证码相关
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds before the
            // string resource is appended; with 119500 ms left the label starts with 119.
            mGetCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.after_second_send));
        }

        @Override
        public void onFinish() {
            // After the two minutes run out, the get-code view is usable again and shows its
            // original label.
            mGetCodeTextView.setEnabled(true);
            mGetCodeTextView.setText("获取验证码");
        }

    }

    /**
     * 不能点击提交
     */
    private void noCanCommit() {
        mOkTextView.setEnabled(false);

    }

    /**
     * 可以点击提交
     */
    private void canCommit() {
        mOkTextView.setEnabled(true);

    }

    /**
     * Matches exactly 11 digits that begin with 13, 15 (third digit not 4), 17 or 18.
     */
    Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");

    private final int SENDMSG_CHANGE_PHONE_SUCCESS = 1;
    private final int SENDMSG_CHANGE_PHONE_FAILE = 0;
}
