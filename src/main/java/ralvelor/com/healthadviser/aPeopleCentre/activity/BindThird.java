/*
 * Shows whether the user's account is bound to QQ, WeChat and Sina Weibo, and lets each one be
 * bound or unbound. Three parallel arrays share one index per platform (0 QQ, 1 WeChat, 2 Sina),
 * while the server numbers the same platforms 1 to 3. At start, getTPList fills the rows and the
 * uids array from the server. Tapping a row either runs the social login for an unbound platform
 * or opens a confirmation dialog for a bound one. Both paths end in bindOrUnBindAccount, whose
 * reply updates the row through changeState and, on a bind, the stored uid.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class BindThird extends BaseActivity implements View.OnClickListener {
    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_third;
    }

    @Override
    public void initView() {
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

        // mIamges and mTextViews are indexed by platform position 0 to 2, and changeState writes
        // to both.
        mIamges=new ImageView[]{
                mImageView1,mImageView2,mImageView3
        };
        mTextViews=new TextView[]{
                mTextView1,mTextView2,mTextView3
        };
        mShareApi = UMShareAPI.get(mContext);

        mQQRelativeLayout.setOnClickListener(this);
        mWeiXinRelativeLayout.setOnClickListener(this);
        mSinaRelativeLayout.setOnClickListener(this);

        getTPList();
    }

    private RelativeLayout mQQRelativeLayout, mWeiXinRelativeLayout, mSinaRelativeLayout;
    private ImageView mImageView1, mImageView2, mImageView3;
    private TextView mTextView1, mTextView2, mTextView3;
    private AlertDialog mMessageAlertDialog;
    private RequestQueue mRequestQueue;
    private UMShareAPI mShareApi;//第三方登录相关
    private TextView[] mTextViews;
    private ImageView[] mIamges;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog's tv_ok is relabelled 取消 and only closes the dialog, while tv_cancle is
            // relabelled 解绑 and performs the unbind.
            case R.id.tv_ok:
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
            // Unbinds the platform chosen in clickItem. current holds its row index, current+1 is
            // its server type, and uids supplies the id the server reported for it. For example, a
            // tap on the bound Sina row sets current to 2, so the request sends uids[2] with
            // tptype 3.
            case R.id.tv_cancle:
                bindOrUnBindAccount(uids[current],current+1,0);
                dissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Row index of the last tapped platform, -1 until a row is tapped; the dialog's unbind button
     * reads it.
     */
    private int current=-1;

    private void clickItem(int type) {
        current=type;
        // The bound state is read back from the label that changeState wrote, so the row text is
        // the only client-side record of it.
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
                default:
                    break;
            }
        }
    }

    private void showmMessageAlertDialog() {
        // The dialog is built once and reused. Its buttons report to this activity's onClick,
        // which tells them apart by id.
        if (mMessageAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dlg_bind_phone_messssage, null);
            TextView mOk = (TextView) view.findViewById(R.id.tv_ok);
            mOk.setText("取消");
            mOk.setOnClickListener(this);
            TextView mCancle = (TextView) view.findViewById(R.id.tv_cancle);
            mCancle.setText("解绑");
            mCancle.setOnClickListener(this);
            TextView mTextView = (TextView) view.findViewById(R.id.tv_message);
            mTextView.setText("是否确认解绑?");
            TextView mTextView1 = (TextView) view.findViewById(R.id.tv_title);
            mTextView1.setText("解绑后第三方账号将不能登录私人健康顾问");
            mMessageAlertDialog = builder.create();
            mMessageAlertDialog.setView(view, 0, 0, 0, 0);
            mMessageAlertDialog.show();
        } else {
            mMessageAlertDialog.show();
        }
    }

    /**
     * true shows the row's check image and the 已绑定 label in dark text; false hides the image and
     * shows 未绑定 in grey.
     */
    private void changeState(int position, boolean status) {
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

    private void dissDialog() {
        if (mMessageAlertDialog != null && mMessageAlertDialog.isShowing()) {
            mMessageAlertDialog.dismiss();
        }
    }

    public void getTPList(){
        String url=Contract.sGET_USER_TP_LIST+"?uid="+ UserManager.getInsatance(mContext).getId();
        OkHttpClientHelper.getDataAsync(context,url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the HTTP status, and both parsing and view updates run
                // on the UI thread.
                final String responseText=response.body().string();
                if(responseText!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject   json=new JSONObject(responseText);
                                LogUtils.i("Bindthird",responseText);
                                int status=json.optInt("status");
                                if(status==0){
                                    // data holds keys 1, 2 and 3 for QQ, WeChat and Sina. The
                                    // value 0 means not bound, and any other value counts as
                                    // bound. For example, {"1":"0","2":"abc","3":"0"} marks only
                                    // WeChat as bound.
                                    JSONObject jsonObject=json.optJSONObject("data");
                                    if(jsonObject.getString("1").equals("0")){
                                        changeState(0,false);
                                    }else{
                                        changeState(0,true);
                                    }
                                    if(jsonObject.getString("2").equals("0")){
                                        changeState(1,false);
                                    }else{
                                        changeState(1,true);
                                    }
                                    if(jsonObject.getString("3").equals("0")){
                                        changeState(2,false);
                                    }else{
                                        changeState(2,true);
                                    }
                                    // The same values are kept in row order so that an unbind can
                                    // send the id back; a 0 entry belongs to an unbound row.
                                    uids=new String[]{jsonObject.getString("1"),jsonObject.getString("2"),jsonObject.getString("3")};
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        },"sGET_USER_TP_LIST");
    }

    private void thirdLogin(final SHARE_MEDIA type) {
        // doOauthVerify runs the platform's login. Only onComplete leads to a bind request; an
        // error or a cancel only shows a toast.
        mShareApi.doOauthVerify(this, type, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtils.toastS(context,"登录错误:"+t.getMessage());
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null && data.size() > 0) {
                    String uid ="";
                    // WeChat is keyed by unionid, QQ and Sina by uid. An absent key leaves uid
                    // null, which isEmpty treats as a failed bind.
                    if (platform == SHARE_MEDIA.QQ) {
                        uid = data.get("uid");
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        uid = data.get("unionid");
                    } else if (platform == SHARE_MEDIA.SINA) {
                        uid = data.get("uid");
                    }
                    LogUtils.i("Bi9ndthird",uid);
                    if(TextUtils.isEmpty(uid)){
                        ToastUtils.toastS(context,"绑定失败!");
                    }else{
                        // The platform is mapped to the server's type number, matching the keys 1
                        // to 3 read in getTPList.
                        String typeS="1";
                        if (type == SHARE_MEDIA.QQ) {
                            typeS="1";
                        } else if (type == SHARE_MEDIA.WEIXIN) {
                            typeS="2";
                        } else if (type == SHARE_MEDIA.SINA) {
                            typeS="3";
                        }
                        bindOrUnBindAccount(uid,Integer.valueOf(typeS),1);
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtils.toastS(context,"取消了登录!");
            }
        });
    }

    private String[] uids;

    /**
     * 1/绑定，0解绑
     */
    private void bindOrUnBindAccount(final String typeid,final int tptype,final int bindType){
        // The form sends only uid, tpid and tptype. bindType is not part of the request; it only
        // decides which toast and row change follow the reply.
        String url=Contract.sPOST_USER_BIND_TP_USER;
        Map<String,String > map=new HashMap<String, String>();
        map.put("uid",""+ UserManager.getInsatance(mContext).getId());
        map.put("tpid",typeid);
        map.put("tptype",tptype+"");
        OkHttpClientHelper.postKeyValuePairAsync(context,url, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    final String responseText=response.body().string();
                    LogUtils.i("Bindthird",responseText);
                        try {
                            final JSONObject json=new JSONObject(responseText);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replies with a status other than 0 are ignored. Within
                                    // status 0, data 0 is a failure and 1 is success. Data 2 means
                                    // the third-party account already belongs to another user,
                                    // which is reported only when binding.
                                    if(json.optInt("status")==0){
                                        int data=json.optInt("data");
                                        switch (data){
                                            case 0://处理失败
                                                if(bindType==0){
                                                    ToastUtils.toastS(context,"解绑失败!");
                                                }else{
                                                    ToastUtils.toastS(context,"绑定失败!");
                                                }
                                                break;
                                            case 1://处理成功
                                                if(bindType==0){
                                                    ToastUtils.toastS(context,"解绑成功!");
                                                    // tptype is the server number 1 to 3, so the row
                                                    // index is tptype minus 1.
                                                    switch (tptype){
                                                        case 1:
                                                            changeState(0,false);
                                                            break;
                                                        case 2:
                                                            changeState(1,false);
                                                            break;
                                                        case 3:
                                                            changeState(2,false);
                                                            break;
                                                    }
                                                }else{
                                                    ToastUtils.toastS(context,"绑定成功!");
                                                    // uids is still null if getTPList did not fill it.
                                                    // In that case it starts as three 0 entries before
                                                    // the new id is stored at tptype-1, for example
                                                    // index 1 for WeChat.
                                                    if(uids==null){
                                                        uids=new String[]{"0","0","0"};
                                                    }
                                                    uids[tptype-1]=typeid;
                                                    switch (tptype){
                                                        case 1:
                                                            changeState(0,true);
                                                            break;
                                                        case 2:
                                                            changeState(1,true);
                                                            break;
                                                        case 3:
                                                            changeState(2,true);
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2://账号已绑定其它账号
                                                if(bindType!=0){
                                                    ToastUtils.toastS(context,"该第三方账号已绑定本平台其它账号!");
                                                }
                                                break;
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }else{
                    // A failed HTTP reply only has its body closed; no message is shown.
                    response.body().close();
                }
            }
        },"sPOST_USER_BIND_TP_USER");
    }
}
