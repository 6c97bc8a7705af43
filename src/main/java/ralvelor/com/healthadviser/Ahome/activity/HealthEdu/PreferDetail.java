/*
 * An Android screen that shows one course item: a video player sized to the screen width, its
 * details, the expert's profile, a horizontal row of recommended items and a list of user
 * comments. onCreate wires the views in initView and then starts two independent GET requests, one
 * for the details and one for the first page of comments. Their OkHttp callbacks parse on a
 * background thread and post UI updates through runOnUiThread. The parsed details are kept in the
 * shared field bean, which popupknow later reads to fill the profile popup. A coin-purchase flow
 * (use_jifen, tv_ensure, tv_cancle) calls buy, which reloads both requests when the server reports
 * success or failure, and the isClick flag limits the player-tap request in add to one send until
 * it is re-armed.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.CareDetailBean;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.Ahome.activity.YuejiandetailAdapter;
import ralvelor.com.healthadviser.Ahome.adapter.PerferDetailList;
import ralvelor.com.healthadviser.Ahome.bean.PerferDetailBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Reads the string extra "id", which every request sends as the item key, and the int extra
 * "type", which it forwards unchanged when it relaunches itself for a recommended item.
 */
public class PreferDetail extends AppCompatActivity {
    private Context context = this;
    ImageView image_back;
    TextView tv_preferdetail_title;
    TextView tv_preferdetail_num;
    TextView preferdetail_content;
    TextView tv_prefer_time;
    ListView list_prefer_detail;
    PerferDetailList adapter;
    /**
     * Overwritten in initView by getStringExtra, so a launch without the extra leaves null here,
     * and string concatenation then puts the text "null" into the URLs and form values.
     */
    String id = "";
    String voicepath = "";
    RecyclerView recycle_wei;
    YuejiandetailAdapter adapter_recycle;
    /**
     * loadList sends this as the page number and passes true to the comment adapter's reload only
     * when it equals 1.
     */
    int pageindex = 1;
    int id1 = 0, id2 = 0, id3 = 0;
    /**
     * Defaults to 0 when the extra is absent; only the value 1 lets loadNetWork reveal the coin
     * prompt tishi_care.
     */
    int type=0;
    /**
     * Assigned on an OkHttp background thread in loadNetWork before the UI runnable is posted; it
     * stays null until the first successful detail response, and popupknow returns early in that
     * case.
     */
    CareDetailBean bean;
    PopupWindow popupWindow, popupWindow_know;
    EditText edit_duihua;
    Button button_duihua;
    JCVideoPlayer jcvideoplayer;
    LinearLayout activity_prefer_detail;
    TextView tv_preferdetail_title1, miaoshu, name, year, shanchang, zhuxiu;
    LinearLayout line_item_head;
    ImageView iamge_cancle;
    RelativeLayout rel_preferdetail;
    LinearLayout tishi_care;
    RelativeLayout rel_huafei;
    TextView use_jifen;
    TextView tv_ensure, tv_cancle;
    TextView tv_jifen;
    /**
     * Starts true and is set to false after the first tap on the player, so add sends at most one
     * request; a successful purchase or a tap on a recommended item sets it back to true.
     */
    boolean isClick = true;
    RelativeLayout rel_shipin;
    /**
     * getNetWorkType returns one of these five values; initView tests the result against the
     * literal 4, which equals NETWORKTYPE_WIFI.
     */
    public final static int NETWORKTYPE_INVALID = 0;//没有网络
    public final static int NETWORKTYPE_WAP = 1;//wap网络
    public final static int NETWORKTYPE_2G = 2;
    public final static int NETWORKTYPE_3G = 3;
    public final static int NETWORKTYPE_WIFI = 4;
    int mNetWorkType;
    LinearLayout line_wifi;
    TextView tv_countain;
    List<PerferDetailBean.DataBean.ItemsBean> list = new ArrayList<>();//评论
    List<CareDetailBean.DataBean.FineroomlistBean> _list = new ArrayList<>();//尾部推荐
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before the two loads because it is the step that copies the "id"
        // extra into the field they send.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_detail);
        initView();
        // The detail and comment requests run concurrently and may finish in either order, since
        // each one updates its own views.
        loadNetWork(id);

        loadList(id);
    }
    /**
     * Looks up the views, attaches every click listener and builds both popups; the only network
     * work started here is the connection-type check.
     */
    private void initView() {
        activity_prefer_detail = (LinearLayout) findViewById(R.id.activity_prefer_detail);
        line_wifi= (LinearLayout) findViewById(R.id.line_wifi);
        tv_countain= (TextView) findViewById(R.id.tv_countain);
        tv_countain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line_wifi.setVisibility(View.GONE);
            }
        });
        // Any result other than WIFI shows the banner, including 0 for no connection or an
        // unrecognised type; tapping tv_countain hides it for the rest of this screen.
        mNetWorkType=getNetWorkType(context);
        if (mNetWorkType==4){
            line_wifi.setVisibility(View.GONE);
        }else{
            line_wifi.setVisibility(View.VISIBLE);
        }
        jcvideoplayer= (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
        rel_shipin= (RelativeLayout) findViewById(R.id.rel_shipin);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = jcvideoplayer.getLayoutParams();
        ViewGroup.LayoutParams params_shipin = rel_shipin.getLayoutParams();
        // Integer arithmetic keeps a 640:400 frame, for example a width of 1080 gives 1080 * 400 /
        // 640 = 675 pixels; the player and its container get the same height.
        params.height = width * 400 / 640;
        params_shipin.height=width * 400 / 640;
        jcvideoplayer.setLayoutParams(params);
        rel_shipin.setLayoutParams(params_shipin);
        Intent intent=getIntent();
        type=intent.getIntExtra("type",0);
        tv_jifen= (TextView) findViewById(R.id.tv_jifen);
        tishi_care= (LinearLayout) findViewById(R.id.tishi_care);
        use_jifen= (TextView) findViewById(R.id.use_jifen);
        rel_huafei= (RelativeLayout) findViewById(R.id.rel_huafei);
        // Shows the credit value as it stands when the screen is set up.
        tv_jifen.setText(UserManager.getInsatance(context).getCurrentcredit()+"");
        use_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is only a local gate: a credit of 99 shows the toast, while 100 or more
                // swaps the prompt for the confirm panel rel_huafei. The server decides the actual
                // purchase outcome in buy.
                if (UserManager.getInsatance(context).getCurrentcredit()<100){
                    ToastUtils.toastS(context,"您的健康币不够呦~~");
                }else{
                    tishi_care.setVisibility(View.GONE);
                    rel_huafei.setVisibility(View.VISIBLE);
                }

            }
        });
        // The click listeners read the id field when they fire, not when they are attached, so
        // setting it after they are registered still takes effect.
        id=intent.getStringExtra("id");
        image_back= (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ensure= (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        tv_cancle= (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only restores the prompt panel; no request is made.
                tishi_care.setVisibility(View.VISIBLE);
                rel_huafei.setVisibility(View.GONE);
            }
        });
        //弹出框
        View view1 = getLayoutInflater().inflate(R.layout.popup_duihua, null);
        // This popup holds the comment input and its send button, and it is shown from the header
        // row line_item_head.
        edit_duihua = (EditText) view1.findViewById(R.id.edit_duihua);
        button_duihua = (Button) view1.findViewById(R.id.button_duihua);
        button_duihua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only empty text, so input made only of spaces is still
                // posted.
                if (!TextUtils.isEmpty(edit_duihua.getText())) {
                    addComment();
                }
            }
        });
        edit_duihua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the soft keyboard whenever the field is touched; returning false lets the
                // EditText still process the touch itself, for example to place the cursor.
                InputMethodManager inputManager = (InputMethodManager) edit_duihua.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_duihua, 0);
                return false;
            }
        });
        edit_duihua.setFocusable(true);
        edit_duihua.setFocusableInTouchMode(true);
        edit_duihua.requestFocus();
        // The popup is focusable so the EditText can take typed input, and the background drawable
        // is set because some platform versions dismiss on an outside touch only when a background
        // is present.
        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        list_prefer_detail = (ListView) findViewById(R.id.list_prefer_detail);
        // The header layout carries the title, view count, description, date, profile trigger and
        // recommended row, so everything above the comments scrolls together with the ListView.
        View view = getLayoutInflater().inflate(R.layout.item_preferdetail_head, null);
        recycle_wei = (RecyclerView) view.findViewById(R.id.recycle_wei);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_wei.setLayoutManager(linearLayoutManager);
        rel_preferdetail = (RelativeLayout) view.findViewById(R.id.rel_preferdetail);
        rel_preferdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupknow();
            }
        });
        adapter_recycle = new YuejiandetailAdapter(context, _list, recycle_wei);
        recycle_wei.setAdapter(adapter_recycle);
        // Opens a fresh PreferDetail for the tapped item's id with the same type and finishes this
        // one, so browsing recommendations does not stack screens; resetting isClick only affects
        // the instance that is closing.
        adapter_recycle.setOnItemClickedListener(new YuejiandetailAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, PreferDetail.class);
                intent.putExtra("id", _list.get(position).getId() + "");
                intent.putExtra("type", type);
                context.startActivity(intent);
                PreferDetail.this.finish();
                isClick=true;
            }
        });
        tv_preferdetail_title = (TextView) view.findViewById(R.id.tv_preferdetail_title);
        tv_preferdetail_num = (TextView) view.findViewById(R.id.tv_preferdetail_num);
        preferdetail_content = (TextView) view.findViewById(R.id.preferdetail_content);
        tv_prefer_time = (TextView) view.findViewById(R.id.tv_prefer_time);
        line_item_head = (LinearLayout) view.findViewById(R.id.line_item_head);
        line_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAtLocation(activity_prefer_detail, Gravity.BOTTOM, 0, 0);
            }
        });
        // The outer isClick check and the one inside add both have to pass, so a second tap does
        // nothing until the flag is re-armed.
        jcvideoplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClick){
                add();
            isClick=false;}
            }
        });
        // The header is registered before setAdapter, which older ListView versions require, and
        // passing false makes it non-selectable.
        list_prefer_detail.addHeaderView(view, null, false);
        adapter = new PerferDetailList(context, list);
        list_prefer_detail.setAdapter(adapter);
        // These profile views stay empty until popupknow copies values from bean into them just
        // before showing the popup.
        View view_p = getLayoutInflater().inflate(R.layout.popup_know, null);
        tv_preferdetail_title1 = (TextView) view_p.findViewById(R.id.tv_preferdetail_title1);
        miaoshu = (TextView) view_p.findViewById(R.id.miaoshu);
        name = (TextView) view_p.findViewById(R.id.name);
        year = (TextView) view_p.findViewById(R.id.year);
        shanchang = (TextView) view_p.findViewById(R.id.shanchang);
        zhuxiu = (TextView) view_p.findViewById(R.id.zhuxiu);
        iamge_cancle = (ImageView) view_p.findViewById(R.id.iamge_cancle);
        popupWindow_know = new PopupWindow(view_p, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_know.setOutsideTouchable(true);
        popupWindow_know.setFocusable(true);
        popupWindow_know.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 添加回复
     */
    private void addComment() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserManager.getInsatance(context).getId() + "");
        map.put("roomid", id + "");
        map.put("comment", edit_duihua.getText() + "");
        map.put("ut", UserManager.getInsatance(context).getToken() + "");
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_EDUCATION_ROOM_ADD_COMMENTS, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The only user-visible failure in this method; a non-2xx reply or unparsable JSON
                // shows nothing.
                ToastUtils.toastS(context, "评论失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the entire body in one call, so the JSON is parsed in
                        // full on the background thread before anything is handed to the UI
                        // thread.
                        String data = body.string();
                        JSONObject jsonObject;
                        try {
                            Log.i("Detail", "onResponse: >>>>" + data);
                            jsonObject = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // org.json's optInt returns 0 when "status" is missing, so a
                                    // reply without that key also takes the case 0 branch and then
                                    // depends on "data" being true.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            if (jsonObject.optBoolean("data")) {
                                                ToastUtils.toastS(context, "评论成功");
                                                finish();
                                            }
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_EDUCATION_ROOM_ADD_COMMENTS");
    }

    /**
     * 购买
     */
    private void buy() {
        String url = Contract.WeRoomBuyRoom + "?" + "uid=" + UserManager.getInsatance(context).getId() + "&roomid=" + id + "";
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String dat = body.string();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(dat);
                            LogUtils.i("UseJIankang", dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt falls back to 0 when "data" is missing or not a
                                    // number, so such a reply follows the failure branch below.
                                    if (jsonObject.optInt("data") == 1) {
                                        ToastUtils.toastS(context, "购买成功");
                                        rel_huafei.setVisibility(View.GONE);
                                        tishi_care.setVisibility(View.GONE);

                                        // Reloading lets the new purchase state in isbuy and the
                                        // refreshed content reach the views.
                                        loadNetWork(id);
                                        loadList(id);
                                        isClick=true;
                                    } else if (jsonObject.optInt("data") == 0) {
                                        ToastUtils.toastS(context, "购买失败");
                                        rel_huafei.setVisibility(View.GONE);
                                        tishi_care.setVisibility(View.GONE);
                                        loadNetWork(id);
                                        loadList(id);
                                    } else if (jsonObject.optInt("data") == 2) {
                                        ToastUtils.toastS(context, "已经购买");
                                        rel_huafei.setVisibility(View.GONE);
                                        tishi_care.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "WeRoomBuyRoom");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only by the tag that loadNetWork registers; the comment, purchase and player
        // requests use other tags or none, so this call does not cancel them.
        OkHttpClientHelper.cancelCall("WeRoom/WeRoomInfo");

    }

    /**
     * Works as a toggle: a tap hides the profile popup if it is showing, and otherwise fills it
     * from the loaded details and shows it at the bottom of the screen.
     */
    public void popupknow() {
        if (popupWindow_know.isShowing()) {
            popupWindow_know.dismiss();
        } else {
            // 详情尚未加载完成
            if (bean == null || bean.getData() == null) {
                return;
            }
            // Appending "" turns a null field into the literal text "null" rather than leaving the
            // view blank.
            miaoshu.setText(bean.getData().getDescription() + "");
            name.setText(bean.getData().getExpertname() + "");
            tv_preferdetail_title1.setText(bean.getData().getName() + "");
            year.setText(bean.getData().getSeniority() + "");
            shanchang.setText(bean.getData().getSpecialty() + "");
            zhuxiu.setText(bean.getData().getMajorspec() + "");
            popupWindow_know.showAtLocation(activity_prefer_detail, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Classifies the active connection by its type name. WIFI gives 4. MOBILE gives 1 when a
     * default proxy host is set, and otherwise 3 or 2 depending on isFast. A connected network
     * with any other type name, or no connection at all, leaves 0; for example LTE with no proxy
     * gives 3.
     */
    public static int getNetWorkType(Context context) {
        int mNetWorkType = 0;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                mNetWorkType = TextUtils.isEmpty(proxyHost)
                        ? (isFast(context) ? NETWORKTYPE_3G : NETWORKTYPE_2G)
                        : NETWORKTYPE_WAP;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }

    /**
     * Maps the radio technology reported by TelephonyManager to fast or slow: the EVDO,
     * HSPA-family, UMTS, EHRPD and LTE cases count as fast, while 1xRTT, CDMA, EDGE, GPRS, iDEN
     * and any unlisted or unknown type count as slow.
     */
    public static boolean isFast(Context context) {
        boolean isFast = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                isFast = false;//~ 50-100 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                isFast = false;//~ 14-64 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                isFast = false;//~ 50-100 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                isFast = true;//~ 400-1000 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                isFast = true;//~ 600-1400 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                isFast = false;//~ 100 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                isFast = true;//~ 2-14 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                isFast = true;//~ 700-1700 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                isFast = true;//~ 1-23 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                isFast = true;//~ 400-7000 kbps
                break;
        /*
         * Above API level 7, make sure to set android:targetSdkVersion
         * to appropriate level to use these
         */
            case TelephonyManager.NETWORK_TYPE_EHRPD:  // API level 11
                isFast = true;//~ 1-2 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                isFast = true;//~ 5 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:  // API level 13
                isFast = true;//~ 10-20 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:   // API level 8
                isFast = false;//~25 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:    // API level 11
                isFast = true;//~ 10+ Mbps
                break;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                isFast = false;
                break;
        }
        return isFast;
    }

    /**
     * Posts the item id and token as form pairs to the same endpoint that loadNetWork queries with
     * GET. The reply is ignored in both callbacks, and clearing isClick right after sending stops
     * repeat posts until a purchase or a recommended-item tap re-arms it.
     */
    public void add() {
        if (isClick) {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("ut", UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_HEALTH_EDUCATION_MV_DTAILS, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                }
            }, "sGET_HEALTH_EDUCATION_MV_DTAILS");
            isClick = false;
        }
    }

    /**
     * Requests the item details with id, user id and token in the query string; the log line
     * prints only the id part, not the token. Nothing happens on a network failure or when status
     * is not 0. Otherwise the whole reply is parsed into bean off the UI thread, and the views are
     * then filled on the UI thread.
     */
    private void loadNetWork(String id) {
        String url = Contract.sGET_HEALTH_EDUCATION_MV_DTAILS + "?id=" + id + "&uid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("detail", Contract.sGET_HEALTH_EDUCATION_MV_DTAILS + "?id=" + id);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("status") == 0) {
                                LogUtils.i("PerferDetail", data);
                                bean = getListFromData1(data);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(type==1){
                                            // The coin prompt is only ever made visible here, and
                                            // only when type is 1 and the server reports isbuy as
                                            // 1.
                                            if(bean.getData().getIsbuy()==1){
                                            tishi_care.setVisibility(View.VISIBLE);}
                                        }
                                        tv_preferdetail_title.setText(bean.getData().getName() + "");
                                        tv_preferdetail_num.setText(bean.getData().getViewcount() + "");
                                        preferdetail_content.setText(bean.getData().getDescription() + "");
                                        // Only the first ten characters of the creation time are
                                        // shown.
                                        tv_prefer_time.setText(bean.getData().getCreatetime().substring(0, 10));
                                        List<CareDetailBean.DataBean.FineroomlistBean> list_ = bean.getData().getFineroomlist();
                                        // A missing recommendation list leaves the previous row
                                        // unchanged rather than clearing it.
                                        if (list_ != null) {
                                            adapter_recycle.reLoadListView(list_, true);
                                        }
                                        voicepath = bean.getData().getVoicepath();
                                        LogUtils.i("url>>>>>>", bean.getData().getVoicepath());
                                        // The player is given the item's media path with no title
                                        // or extra arguments; the path is also kept in voicepath.
                                        jcvideoplayer.setUp(bean.getData().getVoicepath()
                                                , null
                                                , null
                                        );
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
        }, "WeRoom/WeRoomInfo");

    }

    /**
     * 解析课程详情
     */
    private CareDetailBean getListFromData1(String data) {
        Gson gson = new Gson();
        CareDetailBean bean_detail;
        bean_detail = gson.fromJson(data, new TypeToken<CareDetailBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * 加载评论列表
     */
    private void loadList(String id) {
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_EDUCATION_ROOM_GET_COMMENTS + "?roomid=" + id + "&pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();

                        Log.i("Preferdetail", "onResponse: >>>>" + data);
                        PerferDetailBean bean = getListFromData(data);
                        if (bean.getStatus() == 0) {
                            // This local _list shadows the recommended-items field of the same
                            // name, so only the comment adapter receives these items.
                            final List<PerferDetailBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pageindex == 1) {
                                        adapter.reLoadListView(_list, true);
                                    } else {
                                        adapter.reLoadListView(_list, false);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);
    }

    /**
     * Parses the whole comment response, with its status and paged items, into PerferDetailBean.
     */
    private PerferDetailBean getListFromData(String data) {
        Gson gson = new Gson();
        PerferDetailBean bean_detail;
        bean_detail = gson.fromJson(data, new TypeToken<PerferDetailBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * 释放播放器
     */
    @SuppressLint("NewApi")
    public void stopJcPlayer() {
        if (jcvideoplayer != null) {
            JCVideoPlayer.releaseAllVideos();
        }
    }


}
