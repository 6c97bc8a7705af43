/*
 * Drives phone-number sign-up: the user enters a phone number, an SMS code and a 6–12 character
 * password, then the code is checked, the account is created and the user is logged in
 * automatically. Button clicks go through doOnClickListener. "Get code" validates the number,
 * requests an SMS and starts a 120-second resend countdown. "Register" validates every field and
 * then chains three asynchronous calls: postCheckPhone1 (OkHttp), register (OkHttp) and
 * loginActivity (Volley). A successful login is handed to the handler, so setLoginData stores the
 * user, signs in to the chat service and replaces the task with MainActivity. The password field
 * carries the entered password from the click handler into register and the login call, so it must
 * be set before postCheckPhone1 runs.
 */
package ralvelor.com.healthadviser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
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
import ralvelor.com.healthadviser.aPeopleCentre.activity.Use_agreementActivity;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomEditText;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 类描述：注册页面
 */
public class RegisteredActivity extends AbsBasicActivityNoTitle {
    private CustomEditText etPhoneRegster;
    private CustomEditText etPhoneIdentifying;
    private CustomEditText etPasswordRegister;
    private Button buttonRegister;
    private String code;
    private String phone;
    private String uid;
    private String type;
    private Button mGetCodeTextView;
    /**
     * Resend countdown for the "get code" button, created once in initView and started only after
     * the server confirms the SMS was sent.
     */
    private TimeCount mTimeCount;
    private CheckBox mAgreementCheckBox;
    /**
     * Built lazily on first use by showmMessageAlertDialog and then reused, so its click listeners
     * are attached only once.
     */
    private AlertDialog mMessageAlertDialog;
    /**
     * Volley queue shared by the code request, postCheckPhone, commitUser and the login call; it
     * is stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    // 定义的常量，用于Handler的信息的使用
    private final int SENDMSG_LOGING_SUCCESS = 1;
    ImageView iv_back_register_cons;
    TextView imag_share_cons,tv_agreenment;
    /**
     * Backed by the private "rember" preferences file; the login success branch writes the phone
     * and password into it through prefrefenseEdit.
     */
    private SharedPreferences mRemberSharePreferences;
    private SharedPreferences.Editor prefrefenseEdit;
    @Override
    public void initView() {
        mRemberSharePreferences = getSharedPreferences("rember", MODE_PRIVATE);
        prefrefenseEdit = mRemberSharePreferences.edit();

        // This text view works as a second close control and simply finishes the activity, like
        // the back arrow below.
        imag_share_cons= (TextView) findViewById(R.id.imag_share_cons);
        imag_share_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //放回
        iv_back_register_cons= (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //服务条款同意框
        mAgreementCheckBox = (CheckBox) findViewById(R.id.chb_agreement);
        //服务条款说明
        tv_agreenment= (TextView) findViewById(R.id.tv_agreenment);
        tv_agreenment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(mContext, Use_agreementActivity.class);
                startActivity(intent);
            }
        });

        // Volley queues its requests and posts their listeners back to the main thread, so the
        // Volley callbacks here can update views directly.
        requestQueue = Volley.newRequestQueue(mContext);
        //手机号
        etPhoneRegster = (CustomEditText) findViewById(R.id.et_phone_regster);
        etPhoneRegster.setHint("请输入您的手机号码");
        etPhoneRegster.setInputType(InputType.TYPE_CLASS_PHONE);
        // The limit of 11 matches the length required by the phone watcher and the regex in
        // doOnClickListener.
        etPhoneRegster.setMaxSize(11);
        //验证码
        etPhoneIdentifying = (CustomEditText) findViewById(R.id.et_phone_identifying);
        etPhoneIdentifying.setHint("请输入验证码");
        etPhoneIdentifying.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The limit of 6 matches the exact length required by the code watcher before the register
        // button is enabled.
        etPhoneIdentifying.setMaxSize(6);
        //密码
        etPasswordRegister = (CustomEditText) findViewById(R.id.et_password_register);
        etPasswordRegister.setHint("请输入6-12位密码");
        etPasswordRegister.setIsPassword(true);
        // The cap of 12 and the click handler's length check together keep the password between 6
        // and 12 characters.
        etPasswordRegister.setMaxSize(12);
        // 验证码改变时的事件
        etPhoneIdentifying.setTextChangedSize(new CustomEditText.TextChangeSize() {

            @Override
            public void afterChange(CharSequence str) {
                // Each watcher checks its own field's length and only checks that the other two
                // fields are not empty. For example, 11 phone digits, 6 code digits and a
                // 6-character password enable the button, and deleting one code digit disables it
                // again.
                if (TextUtils.isEmpty(etPhoneIdentifying.getText())
                        || str == null || str.length() != 6
                        || TextUtils.isEmpty(etPhoneRegster.getText())
                        || str == null
                        || TextUtils.isEmpty(etPasswordRegister.getText())
                        || str == null) {
                    noCanClick();
                } else {
                    canClick();
                }
            }
        });
        // 手机号改变时的事件
        etPhoneRegster.setTextChangedSize(new CustomEditText.TextChangeSize() {

            @Override
            public void afterChange(CharSequence str) {
                // Here the changed text must be exactly 11 characters, while the code and password
                // only need to be non-empty.
                if (TextUtils.isEmpty(etPhoneIdentifying.getText())
                        || str == null
                        || TextUtils.isEmpty(etPhoneRegster.getText())
                        || str == null || str.length() != 11
                        || TextUtils.isEmpty(etPasswordRegister.getText())
                        || str == null) {
                    noCanClick();
                } else {
                    canClick();
                }
            }
        });
        // 密码改变时的事件
        etPasswordRegister.setTextChangedSize(new CustomEditText.TextChangeSize() {

            @Override
            public void afterChange(CharSequence str) {
                // A password of 5 or fewer characters disables the button. The upper bound is
                // enforced by setMaxSize(12) and the click handler.
                if (TextUtils.isEmpty(etPhoneIdentifying.getText())
                        || str == null
                        || TextUtils.isEmpty(etPhoneRegster.getText())
                        || str == null
                        || TextUtils.isEmpty(etPasswordRegister.getText())
                        || str == null || str.length() <= 5) {
                    noCanClick();
                } else {
                    canClick();
                }
            }
        });
        mGetCodeTextView = (Button) findViewById(R.id.tv_get_code);
        buttonRegister = (Button) findViewById(R.id.button_register);
        //短信倒计时
        mTimeCount = new TimeCount(120 * 1000, 1000);
    }

    /*注册部分*/

    private void postCheckPhone1(final String phone, final String code) {
        // Sends the phone number, the code and codetype 1 to the verification endpoint. Only
        // status 0 continues to register; status 1 shows the matching error toast.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            Map<String,String> map=new HashMap<>();
            map.put("phone",phone);
            map.put("code",code);
            map.put("codetype","1");
            // The final string is a tag passed with the request to the helper; the OkHttp
            // callbacks below run off the main thread.
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_CHECK_VERITY_CODE, map, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Logs the request body object before showing the generic network-failure
                    // toast.
                    RequestBody bo=request.body();
                    String data=bo.toString();
                    Log.i("Register", "onResponse: "+data);
                    ToastUtils.toastS(context, getString(R.string.network_access_faile));
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if(response.isSuccessful()){
                        ResponseBody body=response.body();
                        if(body!=null){
                            String data=body.string();
                            Log.i("Register", "onResponse: "+data);
                            try {
                                final JSONObject object=new JSONObject(data);
                                // Status 0 calls register straight from this background callback,
                                // which only enqueues another asynchronous request. Status 1
                                // switches to the UI thread because it shows toasts. Any other
                                // status, or an error code not listed below, gives the user no
                                // feedback.
                                switch (object.optInt("status")){
                                    case 0: register(phone);
                                        break;
                                    case 1:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (object.optInt("error")){
                                                    case 1001:
                                                        showToast("该手机号已注册");
                                                        break;
                                                    case 1002:
                                                        showToast("手机格式不正确");
                                                        break;
                                                    case 1003:
                                                        showToast("验证码已过期");
                                                        break;
                                                    case 1004:
                                                        showToast("验证码错误");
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
                        // A non-2xx reply only closes the body so the connection is released; no
                        // message is shown.
                        response.body().close();
                    }
                }
            },"sPOST_CHECK_VERITY_CODE");
        }
    }
    /**
     * Creates the account with source "0". The password comes from the field assigned in
     * doOnClickListener, not from a parameter. Status 0 shows a toast and starts the automatic
     * login.
     */
    private void register(final String phone){
        Map<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("pwd",password);
        map.put("source","0");
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_PHONE_USER_REGISTER, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, getString(R.string.network_access_faile));
            }
            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    ResponseBody body=response.body();
                    if(body!=null){
                        String data=body.string();
                        Log.i("register", "onResponse: <<<<"+data);
                        try {
                            JSONObject object=new JSONObject(data);
                            if(object.optInt("status")==0){
                                // The OkHttp callback is on a worker thread, so the toast and the
                                // login call, which shows a dialog, are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("注册成功");
                                        loginActivity(phone,password);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                    // Unlike postCheckPhone1, a non-2xx reply here also shows the network-failure
                    // toast.
                    ToastUtils.toastS(context, getString(R.string.network_access_faile));
                }
            }
        },"sPOST_PHONE_USER_REGISTER");
    }
    /**
     * Set by postCheckPhone from the server's answer.
     */
    boolean isRight = false;
    /**
     * Holds the password entered at the last register click. It is used by register and passed on
     * to the login, which saves it to preferences.
     */
    String password = "";

    /**
     * Volley-based code check. It reads the "data" field rather than "status": 0 calls commitUser
     * with the stored password, and 1 shows the message dialog.
     */
    private void postCheckPhone(final String phone, final String code) {
        String url = Contract.sPOST_CHECK_VERITY_CODE;
        //网络判断
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            LogTools.LogDebug("testtest", "验证登录手机验证码 url   " + url);
            // The progress dialog is cancelled on both the success and the error path, so every
            // request shown here closes it.
            showAlertDialog();
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int data = jsonObject.optInt("data");
                                if (data == 0) {
                                    //验证码正确
                                    isRight = true;
                                    commitUser(password);
                                } else if (data == 1) {
                                    isRight = false;
                                    showmMessageAlertDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even when the JSON fails to parse, so the dialog never
                            // stays open after a reply.
                            cancleAlertDialog();

                        }

                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast(getString(R.string.network_access_faile));
                    cancleAlertDialog();
                }
            }
            ) {
                // Volley calls getParams when it builds the POST body, so the values captured in
                // the final parameters are sent form-encoded.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("codetype", "1");
                    LogTools.LogDebug("testtest", "验证登录手机验证码  params   " + map.toString());
                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * 展示提示的AlertDialog
     */
    private void showmMessageAlertDialog() {
        // The dialog is reused after it is first built, so later calls only show it again.
        if (mMessageAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View viewDlg = LayoutInflater.from(context).inflate(
                    R.layout.dlg_bind_phone_messssage, null);

            // "OK" only hides the dialog and the user stays on the registration screen.
            viewDlg.findViewById(R.id.tv_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 隐藏弹窗
                        mMessageAlertDialog.dismiss();
                    }
                });
            // "Cancle" opens LoginActivity but neither dismisses the dialog nor finishes this
            // activity.
            viewDlg.findViewById(R.id.tv_cancle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转登陆
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                });

            mMessageAlertDialog = builder.create();
            // setView with zero padding lets the custom layout fill the dialog without the default
            // insets.
            mMessageAlertDialog.setView(viewDlg, 0, 0, 0, 0);
            mMessageAlertDialog.show();
        } else {
            mMessageAlertDialog.show();
        }
    }


    /**
     * 取消Dialog的显示
     */
    private void dissDialog() {
        // Guards against calls before the dialog is built or while it is already hidden.
        if (mMessageAlertDialog != null) {
            if (mMessageAlertDialog.isShowing()) {
                mMessageAlertDialog.dismiss();
            }
        }
    }

    // 注册按钮不能被点击被点击
    private void noCanClick() {
        // Called by the text watchers whenever any field fails its check.
        buttonRegister.setEnabled(false);
    }

    // 注册按钮准备被点击
    private void canClick() {
        // Called by the watchers and also by TimeCount.onFinish, which enables the button without
        // checking the fields.
        buttonRegister.setEnabled(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        // The base class inflates this layout, and initView looks up the views inside it.
        return R.layout.activity_register;
    }

    @Override
    public void doOnClickListener(View v) {
        String phone_str;
        String phone_id;
        // Accepts 11 digits that start with 13, 15, 17 or 18 followed by any digit, except 154.
        // For example, 13812345678 matches, while 15412345678 and 1381234567 do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
        switch (v.getId()) {
            // Checks in order that the number is non-empty, matches the pattern and the network is
            // available, and shows a different toast at the first step that fails.
            case R.id.tv_get_code:
                phone_str = etPhoneRegster.getText().toString();
                if (TextUtils.isEmpty(phone_str)) {
                    showToast("手机号不能为空！");
                } else {
                    Matcher matcher = pattern.matcher(phone_str);

                    if (matcher.matches()) {
                        if (isNetWork()) {
                            // The countdown starts only if the server reports status 0, so a
                            // failed request leaves the button usable.
                            getCodeByPhoneNumberAndPassword(phone_str);
                        } else {
                            showToast("请检查你的网络");
                        }
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }

                break;
            case R.id.button_register:
                phone_str = etPhoneRegster.getText();
                phone_id = etPhoneIdentifying.getText();
                // The password is stored in the field here so that register and the auto-login can
                // read it after the asynchronous code check.
                password = etPasswordRegister.getText();
                if (TextUtils.isEmpty(phone_str)) {
                    showToast("手机号不能为空！");
                } else {
                    Matcher matcher = pattern.matcher(phone_str);
                    if (matcher.matches()) {
                        if (TextUtils.isEmpty(phone_id)) {
                            showToast("验证码不能为空！");
                        } else {
                            if (TextUtils.isEmpty(password)) {
                                showToast("密码不能为空");
                            } else {
                                if (mAgreementCheckBox.isChecked()) {
                                        // Accepts lengths from 6 to 12 inclusive: 6 passes, while
                                        // 5 and 13 show the range toast.
                                        if (password.length() > 5&&password.length() < 13) {
                                            // Reached only after the phone, code, password and
                                            // agreement checks have all passed, in that order.
                                            postCheckPhone1(phone_str, phone_id);
                                        } else {
                                            showToast("密码应该在6位到12位之间");
                                        }
                                } else {
                                    showToast("请先同意服务条款");
                                }
                            }
                        }
                    } else {
                        showToast("请输入正确的手机号！");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**  获取手机验证码*/
        private void getCodeByPhoneNumberAndPassword(String phoneNumber) {
            // A GET request with the phone number and type 1 in the query string; the number has
            // already passed the pattern in doOnClickListener.
            String url = Contract.sGET_REQUEST_CODE + "?phone=" + phoneNumber + "&type=" + 1;

            LogTools.LogDebug("testtest", "获取验证码接口 url : " + url);

            StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取验证码 success: " + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        // Status 0 means the SMS was sent. The timer then disables the button and
                        // shows the remaining seconds until it finishes.
                        if (json.optInt("status") == 0) {
                            mTimeCount.start();
                            mGetCodeTextView.setBackgroundResource(R.drawable.corner_half_gray);
                        }else if (json.optInt("status") == 1 && json.optInt("error") == 1001) {
                            showmMessageAlertDialog();
                        }else if (json.optInt("status") == 1 && json.optInt("error") == 1010) {
                            showToast("验证码获取时间间隔太短，2分钟后重试!");
                        }else if (json.optInt("status") == 1 && json.optInt("error") == 1006) {
                            showToast("用户不存在!");
                        }else if (json.optInt("status") == 1 && json.optInt("error") == 1002) {
                            showToast("手机格式不正确!");
                        }  else {
                            showToast("获取验证码失败!");
                        }
                    }catch (JSONException e) {
                        // A body that is not JSON is treated the same as a failed request.
                        showToast("获取验证码失败!");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogDebug("testtest", "获取验证码 error: " + volleyError.getMessage());
                    showToast("获取验证码失败!");
                }
            });
            requestQueue.add(stringRequest);
        }
    /**
     * Volley registration with source "2". Success requires "data" to equal "ok", and success then
     * opens LoginActivity instead of logging in automatically.
     */
    private void commitUser(final String password) {
        String url = Contract.sPOST_PHONE_USER_REGISTER;
        //网络判断
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            LogTools.LogDebug("testtest", "用户注册url  " + url);
            showAlertDialog();
            StringRequest stringRequet = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //成功结果
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString returns an empty string when "data" is missing, so
                                // such a reply falls into the failure branch instead of throwing.
                                if (jsonObject.optString("data").equals("ok")) {
                                    showToast("注册成功!");
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    showToast("注册失败!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cancleAlertDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    cancleAlertDialog();
                    showToast(getString(R.string.network_access_faile));
                    LogTools.LogDebug("testtest", "用户注册  error  " + volleyError.getMessage());
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // Uses the phone field of the activity together with the password argument.
                    map.put("phone", phone);
                    map.put("pwd", password);
                    map.put("source", "2");

                    LogTools.LogDebug("testtest", "用户注册 params phone=" + phone);
                    return map;
                }
            };
            requestQueue.add(stringRequet);
        }
    }
    //登录部分
    /**
     *自动登录
     */
    private void loginActivity(final String userPhone, final String userPass) {
        //网络判断
        if (!isNetWork()) {
            // Logs in with the same phone and password just registered. On success it stores the
            // token, saves the credentials and hands the full reply to the handler.
            showToast(getString(R.string.please_check_you_network));
        } else {
            showAlertDialog();
            String url = Contract.sGET_LOGIN;
            LogTools.LogDebug("testtest", "Login url:" + url);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            //成功结果
                            LogTools.LogDebug("testtest", "登录返回结果：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 1) {
                                    // A status 1 reply with no error code defaults to 0, which
                                    // ends in the generic "login failed" toast.
                                    int error = jsonObject.optInt("error", 0);
                                    switch (error) {
                                        case 1006:
                                            showToast("用户不存在！");
                                            break;
                                        case 1002:
                                            showToast("手机格式不正确");
                                            break;
                                        case 1005:
                                            showToast("密码不能小于6位");
                                            break;
                                        case 1007:
                                            showToast("密码不正确");
                                            break;
                                        default:
                                            showToast("登录失败！");
                                            break;
                                    }

                                } else if (jsonObject.optInt("status") == 0) {
                                    //正确
                                    UserManager.getInsatance(mContext).setToken(jsonObject.optString("token"));
                                    // The token has already been stored at this point, even if the
                                    // data object turns out to be missing and the login is
                                    // reported as failed.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        // The reply is passed through mHandler, and
                                        // onHandlerListener picks it up by SENDMSG_LOGING_SUCCESS.
                                        Message message = mHandler.obtainMessage();
                                        message.what = SENDMSG_LOGING_SUCCESS;
                                        // The whole response object is sent, not just its data
                                        // object; setLoginData gives it unchanged to UserManager.
                                        message.obj = jsonObject;
                                        mHandler.sendMessage(message);
                                        prefrefenseEdit.putString("userphone", userPhone);
                                        prefrefenseEdit.putString("userpass", userPass);
                                        // commit writes the phone and password synchronously
                                        // before the progress dialog is cancelled.
                                        prefrefenseEdit.commit();
                                    } else {
                                        showToast("登录失败！");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("登录异常");
                            }
                            // This runs after every parsed or failed reply, but setLoginData may
                            // also cancel the dialog when the handler message is handled.
                            cancleAlertDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //失败结果
                    LogTools.LogDebug("testtest", "登录服务器失败：" + volleyError.getMessage());
                    showToast("无法连接服务器！");
                    cancleAlertDialog();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError { //上传参数
                    Map<String, String> map = new HashMap<>();
                    // The login endpoint expects the capitalized keys "Phone" and "Password",
                    // unlike the lowercase keys used for registration.
                    map.put("Phone", userPhone);
                    map.put("Password", userPass);
                    LogTools.LogDebug("testtest", "登录params Phone=" + userPhone);
                    return map;
                }
            };
            requestQueue.add(stringRequest);

        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls from touching the button after the activity is
        // gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Stopping the queue halts Volley dispatch, but OkHttp calls already sent are not affected
        // here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // The base class's own cleanup runs after the timer and queue have been stopped.
        super.onDestroy();
    }

    /**
     * 继承了CountDownTimer，用于获取验证码按钮的重发倒计时
     */
    class TimeCount extends CountDownTimer {

        /**
         * Both arguments are in milliseconds; initView passes 120,000 total and 1,000 per tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled on every tick, so the user cannot request another code
            // during the countdown.
            mGetCodeTextView.setEnabled(false);
            // Integer division drops the fraction, so 119,500 ms left shows "119 秒后重发".
            mGetCodeTextView.setText((millisUntilFinished / 1000) + " 秒后重发");
            mGetCodeTextView.setBackgroundResource(R.drawable.corner_gray_half);
        }


        @Override
        public void onFinish() {
            mGetCodeTextView.setEnabled(true);
            mGetCodeTextView.setText("获取验证码");
            // The register button is also enabled here, even if the fields would not pass the
            // watchers' checks.
            canClick();
            mGetCodeTextView.setBackgroundResource(R.drawable.corner_half);

        }

    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            // Only the login-success message is handled, and any other what value is ignored.
            case SENDMSG_LOGING_SUCCESS:
                JSONObject objectData = (JSONObject) msg.obj;
                setLoginData(objectData);
                break;
            default:
                break;
        }
    }

    private void setLoginData(final JSONObject objectData) {
        // Stores the whole login reply first, so the Easemob id and password read just below come
        // from this reply.
        UserManager.getInsatance(mContext).setJson(objectData);
        //改变程序退出，状态！
        Validator.isQuit = false;
        // The chat login is posted to the UI thread, and its callbacks only write log lines, so a
        // failed chat login does not stop entry to the main screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //登录环信
                EMChatManager.getInstance().login(UserManager.getInsatance(mContext).getEasemobid(), UserManager.getInsatance(mContext).getPassword(),
                    new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            //登录成功
                            LogTools.LogDebug("testtest", "登录环信成功");
                        }

                        @Override
                        public void onProgress(int arg0, String arg1) {
                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            //登录失败
                            LogTools.LogDebug("testtest", "登录环信失败 arg0=" + arg0 + "arg1=" + arg1);
                        }
                    });
            }
        });

        // 登录成功进入主界面
        Intent intent_register = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
        // pressing Back from the main screen cannot return to registration or login.
        intent_register.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Closes the progress dialog before this activity goes away.
        cancleAlertDialog();
        startActivity(intent_register);
        // Finishing here as well keeps this screen from staying around while the new task starts.
        finish();
    }

}
