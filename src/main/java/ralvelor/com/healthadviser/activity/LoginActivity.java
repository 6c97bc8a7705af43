/*
 * Runs the login screen, with phone-and-password login and third-party OAuth login through
 * UMShareAPI. A password login posts Phone and Password to Contract.sGET_LOGIN with Volley. On
 * success, setLoginData is reached through mHandler with SENDMSG_LOGING_SUCCESS. It stores the
 * user JSON in UserManager, logs into Easemob chat, sets the JPush alias, opens MainActivity and
 * finishes this screen. A third-party login first gets an openid or uid from the chosen
 * SHARE_MEDIA, then asks the server whether that id is linked. Ids that are not linked go to
 * BindPhoneActivity, and a broadcast on Validator.LOGINT_ACTION later brings the phone and
 * password back here to log in.
 */
package ralvelor.com.healthadviser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.mysport.MySQLite;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomEditText;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.usermanager.UserToken;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class LoginActivity extends AbsBasicActivityNoTitle {

    private CustomEditText et_phone;
    private CustomEditText et_password;
    private Button bt_login;
    private TextView tv_register;
    private TextView tv_forget_pd;
    private ImageView iv_qq_login;
    private ImageView iv_weibo_login;
    private ImageView iv_weixin_login;
    /**
     * Reused for each start of RegisteredActivity; other screens are started with local intents.
     */
    private Intent mIntent;
    /**
     * Created in initView and shared by both login requests; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * The "rember" preferences file: a successful password login writes userphone and userpass
     * into it, and onResume reads them back in debug builds.
     */
    private SharedPreferences mRemberSharePreferences;
    /**
     * One editor kept for the whole activity; each write in the login response is followed by
     * commit, so the values reach the file right away.
     */
    private SharedPreferences.Editor prefrefenseEdit;
    private UMShareAPI mShareAPI;
    /**
     * Registered at the end of initView and unregistered in onDestroy, so it only receives
     * broadcasts while this activity exists.
     */
    private LoginReceiverv mLoginReceiver;

    /**
     * Message what codes used on mHandler and matched in onHandlerListener; the failure code only
     * shows a toast, the success code carries the server JSON in obj.
     */
    private final int SENDMSG_LOGING_FAILE = 0;// 登录失败
    private final int SENDMSG_LOGING_SUCCESS = 1;// 登录成功
    /**
     * Checked only as a requestCode in onActivityResult, where a RESULT_OK result closes this
     * screen.
     */
    private static final int FLAG_REGISTER = 10;

    /**
     * Sends the phone login request. The caller (the login button or LoginReceiverv) must pass
     * values already checked; this method only checks the network. Each path re-enables the login
     * button through canLoad: no network, any parsed response, a JSON error and a Volley error.
     */
    private void loginActivity(final String userPhone, final String userPass) {
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            canLoad();
        } else {
            showAlertDialog();
            String url = Contract.sGET_LOGIN;
            LogTools.LogDebug("testtest", "Login url:" + url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "登录返回结果：" + response);
                    LogUtils.i("Login", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // status 1 means the server rejected the login and error picks the
                        // message; status 0 means success; any other status shows nothing and only
                        // closes the dialog.
                        if (jsonObject.optInt("status") == 1) {
                            int error = jsonObject.optInt("error", 0);
                            switch (error) {
                                case 1007:// 密码不正确
                                    showToast("密码不正确");
                                    break;
                                case 1006:// 用户不存在
                                    showToast("您还没有注册，去注册吧");
                                    break;
                                case 1005:// 密码长度小于6位
                                    showToast("密码不能小于6位");
                                    break;
                                case 1002:// 手机格式不正确
                                    showToast("手机格式不正确");
                                    break;
                                default:
                                    showToast("登录失败！");
                                    break;
                            }
                        } else if (jsonObject.optInt("status") == 0) {
                            // The token is stored in both UserManager and UserToken here.
                            // setLoginData sets UserToken again from the JSON it receives.
                            UserManager.getInsatance(mContext).setToken(jsonObject.optString("token"));
                            LogUtils.i("loginwel", "token received");
                            UserToken userToken = UserToken.getInsatance();
                            userToken.setToken(jsonObject.optString("token"));
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Success needs a data object as well as status 0; without it the
                            // login counts as failed even though a token was already saved above.
                            if (data != null) {
                                Message message = mHandler.obtainMessage();
                                message.what = SENDMSG_LOGING_SUCCESS;
                                // The whole response, not just data, is the message object, so
                                // setLoginData hands UserManager.setJson the same object that
                                // holds status, token and data.
                                message.obj = jsonObject;
                                mHandler.sendMessage(message);
                                // The credentials are saved after the message is queued; the
                                // handler runs the message later on its looper, so setLoginData
                                // does not see these values in this same call.
                                prefrefenseEdit.putString("userphone", userPhone);
                                prefrefenseEdit.putString("userpass", userPass);
                                prefrefenseEdit.commit();
                            } else {
                                showToast("登录失败！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("登录异常");
                    }
                    // Runs after both the success and the failure branches and after a
                    // JSONException, so the dialog and button never stay locked after a reply.
                    cancleAlertDialog();
                    canLoad();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogDebug("testtest", "登录服务器失败：" + volleyError.getMessage());
                    showToast("无法连接服务器！");
                    cancleAlertDialog();
                    canLoad();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the POST body, so the form fields are
                    // taken from the final userPhone and userPass captured at call time.
                    Map<String, String> map = new HashMap<>();
                    map.put("Phone", userPhone);
                    map.put("Password", userPass);
                    LogTools.LogDebug("testtest", "登录params Phone=" + userPhone);
                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Finishes a login from either path. objectData is the server response that came through
     * mHandler. setJson must run first because the Easemob login and the JPush alias below read
     * the easemob id, password and user id back from UserManager.
     */
    private void setLoginData(JSONObject objectData) {
        UserManager.getInsatance(mContext).setJson(objectData);
        UserToken userToken = UserToken.getInsatance();
        userToken.setToken(objectData.optString("token"));
        // Clears the quit flag on Validator once a login succeeds.
        Validator.isQuit = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Easemob login result is only logged: a failure here does not stop the move
                // to MainActivity below.
                EMChatManager.getInstance().login(UserManager.getInsatance(mContext).getEasemobid(), UserManager.getInsatance(mContext).getPassword(),
                        new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {
                                LogTools.LogDebug("testtest", "登录环信成功");
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            @Override
                            public void onError(int code, String message) {
                                LogTools.LogDebug("testtest", "登录环信失败 arg0=" + code + "arg1=" + message);
                            }

                        });
            }
        });
        // The alias is the user id as a string, for example id 42 gives alias "42"; the empty
        // string prefix turns the int into text.
        JPushInterface.setAlias(mContext, "" + UserManager.getInsatance(mContext).getId(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                LogTools.LogDebug("testtest", "极光推送设置alias 返回码 :" + i);
            }
        });
        // The dialog is dismissed before the new screen starts, and finish removes the login
        // screen so Back from MainActivity does not return here.
        Intent intent_register = new Intent(this, MainActivity.class);
        cancleAlertDialog();
        startActivity(intent_register);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when MyApplication reports debug are the fields prefilled from the "rember" file;
        // otherwise they keep whatever the user typed.
        if (MyApplication.getInstance().isDebug) {
            et_phone.setText(mRemberSharePreferences.getString("userphone", ""));
            et_password.setText(mRemberSharePreferences.getString("userpass", ""));
        }
    }

    /**
     * canLoad/noCanLoad drive the button around a network request, while canClick/noCanClick below
     * do the same from the text watchers; both pairs only toggle bt_login.
     */
    private void canLoad() {
        bt_login.setEnabled(true);
    }

    private void noCanLoad() {
        bt_login.setEnabled(false);// 禁用登录按钮
    }

    @Override
    public void initView() {
        new MySQLite(context);
        // The request queue and UMShareAPI are set up before any click can reach loginActivity or
        // thirdLogin, which both use them.
        requestQueue = Volley.newRequestQueue(mContext);
        mShareAPI = UMShareAPI.get(context);
        et_phone = (CustomEditText) findViewById(R.id.et_phone);
        et_password = (CustomEditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setEnabled(true);// 启用登录按钮
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_pd = (TextView) findViewById(R.id.tv_forget_pd);
        tv_forget_pd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FindpasswordActivity.class);
                startActivity(intent);
            }
        });
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_weibo_login = (ImageView) findViewById(R.id.iv_weibo_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);

        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_phone.setMaxSize(11);
        et_phone.setHint("请输入手机号码");
        // The phone watcher enables the button as soon as the phone field holds one or more
        // characters, without looking at the password field.
        et_phone.setTextChangedSize(new CustomEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence s) {
                if (!TextUtils.isEmpty(et_phone.getText()) && s != null && s.length() > 0) {
                    canClick();
                } else {
                    noCanClick();
                }
            }
        });
        et_password.setTextChangedSize(new CustomEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence s) {
                // The password needs at least 6 characters (length > 5) to enable the button; for
                // example 5 characters disables it. Since each watcher sets the button alone, its
                // state follows whichever field changed last.
                if (!TextUtils.isEmpty(et_password.getText()) && s != null && s.length() > 5) {
                    canClick();
                } else {
                    noCanClick();
                }

            }
        });
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Password input is capped at 12 characters and the phone at 11, the length the phone
        // pattern in doOnClickListener requires.
        et_password.setMaxSize(12);
        et_password.setHint("请输入密码");
        et_password.setIsPassword(true);

        // The preferences and editor must exist before any response can call prefrefenseEdit,
        // which is why they are set here in initView.
        mRemberSharePreferences = getSharedPreferences("rember", Context.MODE_PRIVATE);
        prefrefenseEdit = mRemberSharePreferences.edit();
        // logs in after a phone registration (BindPhoneSecondActivity sends the login broadcast)
        mLoginReceiver = new LoginReceiverv();
        registerReceiver(mLoginReceiver, new IntentFilter(Validator.LOGINT_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView; stopping the queue stops its dispatchers, so
        // requests still waiting are not handled after the activity is gone.
        unregisterReceiver(mLoginReceiver);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    public void canClick() {
        bt_login.setEnabled(true);// 启用登录按钮
    }


    public void noCanClick() {
        bt_login.setEnabled(false);// 禁用登录按钮
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Handles clicks for the login button, the register link and the three third-party icons; the
     * forgot-password link has its own listener in initView.
     */
    @Override
    public void doOnClickListener(View view) {
        String phoneNumber;
        String passWord;
        switch (view.getId()) {
            case R.id.bt_login://登录
                phoneNumber = et_phone.getText().toString();
                passWord = et_password.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(getString(R.string.phone_number_can_not_be_empty));
                    return;
                }
                if (TextUtils.isEmpty(passWord)) {
                    showToast(getString(R.string.password_can_not_be_empty));
                    return;
                }
                // Both fields are already known to be non-empty here, so the else branch with the
                // combined message is not reached from the checks above.
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(passWord)) {
                    // The number must have exactly 11 digits: 13x, 17x or 18x with any third
                    // digit, or 15 followed by a digit other than 4, then 8 more digits. For
                    // example 13812345678 passes and 15412345678 fails.
                    Pattern pattern = Pattern
                            .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
                    Matcher matcher = pattern.matcher(phoneNumber);
                    if (matcher.matches()) {
                        // The button is disabled before the request is sent so a second tap cannot
                        // send a duplicate login; loginActivity re-enables it once the request
                        // ends.
                        noCanLoad();
                        loginActivity(phoneNumber, passWord);
                    } else {
                        showToast(getString(R.string.please_enter_the_correct_phone_number));
                    }
                } else {
                    showToast(getString(R.string.phone_number_or_password_can_not_be_empty));
                }
                break;
            case R.id.tv_register: // 注册
                mIntent = new Intent(this, RegisteredActivity.class);
                startActivity(mIntent);
                break;
            case R.id.iv_weixin_login://微信登录
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_weibo_login://微博登录
                thirdLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.iv_qq_login://QQ登录
                thirdLogin(SHARE_MEDIA.QQ);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this result to finish an OAuth flow that thirdLogin started; without
        // the forwarding its UMAuthListener callbacks would not fire.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 11101://返回openid
                ToastUtils.toastL(mContext, "" + data.getStringExtra("openid"));
                break;
        }
        // The result code is checked only for this request code, and the screen closes only when
        // that result is RESULT_OK.
        if (requestCode == FLAG_REGISTER) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Starts OAuth for the chosen platform. On completion it picks the id key for that platform,
     * maps the platform to a server type code and calls loginThird. An empty or null result map
     * does nothing, and a missing id posts the failure message.
     */
    private void thirdLogin(SHARE_MEDIA type) {
        mShareAPI.doOauthVerify(mActivity, type, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast("登录错误:" + t.getMessage());
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null && data.size() > 0) {
                    // openid weixin,qq,
                    // uid  sina
                    String uid = "";
                    // SHARE_MEDIA.QQ and SHARE_MEDIA.WEIXIN return the id under "openid",
                    // SHARE_MEDIA.SINA under "uid"; each branch first logs every key and value
                    // returned.
                    if (platform == SHARE_MEDIA.QQ) {
                        String s = data.get("pay_token");
                        Set<Map.Entry<String, String>> entries = data.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            LogUtils.i("Login>>>>>>QQ", "key= " + key + " and value= " + value);
                        }
                        uid = data.get("openid");
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        Set<Map.Entry<String, String>> entries = data.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            LogUtils.i("Login>>>>>>WEXIN", "key= " + key + " and value= " + value);
                        }
                        uid = data.get("openid");
                    } else if (platform == SHARE_MEDIA.SINA) {
                        Set<Map.Entry<String, String>> entries = data.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            LogUtils.i("Login>>>>>>SINE", "key= " + key + " and value= " + value);
                        }
                        uid = data.get("uid");
                    }
                    if (TextUtils.isEmpty(uid)) {
                        mHandler.sendEmptyMessage(SENDMSG_LOGING_FAILE);
                    } else {
                        // The server type code is "1" for QQ, "2" for WEIXIN and "3" for SINA; "1"
                        // is also the start value if type matches none of them.
                        String typeS = "1";
                        if (type == SHARE_MEDIA.QQ) {
                            typeS = "1";
                        } else if (type == SHARE_MEDIA.WEIXIN) {
                            typeS = "2";

                        } else if (type == SHARE_MEDIA.SINA) {
                            typeS = "3";
                        }
                        loginThird(uid, typeS);
                    }
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("取消了登录!");
            }
        });
    }

    /**
     * Asks the server whether the third-party id is already linked to an account. A positive
     * data.id counts as a login and goes through mHandler to setLoginData; otherwise the user is
     * sent to BindPhoneActivity with the type and uid. Unlike loginActivity, no network means only
     * a toast, and the login button is not touched because thirdLogin never disabled it.
     */
    private void loginThird(final String uid, final String type) {
        String url = Contract.sPOST_THIRD_PARTY_LOGIN;
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            showAlertDialog();
            LogTools.LogDebug("testtest", "第三方登录是否绑定平台账号url " + url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        LogUtils.i("第三方>>>>>", s);
                        JSONObject json = new JSONObject(s);
                        JSONObject dataObj = json.optJSONObject("data");
                        // A missing data object is treated like id 0, so it leads to the
                        // bind-phone screen rather than an error.
                        int id = dataObj != null ? dataObj.optInt("id") : 0;
                        if (id > 0) {
                            Message message = mHandler.obtainMessage();
                            message.what = SENDMSG_LOGING_SUCCESS;
                            LogUtils.i("Login", json.toString());
                            message.obj = json;
                            mHandler.sendMessage(message);
                        } else {
                            // The extras keys "type" and "uid" are what the bind screen receives,
                            // for example type "2" with the openid for a WEIXIN login.
                            Intent bindPhoneIntent = new Intent(mContext, BindPhoneActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("uid", uid);
                            bindPhoneIntent.putExtras(bundle);
                            startActivity(bindPhoneIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SENDMSG_LOGING_FAILE);
                    }
                    cancleAlertDialog();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or server error and a JSON parse error both show the same failure
                    // toast through mHandler.
                    mHandler.sendEmptyMessage(SENDMSG_LOGING_FAILE);
                    cancleAlertDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("tpid", uid);
                    map.put("tptype", type);
                    LogTools.LogDebug("testtest", "第三方登录是否绑定平台账号params  " + map.toString());
                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }
    }


    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_LOGING_FAILE:// 登录失败
                showToast("登录失败！");
                break;
            case SENDMSG_LOGING_SUCCESS:// 登录成功
                setLoginData((JSONObject) msg.obj);
                break;

        }
    }

    /**
     * Receives the login broadcast on Validator.LOGINT_ACTION. The extras must hold "type", and
     * for type "phone" also "phone" and "pass", which go straight to loginActivity without the
     * phone-pattern check done on the button.
     */
    class LoginReceiverv extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();

                // Any type other than "phone" only shows a toast; no third-party login is retried
                // from here.
                if (bundle.getString("type").equals("phone")) {
                    String password = bundle.getString("pass");
                    String phone = bundle.getString("phone");
                    loginActivity(phone, password);
                } else {
                    showToast("当前为三方登录");
                }
            }
        }
    }
}
