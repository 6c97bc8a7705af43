/*
 * Shows one health adviser's detail page. It reads the adviser id, price, level, chat id and
 * service class from the launching Intent, fetches the adviser's profile and rating summary in the
 * background, and fills in the header, the follow toggle and the share fields on the UI thread.
 * Two child fragments, service details and user reviews, share one container and are switched by
 * hiding and showing them. The service class decides what the order button does: for class 0 it
 * opens a chat or an upgrade prompt, for class 1 an order-confirmation screen, and for class 2 a
 * two-step popup that leads to payment. The share text, title and link stay null until the detail
 * request returns.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.employ.PayEmploy;
import ralvelor.com.healthadviser.Ahome.bean.ConsDetailBean;
import ralvelor.com.healthadviser.Ahome.bean.GuanzhuBean;
import ralvelor.com.healthadviser.Ahome.bean.YuejianComments;
import ralvelor.com.healthadviser.Ahome.fragment.ConsdetailfuwuFragment;
import ralvelor.com.healthadviser.Ahome.fragment.YonghuFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.OpenActivity;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.ChatType;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 健康顾问详情页
 */

public class HealthConsultationDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout of the page; every popup here is shown anchored to it.
     */
    LinearLayout activity_health_consultation_detail;
    ImageView yuejian_dingdan;
    TextView tv_title_register;//确定下单的标题
    ImageView popup_ruzhu;//下单的popup页面
    PopupWindow popupWindow;//同上
    /**
     * Image inside the second popup (popupWindow2); tapping it starts PayEmploy with the adviser
     * id and whatever adviceprice holds at that moment.
     */
    ImageView image_choose;//品情页面
    PopupWindow popupWindow2;
    TextView image_lijizixun;
    WebView web_knowdetail;
    /**
     * The activity itself, kept so anonymous listeners and network callbacks can pass it where a
     * Context or Activity is needed.
     */
    Context context = this;
    //服务介绍与用户评价
    ConsdetailfuwuFragment fragment;
    YonghuFragment fragment1;
    /**
     * Holds the service fragment at index 0 and the review fragment at index 1; replaceFragment
     * and the two tab clicks rely on this order.
     */
    List<Fragment> list_fragment = new ArrayList<>();
    /**
     * Index in list_fragment of the fragment now visible; it starts at 0 because initFragment adds
     * only the first fragment.
     */
    private int currentFragmrnt = 0;
    /**
     * initView looks this field up with R.id.line_consdetail and the next with
     * R.id.line_consdetail1, the same ids as line_consdetail and line_consdetail1 below, so each
     * pair refers to the same view.
     */
    LinearLayout line_consdetail_guanzhu;
    LinearLayout line_consdetail_weiguanzhu;
    LinearLayout line_consdetail;//关注护士的按钮布局
    LinearLayout line_consdetail1;//没关注这护士的布局
    /**
     * Stays empty unless the Intent carries it; it goes into every request URL here and is parsed
     * as an int in initFragment.
     */
    String hmid = "";
    int advicelevel;//用户等级
    /**
     * Starts as the Intent's "price" extra and is overwritten by the server value once the detail
     * request succeeds, so later order and payment screens get the server price.
     */
    int adviceprice;//价格
    String moid;//环信id
    int healthclass = 0;//0为免费的三个月，1为付费的三个月，2为单次

    LinearLayout line_lianxi;//立即联系这个健康顾问的布局
    /**
     * Text handed to the service fragment as "price": the member-free label for class 0 at level
     * 1, the price as text for classes 1 and 2, and empty otherwise.
     */
    String level = "";

    int uid = 1;
    /**
     * Head image path from the detail response, forwarded to the order confirmation screen; it is
     * still empty if the user orders before the response arrives.
     */
    String image = "";
    /**
     * Set to 0 or 1 by the two package options inside the single-contact popup.
     */
    int month = 0;//选择套餐用的标志
    Bundle bundle = new Bundle();

    ImageView fuwu_fuwujieshao, imag_yonghujieshao;//下边服务介绍 与用户评价的对比 黑切白
    TextView tv_fuwujieshao, tv_yonghujieshao;//setcol黑切白
    TextView tv_comments;
    TextView pinqing;
    TextView cons_detail_name, cons_detail_level;
    LinearLayout line_tijiao_consdetail;//立即提交
    LinearLayout line_cons_fuwu, line_cons_yonghu;//服务 用户
    View view_yonghupingjia, view_fuwujieshao;//用户评价 服务介绍的下划线
    ImageView yuejian_banner;
    ImageView guwen_detail_cons;
    TextView tv_1;
    TextView tv_2;
    ImageView image_choose1;
    PopupWindow popupWindow1;
    ImageView iv_back_register_cons;
    ImageView imag_share_cons;

    int edge;

    /**
     * Share link, text and title, all filled from the detail response; the link holds the head
     * image path.
     */
    String url1;
    String content;
    String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_consultation_detail;
    }

    @Override
    public void initView() {
        activity_health_consultation_detail = (LinearLayout) findViewById(R.id.activity_health_consultation_detail);

        line_lianxi = (LinearLayout) findViewById(R.id.line_lianxi);//立即联系这个健康顾问的布局
        tv_title_register = (TextView) findViewById(R.id.tv_title_register);
        yuejian_dingdan = (ImageView) findViewById(R.id.yuejian_dingdan);
        image_lijizixun = (TextView) findViewById(R.id.image_lijizixun);
        //关注按钮布局
        line_consdetail_guanzhu = (LinearLayout) findViewById(R.id.line_consdetail);
        line_consdetail_weiguanzhu = (LinearLayout) findViewById(R.id.line_consdetail1);
        Intent intent = getIntent();

        // The other extras are read only when "hmid" is present; otherwise hmid stays empty,
        // healthclass stays 0 and advicelevel keeps its field default of 0.
        if (intent.getStringExtra("hmid") != null) {
            hmid = intent.getStringExtra("hmid");
            advicelevel = intent.getIntExtra("Advicelevel", 1);
            adviceprice = intent.getIntExtra("price", 0);
            moid = intent.getStringExtra("moid");
            healthclass = intent.getIntExtra("healthclass", 0);
        }


        View view = getLayoutInflater().inflate(R.layout.popup_ruzhu, null);//下单确认的布局
        popup_ruzhu = (ImageView) view.findViewById(R.id.popup_ruzhu);
        // Full-screen confirmation popup; it has no show call in this class and is closed by
        // tapping its image.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);//设置点击窗口外边窗口消失
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popup_ruzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        View view2 = getLayoutInflater().inflate(R.layout.popup_pinqing, null);//品情的
        image_choose = (ImageView) view2.findViewById(R.id.image_choose);
        // Second step of the single-contact flow, shown full screen when the option popup's
        // pinqing text is tapped.
        popupWindow2 = new PopupWindow(view2, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setAnimationStyle(R.style.AnimBottom);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayEmploy places the same order and then pays it
                Intent pay = new Intent(context, PayEmploy.class);
                pay.putExtra("hmid", hmid);
                pay.putExtra("price", adviceprice);
                startActivity(pay);
                if (popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                }

            }
        });
        //0为免费的 1为付费的 ２为单次的
        switch (healthclass) {
            case 0://免费的三个月
                // Only level 1 gets a label; any other level leaves level empty, so the service
                // fragment receives an empty price string.
                switch (advicelevel) {
                    case 1:
                        level = "会员免费";
                        break;
                    default:
                        break;
                }

                // A user type of 0 swaps the order button to the upgrade image and text; other
                // user types keep the button as the layout defines it.
                if (UserManager.getInsatance(context).getUsertype() == 0) {
                    yuejian_dingdan.setImageResource(R.drawable.shengji);
                    image_lijizixun.setText("立即升级");
                }
                break;
            case 1://付费的3个月

                level = adviceprice + "";
                image_lijizixun.setText("立即下单");
                break;
            case 2://单次联系

                level = adviceprice + "";
                edge = intent.getIntExtra("edge", 0);
                image_lijizixun.setText("立即下单");
                // Single-contact advisers hide both follow layouts and show the contact-now layout
                // instead.
                line_consdetail_weiguanzhu.setVisibility(View.GONE);
                line_consdetail_guanzhu.setVisibility(View.GONE);
                line_lianxi.setVisibility(View.VISIBLE);
                break;

        }
        // The listener is set for every class, but the layout is made visible only for class 2
        // here; tapping it registers the chat contact through addHealth, which then opens the
        // chat.
        line_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addHealth(hmid, moid);
            }
        });

        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        imag_share_cons = (ImageView) findViewById(R.id.imag_share_cons);
        guwen_detail_cons = (ImageView) findViewById(R.id.guwen_detail_cons);
        view_yonghupingjia = findViewById(R.id.view_yonghupingjia);
        view_fuwujieshao = findViewById(R.id.view_fuwujieshao);
        line_cons_fuwu = (LinearLayout) findViewById(R.id.line_cons_fuwu);
        line_cons_yonghu = (LinearLayout) findViewById(R.id.line_cons_yonghu);

        cons_detail_name = (TextView) findViewById(R.id.cons_detail_name);
        cons_detail_level = (TextView) findViewById(R.id.cons_detail_level);
        line_tijiao_consdetail = (LinearLayout) findViewById(R.id.line_tijiao_consdetail);
        fuwu_fuwujieshao = (ImageView) findViewById(R.id.fuwu_fuwujieshao);
        tv_fuwujieshao = (TextView) findViewById(R.id.tv_fuwujieshao);
        imag_yonghujieshao = (ImageView) findViewById(R.id.imag_yonghujieshao);
        tv_yonghujieshao = (TextView) findViewById(R.id.tv_yonghujieshao);
        tv_comments = (TextView) findViewById(R.id.tv_comments);
        //顾问详情的顶部图片
        yuejian_banner = (ImageView) findViewById(R.id.yuejian_banner);
        //获取屏幕分辨率
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        //按720x274的比例设置高度
        ViewGroup.LayoutParams f = yuejian_banner.getLayoutParams();
        // Integer math keeps a 720:274 shape. On a 1080-pixel-wide screen the height is 1080 * 274
        // / 720 = 411. The same LayoutParams object is given to both the banner and the head
        // image, so both end up with this height.
        f.height = (width * 274 / 720);
        yuejian_banner.setLayoutParams(f);
        guwen_detail_cons.setLayoutParams(f);
        //品情页面
        View view1 = getLayoutInflater().inflate(R.layout.popup_emply1, null);
        pinqing = (TextView) view1.findViewById(R.id.pinqing);
        // Moves from the option popup to the payment popup: it closes popupWindow1 first, then
        // centres popupWindow2 over the page.
        pinqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                }
                popupWindow2.showAtLocation(activity_health_consultation_detail, Gravity.CENTER, 0, 0);
            }
        });
        image_choose1 = (ImageView) view1.findViewById(R.id.image_choose);
        tv_1 = (TextView) view1.findViewById(R.id.tv_1);
        // Option one shows the first choice drawable and sets month to 0; option two below shows
        // the second drawable and sets month to 1.
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_choose1.setImageResource(R.drawable.choose1);
                month = 0;
            }
        });
        tv_2 = (TextView) view1.findViewById(R.id.tv_2);
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_choose1.setImageResource(R.drawable.choose2);
                month = 1;
            }
        });
        // Width matches the parent and height wraps the content; class 2 shows it at the bottom of
        // the page from the order button.
        popupWindow1 = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());//设置点击返回键弹窗消失
        //点击关注这个健康顾问后的两个按钮布局
        line_consdetail = (LinearLayout) findViewById(R.id.line_consdetail);//关注了的按钮布局
        line_consdetail1 = (LinearLayout) findViewById(R.id.line_consdetail1);//没有关注的按钮布局

        //监听
        line_consdetail.setOnClickListener(this);
        line_consdetail1.setOnClickListener(this);
        line_cons_fuwu.setOnClickListener(this);
        line_cons_yonghu.setOnClickListener(this);
        iv_back_register_cons.setOnClickListener(this);
        imag_share_cons.setOnClickListener(this);
        // These two fields are the same views as line_consdetail and line_consdetail1, so these
        // calls set the same listener on them again.
        line_consdetail_guanzhu.setOnClickListener(this);
        line_consdetail_weiguanzhu.setOnClickListener(this);
        line_tijiao_consdetail.setOnClickListener(this);
        //获取健康顾问详情页
        loadNetWork();
        loadNetWork1();
        initFragment();
    }

    /**
     * Builds both fragments. The service fragment gets the class as "flag", the level text as
     * "price" and the same detail URL that loadNetWork uses. The review fragment gets hmid as an
     * int, so hmid must be numeric here or parseInt throws NumberFormatException. Only the service
     * fragment is committed now; the review fragment is added on the first switch to it.
     */
    private void initFragment() {

        fragment = new ConsdetailfuwuFragment();
        fragment1 = new YonghuFragment();
        Bundle bundle = new Bundle();
        Bundle bundle1 = new Bundle();
        // "flag" always equals healthclass for 0, 1 and 2; any other class leaves "flag" unset in
        // the bundle.
        switch (healthclass) {
            case 0:
                bundle.putInt("flag", 0);
                break;
            case 1:
                bundle.putInt("flag", 1);
                break;
            case 2:
                bundle.putInt("flag", 2);

                break;

        }
        bundle.putString("price", level + "");
        bundle.putString("url", Contract.sDOMAIN + "HealthMaster/GetHMServiceDetail?hmid=" + hmid + "&uid=" + UserManager.getInsatance(context).getId());
        bundle1.putInt("hmid", Integer.parseInt(hmid));
        fragment.setArguments(bundle);

        fragment1.setArguments(bundle1);
        list_fragment.add(fragment);
        list_fragment.add(fragment1);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.contain_cons, list_fragment.get(0));
        transaction.commit();
    }


    /**
     * 健康顾问的用户评价
     */
    private void loadNetWork1() {

        String url1 = Contract.sDOMAIN + "HealthMaster/Gethmcomment?Hmid=" + hmid + "&Pageindex=1&Sfytpe=1";
        OkHttpClientHelper.getDataAsync(context, Contract.sDOMAIN + "HealthMaster/Gethmcomment?Hmid=" + hmid + "&Pageindex=1&Sfytpe=1", new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        // Gson parsing runs on the network callback thread, and only the setText
                        // call is posted to the UI thread, because views may only be touched
                        // there.
                        final YuejianComments bean = getListFromData1(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_comments.setText(bean.getData().getStarleveltotal() + "%");

                            }
                        });
                    }

                } else {
                    // On a non-success response the body is closed without being read, which
                    // releases the connection; on success body.string() reads the body and closes
                    // it.
                    response.body().close();
                }
            }
        }, "Gethmcomment");
    }

    private YuejianComments getListFromData1(String data) {
        Gson gson = new Gson();
        YuejianComments bean_detail = gson.fromJson(data, new TypeToken<YuejianComments>() {
        }.getType());


        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // A single handler serves every registered view, dispatching on the view id.
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                finish();
                break;
            case R.id.imag_share_cons:
                // The board offers four platforms; the one the user picks is handled by
                // shareBoardlistener, which builds the actual share.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                        {
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ,
                        };
                new ShareAction((Activity) context).setDisplayList(displaylist)
                        .withText(content)
                        .withTitle(title)
                        .withTargetUrl(url1)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
                break;
            case R.id.line_cons_fuwu:

                // Switches the container to the service fragment, then recolours both tab headers
                // and moves the underline, so the visible fragment and the highlighted tab stay in
                // step.
                replaceFragment(0);
                fuwu_fuwujieshao.setImageResource(R.drawable.fuwu_blue);
                tv_fuwujieshao.setTextColor(Color.parseColor("#53cac3"));
                imag_yonghujieshao.setImageResource(R.drawable.pingjia_gray);
                tv_yonghujieshao.setTextColor(Color.parseColor("#666666"));
                tv_comments.setTextColor(Color.parseColor("#666666"));
                view_fuwujieshao.setVisibility(View.VISIBLE);
                view_yonghupingjia.setVisibility(View.INVISIBLE);
                break;
            case R.id.line_cons_yonghu:

                replaceFragment(1);
                fuwu_fuwujieshao.setImageResource(R.drawable.fuwu_gray);
                tv_fuwujieshao.setTextColor(Color.parseColor("#666666"));
                imag_yonghujieshao.setImageResource(R.drawable.yuejian_value);
                tv_yonghujieshao.setTextColor(Color.parseColor("#ff8400"));
                tv_comments.setTextColor(Color.parseColor("#ff8400"));
                view_fuwujieshao.setVisibility(View.INVISIBLE);
                view_yonghupingjia.setVisibility(View.VISIBLE);
                break;
            ///取消关注
            case R.id.line_consdetail:
                // line_consdetail calls guanzhu(1) and line_consdetail1 calls guanzhu(0). After a
                // success each call shows the other layout, so tapping one layout swaps it for its
                // partner.
                guanzhu(1);
                break;
            case R.id.line_consdetail1:
                guanzhu(0);
                break;
            case R.id.line_tijiao_consdetail:

                // Profile gate: a height of 0, a weight of "0", an empty birthday, or a sex value
                // other than 0 or 1 opens Wanshan, and the break leaves the whole click handler. A
                // user id of 0 skips these checks and goes straight to the class switch.
                if (UserManager.getInsatance(context).getId() == 0) {


                } else {
                    if (UserManager.getInsatance(context).getHeight() == 0) {
                        Intent intent = new Intent(context, Wanshan.class);
                        startActivity(intent);
                        break;
                    }
                    if (UserManager.getInsatance(context).getWeight().equals("0")) {
                        Intent intent = new Intent(context, Wanshan.class);
                        startActivity(intent);
                        break;
                    }
                    if (UserManager.getInsatance(context).getBirthday().length() == 0) {
                        Intent intent = new Intent(context, Wanshan.class);
                        startActivity(intent);
                        break;
                    }
                    if (UserManager.getInsatance(context).getMemsex() == 0 || UserManager.getInsatance(mContext).getMemsex() == 1) {
                    } else {
                        Intent intent = new Intent(context, Wanshan.class);
                        startActivity(intent);
                        break;
                    }

                }
                switch (healthclass) {
                    case 0://免费的三个月
                        // A user type of 0 gets a dialog offering OpenActivity; this break ends
                        // the inner switch only, so nothing else runs for this click.
                        if (UserManager.getInsatance(context).getUsertype() == 0) {//免费会员身份
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("您的咨询级别不够哦，是否前去升级");
                            builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, OpenActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("暂不升级", null);
                            builder.show();
                            break;
                        } else {


                            // The same four profile checks run again on the class 0 path before
                            // any chat is opened; each break again ends the switch.
                            if (UserManager.getInsatance(context).getHeight() == 0) {
                                Intent intent = new Intent(context, Wanshan.class);
                                startActivity(intent);
                                break;
                            }
                            if (UserManager.getInsatance(context).getWeight().equals("0")) {
                                Intent intent = new Intent(context, Wanshan.class);
                                startActivity(intent);
                                break;
                            }
                            if (UserManager.getInsatance(context).getBirthday().length() == 0) {
                                Intent intent = new Intent(context, Wanshan.class);
                                startActivity(intent);
                                break;
                            }
                            if (UserManager.getInsatance(context).getMemsex() == 0 || UserManager.getInsatance(mContext).getMemsex() == 1) {
                            } else {
                                Intent intent = new Intent(context, Wanshan.class);
                                startActivity(intent);
                                break;
                            }


                            ///跳转到聊天窗口
                            if (hmid.equals(UserManager.getInsatance(context).getHealthid()+"")){


                                Intent i= new Intent(context, ChatActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
                                b.putInt("chatType",1);
                                b.putString("userId",moid);
                                b.putString("name",cons_detail_name.getText().toString());
                                i.putExtras(b);
                                startActivity(i);
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("您已有自己的私人健康顾问哦，去聊天吧!");
                                builder.setPositiveButton("这就去聊", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent i= new Intent(context, ChatActivity.class);
                                        Bundle b = new Bundle();
                                        b.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
                                        b.putInt("chatType",1);
                                        b.putString("userId",UserManager.getInsatance(context).getHealtheasemobid());
                                        b.putString("name",cons_detail_name.getText().toString());
                                        i.putExtras(b);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                                builder.setNegativeButton("先不聊了", null);
                                builder.show();
                            }
                        }
                        break;
                    case 1://付费的3个月

                        // Class 1 opens the confirmation screen with request code 99, passing the
                        // id, the head image path, the current price and the flag "type" set to
                        // true.
                        Intent intent1 = new Intent();
                        intent1.setClass(context, QuerenDingdan.class);
                        intent1.putExtra("hmid", hmid);
                        intent1.putExtra("image", image);
                        intent1.putExtra("adviceprice", adviceprice);
                        intent1.putExtra("type", true);
                        startActivityForResult(intent1,99);
                        break;
                    case 2://单次联系

                        // Class 2 shows the option popup at the bottom; its pinqing text then
                        // leads on to popupWindow2 and to payment.
                        popupWindow1.showAtLocation(activity_health_consultation_detail, Gravity.BOTTOM, 0, 0);
                        break;
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on the result code, not the request code, so any child that returns 99
        // closes this page; any other result leaves it open.
        if (resultCode == 99) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addHealth(String id, String hid) {


        // Sends the adviser id and chat id to the contacts endpoint. On any successful HTTP
        // response that has a body, the chat with moid opens; the response content is read but
        // never inspected. Failures do nothing.
        OkHttpClientHelper.getDataAsync(context, Contract.EasemobContacts + "?HealthyId=" + id + "&HmEasemobId=" + hid, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent i = new Intent(context, ChatActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
                                b.putInt("chatType", 1);
                                b.putString("userId", moid);
                                b.putString("name", cons_detail_name.getText().toString());
                                i.putExtras(b);
                                startActivity(i);
                            }
                        });
                    }


                } else {
                    response.body().close();
                }
            }
        }, "EasemobContacts");


    }

    ///定额下单

    public void getOrder() {
        // The URL sends DiscountPrice 0, Source 2 and Paymode 0, and sends adviceprice as both the
        // actual and the order price. With user id 12, hmid "5" and price 300 the query is
        // "?MemId=12&HealthyId=5&DiscountPrice=0&ActualPrice=300&Source=2&Paymode=0&OrderPrice=300".
        String url = Contract.OrderEngageHealthy + "?MemId=" + UserManager.getInsatance(context).getId() + "&HealthyId=" +
                hmid + "&DiscountPrice=" +
                0 + "&ActualPrice=" +
                adviceprice + "&Source=" +
                2 + "&Paymode=" +
                0 + "&OrderPrice=" +
                adviceprice;
        LogUtils.i("order>>>>", url);
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Status 0 closes this page and status 3 calls quit(); any
                                    // other status, or a missing one (optInt gives 0), is handled
                                    // as the code shows: 0 closes, others do nothing.
                                    switch (jsonObject.optInt("status")) {
                                        case 0://下单成功

                                            finish();
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                    }
                                }
                            });

                        } catch (org.json.JSONException e) {
                            // A body that is not valid JSON is only logged, and the user sees no
                            // change.
                            e.printStackTrace();
                        }


                    }
                } else {
                    response.body().close();
                }

            }
        }, "OrderEngageHealthy");
    }

    /**
     * Draws the web view's whole captured picture into an ARGB_8888 bitmap of the picture's own
     * size. At 4 bytes per pixel, a 1080 by 5000 picture needs about 21.6 MB.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }


    /**
     * 网络请求健康顾问详情页面
     */
    private void loadNetWork() {
        // This is the same URL that initFragment passes to the service fragment.
        String url = Contract.sDOMAIN + "HealthMaster/GetHMServiceDetail?hmid=" + hmid + "&uid=" + UserManager.getInsatance(context).getId();
        Log.i("GUanzhu", "onResponse: =====" + url);
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        Log.i("GUanzhu", "onResponse: =====" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Only status 0 fills the page; any other status leaves the header,
                            // the price and the share fields at their defaults.
                            if (jsonObject.optInt("status") == 0) {
                                final ConsDetailBean.DataBean bean_data = getListFromData(data).getData();//获取顾问详情数据
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // These fields are written on the UI thread. Sharing,
                                        // ordering and payment read them later, so they reflect
                                        // the server only after this runs.
                                        image = bean_data.getHeadimgpath();
                                        Glide.with(context).load(bean_data.getHeadimgpath() + "").into(guwen_detail_cons);
                                        adviceprice = bean_data.getAdviceprice();
                                        content = bean_data.getServicecontent();
                                        url1 = bean_data.getHeadimgpath();
                                        title = bean_data.getHealthname();
                                        cons_detail_name.setText(bean_data.getHealthname() + "");
                                        cons_detail_level.setText(bean_data.getAdvicelevel());
                                        // isfollow 0 shows the line_consdetail layout and 1 shows
                                        // line_consdetail1; any other value leaves both as the
                                        // layout and initView set them. For class 2 this can make
                                        // a follow layout visible again after initView hid it.
                                        switch (bean_data.getIsfollow()) {
                                            case 0:
                                                line_consdetail_guanzhu.setVisibility(View.VISIBLE);
                                                line_consdetail_weiguanzhu.setVisibility(View.GONE);

                                                break;
                                            case 1:
                                                line_consdetail_weiguanzhu.setVisibility(View.VISIBLE);
                                                line_consdetail_guanzhu.setVisibility(View.GONE);
                                                break;

                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "GetHMServiceDetail");
    }

    private ConsDetailBean getListFromData(String data) {
        Gson gson = new Gson();
        ConsDetailBean bean_detail = gson.fromJson(data, new TypeToken<ConsDetailBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * 隐藏当前fragment，显示或添加目标fragment
     *
     * @param flag_fragment 要显示的fragment下标
     */
    private void replaceFragment(int flag_fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (list_fragment.get(flag_fragment).isAdded()) {
            transaction.hide(list_fragment.get(currentFragmrnt)).show(list_fragment.get(flag_fragment));
        } else {
            transaction.hide(list_fragment.get(currentFragmrnt)).add(R.id.contain_cons, list_fragment.get(flag_fragment));
        }

        transaction.commit();
        // Updated after the commit so the next call hides the fragment that is actually visible.
        currentFragmrnt = flag_fragment;

    }

    /**
     * 关注方法  i为1时是取消关注 为0时 是关注
     *
     * @param i 0为关注，1为取消关注
     */
    private void guanzhu(final int i) {


        // The request carries only the user id and hmid, never i. The server reply alone decides
        // the follow state, and i only picks which layout and toast to show afterwards.
        OkHttpClientHelper.getDataAsync(context, Contract.sDOMAIN + "/HealthMaster/FollowHM?userid=" + UserManager.getInsatance(context).getId() + "&hmid=" + hmid, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        final String json = body.string();
                        Gson gson = new Gson();
                        GuanzhuBean bean = gson.fromJson(json, new TypeToken<GuanzhuBean>() {
                        }.getType());
                        // A status other than 0 changes neither layout and shows no toast.
                        if (bean.getStatus() == 0) {
                            if (i == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        line_consdetail_guanzhu.setVisibility(View.VISIBLE);
                                        line_consdetail_weiguanzhu.setVisibility(View.GONE);
                                        ToastUtils.toastS(context, "关注成功");
                                    }
                                });


                            } else if (i == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        line_consdetail_weiguanzhu.setVisibility(View.VISIBLE);
                                        line_consdetail_guanzhu.setVisibility(View.GONE);
                                        ToastUtils.toastS(context, "关注已取消");



                                    }
                                });


                            }
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "FollowHM");
    }

    /**
     * 分享结果回调
     */
    UMShareListener umlistener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


            // Each of the three callbacks toasts the platform name followed by a fixed result
            // text.
            Toast.makeText(HealthConsultationDetail.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(HealthConsultationDetail.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(HealthConsultationDetail.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Shared by every platform case: the UMImage is built from mContext and a fixed text.
            // A platform that is not listed in the switch gets no share.
            UMImage image = new UMImage(mContext, "健康");
            switch (share_media) {

                case WEIXIN:
                    new ShareAction(HealthConsultationDetail.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(content)//分享内容
                            .withTitle(title)
                            .withTargetUrl(url1)
                            .setCallback(umlistener)//回调监听器
                            .withMedia(image)
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(HealthConsultationDetail.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(content)//分享内容
                            .withTitle(title)
                            .withTargetUrl(url1)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case SINA:
                    new ShareAction(HealthConsultationDetail.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(content + url1)//分享内容
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case QQ:
                    new ShareAction(HealthConsultationDetail.this).setPlatform(SHARE_MEDIA.QQ)
                            .withText(content)//分享内容
                            .withTitle(title)
                            .withTargetUrl(url1)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case QZONE:
                    new ShareAction(HealthConsultationDetail.this).setPlatform(SHARE_MEDIA.QZONE)
                            .withText(content)//分享内容
                            .withTitle(title)
                            .withTargetUrl(url1)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;

            }
        }
    };

}
