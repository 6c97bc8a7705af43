/*
 * Final step of a password flow: it takes the password the user types and sends it to one of three
 * server endpoints, chosen by the tptype extra. initView reads the extras into fields and wires
 * the buttons. doOnClickListener checks the length, then dispatches to postChangePassword,
 * commitUser or commitThirdUser. Each of those checks the network, shows the progress dialog and
 * posts a form through the single Volley queue in mRequestQueue. Their listeners cancel the dialog
 * and turn the JSON reply into a toast. The queue is created in initView and stopped in onDestroy.
 */
package ralvelor.com.healthadviser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PasswordEditText;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.utils.LogUtils;

/*
* 设置密码，调用注册、绑定或修改密码接口
* */
public class BindPhoneSecondActivity extends AbsBasicActivityNoTitle{

    private ImageView mLeftImageView;
    private TextView  mCenterTextView;
    private TextView mRightTextView;
    private PasswordEditText mPasswordPEdt;
    private TextView mOkTextView;
    private RequestQueue mRequestQueue;
    private String phone;   //手机号
    private String uid;  //第三方登录的uid
    private String type; //第三方登录的类型
    /**
     * Verification code from the extras; only the change-password request sends it.
     */
    private String code;
    @Override
    public void initView() {
        // The extras may be absent, in which case all four fields stay null. doOnClickListener
        // calls equals on type, so tptype must be present before the OK button is pressed.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            uid = bundle.getString("tpid");
            type = bundle.getString("tptype");
            phone = bundle.getString("phone");
            code = bundle.getString("code");
        }
        // newRequestQueue starts the queue's dispatcher threads right away, which is why onDestroy
        // stops it.
        mRequestQueue = Volley.newRequestQueue(mContext);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mPasswordPEdt = (PasswordEditText) findViewById(R.id.pedt_password);
        mOkTextView = (TextView) findViewById(R.id.tv_ok);


        mLeftImageView.setImageResource(R.drawable.button_back_blue);
        mCenterTextView.setText("设置密码");
        mRightTextView.setText("取消");
        mPasswordPEdt.setIsPassword(true);
        // The field accepts at most 12 characters, which is the same as the upper bound of the
        // length check in doOnClickListener.
        mPasswordPEdt.setMaxSize(12);
        mPasswordPEdt.setHint("设置密码");



        mLeftImageView.setOnClickListener(this);
        mOkTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);


        // Keeps the OK button enabled only while the field is non-empty; the 6-to-12 length rule
        // is checked on click, not here.
        mPasswordPEdt.setTextChangedSize(new PasswordEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence s) {
                if(s!=null&&s.length()>0){
                    canComit();
                }else{
                    noCanCommit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check in case the queue was never created.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Toggled by the text-change callback; while the button is disabled it delivers no clicks to
     * doOnClickListener.
     */
    private void canComit() {
        mOkTextView.setEnabled(true);
    }

    private void noCanCommit() {
        mOkTextView.setEnabled(false);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_bind_phone_second;
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                String password = mPasswordPEdt.getText();
                // Accepts lengths 6 through 12 inclusive: 5 characters fails (not > 5) and 12
                // passes (< 13). A type of "0" registers a phone user, "-1" changes the password,
                // and any other value is treated as a third-party login type and sent as tptype.
                if(password.length()>5&&password.length()<13){
                    //手机用户注册
                    if(type.equals("0")){
                        commitUser(password);
                    }else if(type.equals("-1")){ //更改密码
                        postChangePassword(phone,code,password);
                    }else{
                        commitThirdUser(password);
                    }


                }else{
                    showToast("请正确填写密码，密码长度为6到16个字符");
                }

                break;
            // Cancel and back both just close the screen without sending anything.
            case R.id.tv_right:
                    finish();
                break;
            case R.id.iv_left:
                finish();
                break;

        }
    }

    /*
    * 修改密码
    * */
    private void postChangePassword(final String phone,final String code,final String password) {
        // Sends phone, code and the new password as POST form fields. When offline, only a toast
        // is shown: no dialog and no request.
        if(!isNetWork()){
            showToast(getString(R.string.please_check_you_network));
        }else {
            showAlertDialog();
            String url = Contract.sPOST_CHANGE_PASSWORD;
            LogTools.LogDebug("testtest","修改密码的  ："+url);
            // Only a non-zero status produces a message in this listener; a status of 0 falls
            // through with no toast once the dialog is cancelled.
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest","修改密码success  : "+response);
                    cancleAlertDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        //修改密码失败
                        if(json.optInt("status")!=0){
                            // Specific error codes are mapped only when status is exactly 1. For
                            // example, {"status":1,"error":1004} shows the wrong-code toast, while
                            // status 2 with any error, or status 1 with an unlisted code, shows
                            // the generic failure.
                            if(json.optInt("status")==1&&json.optInt("error")==1005){
                                showToast("密码不能小于6位!");
                            }else if(json.optInt("status")==1&&json.optInt("error")==1002){
                                showToast("手机格式不正确!");
                            }else if(json.optInt("status")==1&&json.optInt("error")==1003){
                                showToast("验证码已过期!");
                            }else if(json.optInt("status")==1&&json.optInt("error")==1004){
                                showToast("验证码错误!");
                            }else if(json.optInt("status")==1&&json.optInt("error")==1006){
                                showToast("用户不存在!");
                            }else {
                                showToast("修改密码失败!");
                            }
                        }


                    } catch (JSONException e) {
                        // A reply that is not valid JSON is reported the same way as an unknown
                        // error.
                        e.printStackTrace();
                        showToast("修改密码失败!");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest","修改密码error : "+error.getMessage());
                    // The dialog is cancelled on both the success and the error path, so it is
                    // closed whichever way the request ends.
                    cancleAlertDialog();
                    showToast("数据请求失败");
                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("phone",phone);

                    map.put("code",code);

                    map.put("pwd",password);

                    // Only the key names are logged, so the password and code values stay out of
                    // the log.
                    LogTools.LogDebug("testtest","修改密码params :　"+map.keySet());
                    return map;
                }
            };
            mRequestQueue.add(mStringRequest);
        }

    }

    /*
    * 用户注册
    * */
    private void commitUser(final String password) {
        // Same flow as postChangePassword (network check, dialog, queued POST) but without the
        // verification code.
        String url = Contract.sPOST_PHONE_USER_REGISTER;
        if(!isNetWork()){
            showToast(getString(R.string.please_check_you_network));
        }else {
            LogTools.LogDebug("testtest","用户注册url  "+url);
            showAlertDialog();
            StringRequest stringRequet = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString returns an empty string when "data" is missing, so the
                        // comparison below cannot throw and treats that case as a failure.
                        String data = json.optString("data");
                        //注册成功，发送广播进行登录
                        if(data.equals("ok")){
                            // On success, login is handed off by broadcast. The action
                            // com.ralvelor.health.login carries type "phone", the password and the
                            // phone number, and setPackage limits delivery to receivers in this
                            // app.
                            showToast("注册成功!");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("type","phone");
                            bundle.putString("pass",password);
                            bundle.putString("phone",phone);
                            intent.putExtras(bundle);
                            intent.setAction("com.ralvelor.health.login");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }else{
                            showToast("注册失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("注册失败!");
                    }
                    // Placed after the try/catch, so the dialog closes whether parsing succeeded,
                    // failed or threw.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancleAlertDialog();
                    showToast(getString(R.string.network_access_faile));
                    LogTools.LogDebug("testtest","用户注册  error  "+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("phone",phone);
                    map.put("pwd",password);

                    // Both registration requests send source as the fixed value "2".
                    map.put("source","2");
                    LogTools.LogDebug("testtest","用户注册 params   "+map.keySet());

                    return map;
                }
            };
            mRequestQueue.add(stringRequet);
        }

    }
    /*
    * 第三方用户注册
    * */
    private void commitThirdUser(final String password) {
        // Same request shape as commitUser, plus tpid and tptype from the extras. The server
        // therefore receives the third-party uid and login type together with the phone number and
        // new password.
        String url = Contract.sPOST_THIRD_PARTY_ADD;
        if(!isNetWork()){
            showToast(getString(R.string.please_check_you_network));
        }else {
            LogTools.LogDebug("testtest","第三方注册url  "+url);
            showAlertDialog();
            StringRequest stringRequet = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.i("BindPhone",response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        // Unlike phone registration, a successful bind sends no broadcast; only a
                        // toast is shown.
                        if(data.equals("ok")){
                            showToast("绑定成功!");

                        }else{
                            showToast("绑定失败!");
                        }
                    } catch (JSONException e) {
                        // A malformed reply shows no toast in this case; the dialog is still
                        // closed below.
                        e.printStackTrace();
                    }
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancleAlertDialog();
                    showToast(getString(R.string.network_access_faile));
                    LogTools.LogDebug("testtest","第三方注册  error  "+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("phone",phone);
                    map.put("pwd",password);

                    map.put("source","2");
                    map.put("tpid",uid);
                    map.put("tptype",type);
                    LogTools.LogDebug("testtest","第三方注册 params   "+map.keySet());

                    return map;
                }
            };
            mRequestQueue.add(stringRequet);
        }

    }

}
