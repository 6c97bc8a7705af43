/*
 * Runs the reset-password screen: the user enters a phone number, asks the server for a
 * verification code, then submits phone, code and a new password. initView wires three input
 * fields whose change callbacks turn the submit button on or off, and onClick sends the code
 * request (getCode) or the reset request (login). Both requests run through OkHttpClientHelper,
 * read the body off the UI thread, then parse the JSON and update views inside runOnUiThread. A
 * successful code request starts a countdown on the button, driven by handler and the shared
 * counter num, and onDestroy cancels it.
 */
package ralvelor.com.healthadviser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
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
import ralvelor.com.healthadviser.customview.CustomEditText;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class FindpasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone, verification code and new password inputs; every enable check and both requests read
     * their text directly.
     */
    CustomEditText et_phone_findpd, edit_yanzhengma, edit_pass;
    ImageView iv_back_register_cons;
    Button tv_login;//重置密码
    /**
     * Holds the activity itself, used by the toasts and intents inside the anonymous callbacks.
     */
    Context context = this;
    Button btn_find;
    /**
     * Seconds left in the resend countdown; handler counts it down from 120 and puts it back to
     * 120 when it reaches zero.
     */
    int num = 120;

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpassword;
    }

    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_find = (Button) findViewById(R.id.btn_find);
        et_phone_findpd = (CustomEditText) findViewById(R.id.et_phone_findpd);
        edit_yanzhengma = (CustomEditText) findViewById(R.id.edit_yanzhengma);
        edit_pass = (CustomEditText) findViewById(R.id.et_setPd);
        et_phone_findpd.setInputType(InputType.TYPE_CLASS_PHONE);
        // The max sizes 11 and 6 match the exact lengths the watchers below require for the phone
        // number and the code.
        et_phone_findpd.setMaxSize(11);
        et_phone_findpd.setHint("请输入手机号码");

        edit_yanzhengma.setMaxSize(6);
        edit_yanzhengma.setHint("请输入验证码");
        edit_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);

        edit_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_pass.setMaxSize(12);
        edit_pass.setHint("请输入密码");
        edit_pass.setIsPassword(true);


        tv_login = (Button) findViewById(R.id.tv_login);
        btn_find.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // Each of the three watchers checks a length rule only for its own field and checks the
        // other two fields only for being non-empty, so the button state follows whichever field
        // changed last.
        edit_yanzhengma.setTextChangedSize(new CustomEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence charSequence) {
                if (!TextUtils.isEmpty(edit_yanzhengma.getText())) {
                    // The code must be exactly 6 characters; for example, with a phone and a
                    // password already entered, typing the sixth digit enables the button and
                    // deleting one disables it again.
                    if (charSequence != null && charSequence.length() == 6) {
                        if (!TextUtils.isEmpty(et_phone_findpd.getText())) {
                            if (!TextUtils.isEmpty(edit_pass.getText())) {
                                canClick();
                            } else {
                                noCanClick();
                            }
                        } else {
                            noCanClick();
                        }
                    } else {
                        noCanClick();
                    }
                } else {
                    noCanClick();
                }
            }
        });
        et_phone_findpd.setTextChangedSize(new CustomEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence charSequence) {

                if (!TextUtils.isEmpty(edit_yanzhengma.getText())) {
                    if (charSequence != null) {
                        if (!TextUtils.isEmpty(et_phone_findpd.getText())) {
                            // Requires exactly 11 characters, so a 10-digit phone number keeps the
                            // button disabled even when the code and password are filled in.
                            if (charSequence.length() == 11) {
                                if (!TextUtils.isEmpty(edit_pass.getText())) {
                                    canClick();
                                } else {
                                    noCanClick();
                                }
                            } else {
                                noCanClick();
                            }
                        } else {
                            noCanClick();
                        }
                    } else {
                        noCanClick();
                    }
                } else {
                    noCanClick();
                }
            }
        });
        edit_pass.setTextChangedSize(new CustomEditText.TextChangeSize() {
            @Override
            public void afterChange(CharSequence charSequence) {

                if (!TextUtils.isEmpty(edit_yanzhengma.getText())) {
                    if (charSequence != null) {
                        if (!TextUtils.isEmpty(et_phone_findpd.getText())) {
                            if (!TextUtils.isEmpty(edit_pass.getText())) {
                                // Length above 5 means at least 6 characters: "abcde" leaves the
                                // button disabled and "abcdef" enables it, as long as the phone
                                // and code fields are not empty.
                                if (charSequence.length() > 5) {
                                    canClick();
                                } else {
                                    noCanClick();
                                }
                            } else {
                                noCanClick();
                            }
                        } else {
                            noCanClick();
                        }
                    } else {
                        noCanClick();
                    }
                } else {
                    noCanClick();
                }
            }
        });
        // Starts disabled, because no watcher has fired before the user types.
        noCanClick();

    }

    /**
     * Toggles the submit button only; it has no effect on the code button btn_find.
     */
    private void noCanClick() {
        tv_login.setEnabled(false);
    }

    private void canClick() {
        tv_login.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find:
                // A code request needs only a non-empty phone field here; the number's format is
                // checked by the server, which answers with error 1002.
                if (!TextUtils.isEmpty(et_phone_findpd.getText().toString())) {
                    getCode();
                } else {
                    ToastUtils.toastS(context, "手机号不能为空");
                }
                break;
            case R.id.tv_login:
                // These checks run even though the button is normally disabled until all fields
                // are filled, and they report which field is empty first, in the order phone,
                // code, password.
                if (TextUtils.isEmpty(et_phone_findpd.getText().toString())) {
                    ToastUtils.toastS(context, "手机号码不能为空");
                } else if (TextUtils.isEmpty(edit_yanzhengma.getText().toString())) {
                    ToastUtils.toastS(context, "验证码不能为空");
                } else if (TextUtils.isEmpty(edit_pass.getText().toString())) {
                    ToastUtils.toastS(context, "密码不能为空");
                } else {
                    login();
                }
                break;
        }
    }

    /**
     * Returns true exactly when the phone field has text; the result does not depend on the
     * pattern or matcher built above.
     */
    private boolean isHasPhone() {
        String patten = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(patten);
        Matcher matcher = pattern.matcher(edit_yanzhengma.getText());
        if (!TextUtils.isEmpty(et_phone_findpd.getText())) {
            return true;
        }
        return false;
    }


    /**
     * True when the password field has any text; the minimum of six characters is enforced by the
     * watcher and by server error 1005, not here.
     */
    private boolean isHasPassword() {
        if (!TextUtils.isEmpty(edit_pass.getText())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isHasCode() {
        if (!TextUtils.isEmpty(edit_pass.getText())) {
            return true;
        } else {
            ToastUtils.toastL(context, "请输入验证码");
            return false;
        }
    }

    /**
     * Sends the phone, new password and code as form key-value pairs to the change-password
     * endpoint and handles the reply asynchronously.
     */
    private void login() {
        if (isHasPhone() && isHasPassword() && isHasCode()) {
            Map<String, String> map = new HashMap<String, String>();
            // Appending "" turns the field's text into a String for the map.
            map.put("phone", et_phone_findpd.getText() + "");
            map.put("pwd", edit_pass.getText() + "");
            map.put("code", edit_yanzhengma.getText() + "");
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_CHANGE_PASSWORD, map, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.toastS(context, "网络异常，请稍后重试");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The OkHttp callback runs on a worker thread, so the body is read here and
                    // only the parsing and view updates are moved to the UI thread.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // body.string() reads the whole body and may be called only once,
                            // which is why the result is captured in a final local for the
                            // Runnable.
                            final String data = body.string();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // 服务器正确返回
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // optInt returns 0 when "status" is absent or not a
                                        // number, so a JSON object without a status is handled the
                                        // same as a successful reset.
                                        if (jsonObject.optInt("status") == 0) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            // Finishing removes this screen so pressing back on
                                            // the login screen does not return to the reset form.
                                            finish();
                                        } else {
                                            // Only the listed error codes produce a message; any
                                            // other code leaves the screen unchanged without
                                            // feedback.
                                            switch (jsonObject.optInt("error")) {
                                                case 1002:
                                                    ToastUtils.toastL(context, "手机格式不正确");
                                                    break;
                                                case 1003:
                                                    ToastUtils.toastL(context, "验证码已过期");
                                                    break;
                                                case 1004:
                                                    ToastUtils.toastL(context, "验证码错误");
                                                    break;
                                                case 1005:
                                                    ToastUtils.toastL(context, "密码不能小于6位");
                                                    break;
                                                case 1006:
                                                    ToastUtils.toastL(context, "用户不存在");
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.toastS(context, "服务器数据异常");
                                    }
                                }
                            });
                        }
                    } else {
                        // An unsuccessful HTTP status still has its body closed so the connection
                        // is released.
                        response.body().close();
                    }
                }
            }, null);
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        if (isHasPhone()) {
            // The phone number is URL-encoded into the query string, and type is always 2 for this
            // screen.
            OkHttpClientHelper.getDataAsync(context, Contract.sGET_REQUEST_CODE + "?phone=" + Uri.encode(String.valueOf(et_phone_findpd.getText())) + "&type=" + 2, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.toastS(context, "获取验证码失败，请检查网络");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            final String data = body.string();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // 服务器正确返回
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // Status 0 means the code was sent, status 1 carries a
                                        // specific error code, and any other status is ignored.
                                        switch (jsonObject.optInt("status")) {
                                            case 0:
                                                ToastUtils.toastS(context, "发送验证码成功，请注意查收");
                                                // Starts the countdown: the first tick arrives after
                                                // one second and each later tick schedules the next.
                                                handler.sendEmptyMessageDelayed(1, 1000);
                                                // Set to the full 120 by hand, since the first
                                                // handler tick only shows 119 after a second has
                                                // passed.
                                                btn_find.setText("120秒后重发");
                                                btn_find.setBackgroundResource(R.drawable.corner_forget);
                                                break;
                                            case 1:
                                                switch (jsonObject.optInt("error")) {
                                                    case 1001:
                                                        ToastUtils.toastS(context, "该手机号已经注册");
                                                        break;
                                                    case 1002:
                                                        ToastUtils.toastS(context, "手机格式不正确");
                                                        break;
                                                    case 1006:
                                                        ToastUtils.toastS(context, "用户不存在");
                                                        break;
                                                    case 1010:
                                                        // Error 1010 matches the 120-second spacing the
                                                        // countdown shows to the user.
                                                        ToastUtils.toastS(context, "验证码获取时间间隔太短，2分钟之后重试");
                                                        break;
                                                }
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.toastS(context, "服务器数据异常");
                                    }
                                }
                            });
                        }
                    } else {
                        // Closes the body on an unsuccessful status, mirroring the same branch in
                        // login.
                        response.body().close();
                    }
                }
            }, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so no tick reaches btn_find after the activity has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 重发倒计时，每秒刷新一次按钮文字
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 1 is the only case; each tick takes one second off num and schedules
            // the next tick, until num is already 0.
            switch (msg.what) {
                case 1:
                    // Example: at num 1 the tick shows "0秒后重发" and schedules another tick, which
                    // finds num at 0 and restores the button, so the text cycles from 120 down to
                    // 0 over about 121 seconds in all.
                    if (num != 0) {
                        num--;
                        btn_find.setText(num + "秒后重发");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Resetting num here lets a later successful code request count down the
                        // full 120 seconds again.
                        num = 120;
                        btn_find.setText("获取验证码");
                        // Swaps back the normal background that getCode replaced when the
                        // countdown started.
                        btn_find.setBackgroundResource(R.drawable.corner_half);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
