/*
 * Lets the signed-in user bind or unbind QQ, WeChat and Weibo accounts to their profile, with each
 * provider at a fixed index 0, 1 and 2. initView wires the views and calls getTPList, which loads
 * the current bindings from the server into the per-provider rows and the uids array. Tapping an
 * unbound row runs an Umeng OAuth login and then bindOrUnBindAccount. Tapping a bound row opens a
 * confirm dialog whose unbind button sends the stored uid for unbinding. Both server calls go
 * through one Volley queue and update the rows through changeState.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class BindThirdAccountActivity extends AbsBasicActivity {

    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private RelativeLayout mQQRelativeLayout, mWeiXinRelativeLayout, mSinaRelativeLayout;
    private ImageView mImageView1, mImageView2, mImageView3;
    private TextView mTextView1, mTextView2, mTextView3;
    private UMShareAPI mShareApi;

    private RequestQueue mRequestQueue;
    private AlertDialog mMessageAlertDialog;

    /**
     * Set by clickItem before any OAuth or dialog step, so the dialog's unbind handler knows which
     * provider it acts on.
     */
    private int current = -1;//区分是哪个三方 0 qq,1 微信,2微博
    /**
     * Third-party ids per provider index, filled from the binding list and from successful binds;
     * entries stay null until getTPList succeeds.
     */
    private String[] uids = new String[3];

    /**
     * mIamges and mTextViews are parallel arrays built in initView from the three row views, so
     * one index drives both icon and label.
     */
    private ImageView[] mIamges;//0 qq,1 微信,2微博
    private TextView[] mTextViews;//0 qq,1 微信,2微博

    @Override
    public void initView() {
        // The queue is created before getTPList runs at the end of this method, since that call
        // adds a request to it.
        mRequestQueue = Volley.newRequestQueue(mContext);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mQQRelativeLayout = (RelativeLayout) findViewById(R.id.rl_qq);
        mWeiXinRelativeLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        mSinaRelativeLayout = (RelativeLayout) findViewById(R.id.rl_sina);
        mImageView1 = (ImageView) findViewById(R.id.iv_12);
        mImageView2 = (ImageView) findViewById(R.id.iv_22);
        mImageView3 = (ImageView) findViewById(R.id.iv_32);
        mTextView1 = (TextView) findViewById(R.id.tv12);
        mTextView2 = (TextView) findViewById(R.id.tv22);
        mTextView3 = (TextView) findViewById(R.id.tv32);

        mIamges = new ImageView[]{mImageView1, mImageView2, mImageView3};
        mTextViews = new TextView[]{mTextView1, mTextView2, mTextView3};

        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("绑定账号");

        mShareApi = UMShareAPI.get(mContext);

        mLeftImageView.setOnClickListener(this);
        mQQRelativeLayout.setOnClickListener(this);
        mWeiXinRelativeLayout.setOnClickListener(this);
        mSinaRelativeLayout.setOnClickListener(this);

        // Runs last so every row view and array is in place before the response callback calls
        // changeState.
        getTPList();
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // tv_ok is the dialog button relabelled to cancel in showmMessageAlertDialog, so
                // it only closes the dialog.
                dissDialog();
                break;
            case R.id.rl_qq:
                clickItem(0);
                break;
            case R.id.rl_weixin:
                clickItem(1);
                break;
            case R.id.rl_sina:
                clickItem(2);
                break;
            case R.id.iv_left:
                finish();
                break;
            // tv_cancle is the button relabelled to unbind; server types are index plus one, so
            // current 1 (WeChat) sends tptype 2 with uids[1] and bindType 0.
            case R.id.tv_cancle:
                bindOrUnBindAccount(uids[current], current + 1, 0);
                dissDialog();
                break;
        }
    }

    private void clickItem(int type) {
        current = type;
        // The row's label text is the only bound/unbound state checked here, so it must match
        // exactly what changeState writes.
        if (mTextViews[type].getText().equals("已绑定")) {
            showmMessageAlertDialog();
        } else {
            switch (type) {
                case 0:
                    thirdLogin(SHARE_MEDIA.QQ);
                    break;
                case 1:
                    thirdLogin(SHARE_MEDIA.WEIXIN);
                    break;
                case 2:
                    thirdLogin(SHARE_MEDIA.SINA);
                    break;
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_bind_third_account;
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    //获得第三方绑定账号列表
    private void getTPList() {
        // The user id comes from UserManager and is appended as a query parameter.
        String url = Contract.sGET_USER_TP_LIST + "?uid=" + UserManager.getInsatance(mContext).getId();
        // Without a network no request is made and no loading dialog is shown.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        } else {
            showAlertDialog();
            LogTools.LogDebug("testtest", "获得第三方绑定情况url  " + url);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获得第三方绑定情况success  " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // A nonzero status leaves all three rows as they are.
                        if (json.optInt("status") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // Keys "1", "2" and "3" are the server types for QQ, WeChat and Weibo;
                            // a value of "0" means unbound, any other value is the bound account's
                            // id.
                            if (data.getString("1").equals("0")) {
                                changeState(0, false);
                            } else {
                                changeState(0, true);
                            }
                            if (data.getString("2").equals("0")) {
                                changeState(1, false);
                            } else {
                                changeState(1, true);
                            }
                            if (data.getString("3").equals("0")) {
                                changeState(2, false);
                            } else {
                                changeState(2, true);
                            }
                            // The same values are kept by index, so an unbound provider stores "0"
                            // here.
                            uids = new String[]{data.getString("1"), data.getString("2"), data.getString("3")};
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try/catch so the loading dialog closes on parse failure too.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", "获得第三方绑定情况error  " + error.getMessage());
                    cancleAlertDialog();
                }
            });
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * Bound shows the icon with dark text, unbound hides the icon entirely with GONE and uses grey
     * text.
     */
    private void changeState(int position, boolean status) {
        //0 qq,1 微信,2微博
        if (status) {
            mIamges[position].setVisibility(View.VISIBLE);
            mTextViews[position].setText("已绑定");
            mTextViews[position].setTextColor(Color.parseColor("#333333"));
        } else {
            mIamges[position].setVisibility(View.GONE);
            mTextViews[position].setText("未绑定");
            mTextViews[position].setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Starts the Umeng OAuth flow for the given platform; the result comes back through
     * onActivityResult, which forwards to mShareApi.
     */
    private void thirdLogin(final SHARE_MEDIA type) {
        mShareApi.doOauthVerify(mActivity, type, new UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA arg0, int arg1) {
                showToast("取消了登录!");
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
                // A null or empty result map ends here with no toast and no request.
                if (arg2 != null && arg2.size() > 0) {
                    String uid = "";
                    if (arg0 == SHARE_MEDIA.QQ) {
                        uid = arg2.get("uid");
                    } else if (arg0 == SHARE_MEDIA.WEIXIN) {
                        // WeChat is identified by its unionid, QQ and Weibo by uid.
                        uid = arg2.get("unionid");
                    } else if (arg0 == SHARE_MEDIA.SINA) {
                        uid = arg2.get("uid");//微博.获取到的是uid
                    }
                    if (TextUtils.isEmpty(uid)) {
                        showToast("绑定失败!");
                    } else {
                        // Maps the platform to the server type: QQ 1, WeChat 2, Weibo 3,
                        // defaulting to 1.
                        String typeS = "1";
                        if (type == SHARE_MEDIA.QQ) {
                            typeS = "1";
                        } else if (type == SHARE_MEDIA.WEIXIN) {
                            typeS = "2";
                        } else if (type == SHARE_MEDIA.SINA) {
                            typeS = "3";
                        }
                        // bindType 1 marks a bind, which decides the toasts and row state after
                        // the reply.
                        bindOrUnBindAccount(uid, Integer.valueOf(typeS), 1);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA arg0, int arg1,
                                Throwable arg2) {
                showToast("登录错误:" + arg2.getMessage());
            }
        });
    }

    //解绑或绑定第三方账户
    private void bindOrUnBindAccount(final String typeid, final int tptype, final int bindType) {//0:解绑,1:绑定
        String url = Contract.sPOST_USER_BIND_TP_USER;
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        } else {
            showAlertDialog();
            LogTools.LogDebug("testtest", "解绑或绑定第三方账号 url   " + url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "解绑或绑定第三方账户success  " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // data 0 means the call failed, 1 means it succeeded, 2 means the account
                        // is already bound to another user of the platform.
                        if (json.optInt("status") == 0) {
                            int data = json.optInt("data");
                            switch (data) {
                                case 0:
                                    if (bindType == 0) {
                                        showToast("解绑失败!");
                                    } else {
                                        showToast("绑定失败!");
                                    }
                                    break;
                                case 1:
                                    if (bindType == 0) {
                                        showToast("解绑成功!");
                                        // Server type minus one gives the row index, so tptype 3
                                        // turns off row 2 (Weibo).
                                        switch (tptype) {
                                            case 1:
                                                changeState(0, false);
                                                break;
                                            case 2:
                                                changeState(1, false);
                                                break;
                                            case 3:
                                                changeState(2, false);
                                                break;
                                        }
                                    } else {
                                        showToast("绑定成功!");
                                        switch (tptype) {
                                            case 1:
                                                changeState(0, true);
                                                break;
                                            case 2:
                                                changeState(1, true);
                                                break;
                                            case 3:
                                                changeState(2, true);
                                                break;
                                        }
                                        // Storing the id lets an unbind from the dialog send it
                                        // without reloading the list.
                                        uids[tptype - 1] = typeid;
                                    }
                                    break;
                                case 2:
                                    // The already-bound reply only gives a message for binds; for
                                    // unbinds it is ignored.
                                    if (bindType != 0) {
                                        showToast("该第三方账号已绑定本平台其它账号!");
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the loading dialog always closes once a reply
                    // arrives.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancleAlertDialog();
                    LogTools.LogDebug("testtest", "解绑或绑定第三方账户  error  " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", "" + UserManager.getInsatance(mContext).getId());
                    map.put("tpid", typeid);
                    map.put("tptype", "" + tptype);
                    LogTools.LogDebug("testtest", "解绑或绑定第三方params  " + map.toString());
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the confirm dialog once and reuses it, so later calls only show it again; its two
     * buttons route back through doOnClickListener using this activity as listener.
     */
    private void showmMessageAlertDialog() {
        if (mMessageAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dlg_bind_phone_messssage, null);
            TextView mOk = (TextView) view.findViewById(R.id.tv_ok);
            mOk.setText("取消");
            mOk.setOnClickListener(this);
            TextView mCancle = (TextView) view.findViewById(R.id.tv_cancle);
            mCancle.setText("解绑");
            mCancle.setOnClickListener(this);
            TextView mMessssage = (TextView) view.findViewById(R.id.tv_message);
            mMessssage.setText("是否确认解绑?");
            TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
            mTitle.setText("解绑后第三方账号将不能登录健康365");
            mMessageAlertDialog = builder.create();
            // Zero padding lets the inflated layout fill the dialog.
            mMessageAlertDialog.setView(view, 0, 0, 0, 0);
            mMessageAlertDialog.show();
        } else {
            mMessageAlertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs this forwarded result to finish OAuth and call the UMAuthListener in
        // thirdLogin.
        mShareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Stopping the queue keeps it from dispatching further queued requests once the screen
            // is destroyed.
            mRequestQueue.stop();
        }
    }

    private void dissDialog() {
        // Checks both null and isShowing, so it can be called before the dialog was ever built.
        if (mMessageAlertDialog != null && mMessageAlertDialog.isShowing()) {
            mMessageAlertDialog.dismiss();
        }
    }

}
