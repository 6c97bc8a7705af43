/*
 * Runs the same three-step phone number change as a Volley-based screen: request an SMS code,
 * verify it, then post the new number for the current user id. doOnClickListener sends the
 * get-code tap to getCodeByPhoneNumberAndPassword after emptiness, pattern and network checks, and
 * the OK tap to postCheckPhone. Each step builds a StringRequest and adds it to the single
 * RequestQueue created in initView. Volley delivers listener callbacks on the main thread, so
 * views and toasts are updated directly. The final result goes out as mHandler messages that
 * onHandlerListener maps to toasts.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends AbsBasicActivityNoTitle {

    private ImageView mLeftImageView;

    private TextView mCenterTextView;

    private TextView mRightTextView;

    private PasswordEditText mPhonePEdt;

    private PasswordEditText mCodedPedt;

    private TextView mGetCodeTextView;

    private TextView mOkTextView;

    private TimeCount mTimeCount;

    /**
     * One queue for this screen, created in initView and stopped in onDestroy; every request of
     * the three steps is added to it.
     */
    private RequestQueue mRequestQueue;

    /**
     * The queue is created before anything else so that it exists before the first tap can enqueue
     * a request. The code field here accepts up to 6 digits, and the activity itself is registered
     * as click listener for both action views.
     */
    @Override
    public void initView() {
        mRequestQueue = Volley.newRequestQueue(mContext);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mPhonePEdt = (PasswordEditText) findViewById(R.id.pedt_phone);
        mCodedPedt = (PasswordEditText) findViewById(R.id.pedt_code);
        mGetCodeTextView = (TextView) findViewById(R.id.tv_get_code);
        mOkTextView = (TextView) findViewById(R.id.tv_ok);

        mLeftImageView.setImageResource(R.drawable.finish_call);
        mCenterTextView.setText("更换手机");
        mRightTextView.setText("取消");
        mPhonePEdt.setHint("请输入您的手机号");
        mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhonePEdt.setMaxSize(11);

        mCodedPedt.setHint("请输入短信验证码");
        mCodedPedt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodedPedt.setMaxSize(6);


        mOkTextView.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);

        // Two-minute countdown ticking each second. The same instance is started after each code
        // request the server accepts.
        mTimeCount = new TimeCount(120000, 1000);

        // Enables OK while the code field is non-empty and disables it once the field is cleared.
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
    public void initData() {

    }

    /**
     * Cancels the countdown and stops the queue's dispatchers so that neither keeps working after
     * the screen is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 可以点击提交
     */
    private void canCommit() {
        mOkTextView.setEnabled(true);

    }

    /**
     * 不能点击提交
     */
    private void noCanCommit() {
        mOkTextView.setEnabled(false);

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void doOnClickListener(View view) {

        switch (view.getId()) {
            case R.id.tv_get_code:
                String phoneNumber = mPhonePEdt.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast("手机号不能为空！");
                    return;
                }
                // For example, 17012345678 passes pattern, while 14012345678 fails and shows the
                // format toast before any network check.
                Matcher matcher = pattern.matcher(phoneNumber);
                if (!matcher.matches()) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                // The network check runs only after both local checks pass, so an offline user
                // still sees format errors first.
                if (isNetWork()) {
                    getCodeByPhoneNumberAndPassword(phoneNumber);
                } else {
                    showToast(getString(R.string.please_check_you_network));
                }

                break;

            case R.id.tv_ok:
                // No format check on this path; postCheckPhone itself only tests the network
                // before sending.
                String phone = mPhonePEdt.getText();
                String code = mCodedPedt.getText();
                postCheckPhone(phone, code);
                break;

        }
    }

    /**
     * First step: a GET request with number and type 4 in the query string, handled by the queue's
     * default StringRequest method. The full URL, including the number, is written to the debug
     * log.
     */
    private void getCodeByPhoneNumberAndPassword(final String phoneNumber) {
        String url = Contract.sGET_REQUEST_CODE + "?phone=" + phoneNumber + "&type=" + 4;
        LogTools.LogDebug("testtest", "获取验证码接口 url : " + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogTools.LogDebug("testtest", "获取验证码 success: " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // optInt returns 0 for a missing status, so such a reply is treated as
                    // success: the countdown starts, get-code is disabled and the code field is
                    // enabled. Listed status-1 error codes each get their own toast, and anything
                    // else gets the generic failure toast.
                    if (json.optInt("status") == 0) {

                        mTimeCount.start();
                        mGetCodeTextView.setEnabled(false);
                        mCodedPedt.setEnabled(true);

                    } else if (json.optInt("status") == 1 && json.optInt("error") == 1001) {

                        showToast("该手机号已被注册!");

                    } else if (json.optInt("status") == 1 && json.optInt("error") == 1010) {

                        showToast("验证码获取时间间隔太短，2分钟后重试!");

                    } else if (json.optInt("status") == 1 && json.optInt("error") == 1006) {
                        showToast("用户不存在!");
                    } else if (json.optInt("status") == 1 && json.optInt("error") == 1002) {
                        showToast("手机格式不正确!");
                    } else {
                        showToast("获取验证码失败!");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON also ends in the generic failure toast rather
                    // than a silent log.
                    showToast("获取验证码失败!");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogTools.LogDebug("testtest", "获取验证码 error: " + volleyError.getMessage());
                showToast("获取验证码失败!");
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * Second step: posts phone, code and codetype 4 as form fields. The progress dialog is shown
     * before the request is queued and dismissed in both listeners. On the success path the
     * dismissal comes after the JSON handling, so it also runs when parsing fails.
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
                public void onResponse(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        int data = json.optInt("data");
                        // Status 0 with data 0 (also the result when data is missing) chains
                        // postChangePhone with the same number; data 1 shows the
                        // already-registered toast.
                        if (json.optInt("status") == 0) {// 状态正常
                            if (data == 0) {// 该手机号未被注册，进行更换手机号请求
                                postChangePhone(phone);
                            } else if (data == 1) {// 该手机号已被注册
                                showToast("该手机号已被注册!");
                            }
                        } else if (json.optInt("status") == 1) {
                            // Every status-1 reply is reported as a wrong code, whatever its error
                            // value; other statuses show nothing.
                            json.optInt("error");
                            showToast("验证码错误!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showToast(getString(R.string.network_access_faile));
                    cancleAlertDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("codetype", "4");
                    // the verification code is not written to the log
                    LogTools.LogDebug("testtest", "验证登录手机验证码  params   phone=" + phone);
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
    }


    /**
     * 更换手机号
     */
    private void postChangePhone(final String phone) {
        // Final step: posts uid and the new phone. Success needs status 0 and a data field whose
        // string form is exactly "1"; optString also turns a numeric 1 into "1". Every other
        // outcome, including a reply that is not JSON, sends the failure message.
        String url = Contract.sPOST_CHANGE_PHONE;
        if (!isNetWork()) {
            showToast(getString(R.string.please_check));
        } else {
            LogTools.LogDebug("testtest", "更换手机号 url  " + url);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogError("testtest", "更换手机号success  " + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.optInt("status") == 0) {// 状态正常
                            if (json.optString("data").equals("1")) {
                                UserManager.getInsatance(mContext).setMemmobile(phone);
                                // The stored mobile number is updated before the message goes out,
                                // so it has already changed by the time onHandlerListener finishes
                                // the screen.
                                mHandler.sendEmptyMessage(SENDMSG_CHANGE_PHONE_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(SENDMSG_CHANGE_PHONE_FAILE);
                            }
                        } else {
                            mHandler.sendEmptyMessage(SENDMSG_CHANGE_PHONE_FAILE);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(SENDMSG_CHANGE_PHONE_FAILE);
                        e.printStackTrace();
                    }

                    // Dismissed after the message is queued, on every success-listener path
                    // including a parse failure.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogError("testtest", "更换手机号error  " + volleyError.getMessage());
                    cancleAlertDialog();
                    showToast(getString(R.string.network_access_faile));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The id is read from UserManager when Volley builds the body, not when
                    // postChangePhone is called.
                    map.put("uid", UserManager.getInsatance(mContext).getId() + "");
                    map.put("phone", phone);
                    LogTools.LogError("testtest", "更换手机号  params  " + map.toString());
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {

            case SENDMSG_CHANGE_PHONE_FAILE:
                showToast("更换手机号失败!");
                break;
            case SENDMSG_CHANGE_PHONE_SUCCESS:
                showToast("更换手机号成功!");
                finish();
                break;
        }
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
            // Whole seconds remaining, by integer division, followed by a string resource; with
            // 60999 ms left the label starts with 60.
            mGetCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.after_second_send));
        }

        @Override
        public void onFinish() {
            // After the two minutes run out, get-code becomes usable again and its label is
            // restored.
            mGetCodeTextView.setEnabled(true);
            mGetCodeTextView.setText("获取验证码");
        }

    }

    /**
     * Accepts exactly 11 digits beginning with 13, 15 (third digit not 4), 17 or 18. It is used
     * only by the get-code branch of doOnClickListener.
     */
    Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");

    /**
     * Message codes sent to mHandler and matched in onHandlerListener; the two values only need to
     * differ.
     */
    private final int SENDMSG_CHANGE_PHONE_SUCCESS = 1;
    private final int SENDMSG_CHANGE_PHONE_FAILE = 0;
}
