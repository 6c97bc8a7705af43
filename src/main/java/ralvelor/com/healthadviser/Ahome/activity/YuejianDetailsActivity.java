/*
 * Shows the detail page for one consultation offer. It reads an id, an hmid and an image address
 * from the launching Intent, then sends two independent async GET requests: one for the offer
 * detail with its time slots and one for the first page of comments. Both callbacks parse JSON
 * with Gson off the main thread and switch back with runOnUiThread before touching views, filling
 * the header texts, the slot grid adapter and the comment list adapter. The chosen slot is kept in
 * currentTime, which both the grid click handler and clickTime write. The submit bar opens the
 * order screen only after the profile checks pass and currentTime is no longer -1, while the
 * follow and unfollow bars share one request whose reply only switches which bar is visible.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.RecycleAdapter;
import ralvelor.com.healthadviser.Ahome.adapter.YuejianDetailAdapter;
import ralvelor.com.healthadviser.Ahome.bean.GuanzhuBean;
import ralvelor.com.healthadviser.Ahome.bean.YuejianComments;
import ralvelor.com.healthadviser.Ahome.bean.YuejianDetailBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.ExpanableTextView;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.PullToRefreshView;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 执业专治  详情
 */
public class YuejianDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The activity itself serves as the Context for Glide, the HTTP helper, toasts and every
     * Intent built here.
     */
    private Context context =this;
    ImageView iv_back_register;
    PullToRefreshView pullto_yuejiandetail;
    ImageView image_yuejian;
    TextView tv_price_yuejian ;
    ListView listView_yuejian_detail;
    RecyclerView recycle_yuejian_detail;
    /**
     * Adapter for the comment ListView below the header; it is created in initView over the list
     * field and refilled by the comment request callback.
     */
    YuejianDetailAdapter adapter=null;
    /**
     * Hours from 8 to 17 for which setClick found a slot, in the order the slots arrived;
     * clickTime walks it to reset backgrounds, and it is sent to the order screen as "list".
     * Entries are only ever appended, and nothing in this class clears the list, so a second
     * setClick call would add duplicates.
     */
    ArrayList<Integer> list_flag = new ArrayList<>();

    TextView tv_91,tv_92,tv_93,tv_101,tv_102,tv_103,tv_81,tv_82,tv_83,tv_111,tv_112,tv_113,tv_121,tv_122,tv_123,tv_131
            ,tv_132,tv_133,tv_141,tv_142,tv_143,tv_151,tv_152,tv_153,tv_161,tv_162,tv_163,tv_171,tv_172,tv_173;
    ImageView orange_progress1,orange_progress2,orange_progress3,orange_progress4;
    LinearLayout ll_yuejian_image_time;
    /**
     * Offer id from the Intent; it goes into the detail query and is forwarded to the order
     * screen.
     */
    String id ="";
    TextView tv_number_people_yuejian,tv_banner_title1, tv_banner_title2;
    TextView text_yuejian_pingjia;
    ExpanableTextView text_yuejian_tanhao;
    LinearLayout image_yuejian_time8,image_yuejian_time9,image_yuejian_time10,image_yuejian_time11,
            image_yuejian_time12,image_yuejian_time13,image_yuejian_time14,image_yuejian_time15,image_yuejian_time16,image_yuejian_time17;
    /**
     * Selected slot, where -1 means none, and the submit branch of onClick refuses to go on while
     * it is -1. The grid click handler stores an adapter position here, while clickTime stores an
     * hour from 8 to 17; whichever wrote last is sent to the order screen as "current".
     */
    int currentTime=-1;
    ImageView imag_share_yuejian;
    int uid=23;
    LinearLayout line_guanzhu;
    LinearLayout line_weiguanzhu;
    /**
     * Server ids of the slots in list_flag, appended in the same step, so index k of both lists
     * refers to the same slot.
     */
    ArrayList<Integer> list_timeId = new ArrayList<>();

    /**
     * Hours whose slot came back with status 0; clickTime rejects them with a toast and repaints
     * them light blue after every selection.
     */
    ArrayList<Integer> list_status = new ArrayList<>();


    View orange_progress_line1,orange_progress_line2,orange_progress_line3;
    LinearLayout line_tijiao;
    /**
     * Banner address from the Intent; it is also forwarded to the order screen.
     */
    String image = "";
    ExpanableTextView text_yuejian_abote;
    /**
     * Id from the Intent that is used in the comment query and in the follow request, and
     * forwarded to the order screen.
     */
    String hmid ="";
    /**
     * Query values for the comment request; initNetWork sets them to page 1 and type 0 just before
     * it builds that URL.
     */
    int pageindex = 0;
    int sftype = 0;

    ImageView yuejian_zhankai1,yuejian_zhankai2;
    RelativeLayout rel_pintuan;
    TextView text_yuejian_neirong;
    RecycleAdapter adapter1;

    /**
     * Price shown on screen and passed to the order screen; it stays 1000 until the detail
     * response overwrites it, so a submit made before that reply carries 1000.
     */
    double adviceprice = 1000;




    /**
     * Slot list given to the grid adapter when it is constructed; the grid click handler reads and
     * changes its items by position, so it must hold the same items the grid displays.
     */
    List<YuejianDetailBean.DataBean.DatelistBean> list_= new ArrayList<>();
    /**
     * Comment items behind the ListView adapter; the comment callback passes its own local list to
     * reLoadListView rather than this field.
     */
    List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list= new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_yuejian_details;
    }

    /**
     * Builds the screen: it binds every view, builds a ListView header holding the slot grid and
     * the expandable texts, and attaches both adapters before it calls initNetWork, so the network
     * callbacks find their views and adapters already in place.
     */
    @Override
    public void initView() {
        image_yuejian = (ImageView) findViewById(R.id.image_yuejian);
        // A missing extra leaves id, hmid or image null, and string concatenation then puts the
        // text "null" into the request URLs built from them.
        Intent intent =getIntent();
        id = intent.getStringExtra("id");
        hmid = intent.getStringExtra("hmid");
         image = intent.getStringExtra("image");
        LogUtils.i("imagedetail",image);

        rel_pintuan = (RelativeLayout) findViewById(R.id.rel_pintuan);

        // Glide loads the banner asynchronously into image_yuejian from the address the caller
        // passed.
        Glide.with(context).load(image).into(image_yuejian);

        iv_back_register = (ImageView) findViewById(R.id.iv_back_register);
        iv_back_register.setOnClickListener(this);

        imag_share_yuejian = (ImageView) findViewById(R.id.imag_share_yuejian);
        imag_share_yuejian.setOnClickListener(this);

        tv_banner_title1 = (TextView) findViewById(R.id.tv_banner_title1);
        line_guanzhu = (LinearLayout) findViewById(R.id.line_guanzhu);
        line_guanzhu.setOnClickListener(this);

        line_tijiao = (LinearLayout) findViewById(R.id.line_tijiao);
        line_tijiao.setOnClickListener(this);

        line_weiguanzhu = (LinearLayout) findViewById(R.id.line_weiguanzhu);
        line_weiguanzhu.setOnClickListener(this);

        pullto_yuejiandetail = (PullToRefreshView) findViewById(R.id.pullto_yuejiandetail);

        tv_banner_title2 = (TextView) findViewById(R.id.tv_banner_title2);
        tv_price_yuejian = (TextView) findViewById(R.id.tv_price_yuejian);

        tv_number_people_yuejian = (TextView) findViewById(R.id.tv_number_people_yuejian);

        listView_yuejian_detail= (ListView) findViewById(R.id.listView_yuejian_detail);
        //设置头部
        View headView= LayoutInflater.from(this).inflate(R.layout.yuejian_header,null);

        // From here on, views are looked up in headView and not in the activity layout, because
        // the header is inflated with a null parent and only joins the ListView through
        // addHeaderView further down.
        text_yuejian_neirong  = (TextView) headView.findViewById(R.id.text_yuejian_neirong);
        text_yuejian_pingjia = (TextView) headView.findViewById(R.id.text_yuejian_pingjia);

        recycle_yuejian_detail = (RecyclerView) headView.findViewById(R.id.recycle_yuejian_detail);
        // The slot grid shows eight cells per row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 8);
        recycle_yuejian_detail.setLayoutManager(gridLayoutManager1);
        recycle_yuejian_detail.setLayoutManager(gridLayoutManager1);
        adapter1 = new RecycleAdapter(context, list_, recycle_yuejian_detail);
        recycle_yuejian_detail.setAdapter(adapter1);
        // Grid taps give a single selection: a slot with status 0 is refused with a toast;
        // otherwise the previous position goes back to status 1, the tapped one becomes status 2
        // and the adapter redraws.
        adapter1.setOnItemClickedListener(new RecycleAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                if (list_.get(position).getStatus() == 0){
                    showToast("该时间已经被其他会员选择!");
                }else {
                    // Example: with position 3 selected, tapping 5 sets item 3 to status 1, item 5
                    // to status 2 and currentTime to 5; on the first tap the -1 guard skips the
                    // reset.
                    if (currentTime != -1) {
                        list_.get(currentTime).setStatus(1);
                    }
                    list_.get(position).setStatus(2);
                    currentTime = position;
                    adapter1.notifyDataSetChanged();
                }
            }
        });




        tv_111 = (TextView) headView.findViewById(R.id.tv_111);
        tv_112 = (TextView) headView.findViewById(R.id.tv_112);
        tv_113 = (TextView) headView.findViewById(R.id.tv_113);
        tv_121 = (TextView) headView.findViewById(R.id.tv_121);
        tv_122 = (TextView) headView.findViewById(R.id.tv_122);
        tv_123 = (TextView) headView.findViewById(R.id.tv_123);
        tv_91 = (TextView) headView.findViewById(R.id.tv_91);
        tv_92 = (TextView) headView.findViewById(R.id.tv_92);
        tv_93 = (TextView) headView.findViewById(R.id.tv_93);
        tv_81 = (TextView) headView.findViewById(R.id.tv_81);
        tv_82 = (TextView) headView.findViewById(R.id.tv_82);
        tv_83 = (TextView) headView.findViewById(R.id.tv_83);
        tv_101 = (TextView) headView.findViewById(R.id.tv_101);
        tv_102 = (TextView) headView.findViewById(R.id.tv_102);
        tv_103 = (TextView) headView.findViewById(R.id.tv_103);
        tv_131 = (TextView) headView.findViewById(R.id.tv_131);
        tv_132 = (TextView) headView.findViewById(R.id.tv_132);
        tv_133 = (TextView) headView.findViewById(R.id.tv_133);
        tv_141 = (TextView) headView.findViewById(R.id.tv_141);
        tv_142 = (TextView) headView.findViewById(R.id.tv_142);
        tv_143 = (TextView) headView.findViewById(R.id.tv_143);
        tv_151 = (TextView) headView.findViewById(R.id.tv_151);
        tv_152 = (TextView) headView.findViewById(R.id.tv_152);
        tv_153 = (TextView) headView.findViewById(R.id.tv_153);
        tv_161 = (TextView) headView.findViewById(R.id.tv_161);
        tv_162 = (TextView) headView.findViewById(R.id.tv_162);
        tv_163 = (TextView) headView.findViewById(R.id.tv_163);
        tv_171 = (TextView) headView.findViewById(R.id.tv_171);
        tv_172 = (TextView) headView.findViewById(R.id.tv_172);
        tv_173 = (TextView) headView.findViewById(R.id.tv_173);
        orange_progress1 = (ImageView) headView.findViewById(R.id.orange_progress1);
        orange_progress2 = (ImageView) headView.findViewById(R.id.orange_progress2);
        orange_progress3 = (ImageView) headView.findViewById(R.id.orange_progress3);
        orange_progress4 = (ImageView) headView.findViewById(R.id.orange_progress4);

        ll_yuejian_image_time = (LinearLayout) headView.findViewById(R.id.ll_yuejian_image_time);
        image_yuejian_time8 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time8);
        image_yuejian_time9 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time9);
        image_yuejian_time10 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time10);
        image_yuejian_time11 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time11);
        image_yuejian_time12 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time12);
        image_yuejian_time13 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time13);
        image_yuejian_time14 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time14);
        image_yuejian_time15 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time15);
        image_yuejian_time16 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time16);
        image_yuejian_time17 = (LinearLayout) headView.findViewById(R.id.image_yuejian_time17);

        orange_progress_line1 = headView.findViewById(R.id.orange_progress_line1);
        orange_progress_line2 = headView.findViewById(R.id.orange_progress_line2);
        orange_progress_line3 = headView.findViewById(R.id.orange_progress_line3);
        text_yuejian_tanhao = (ExpanableTextView) headView.findViewById(R.id.text_yuejian_tanhao);
        text_yuejian_abote = (ExpanableTextView) headView.findViewById(R.id.text_yuejian_abote);




        yuejian_zhankai1 = (ImageView) headView.findViewById(R.id.yuejian_zhankai1);

        yuejian_zhankai2 = (ImageView) headView.findViewById(R.id.yuejian_zhankai2);
        // Each arrow toggles its expandable text and then reads the new state back to choose the
        // icon: yuejian_zhankai while getExpandableStatus() is true, up_consultation otherwise.
        yuejian_zhankai1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_yuejian_abote.setExpandable(!(text_yuejian_abote.getExpandableStatus()));
                if (text_yuejian_abote.getExpandableStatus()){
                    yuejian_zhankai1.setImageResource(R.drawable.yuejian_zhankai);
                }else {
                    yuejian_zhankai1.setImageResource(R.drawable.up_consultation);
                }
            }
        });
        yuejian_zhankai2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_yuejian_tanhao.setExpandable(!(text_yuejian_tanhao.getExpandableStatus()));
                if (text_yuejian_tanhao.getExpandableStatus()){
                    yuejian_zhankai2.setImageResource(R.drawable.yuejian_zhankai);
                }else {
                    yuejian_zhankai2.setImageResource(R.drawable.up_consultation);
                }
            }
        });

        // The header is added before setAdapter below; ListView on older platform versions throws
        // if a header is added after an adapter has been set.
        listView_yuejian_detail.addHeaderView(headView);

        // Both pull directions end their refresh at once without reloading anything, so a pull
        // only plays the animation.
        pullto_yuejiandetail.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                view.onFooterRefreshComplete();
            }
        });
        pullto_yuejiandetail.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                view.onHeaderRefreshComplete();
            }
        });

        adapter = new YuejianDetailAdapter(context,list);
        listView_yuejian_detail.setAdapter(adapter);


        initNetWork();
    }

    /**
     * Sends both page requests back to back without waiting. Their replies may arrive in either
     * order, and each callback touches only its own views and adapter, so no order between them is
     * needed.
     */
    private void initNetWork() {
        // The query carries the offer id from the Intent and the logged-in user's id from
        // UserManager; the uid field of this class is not used.
        String URL = Contract.sDOMAIN + "HealthMaster/GetYJDetail?id=" + id +"&uid="+ UserManager.getInsatance(context).getId();
        LogUtils.i("Yuejian>>>>>", URL);
        OkHttpClientHelper.getDataAsync(context, URL, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp callbacks run off the main thread, so the toast is posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络连接失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a 2xx reply is parsed; any other code just closes the body.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // body.string() reads the whole reply on this background thread, and
                        // parsing happens here too, so the UI Runnable only copies values into
                        // views.
                        String data = body.string();
                        final YuejianDetailBean bean = getListFromData(data);
                       // Values are captured as finals so the anonymous Runnable can read them.
                       final List<YuejianDetailBean.DataBean.DatelistBean> list_bean = bean.getData().getDatelist();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each value is joined to an empty string so setText always gets a
                                // CharSequence whatever the getter's type; a null field shows as
                                // the text "null".
                                tv_banner_title1.setText(""+bean.getData().getHealthyname());
                                tv_banner_title2.setText(""+bean.getData().getTitle());
                                tv_number_people_yuejian.setText(""+bean.getData().getAdviceno());
                                // The price is kept in adviceprice because the submit branch of
                                // onClick forwards it to the order screen.
                                adviceprice = bean.getData().getPrice();
                                text_yuejian_abote.setText(""+bean.getData().getAbouthm());
                                tv_price_yuejian.setText(""+adviceprice);
                                text_yuejian_neirong.setText(""+bean.getData().getNotice());
                                // The same notice text fills both the plain header text and the
                                // expandable one.
                                text_yuejian_tanhao.setText(""+bean.getData().getNotice());

                                LogUtils.i("status>>>>",""+(list_bean != null ? list_bean.size() : 0));
                                if (list_bean != null){
                                    // istuan becomes true as soon as any slot has status 1; the
                                    // loop still runs to the end so every status is logged.
                                    boolean  istuan = false;
                                    for (int i=0;i < list_bean.size() ;i++) {
                                        if (list_bean.get(i).getStatus() == 1){
                                            istuan =true;
                                        }
                                        LogUtils.i("status>>>>",""+list_bean.get(i).getStatus());
                                    }
                                    // When no slot has status 1, for example with statuses [0, 2,
                                    // 0], the group panel is shown and the submit bar turns grey.
                                    // The panel's click listener does nothing, and the submit bar
                                    // keeps its own listener.
                                    if (!istuan ){
                                        rel_pintuan.setVisibility(View.VISIBLE);
                                        rel_pintuan.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        line_tijiao.setBackgroundColor(Color.parseColor("#cccccc"));
                                    }
                                    // The grid adapter gets the slots only when the list is
                                    // non-null; a null list leaves the grid as it was.
                                    adapter1.reLoadListView(list_bean,true);
                                }

                            }
                        });

                    }
                } else {
                    // Closing the body of a failed reply releases the connection; on success the
                    // body is used up by string() instead.
                    response.body().close();
                }
            }
        }, "GetYJDetail");
        // These are set after the detail request is queued but before the comment URL is built, so
        // the comment query asks for page 1 with type 0.
        pageindex = 1;
        sftype = 0;

        OkHttpClientHelper.getDataAsync(context, Contract.sDOMAIN + "HealthMaster/Gethmcomment?Hmid=" + hmid +
                "&Pageindex=" + pageindex + "&Sfytpe=" + sftype, new Callback() {
            // A comment failure is silent; the list keeps whatever it showed before.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        final YuejianComments bean = getListFromData1(data);
                        // This local list hides the field of the same name; it is read through
                        // data, then commentlist, then items.
                        final List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list = bean.getData().getCommentlist().getItems();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The comments are handed to the ListView adapter on the main
                                // thread, because an adapter feeding a ListView must change there.
                                adapter.reLoadListView(list,false);
                            }
                        });
                    }
                } else {
                    response.body().close();
                }
            }
        }, "Gethmcomment");


    }


    /**
     * Paints the fixed hourly slot views from 8:00 to 17:00 for the slots in list_bean and fills
     * list_flag, list_timeId and list_status as it goes. Each begintime must match one of the ten
     * strings exactly; anything else, such as "08:00" or "8:30", is skipped without touching any
     * list, which keeps list_flag and list_timeId aligned.
     */
    public void setClick( List<YuejianDetailBean.DataBean.DatelistBean> list_bean){


        for (int  i = 0; i < list_bean.size() ;i++) {
            String begintime = list_bean.get(i).getBegintime();
            // Every branch follows one pattern: show the hour's layout with the corners_bg
            // background, white text and this activity as click handler, and record the hour. When
            // the status is 0, it then switches to corner_sightblue with dark text and records the
            // hour as booked.
            if (begintime.equals("8:00")){
                image_yuejian_time8.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time8.setOnClickListener(this);
                image_yuejian_time8.setVisibility(View.VISIBLE);
                tv_81.setTextColor(Color.WHITE);
                tv_82.setTextColor(Color.WHITE);
                tv_83.setTextColor(Color.WHITE);

                list_flag.add(8);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time8.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_81.setTextColor(Color.parseColor("#333333"));
                    tv_82.setTextColor(Color.parseColor("#333333"));
                    tv_83.setTextColor(Color.parseColor("#333333"));
                    list_status.add(8);
                }

                // The id is recorded for booked and free slots alike, so list_timeId matches
                // list_flag entry for entry. Example: slots 9:00 with id 41 and status 1, and
                // 10:00 with id 42 and status 0, give list_flag [9, 10], list_timeId [41, 42] and
                // list_status [10].
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("9:00")){
                image_yuejian_time9.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time9.setOnClickListener(this);
                image_yuejian_time9.setVisibility(View.VISIBLE);
                tv_91.setTextColor(Color.WHITE);
                tv_92.setTextColor(Color.WHITE);
                tv_93.setTextColor(Color.WHITE);

                list_flag.add(9);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time9.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_91.setTextColor(Color.parseColor("#333333"));
                    tv_92.setTextColor(Color.parseColor("#333333"));
                    tv_93.setTextColor(Color.parseColor("#333333"));
                    list_status.add(9);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("10:00")){
                image_yuejian_time10.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time10.setOnClickListener(this);
                image_yuejian_time10.setVisibility(View.VISIBLE);
                tv_101.setTextColor(Color.WHITE);
                tv_102.setTextColor(Color.WHITE);
                tv_103.setTextColor(Color.WHITE);

                list_flag.add(10);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time10.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_101.setTextColor(Color.parseColor("#333333"));
                    tv_102.setTextColor(Color.parseColor("#333333"));
                    tv_103.setTextColor(Color.parseColor("#333333"));
                    list_status.add(10);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("11:00")){
                image_yuejian_time11.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time11.setOnClickListener(this);
                image_yuejian_time11.setVisibility(View.VISIBLE);
                tv_111.setTextColor(Color.WHITE);
                tv_112.setTextColor(Color.WHITE);
                tv_113.setTextColor(Color.WHITE);

                list_flag.add(11);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time11.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_111.setTextColor(Color.parseColor("#333333"));
                    tv_112.setTextColor(Color.parseColor("#333333"));
                    tv_113.setTextColor(Color.parseColor("#333333"));
                    list_status.add(11);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("12:00")){
                image_yuejian_time12.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time12.setOnClickListener(this);
                image_yuejian_time12.setVisibility(View.VISIBLE);
                tv_121.setTextColor(Color.WHITE);
                tv_122.setTextColor(Color.WHITE);
                tv_123.setTextColor(Color.WHITE);

                list_flag.add(12);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time12.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_121.setTextColor(Color.parseColor("#333333"));
                    tv_122.setTextColor(Color.parseColor("#333333"));
                    tv_123.setTextColor(Color.parseColor("#333333"));
                    list_status.add(12);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("13:00")){
                image_yuejian_time13.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time13.setOnClickListener(this);
                image_yuejian_time13.setVisibility(View.VISIBLE);
                tv_131.setTextColor(Color.WHITE);
                tv_132.setTextColor(Color.WHITE);
                tv_133.setTextColor(Color.WHITE);

                list_flag.add(13);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time13.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_131.setTextColor(Color.parseColor("#333333"));
                    tv_132.setTextColor(Color.parseColor("#333333"));
                    tv_133.setTextColor(Color.parseColor("#333333"));
                    list_status.add(13);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("14:00")){
                image_yuejian_time14.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time14.setOnClickListener(this);
                image_yuejian_time14.setVisibility(View.VISIBLE);
                tv_141.setTextColor(Color.WHITE);
                tv_142.setTextColor(Color.WHITE);
                tv_143.setTextColor(Color.WHITE);

                list_flag.add(14);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time14.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_141.setTextColor(Color.parseColor("#333333"));
                    tv_142.setTextColor(Color.parseColor("#333333"));
                    tv_143.setTextColor(Color.parseColor("#333333"));
                    list_status.add(14);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("15:00")){
                image_yuejian_time15.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time15.setOnClickListener(this);
                image_yuejian_time15.setVisibility(View.VISIBLE);
                tv_151.setTextColor(Color.WHITE);
                tv_152.setTextColor(Color.WHITE);
                tv_153.setTextColor(Color.WHITE);

                list_flag.add(15);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time15.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_151.setTextColor(Color.parseColor("#333333"));
                    tv_152.setTextColor(Color.parseColor("#333333"));
                    tv_153.setTextColor(Color.parseColor("#333333"));
                    list_status.add(15);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("16:00")){
                image_yuejian_time16.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time16.setOnClickListener(this);
                image_yuejian_time16.setVisibility(View.VISIBLE);
                tv_161.setTextColor(Color.WHITE);
                tv_162.setTextColor(Color.WHITE);
                tv_163.setTextColor(Color.WHITE);

                list_flag.add(16);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time16.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_161.setTextColor(Color.parseColor("#333333"));
                    tv_162.setTextColor(Color.parseColor("#333333"));
                    tv_163.setTextColor(Color.parseColor("#333333"));
                    list_status.add(16);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
            else if (begintime.equals("17:00")){
                image_yuejian_time17.setBackgroundResource(R.drawable.corners_bg);
                image_yuejian_time17.setOnClickListener(this);
                image_yuejian_time17.setVisibility(View.VISIBLE);
                tv_171.setTextColor(Color.WHITE);
                tv_172.setTextColor(Color.WHITE);
                tv_173.setTextColor(Color.WHITE);

                list_flag.add(17);
                if (list_bean.get(i).getStatus() == 0){
                    image_yuejian_time17.setBackgroundResource(R.drawable.corner_sightblue);
                    tv_171.setTextColor(Color.parseColor("#333333"));
                    tv_172.setTextColor(Color.parseColor("#333333"));
                    tv_173.setTextColor(Color.parseColor("#333333"));
                    list_status.add(17);
                }
                list_timeId.add( list_bean.get(i).getId());
            }
        }
    }


    /**
     * 解析数据
     */
    private YuejianDetailBean getListFromData(String data){
        // Deserializes the detail reply with a new Gson created for each call.
        Gson gson = new Gson();
        YuejianDetailBean bean_detail =gson.fromJson(data,new TypeToken<YuejianDetailBean>(){}.getType());
        return bean_detail;
    }
    /**
     * Does the same as the detail parser, but for the comment reply.
     */
    private YuejianComments getListFromData1(String data){
        Gson gson = new Gson();
        YuejianComments bean_detail =gson.fromJson(data,new TypeToken<YuejianComments>(){}.getType());
        return bean_detail;
    }

    /**
     * One listener serves the back arrow, the ten hour slots, both follow bars and the submit bar;
     * ids without a case fall to default and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_register:
                YuejianDetailsActivity.this.finish();
                break;
            case R.id.image_yuejian_time8:
                clickTime(8);
                break;
            case R.id.image_yuejian_time9:
                clickTime(9);
                break;
            case R.id.image_yuejian_time10:
                clickTime(10);
                break;
            case R.id.image_yuejian_time11:
                clickTime(11);
                break;
            case R.id.image_yuejian_time12:
                clickTime(12);
                break;
            case R.id.image_yuejian_time13:
                clickTime(13);
                break;
            case R.id.image_yuejian_time14:
                clickTime(14);
                break;
            case R.id.image_yuejian_time15:
                clickTime(15);
                break;
            case R.id.image_yuejian_time16:
                clickTime(16);
                break;
            case R.id.image_yuejian_time17:
                clickTime(17);
                break;

            // line_guanzhu calls guanzhu(1) and line_weiguanzhu calls guanzhu(0); the int only
            // decides which bar becomes visible after a successful reply.
            case R.id.line_guanzhu:
               guanzhu(1);
                break;
            case R.id.line_weiguanzhu:
                guanzhu(0);
                break;
            case R.id.line_tijiao:
                // Submit runs these checks in order and stops at the first that matches. Height 0,
                // weight "0", an empty birthday, or a sex value other than 0 or 1 sends the user
                // to Wanshan; only after all of them pass is the slot checked.
                if (UserManager.getInsatance(context).getHeight() == 0){
                    Intent intent = new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if (UserManager.getInsatance(context).getWeight().equals("0")){
                    Intent intent = new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if (UserManager.getInsatance(context).getBirthday().length() == 0){
                    Intent intent = new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if (UserManager.getInsatance(context).getMemsex() != 0 && UserManager.getInsatance(mContext).getMemsex() != 1){
                    Intent intent = new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if (currentTime == -1){
                    showToast("请选择一个时间");
                }else {
                    // The order screen receives the ids, price, titles and image, plus the
                    // selected slot together with the three slot lists.
                    Intent intent = new Intent();
                    intent.setClass(context, QuerenDingdan.class);
                    intent.putExtra("hmid", hmid);
                    intent.putExtra("adviceprice", adviceprice);
                    intent.putExtra("type", false);
                    intent.putExtra("current", currentTime);
                    intent.putExtra("image", image);
                    intent.putExtra("id", id);
                    LogUtils.i("idddd>>>>", "" + currentTime);
                    intent.putIntegerArrayListExtra("list", list_flag);
                    intent.putIntegerArrayListExtra("listid", list_timeId);
                    intent.putExtra("title", "" + tv_banner_title1.getText());
                    intent.putExtra("smalltitle", "" + tv_banner_title2.getText());
                    // list_status is an ArrayList<Integer>, which is Serializable, so putExtra
                    // accepts it, while the other two lists go through putIntegerArrayListExtra.
                    intent.putExtra("status", list_status);

                    LogUtils.i("listtime", list_timeId.toString());
                    LogUtils.i("listtime>>>", list_flag.toString());

                    // Request code 99 is passed here, but onActivityResult tests the result code,
                    // not the request code.
                    startActivityForResult(intent, 99);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 99 from any activity started from here closes this screen too, so an
        // order screen that ends with 99 takes the user back past this detail page.
        if (resultCode==99){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择时间段
     */
    public void clickTime(int i){
        // A booked hour is rejected first and leaves currentTime and the backgrounds untouched.
        // Otherwise the hour is stored, every known hour is reset to corners_bg, and the chosen
        // one gets corner_deepblue. Booked hours are repainted corner_sightblue last, so the reset
        // never hides them.
        for (int j = 0, size = list_status.size();j < size;j++){
            // i is compared with the unboxed Integer, so this is a comparison of values.
            if (i == list_status.get(j)){
                showToast("已被约");
                return ;
            }
        }
        currentTime = i;
       // Only hours present in list_flag are reset, so views that setClick never showed keep their
       // layout look. Example: with list_flag [9, 10, 11] and list_status [10], clickTime(11)
       // resets 9 to 11, paints 11 deep blue and returns 10 to light blue, while clickTime(10)
       // would only show the toast.
       for (int j =0,size  = list_flag.size();j < size;j++){
           int  time = list_flag.get(j);
           switch (time){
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
               default:
                   break;
           }


       }
        // An hour outside 8 to 17 reaches default and paints nothing, yet currentTime already
        // holds it.
        switch (i){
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
            default:
                break;
        }

        for (int j =0,size  = list_status.size();j < size;j++) {
            int time = list_status.get(j);
            switch (time) {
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
                default:
                    break;
            }

        }
    }

    // 0 关注  1 取消关注
    private void guanzhu(final int i) {
        // Sends the same FollowHM request with the stored user id and hmid for both values of i. A
        // reply status of 0 counts as success, and i then chooses the visible bar and the toast.
        // Any other status, a network failure or a non-2xx reply leaves both bars as they were.
        OkHttpClientHelper.getDataAsync(context, Contract.sDOMAIN + "/HealthMaster/FollowHM?userid="+UserManager.getInsatance(context).getId()+"&hmid="+hmid,  new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body =response.body();
                    if (body != null){
                        String json = body.string();
                        Gson gson = new Gson();
                        GuanzhuBean bean = gson.fromJson(json, new TypeToken<GuanzhuBean>() {
                        }.getType());
                        // Example: tapping line_weiguanzhu calls guanzhu(0), and a reply with
                        // status 0 hides line_weiguanzhu, shows line_guanzhu and shows the
                        // follow-success toast.
                        if (bean.getStatus() == 0){
                            if (i==0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        line_weiguanzhu.setVisibility(View.GONE);
                                        line_guanzhu.setVisibility(View.VISIBLE);
                                        ToastUtils.toastS(context, "关注成功");
                                    }
                                });
                            }else if (i == 1){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        line_weiguanzhu.setVisibility(View.VISIBLE);
                                        line_guanzhu.setVisibility(View.GONE);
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
}
