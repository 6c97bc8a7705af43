/*
 * Binds a phone number to a third-party login whose "type" and "uid" arrive as intent extras. The
 * user requests an SMS code, which starts a 120-second countdown and unlocks the code field. Next
 * step posts phone, code, type and uid, and the server's data.id picks the outcome. That outcome
 * is a new-user info screen, a message dialog, an already-bound toast, or login straight into
 * MainActivity. The Volley queue and countdown live for this screen and are stopped in onDestroy.
 */
package ralvelor.com.healthadviser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import ralvelor.com.healthadviser.aPeopleCentre.activity.PasswordEditText;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class BindPhoneActivity extends AbsBasicActivityNoTitle {

    
    @Override
    public void initView() {
        
        // type and uid stay null when the activity starts without extras. Both are later sent as
        // tptype and tpid.
        Bundle b=getIntent().getExtras();
        if (b!=null)
        {
            type=b.getString("type");
            uid=b.getString("uid");
        }
        // 获取volley队列
        mRequestQueue = Volley.newRequestQueue(mContext);
        mLeftImageview   = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView  = (TextView) findViewById(R.id.tv_center);
        mRightTextView   = (TextView) findViewById(R.id.tv_right);
        mPhonePEditText  = (PasswordEditText) findViewById(R.id.pedt_phone);
        mCodePEditText   = (PasswordEditText) findViewById(R.id.pedt_code);
        mGetCodeTextView = (Button) findViewById(R.id.tv_get_code);
        mNextStepTextView= (TextView) findViewById(R.id.tv_next_step);
        // These three views pass clicks to this activity; their ids are matched in
        // doOnClickListener's switch.
        mNextStepTextView.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);
        mLeftImageview.setOnClickListener(this);
    
        // 设置标头栏
        mLeftImageview.setImageResource(R.drawable.button_back_blue);
        mCenterTextView.setText("绑定手机");
        mRightTextView.setText("取消");
        mRightTextView.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mPhonePEditText.setHint("请输入您的手机号");
        mCodePEditText.setHint("请输入短信验证码");
    
        // The caps match the checks below: 11 digits for the phone regex and 6 for the code length
        // test.
        mPhonePEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mPhonePEditText.setMaxSize(11);
        mCodePEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mCodePEditText.setMaxSize(6);
        
        // Stays disabled until a code request returns status 0, so a code can't be typed before
        // one is sent.
        mCodePEditText.setEnabled(false);
        // 获取验证码倒计时
        mTimeCount = new TimeCount(120000, 1000);
        // Only non-emptiness enables next step here; the exact 6-digit length is checked on click.
        mCodePEditText.setTextChangedSize(new PasswordEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence s) {
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    noCanNextStep();
                } else {
                    canNextStep();
                }
            }
        });
    }
    
    @Override
    public void initData() {
    
    }
    
    // 检测该手机号是否绑定相应第三方账号
    private void postCheckPhone(final String phone, final String code,final String type) {
        // 拼装发送验证信息
        String url;
        url = Contract.sPOST_CHECK_TP_VERITY_CODE;
        // Returning before showAlertDialog means no progress dialog is left open when offline.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        } else {
            LogTools.LogDebug("testtest", "验证第三方登录手机验证码 url   " + url);
            // 显示网络弹框
            showAlertDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    {
                        try {
                            LogUtils.i("Bind",response);
                            JSONObject json = new JSONObject(response);
                            // status 0 means the code was accepted, and data.id picks the branch.
                            // 0 is an unknown user, -1 shows the message dialog, -2 means already
                            // bound elsewhere, and any other value logs in.
                            if (json.optInt("status") == 0) {
                                  JSONObject jsonObject=json.optJSONObject("data");
                                // optInt returns 0 when "id" is absent, so a missing id takes the
                                // new-user branch.
                                int d=jsonObject.optInt("id");
                                // 用户不存在，跳转至设置密码界面
                                if(d==0)
                                {
                                   // 没有此号码的用户,需要跳转第三方登录的填写信息
                                    Intent setPasswordInent = new Intent(BindPhoneActivity.this.mContext, BindPhoneSecondActivity.class);
                                    Bundle bundle = new Bundle();
                                    // 把手机号稍带去下个页面
                                    bundle.putString("phone", phone);
                                    // The next screen receives uid and type under the same tpid
                                    // and tptype keys the server uses, plus the verified phone and
                                    // code.
                                    bundle.putString("tpid",uid);
                                    bundle.putString("tptype",type);
                                    bundle.putString("code",code);
                                    setPasswordInent.putExtras(bundle);
                                    startActivity(setPasswordInent);
                                }else if (d==-1){
                                    showmMessageAlertDialog();
                                }else if (d==-2){
                                    // type "1" and "2" pick two fixed labels; any other value
                                    // falls to the third label in the toast.
                                    String typee="";
                                    if (type.equals("1")){
                                        typee="QQ";
                                    }else if (type.equals("2")){
                                        typee="微信";
                                    }else {
                                        typee="微博";
                                    }
                                    showToast("该手机号已绑定其它"+typee+"账号!");
                                }else {
                                    // The whole response, not just data, is stored as the current
                                    // user before moving to MainActivity. finish() removes this
                                    // screen from the back stack.
                                    UserManager.getInsatance(mContext).setJson(json);
                                    LogTools.LogDebug("testtest", "id》》》》》url   " + jsonObject);
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            }else {
                                ToastUtils.toastS(context,"绑定失败，请重新绑定");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.toastS(context,"绑定失败，请重新绑定");
                        }
                        // Reached after both the handled response and the JSON failure, so the
                        // progress dialog closes either way; the error listener closes it
                        // separately.
                        cancleAlertDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showToast(getString(R.string.network_access_faile));
                    cancleAlertDialog();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends this map as the POST form body. tpid is read from the uid
                    // field, not a method parameter.
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("tptype",type);
                    map.put("tpid",uid);
                    LogTools.LogDebug("testtest", "验证第三方登录手机验证码  params   " + map.keySet().toString());
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * The dialog is built once and reused. Its ok and cancel views send clicks to this activity,
     * handled as tv_ok (dismiss) and tv_cancle (go to login).
     */
    private void showmMessageAlertDialog() {
        // 实例化自定义的dialog
        if (mMessageAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dlg_bind_phone_messssage, null);

            View tv_ok = view.findViewById(R.id.tv_ok);
            View tv_cancle = view.findViewById(R.id.tv_cancle);
            tv_ok.setOnClickListener(this);
            tv_cancle.setOnClickListener(this);
            mMessageAlertDialog = builder.create();
            // 设置内容显示区域
            mMessageAlertDialog.setView(view, 0, 0, 0, 0);
            mMessageAlertDialog.show();
        } else
            mMessageAlertDialog.show();
    }


    // 关闭提示对话框
    private void dissDialog() {
        // Guards against dismissing a dialog that was never created or is already hidden.
        if (mMessageAlertDialog != null && mMessageAlertDialog.isShowing()) {
            mMessageAlertDialog.dismiss();
        }
    }


    private void getCodeByPhoneNumberAndPassword(String phoneNumber) {
        // The phone here has already passed the digits-only regex; the request type is fixed at 3.
        // Volley's url-only StringRequest constructor issues a GET.
        String url = Contract.sGET_REQUEST_CODE + "?phone=" + phoneNumber + "&type=" + 3;
        LogTools.LogDebug("testtest", "获取验证码接口 url : " + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogTools.LogDebug("testtest", "获取验证码 success: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 0) {
                        // Starting the countdown, disabling the button and enabling the code field
                        // together allow only one code request per 120-second window.
                        mTimeCount.start();
                        // 倒计时期间禁止重复获取
                        mGetCodeTextView.setEnabled(false);
                        mCodePEditText.setEnabled(true);
                    } else if (json.optInt("status") == 1 && json.optInt("error") == 1001) {
                        showmMessageAlertDialog();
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
        mRequestQueue.add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    // 验证码倒计时内部类
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button so another code can be requested once the 120 s are up.
            mGetCodeTextView.setEnabled(true);
            mGetCodeTextView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The seconds value is prefixed to the after_second_send string resource.
            mGetCodeTextView.setText((millisUntilFinished / 1000) + getString(R.string.after_second_send));
        }
    }
    
    @Override
    public int getResourceId() {
        return R.layout.activity_bind_phone;
    }
    
    /**
     * The next-step view's enabled state is driven only by the code field's text listener.
     */
    private void canNextStep() {
        mNextStepTextView.setEnabled(true);
    }
    
    private void noCanNextStep() {
        mNextStepTextView.setEnabled(false);
    }
    
    private ImageView mLeftImageview;
    private TextView mCenterTextView;
    private TextView mRightTextView;
    private PasswordEditText mPhonePEditText;
    private PasswordEditText mCodePEditText;
    private TextView mNextStepTextView;
    // 获取验证码倒计时
    private TimeCount mTimeCount;
    private RequestQueue mRequestQueue;
    private Button mGetCodeTextView;
    private AlertDialog mMessageAlertDialog;

    private String type,uid;
    @Override
    public void doOnClickListener(View v) {
    
        // Eleven digits starting 13x, 15x except 154, 17x or 18x. 13912345678 matches, while
        // 15400000000 and 1391234567 (ten digits) do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
        
        switch (v.getId()) {
            case R.id.tv_get_code:
                String inputPhone = mPhonePEditText.getText().toString();
                // The empty check comes first so the user sees a distinct message from the format
                // error.
                if (TextUtils.isEmpty(inputPhone)) {
                    showToast("手机号不能为空！");
                } else {
                    Matcher match = pattern.matcher(inputPhone);
                    if(match.matches()){
                        // Network is checked only after the phone format passes, so format errors
                        // show even offline.
                        if (isNetWork()){
                            getCodeByPhoneNumberAndPassword(inputPhone);
                        }else{
                            showToast(getString(R.string.please_check_you_network));
                        }
                    }else {
                        showToast("请输入正确的手机号！");
                    }
                }
                break;
            case R.id.tv_next_step:
                // The code must be exactly 6 characters; the phone is sent as currently typed.
                if (TextUtils.isEmpty(mCodePEditText.getText().toString()) || mCodePEditText.getText().length() != 6) {
                    showToast("请检查验证码！");
                } else {
                    String phone=mPhonePEditText.getText();
                    String code=mCodePEditText.getText();
                    // type is the extra read in initView; uid is added inside the request from the
                    // field.
                    postCheckPhone(phone,code,type);
                }
                break;
            // Ok only closes the dialog and leaves the user on this screen.
            case R.id.tv_ok:
                dissDialog();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_cancle:
                // Cancel in the dialog leaves for the login screen and closes both the dialog and
                // this activity.
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                dissDialog();
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onHandlerListener(Message msg) {
    
    }
}
