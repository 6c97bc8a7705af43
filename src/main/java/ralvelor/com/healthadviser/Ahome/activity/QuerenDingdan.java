/*
 * Shows an order-confirmation screen before payment, in one of two modes picked by the boolean
 * "type" extra: a consultant mode that hides the time picker, and an appointment mode that loads
 * the expert's date slots into a grid and lets the user pick one. initView reads the launching
 * intent, binds the views and starts one or two asynchronous requests. Their callbacks parse the
 * JSON on a background thread, then post to the UI thread with runOnUiThread before touching
 * views, the adapter or the UserManager singleton. Plus and minus buttons move a credit counter,
 * capped by the cached credit divided by 1000, which is subtracted from the price in the total and
 * handed on. Submit opens PayActivity for a result, and a result code of 99 coming back is passed
 * to this screen's own caller before it closes.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.RecycleAdapter;
import ralvelor.com.healthadviser.Ahome.bean.YuejianDetailBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.UpDateBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class QuerenDingdan extends BaseActivity implements View.OnClickListener {
    /**
     * Alias for the activity itself, used wherever the network helper, adapter, UserManager or new
     * intents need a Context.
     */
    Context context = this;
    ImageView iv_back_queren, tishi_queren, tishi_queren1;
    TextView totle_jiankangbi, jiankangbi, shiyong_jiankangbi, tv_jiankang;
    ImageView queren_jia, queren_jian;
    String image = "";
    /**
     * Each hour slot has three text rows, named by hour then row (tv_111 is hour 11, row 1);
     * setClick always recolours all three rows of an hour together.
     */
    TextView tv_111, tv_112, tv_113;
    TextView tv_121, tv_122, tv_123;
    TextView tv_81, tv_82, tv_83;
    TextView tv_91, tv_92, tv_93;
    TextView tv_101, tv_102, tv_103;
    TextView tv_131, tv_132, tv_133;
    TextView tv_141, tv_142, tv_143;
    TextView tv_151, tv_152, tv_153;
    TextView tv_161, tv_162, tv_163;
    TextView tv_171, tv_172, tv_173;
    /**
     * Id of the chosen slot, taken from the server's date list, or -1 while nothing is chosen;
     * submit in appointment mode refuses to continue while it is -1.
     */
    int chooseTime = -1;
    /**
     * Hours (8 to 17) already booked, read from the "status" extra; setClick and clickTime paint
     * these with the light style, and clickTime refuses to select them.
     */
    ArrayList<Integer> list_status = new ArrayList<>();
    /**
     * Hour-slot containers, one per hour from 8 to 17, matched by hour number in setClick, onClick
     * and clickTime.
     */
    LinearLayout image_yuejian_time8, image_yuejian_time9, image_yuejian_time10, image_yuejian_time11, image_yuejian_time12, image_yuejian_time13, image_yuejian_time14, image_yuejian_time15, image_yuejian_time16, image_yuejian_time17, qurendingdan_lin;
    TextView quewen_zixun, queren_price, tv_queren_jine, queren_heji, queren_yonghuxuzhi;
    TextView tv_iknow, tv_title;
    Button queren_tijiao;
    ArrayList<Integer> list_timeId = new ArrayList<>();
    LinearLayout ll_yuejian_image_time;
    /**
     * Hours offered as selectable, read from the "list" extra; setClick enables these, and
     * clickTime resets them to the default style before highlighting the new choice.
     */
    List<Integer> list_flag = new ArrayList<Integer>();
    RelativeLayout queren_num_1, rel_jine;
    HorizontalScrollView hor_queren;
    String hmid = null;      //专家id
    /**
     * The price comes from the "adviceprice" extra and is shown unchanged until credit is applied;
     * the total is always price minus num.
     */
    int price = 0, discountprice = 0;   //价格
    boolean HealthOrYJ = true;      // 是否是健康顾问的标志位
    /**
     * Credit units applied to the order, kept between 0 and totlenum; each unit lowers the total
     * by 1 and is shown as num * 1000 credit.
     */
    int num = 0;      //定义一个初始值
    RecyclerView recycle_yuejian_detail;
    /**
     * jiankangnum is the user's credit as cached by UserManager when the screen opens; totlenum is
     * how many whole 1000-credit units it covers.
     */
    int totlenum = 0, jiankangnum = 0;
    RecycleAdapter adapter1;
    /**
     * Backing list handed to the adapter; the item-click handler indexes it by adapter position
     * and changes the status values in place.
     */
    List<YuejianDetailBean.DataBean.DatelistBean> list_ = new ArrayList<>();
    boolean choose = false;
    /**
     * In appointment mode this starts as the "current" extra and is used as an index into the
     * fetched date list; hour-slot taps also store the hour (8 to 17) here.
     */
    int currentTime;
    LinearLayout line_jiankangbi, line_jiankangbi1, line_didian, line_queren;
    LinearLayout line_popup;
    View popView;
    boolean type = true;
    PopupWindow popupWindow;
    String id;
    /**
     * The launching intent, kept so onActivityResult can hand it back as result data.
     */
    Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_queren_dingdan;
    }

    /**
     * Binds every view, sets up the slot grid and the popup, then reads the intent extras to pick
     * a mode. Credit panels and price labels come after the mode branch because the appointment
     * branch rereads price. The user-profile request is started last.
     */
    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back_queren = (ImageView) findViewById(R.id.iv_back_queren);
        // The back arrow closes the screen without setting a result, so the caller sees the
        // default cancelled result.
        iv_back_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_111 = (TextView) findViewById(R.id.tv_111);
        tv_112 = (TextView) findViewById(R.id.tv_112);
        tv_113 = (TextView) findViewById(R.id.tv_113);
        tv_121 = (TextView) findViewById(R.id.tv_121);
        tv_122 = (TextView) findViewById(R.id.tv_122);
        tv_123 = (TextView) findViewById(R.id.tv_123);
        tv_81 = (TextView) findViewById(R.id.tv_81);
        tv_82 = (TextView) findViewById(R.id.tv_82);
        tv_83 = (TextView) findViewById(R.id.tv_83);
        tv_91 = (TextView) findViewById(R.id.tv_91);
        tv_92 = (TextView) findViewById(R.id.tv_92);
        tv_93 = (TextView) findViewById(R.id.tv_93);
        tv_101 = (TextView) findViewById(R.id.tv_101);
        tv_102 = (TextView) findViewById(R.id.tv_102);
        tv_103 = (TextView) findViewById(R.id.tv_103);
        tv_131 = (TextView) findViewById(R.id.tv_131);
        tv_132 = (TextView) findViewById(R.id.tv_132);
        tv_133 = (TextView) findViewById(R.id.tv_133);
        tv_141 = (TextView) findViewById(R.id.tv_141);
        tv_142 = (TextView) findViewById(R.id.tv_142);
        tv_143 = (TextView) findViewById(R.id.tv_143);
        tv_151 = (TextView) findViewById(R.id.tv_151);
        tv_152 = (TextView) findViewById(R.id.tv_152);
        tv_153 = (TextView) findViewById(R.id.tv_153);
        tv_161 = (TextView) findViewById(R.id.tv_161);
        tv_162 = (TextView) findViewById(R.id.tv_162);
        tv_163 = (TextView) findViewById(R.id.tv_163);
        tv_171 = (TextView) findViewById(R.id.tv_171);
        tv_172 = (TextView) findViewById(R.id.tv_172);
        tv_173 = (TextView) findViewById(R.id.tv_173);
        line_didian = (LinearLayout) findViewById(R.id.line_didian);
        recycle_yuejian_detail = (RecyclerView) findViewById(R.id.recycle_yuejian_detail);
        // The slot list is laid out as a grid with 8 columns.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 8);
        recycle_yuejian_detail.setLayoutManager(gridLayoutManager1);
        adapter1 = new RecycleAdapter(context, list_, recycle_yuejian_detail);
        recycle_yuejian_detail.setAdapter(adapter1);
        // Status 0 marks a slot as already taken and only shows a toast. Any other status becomes
        // the new choice: the previous choice goes back to 1 and the tapped one is set to 2.
        // Example: index 3 is selected and the user taps index 5 (status 1); item 3 becomes 1,
        // item 5 becomes 2, currentTime becomes 5, and chooseTime takes item 5's id.
        adapter1.setOnItemClickedListener(new RecycleAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                if (list_.get(position).getStatus() == 0) {
                    showToast("已被选");
                } else {
                    // A currentTime of -1 means no earlier choice is recorded, so there is nothing
                    // to reset.
                    if (currentTime != -1) {
                        list_.get(currentTime).setStatus(1);
                    }
                    list_.get(position).setStatus(2);
                    currentTime = position;
                    chooseTime = list_.get(position).getId();
                    // A full refresh redraws both the old and the new choice in one pass.
                    adapter1.notifyDataSetChanged();
                }
            }
        });

        // The popup content is inflated with no parent, because a PopupWindow supplies its own
        // container.
        popView = getLayoutInflater().inflate(R.layout.popup_queren, null);
        tv_iknow = (TextView) popView.findViewById(R.id.tv_iknow);
        line_popup = (LinearLayout) popView.findViewById(R.id.line_popup);
        // Tapping the popup's root area closes it, but only while it is showing.
        line_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The fourth argument makes the window focusable. A background drawable together with
        // outside-touchable lets a touch outside the window dismiss it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        qurendingdan_lin = (LinearLayout) findViewById(R.id.qurendingdan_lin);
        tishi_queren = (ImageView) findViewById(R.id.tishi_queren);
        tishi_queren1 = (ImageView) findViewById(R.id.tishi_queren1);
        tishi_queren.setOnClickListener(this);
        tishi_queren1.setOnClickListener(this);
        totle_jiankangbi = (TextView) findViewById(R.id.totle_jiankangbi);
        jiankangbi = (TextView) findViewById(R.id.jiankangbi);
        shiyong_jiankangbi = (TextView) findViewById(R.id.shiyong_jiankangbi);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);
        // The credit is read from UserManager's cache here. The plus and minus handlers base their
        // cap on this field, so the later refresh in loadnet updates the labels but not this
        // value.
        jiankangnum = UserManager.getInsatance(context).getCurrentcredit();
        // The credit-used label starts at zero to match the initial num of 0.
        shiyong_jiankangbi.setText("0");
        queren_jia = (ImageView) findViewById(R.id.queren_jia);
        queren_jian = (ImageView) findViewById(R.id.queren_jian);
        queren_jia.setOnClickListener(this);
        queren_jian.setOnClickListener(this);
        ll_yuejian_image_time = (LinearLayout) findViewById(R.id.ll_yuejian_image_time);
        queren_num_1 = (RelativeLayout) findViewById(R.id.queren_num_1);
        // This row stays hidden in both modes.
        queren_num_1.setVisibility(View.GONE);
        hor_queren = (HorizontalScrollView) findViewById(R.id.hor_queren);
        line_queren = (LinearLayout) findViewById(R.id.line_queren);
        rel_jine = (RelativeLayout) findViewById(R.id.rel_jine);
        image_yuejian_time8 = (LinearLayout) findViewById(R.id.image_yuejian_time8);
        image_yuejian_time9 = (LinearLayout) findViewById(R.id.image_yuejian_time9);
        image_yuejian_time10 = (LinearLayout) findViewById(R.id.image_yuejian_time10);
        image_yuejian_time11 = (LinearLayout) findViewById(R.id.image_yuejian_time11);
        image_yuejian_time12 = (LinearLayout) findViewById(R.id.image_yuejian_time12);
        image_yuejian_time13 = (LinearLayout) findViewById(R.id.image_yuejian_time13);
        image_yuejian_time14 = (LinearLayout) findViewById(R.id.image_yuejian_time14);
        image_yuejian_time15 = (LinearLayout) findViewById(R.id.image_yuejian_time15);
        image_yuejian_time16 = (LinearLayout) findViewById(R.id.image_yuejian_time16);
        image_yuejian_time17 = (LinearLayout) findViewById(R.id.image_yuejian_time17);
        quewen_zixun = (TextView) findViewById(R.id.quewen_zixun);
        queren_price = (TextView) findViewById(R.id.queren_price);
        tv_queren_jine = (TextView) findViewById(R.id.tv_queren_jine);
        queren_yonghuxuzhi = (TextView) findViewById(R.id.queren_yonghuxuzhi);
        queren_heji = (TextView) findViewById(R.id.queren_heji);
        queren_tijiao = (Button) findViewById(R.id.queren_tijiao);
        // hmid, adviceprice and image are read the same way in both modes; the mode branch below
        // may override price.
        intent = getIntent();
        hmid = intent.getStringExtra("hmid");
        price = intent.getIntExtra("adviceprice", 0);
        image = intent.getStringExtra("image");
        // The default of true means a launch without the "type" extra falls into consultant mode.
        if (intent.getBooleanExtra("type", true)) {        //健康顾问
            // Consultant mode has no time choice, so the slot scroller and the title are hidden
            // and only the notice text changes.
            hor_queren.setVisibility(View.GONE);
            HealthOrYJ = true;
            tv_title.setVisibility(View.GONE);
            queren_yonghuxuzhi.setText("会员全年免费无限咨询。非会员按次分级收费,且每次咨询时长不得超过20分钟,咨询不满意可申请退费。会员对顾问不满意可申请调换。");
        } else {            //预约专家
            queren_yonghuxuzhi.setText("平台将依照您的健康需求为您约见专家，订单确认后不可更改。");
            // The starting index defaults to 0 when "current" is absent. loadNetWork later marks
            // that entry of the fetched list as chosen.
            currentTime = intent.getIntExtra("current", 0);
            list_flag = intent.getIntegerArrayListExtra("list");
            list_timeId = intent.getIntegerArrayListExtra("listid");
            HealthOrYJ = false;
            line_didian.setVisibility(View.VISIBLE);
            LogUtils.i("idddd>>>>", currentTime + "");
            id = intent.getStringExtra("id");
            // The request is started before the status list and price are read. Its UI update is
            // posted to the main thread, so it runs only after initView returns.
            loadNetWork();
            tv_title.setText(intent.getStringExtra("title"));
            quewen_zixun.setText(intent.getStringExtra("smalltitle"));
            list_status = intent.getIntegerArrayListExtra("status");
            // In this mode the caller supplies adviceprice as a double, so the earlier getIntExtra
            // would fall back to 0. The value is truncated, so 199.9 becomes 199.
            price = (int) intent.getDoubleExtra("adviceprice", 0);
            // Appointment mode swaps the consultant row for the horizontal slot scroller.
            line_queren.setVisibility(View.GONE);
            hor_queren.setVisibility(View.VISIBLE);
        }

        line_jiankangbi1 = (LinearLayout) findViewById(R.id.line_jiankangbi1);
        line_jiankangbi = (LinearLayout) findViewById(R.id.line_jiankangbi);
        // At 1000 credit or more the panel with the counter is shown and the cap is set. Example:
        // 2500 gives totlenum 2; 800 shows the other panel and leaves totlenum at 0, so plus keeps
        // num at 0.
        if (jiankangnum >= 1000) {
            line_jiankangbi1.setVisibility(View.GONE);
            line_jiankangbi.setVisibility(View.VISIBLE);
            totlenum = jiankangnum / 1000;
        } else {
            line_jiankangbi1.setVisibility(View.VISIBLE);
            line_jiankangbi.setVisibility(View.GONE);
        }
        // All three price labels start at the undiscounted price; only the total label is redrawn
        // later by plus and minus.
        queren_price.setText("" + price);
        queren_heji.setText("合计: ¥" + price);
        tv_queren_jine.setText("¥" + price);
        queren_tijiao.setOnClickListener(this);
        // The profile refresh runs in both modes.
        loadnet();
    }

    @Override
    public void initData() {

    }

    /**
     * Fetches the expert's appointment detail for the "id" extra and the current user. A failed
     * call is ignored, and a non-success response only closes its body. A status other than 0
     * calls the inherited quit(). On status 0 the date list is parsed, and on the UI thread the
     * entry at currentTime is marked chosen, the list goes to the adapter, and that entry's id
     * becomes chooseTime.
     */
    private void loadNetWork() {
        String URL = Contract.sDOMAIN + "HealthMaster/GetYJDetail?id=" + id + "&uid=" + UserManager.getInsatance(context).getId();
        LogUtils.i("Yuejian>>>>>", URL);
        OkHttpClientHelper.getDataAsync(context, URL, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body can be read only once, so it is kept as a string and parsed
                        // twice: as a JSONObject to check status, then by Gson into the bean.
                        final String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("status") == 0) {
                                YuejianDetailBean bean = getListFromData(data);
                                final List<YuejianDetailBean.DataBean.DatelistBean> list_bean1 = bean.getData().getDatelist();
                                // The adapter and views may only be changed on the main thread, so
                                // the update is posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // currentTime must be a valid index into the returned
                                        // list, or get throws on the UI thread. Setting status 2
                                        // before reloading makes the adapter draw that slot as
                                        // selected.
                                        list_bean1.get(currentTime).setStatus(2);
                                        adapter1.reLoadListView(list_bean1, true);
                                        chooseTime = list_bean1.get(currentTime).getId();
                                    }
                                });
                            } else {
                                quit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Closing the body on a failed status releases the connection, since nothing
                    // else reads it.
                    response.body().close();
                }
            }
        }, "GetYJDetail");
    }

    /**
     * Turns the detail JSON into YuejianDetailBean with Gson. For a non-generic class the
     * TypeToken type is the same as passing the class itself.
     */
    private YuejianDetailBean getListFromData(String data) {
        //将json格式 转化为 实体类
        Gson gson = new Gson();//首先实例化一个gson
        //将主线程数据转化到实体类中；new TypeToken<T>(){}:建立泛型实例，供gson反射使用
        YuejianDetailBean bean_detail = gson.fromJson(data, new TypeToken<YuejianDetailBean>() {
        }.getType());
        return bean_detail;
    }


    /**
     * Refreshes the user's extended profile, tagged "userUserExtend". Unlike loadNetWork, the
     * status check runs inside the UI runnable. On status 0 both credit labels are updated, and
     * user type, credit, service end date, health id and messaging id are written back to the
     * UserManager singleton for other screens.
     */
    private void loadnet() {
        OkHttpClientHelper.getDataAsync(context, Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        try {
                            // Declared final so the runnable posted below can capture it; parsing
                            // happens here on the background thread.
                            final JSONObject jsonObject = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonObject.optInt("status") == 0) {
                                        UpDateBean bean = getListFromup(data);

                                        // Both labels show the same refreshed credit value.
                                        tv_jiankang.setText(bean.getData().getCurrentcredit() + "");
                                        totle_jiankangbi.setText(bean.getData().getCurrentcredit() + "");
                                        UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                        UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                        UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());

                                        UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                        UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());

                                    }

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Closing the body on a failed status releases the connection, since nothing
                    // else reads it.
                    response.body().close();
                }
            }
        }, "userUserExtend");
    }

    /**
     * Same Gson conversion as getListFromData, targeting the profile response bean.
     */
    private UpDateBean getListFromup(String data) {
        //将json格式 转化为 实体类
        Gson gson = new Gson();//首先实例化一个gson
        //将主线程数据转化到实体类中；new TypeToken<T>(){}:建立泛型实例，供gson反射使用
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());
        return bean_detail;

    }

    /**
     * Styles the hour slots in two passes. The first pass makes each hour in the given list
     * visible and clickable, with the default background and white text. The second pass repaints
     * each hour in list_status with the light background and dark text. Because the second pass
     * wins, an hour in both lists looks booked but keeps its listener, and clickTime then rejects
     * it. Example: flags [9,10] and status [10] leave 9 white and selectable, while a tap on 10
     * shows a toast. Hours outside 8 to 17 are ignored.
     */
    public void setClick(List<Integer> list_flag) {
        for (int i = 0; i < list_flag.size(); i++) {

            int begintime = list_flag.get(i);

            if (begintime == 8) {
                image_yuejian_time8.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time8.setOnClickListener(this);
                image_yuejian_time8.setVisibility(View.VISIBLE);
                tv_81.setTextColor(Color.WHITE);
                tv_82.setTextColor(Color.WHITE);
                tv_83.setTextColor(Color.WHITE);
            } else if (begintime == 9) {
                image_yuejian_time9.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time9.setOnClickListener(this);
                image_yuejian_time9.setVisibility(View.VISIBLE);
                tv_91.setTextColor(Color.WHITE);
                tv_92.setTextColor(Color.WHITE);
                tv_93.setTextColor(Color.WHITE);
            } else if (begintime == 10) {
                image_yuejian_time10.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time10.setOnClickListener(this);
                image_yuejian_time10.setVisibility(View.VISIBLE);
                tv_101.setTextColor(Color.WHITE);
                tv_102.setTextColor(Color.WHITE);
                tv_103.setTextColor(Color.WHITE);
            } else if (begintime == 11) {
                image_yuejian_time11.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time11.setOnClickListener(this);
                image_yuejian_time11.setVisibility(View.VISIBLE);
                tv_111.setTextColor(Color.WHITE);
                tv_112.setTextColor(Color.WHITE);
                tv_113.setTextColor(Color.WHITE);
            } else if (begintime == 12) {
                image_yuejian_time12.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time12.setOnClickListener(this);
                image_yuejian_time12.setVisibility(View.VISIBLE);
                tv_121.setTextColor(Color.WHITE);
                tv_122.setTextColor(Color.WHITE);
                tv_123.setTextColor(Color.WHITE);
            } else if (begintime == 13) {
                image_yuejian_time13.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time13.setOnClickListener(this);
                image_yuejian_time13.setVisibility(View.VISIBLE);
                tv_131.setTextColor(Color.WHITE);
                tv_132.setTextColor(Color.WHITE);
                tv_133.setTextColor(Color.WHITE);
            } else if (begintime == 14) {
                image_yuejian_time14.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time14.setOnClickListener(this);
                image_yuejian_time14.setVisibility(View.VISIBLE);
                tv_141.setTextColor(Color.WHITE);
                tv_142.setTextColor(Color.WHITE);
                tv_143.setTextColor(Color.WHITE);
            } else if (begintime == 15) {
                image_yuejian_time15.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time15.setOnClickListener(this);
                image_yuejian_time15.setVisibility(View.VISIBLE);
                tv_151.setTextColor(Color.WHITE);
                tv_152.setTextColor(Color.WHITE);
                tv_153.setTextColor(Color.WHITE);
            } else if (begintime == 16) {
                image_yuejian_time16.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time16.setOnClickListener(this);
                image_yuejian_time16.setVisibility(View.VISIBLE);
                tv_161.setTextColor(Color.WHITE);
                tv_162.setTextColor(Color.WHITE);
                tv_163.setTextColor(Color.WHITE);
            } else if (begintime == 17) {
                image_yuejian_time17.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time17.setOnClickListener(this);
                image_yuejian_time17.setVisibility(View.VISIBLE);
                tv_171.setTextColor(Color.WHITE);
                tv_172.setTextColor(Color.WHITE);
                tv_173.setTextColor(Color.WHITE);
            }

        }
        // Runs after the first loop on purpose, so booked styling overrides the selectable styling
        // for the same hour.
        for (int i = 0; i < list_status.size(); i++) {
            if (list_status.get(i) == 8) {
                image_yuejian_time8.setVisibility(View.VISIBLE);
                image_yuejian_time8.setBackgroundResource(R.drawable.corner_sightblue);
                tv_81.setTextColor(Color.parseColor("#333333"));
                tv_82.setTextColor(Color.parseColor("#333333"));
                tv_83.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 9) {
                image_yuejian_time9.setVisibility(View.VISIBLE);
                image_yuejian_time9.setBackgroundResource(R.drawable.corner_sightblue);
                tv_91.setTextColor(Color.parseColor("#333333"));
                tv_92.setTextColor(Color.parseColor("#333333"));
                tv_93.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 10) {
                image_yuejian_time10.setVisibility(View.VISIBLE);
                image_yuejian_time10.setBackgroundResource(R.drawable.corner_sightblue);
                tv_101.setTextColor(Color.parseColor("#333333"));
                tv_102.setTextColor(Color.parseColor("#333333"));
                tv_103.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 11) {
                image_yuejian_time11.setVisibility(View.VISIBLE);
                image_yuejian_time11.setBackgroundResource(R.drawable.corner_sightblue);
                tv_111.setTextColor(Color.parseColor("#333333"));
                tv_112.setTextColor(Color.parseColor("#333333"));
                tv_113.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 12) {
                image_yuejian_time12.setVisibility(View.VISIBLE);
                image_yuejian_time12.setBackgroundResource(R.drawable.corner_sightblue);
                tv_121.setTextColor(Color.parseColor("#333333"));
                tv_122.setTextColor(Color.parseColor("#333333"));
                tv_123.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 13) {
                image_yuejian_time13.setVisibility(View.VISIBLE);
                image_yuejian_time13.setBackgroundResource(R.drawable.corner_sightblue);
                tv_131.setTextColor(Color.parseColor("#333333"));
                tv_132.setTextColor(Color.parseColor("#333333"));
                tv_133.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 14) {
                image_yuejian_time14.setVisibility(View.VISIBLE);
                image_yuejian_time14.setBackgroundResource(R.drawable.corner_sightblue);
                tv_141.setTextColor(Color.parseColor("#333333"));
                tv_142.setTextColor(Color.parseColor("#333333"));
                tv_143.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 15) {
                image_yuejian_time15.setVisibility(View.VISIBLE);
                image_yuejian_time15.setBackgroundResource(R.drawable.corner_sightblue);
                tv_151.setTextColor(Color.parseColor("#333333"));
                tv_152.setTextColor(Color.parseColor("#333333"));
                tv_153.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 16) {
                image_yuejian_time16.setVisibility(View.VISIBLE);
                image_yuejian_time16.setBackgroundResource(R.drawable.corner_sightblue);
                tv_161.setTextColor(Color.parseColor("#333333"));
                tv_162.setTextColor(Color.parseColor("#333333"));
                tv_163.setTextColor(Color.parseColor("#333333"));
            } else if (list_status.get(i) == 17) {
                image_yuejian_time17.setVisibility(View.VISIBLE);
                image_yuejian_time17.setBackgroundResource(R.drawable.corner_sightblue);
                tv_171.setTextColor(Color.parseColor("#333333"));
                tv_172.setTextColor(Color.parseColor("#333333"));
                tv_173.setTextColor(Color.parseColor("#333333"));

            }
        }
    }


    /**
     * Dispatches on view id. Each hour slot calls clickTime and then stores the hour in
     * currentTime again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                QuerenDingdan.this.finish();
                break;
            case R.id.image_yuejian_time8:
                clickTime(8);
                currentTime = 8;
                break;
            case R.id.image_yuejian_time9:
                clickTime(9);
                currentTime = 9;
                break;
            case R.id.image_yuejian_time10:
                clickTime(10);
                currentTime = 10;
                break;
            case R.id.image_yuejian_time11:
                clickTime(11);
                currentTime = 11;
                break;
            case R.id.image_yuejian_time12:
                clickTime(12);
                currentTime = 12;
                break;
            case R.id.image_yuejian_time13:
                clickTime(13);
                currentTime = 13;
                break;
            case R.id.image_yuejian_time14:
                clickTime(14);
                currentTime = 14;
                break;
            case R.id.image_yuejian_time15:
                clickTime(15);
                currentTime = 15;
                break;
            case R.id.image_yuejian_time16:
                clickTime(16);
                currentTime = 16;
                break;
            case R.id.image_yuejian_time17:
                clickTime(17);
                currentTime = 17;
                break;
            // Minus lowers num and floors it at 0, so pressing at 0 leaves it at 0. Three labels
            // are redrawn: credit as num * 1000, units as num, and total as price - num.
            case R.id.queren_jian:         //减
                totlenum = jiankangnum / 1000;
                num--;
                if (num <= 0) {
                    num = 0;
                }
                jiankangbi.setText("" + num * 1000);
                shiyong_jiankangbi.setText("" + num);
                queren_heji.setText("合计:¥" + (price - num));
                break;
            // Plus recomputes the cap from jiankangnum and clamps num to it. Example: credit 2500
            // gives cap 2; num goes 0 to 1 to 2 and stays at 2, and a price of 100 shows totals 99
            // then 98.
            case R.id.queren_jia:         //加
                totlenum = jiankangnum / 1000;
                num++;
                if (num >= totlenum) {
                    num = totlenum;
                }
                jiankangbi.setText("" + num * 1000);
                shiyong_jiankangbi.setText("" + num);
                queren_heji.setText("合计:¥" + (price - num));
                break;
            // Both hint icons open the same TishiPop screen.
            case R.id.tishi_queren:
                Intent intent = new Intent(context, TishiPop.class);
                startActivity(intent);
                break;
            case R.id.tishi_queren1:
                Intent intent1 = new Intent(context, TishiPop.class);
                startActivity(intent1);
                break;
            // Both modes pass the same values: pay as price - num, hmid, and the units used as
            // "discountprice". Only "type" differs, 0 for consultant and 1 for appointment.
            // Appointment mode also needs a chosen slot and sends its server id as "current".
            // Request code 99 is used either way.
            case R.id.queren_tijiao:
                if (HealthOrYJ) {      //健康顾问逻辑
                    //1.获取所有经过计算后的参数
                    Intent intent_pay = new Intent();
                    intent_pay.setClass(context, PayActivity.class);
                    int money = price - num;
                    intent_pay.putExtra("type", 0);
                    intent_pay.putExtra("pay", money);
                    intent_pay.putExtra("hmid", hmid);
                    intent_pay.putExtra("discountprice", num);
                    startActivityForResult(intent_pay, 99);       //传详细的订单参数
                } else {
                    //1.获取所有经过计算后的参数
                    Intent intent_pay = new Intent();
                    intent_pay.setClass(context, PayActivity.class);
                    int money = price - num;
                    intent_pay.putExtra("type", 1);
                    intent_pay.putExtra("pay", money);
                    intent_pay.putExtra("hmid", hmid);
                    intent_pay.putExtra("discountprice", num);
                    // Without a chosen slot only a toast is shown and no payment screen opens.
                    if (chooseTime != -1) {
                        intent_pay.putExtra("current", chooseTime);
                        startActivityForResult(intent_pay, 99);       //传详细的订单参数
                    } else {
                        showToast("请选择一个时间段");
                    }
                }

                break;
        }
    }

    /**
     * Checks the result code, not the request code. A 99 from the payment screen is passed to this
     * screen's caller with the launching intent as data, and then the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 99) {
            setResult(99, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * currentTime is set before the check, so it holds the tapped hour even when that hour is
     * refused. A booked hour shows a toast and returns before any restyling. Otherwise every
     * offered hour is reset to the default style, the tapped hour gets the deep style, and booked
     * hours are repainted light last so they always win. Example: offered [8,9,10], booked [10],
     * tap 9; then 8 and 10 reset, 9 turns deep, 10 turns light.
     */
    public void clickTime(int i) {
        currentTime = i;
        for (int j = 0; j < list_status.size(); j++) {
            if (i == list_status.get(j)) {
                showToast("该时间已经被其他会员选择");
                return;
            }
        }
        // Clearing all offered hours first removes the deep style from the previous choice, since
        // that choice is not tracked separately.
        for (int j = 0; j < list_flag.size(); j++) {
            switch (list_flag.get(j)) {
                case 8:
                    image_yuejian_time8.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 9:
                    image_yuejian_time9.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 10:
                    image_yuejian_time10.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 11:
                    image_yuejian_time11.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 12:
                    image_yuejian_time12.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 13:
                    image_yuejian_time13.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 14:
                    image_yuejian_time14.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 15:
                    image_yuejian_time15.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 16:
                    image_yuejian_time16.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 17:
                    image_yuejian_time17.setBackgroundResource(R.drawable.corners_bg);
                    break;
            }
        }
        switch (i) {
            case 8:
                image_yuejian_time8.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 9:
                image_yuejian_time9.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 10:
                image_yuejian_time10.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 11:
                image_yuejian_time11.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 12:
                image_yuejian_time12.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 13:
                image_yuejian_time13.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 14:
                image_yuejian_time14.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 15:
                image_yuejian_time15.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 16:
                image_yuejian_time16.setBackgroundResource(R.drawable.corner_deepblue);
                break;
            case 17:
                image_yuejian_time17.setBackgroundResource(R.drawable.corner_deepblue);
                break;
        }
        // Booked hours are repainted last so the reset and the highlight above cannot hide their
        // booked style.
        for (int j = 0; j < list_status.size(); j++) {
            switch (list_status.get(j)) {
                case 8:

                    image_yuejian_time8.setBackgroundResource(R.drawable.corner_sightblue);

                    break;
                case 9:
                    image_yuejian_time9.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 10:
                    image_yuejian_time10.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 11:
                    image_yuejian_time11.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 12:
                    image_yuejian_time12.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 13:
                    image_yuejian_time13.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 14:
                    image_yuejian_time14.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 15:
                    image_yuejian_time15.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 16:
                    image_yuejian_time16.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 17:
                    image_yuejian_time17.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
            }
        }
    }

    private void postOrder() {
    }
}
