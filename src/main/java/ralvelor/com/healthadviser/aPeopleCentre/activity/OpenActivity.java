/*
 * Shows the membership page: the user's avatar and nickname, the membership expiry and a button
 * that leads either to the profile-completion screen or to payment. initView binds the views,
 * loads the avatar and calls net(). onResume starts loadnet() and then calls net() again. net()
 * draws the page from values already cached in UserManager, since loadnet() only returns later on
 * a background thread. When that response arrives, it stores the fresh user type, credit, service
 * date and health ids in UserManager and rewrites the button and expiry text on the UI thread.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 会员介绍
 */
public class OpenActivity extends BaseActivity {


    ImageView iv_back_register_cons;//返回
    TextView tv_xufei;
    TextView tv_name;
    Context context =this;
    TextView tv_time;
    ImageView image_open1;
    ImageView image_open2;
    ImageView userhead;
    @Override
    public int getLayoutId() {
        return R.layout.activity_open;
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
        tv_xufei = (TextView) findViewById(R.id.tv_xufei);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        image_open1 = (ImageView) findViewById(R.id.image_open1);
        image_open2 = (ImageView) findViewById(R.id.image_open2);
        userhead = (ImageView) findViewById(R.id.userhead);
        Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(userhead);
       net();
    }
    private void net() {
        // A user type above zero counts as a member. When the cached expiry is empty, tv_time
        // keeps whatever text it already had.
        if (UserManager.getInsatance(context).getUsertype() > 0) {
            String svrenddate = UserManager.getInsatance(mContext).getSvrenddate();
            if(!svrenddate.isEmpty()){
                // Only the part before the first "T" is shown, so "abcTxyz" displays as "abc". A
                // value without "T" is shown whole, under a shorter label.
                if(svrenddate.contains("T")){
                    tv_time.setText("会员到期日:"+svrenddate.substring(0,svrenddate.indexOf("T")));
                    tv_time.setVisibility(View.VISIBLE);
                }else{
                    tv_time.setText("到期日:"+svrenddate);
                    tv_time.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tv_xufei.setText("去开通");
            tv_time.setText("您还不是会员");
        }
        // The two images are hidden only for a user type of exactly 0. A negative type gets the
        // non-member text above but keeps them visible.
        if(UserManager.getInsatance(context).getUsertype()==0){
            image_open1.setVisibility(View.GONE);
            image_open2.setVisibility(View.GONE);
        }
        tv_name.setText(UserManager.getInsatance(context).getNickname());
        // The profile fields are checked in order: height, weight, birthday, sex. The first
        // missing one opens Wanshan, and only a complete profile reaches OpenPay. Because net()
        // runs on every resume, this listener is set again each time, replacing the previous one.
        tv_xufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInsatance(context).getHeight() == 0) {//身高
                   Intent intent=new Intent(context, Wanshan.class);
                    startActivity(intent);
                } else if (UserManager.getInsatance(context)
                            .getWeight().equals("0")) {//体重
                    Intent intent=new Intent(context, Wanshan.class);
                    startActivity(intent);
                }
               else if (UserManager.getInsatance(context).getBirthday().length()==0) {//生日
                    Intent intent=new Intent(context, Wanshan.class);
                    startActivity(intent);
                }else if ((UserManager.getInsatance(context).getMemsex() != 0)&&(
                    UserManager.getInsatance(mContext).getMemsex() != 1
                )) {//性别
                    Intent intent=new Intent(context, Wanshan.class);
                    startActivity(intent);
                } else {
                    Intent in = new Intent(context, OpenPay.class);
                    startActivity(in);
                }

            }
        });
    }
    @Override
    protected void onResume() {
        // The request is asynchronous, so the net() call that follows still shows the cached
        // values; the fresh ones are applied when the callback runs.
        loadnet();
        net();
        super.onResume();
    }
    private void loadnet(){
        String url = Contract.userUserExtend+"?uid="+UserManager.getInsatance(context).getId();
        LogUtils.i("monet<<<<<<<<",url);
        // The callback runs off the main thread, so every view update below is posted through
        // runOnUiThread.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body can be read only once, so the text is kept to be parsed both as
                        // a JSONObject and, later, by Gson.
                        final String data = body.string();
                        final JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt returns 0 when "status" is missing, so such a reply
                                    // is handled as a success.
                                    if (jsonObject.optInt("status") == 0) {
                                        UpDateBean bean = getListFromup(data);
                                        UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                        UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                        UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                        UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                        UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());
                                        // Here only a user type of exactly 1 gets the renewal
                                        // text, while net() accepts any type above zero.
                                        if (bean.getData().getUsertype() == 1) {
                                            tv_xufei.setText("去续费");
                                            String servicedate = bean.getData().getServicedate();
                                            tv_time.setText("会员到期日:"+(servicedate.contains("T") ? servicedate.substring(0, servicedate.indexOf("T")) : servicedate));
                                        } else {
                                            tv_xufei.setText("去开通");
                                            tv_time.setText("您还不是会员");
                                        }
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Closing the body of an unsuccessful reply releases its connection.
                    response.body().close();
                }
            }
        } ,"userUserExtend");
    }
    /**
     * Maps the whole JSON reply onto UpDateBean with Gson; its data part carries the user fields
     * stored above.
     */
    private UpDateBean getListFromup(String data) {
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());
        return bean_detail;

    }
}
