/*
 * Shows the signed-in user's health project orders, with one selected order's seven item counts in
 * tappable rows, above a pull-to-refresh list loaded from AssessmentPhyList. initView binds the
 * views and starts two independent requests. loadNetWork fills bean and mPhysicalProjectList and
 * selects the first order through choose. loadNetWork1 feeds the list adapter. The selected order
 * index lives in current, which is shared by choose, onClick, the list click and the popup grid;
 * isHas keeps the row clicks inert until orders have arrived. onDestroy cancels both requests by
 * tag and clears pending handler messages.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.sport.Utils;
import ralvelor.com.healthadviser.Ahome.bean.BeanProject;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class Healthproject extends BaseActivity implements View.OnClickListener {


    ImageView iv_back_register_cons;
    SwipeRefreshLayout swipe_project;
    ListView list_project;
    Context context = this;
    ProjectAdapter adapter;
    Activity mActivity;

    TextView tv_project_date;
    ImageView imag_proect_2;
    ImageView imag_project_1;
    TextView tv_project1;
    TextView tv_project2;
    TextView tv_project3;
    TextView tv_project4;
    TextView tv_project5;
    TextView tv_project6;
    TextView tv_project7;
    RelativeLayout rel_project1;
    RelativeLayout rel_project2;
    RelativeLayout rel_project3;
    RelativeLayout rel_project4;
    RelativeLayout rel_project5;
    RelativeLayout rel_project6;
    RelativeLayout rel_project7;
    LinearLayout line_report;
    LinearLayout line_project;
    LinearLayout line_none;
    LinearLayout line_none1;

    /**
     * Message 11 only stops the refresh spinner. Its one sender is onRefresh, and onDestroy
     * removes it once the activity is gone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    swipe_project.setRefreshing(false);
                    break;
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthproject;
    }


    private List<HashMap<String, Integer>> mCurrentArr;
    /**
     * One map per order, built in loadNetWork with keys orderno, paystatus, actualprice,
     * orderprice, discountprice, savemoney, createtime and itemdetail. itemdetail is a list of
     * itemid/itemcount maps, or null when the order has no items. The popup grid adapter is built
     * over this list.
     */
    private List<HashMap<String, Object>> mPhysicalProjectList;
    HealthAssessGridAdapter mHealthAssessGridAdapter;
    private int mCurrentItme = -1;
    GridView mPhysicalProjectGridView;
    /**
     * Created on the first showOldPopupWindow call and reused afterwards; later calls only show it
     * again.
     */
    PopupWindow mOldAssessPopupWindow;
    private TextView mDateTextView;

    private LinearLayout mOldLinearLayout;

    @Override
    public void initView() {
        line_none1= (LinearLayout) findViewById(R.id.line_none1);
        line_none= (LinearLayout) findViewById(R.id.line_none);
        // list_hh is initialised further down, but field initialisers run before any instance
        // method, so the adapter receives the empty list object here.
        adapter = new ProjectAdapter(context, list_hh);
        mActivity = this;
        line_report = (LinearLayout) findViewById(R.id.line_report);
        line_project = (LinearLayout) findViewById(R.id.line_project);
        line_project.setOnClickListener(this);
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(this);
        swipe_project = (SwipeRefreshLayout) findViewById(R.id.swipe_project);
        swipe_project.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always asks for page 1, which makes loadNetWork1 pass true to
                // reLoadListView.
                pageindex = 1;
                // loadNetWork1's onFailure does nothing, so this delayed message is what stops the
                // spinner when the request fails. On success the response handler stops it sooner.
                handler.sendEmptyMessageDelayed(11, 3000);
                loadNetWork1();
            }
        });
        list_project = (ListView) findViewById(R.id.list_project);
        list_project.setAdapter(adapter);
        list_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bean stays null until loadNetWork has received a non-empty order list, so taps
                // before then are ignored.
                if (bean == null) {
                    return;
                }
                // Order number, price and savings come from the order selected by current, while
                // phyid comes from the tapped row of list_hh; the two lists are indexed
                // independently. The "" + makes the order number a String extra.
                Intent intent = new Intent(context, ProjectDetail.class);
                intent.putExtra("order", "" + bean.getData().get(current).getOrderno());
                intent.putExtra("orderprice", bean.getData().get(current).getOrderprice());
                intent.putExtra("phyid", list_hh.get(position).getPhyid());
                intent.putExtra("save", bean.getData().get(current).getSavemoney());
                startActivity(intent);
            }
        });
        tv_project_date = (TextView) findViewById(R.id.tv_project_date);
        imag_proect_2 = (ImageView) findViewById(R.id.imag_proect_2);
        imag_project_1 = (ImageView) findViewById(R.id.imag_project_1);
        tv_project1 = (TextView) findViewById(R.id.tv_project1);
        tv_project2 = (TextView) findViewById(R.id.tv_project2);
        tv_project3 = (TextView) findViewById(R.id.tv_project3);
        tv_project4 = (TextView) findViewById(R.id.tv_project4);
        tv_project5 = (TextView) findViewById(R.id.tv_project5);
        tv_project6 = (TextView) findViewById(R.id.tv_project6);
        tv_project7 = (TextView) findViewById(R.id.tv_project7);
        rel_project1 = (RelativeLayout) findViewById(R.id.rel_project1);
        rel_project2 = (RelativeLayout) findViewById(R.id.rel_project2);
        rel_project3 = (RelativeLayout) findViewById(R.id.rel_project3);
        rel_project4 = (RelativeLayout) findViewById(R.id.rel_project4);
        rel_project5 = (RelativeLayout) findViewById(R.id.rel_project5);
        rel_project6 = (RelativeLayout) findViewById(R.id.rel_project6);
        rel_project7 = (RelativeLayout) findViewById(R.id.rel_project7);
        rel_project1.setOnClickListener(this);
        rel_project2.setOnClickListener(this);
        rel_project3.setOnClickListener(this);
        rel_project4.setOnClickListener(this);
        rel_project5.setOnClickListener(this);
        rel_project6.setOnClickListener(this);
        rel_project7.setOnClickListener(this);

        // The two requests do not depend on each other and their responses may arrive in either
        // order.
        loadNetWork();
        loadNetWork1();
    }

    /**
     * Number of orders in the latest non-empty order response; it bounds the loop that collects
     * dates.
     */
    int num = 0;
    /**
     * Index into bean.getData() of the order shown in the seven rows; choose sets it and the list
     * and row clicks read it.
     */
    int current = 0;
    /**
     * Page number sent by loadNetWork1; 1 makes the adapter reload with true, any other value with
     * false.
     */
    int pageindex = 1;

    /**
     * Becomes true on the UI thread after a non-empty order list has been applied, false when a
     * response carries no orders. The seven row clicks check it before touching bean.
     */
    boolean isHas = false;

    ArrayList<BeanProject.DataBean.ItemdetailBean> list_item = new ArrayList<>();
    ArrayList<String> list_ = new ArrayList<>();
    List<BeanProject.DataBean.ItemdetailBean> list = new ArrayList<>();
    /**
     * Replaced only by a response with at least one order; an empty response keeps the previous
     * value.
     */
    BeanProject bean = null;
    List<HhyBean.DataBean> list_hh = new ArrayList<>();

    /**
     * Requests page pageindex with the user's token, tagged AssessmentPhyList so onDestroy can
     * cancel it. The body is read and parsed inside the callback; only the status switch and the
     * adapter update are posted with runOnUiThread.
     */
    private void loadNetWork1() {
        String url = Contract.AssessmentPhyList + "?pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("url>>>>>", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-successful response only has its body closed, which OkHttp needs in order
                // to release the connection. Nothing on screen changes.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();

                        try {
                            // dat is parsed twice: here to read status and check for data, and
                            // again by Gson in getListFromData1 on the UI thread.
                            final JSONObject jsonObject1 = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject1.optInt("status")) {
                                        case 0:
                                            // JSONObject.opt returns null only for a missing key;
                                            // an explicit JSON null yields JSONObject.NULL and
                                            // still passes this check.
                                            if (jsonObject1.opt("data") != null) {
                                                hhyBean = getListFromData1(dat);
                                                List<HhyBean.DataBean> list_hh_ = hhyBean.getData();
                                                // true is passed only for page 1, false for any
                                                // later page.
                                                if(pageindex==1){
                                                    adapter.reLoadListView(list_hh_,true);
                                                }else{
                                                    adapter.reLoadListView(list_hh_,false);
                                                }
                                                swipe_project.setRefreshing(false);
                                            }
                                            break;
                                        // Status 3 calls the inherited quit() and leaves the list
                                        // untouched; any other status is ignored.
                                        case 3:
                                            quit();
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
        }, "AssessmentPhyList");
    }

    HhyBean hhyBean;

    /**
     * Maps the whole response, status wrapper included, onto HhyBean with Gson, so HhyBean's data
     * field receives the "data" array.
     */
    private HhyBean getListFromData1(String data) {
        Gson gson = new Gson();
        HhyBean bean_detail = gson.fromJson(data, new TypeToken<HhyBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the calls tagged "sGET_PHYSICAL_PROJECT" and "AssessmentPhyList"; the tags must
        // match the ones passed to getDataAsync in loadNetWork and loadNetWork1.
        OkHttpClientHelper.cancelCall("sGET_PHYSICAL_PROJECT");
        OkHttpClientHelper.cancelCall("AssessmentPhyList");
        // Drops a pending message 11 so setRefreshing is not called on the spinner after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the user's orders by user id and token, tagged sGET_PHYSICAL_PROJECT. Only status 0
     * changes the screen; other statuses and JSON that fails to parse leave everything as it was.
     */
    private void loadNetWork() {
        String url = Contract.sGET_PHYSICAL_PROJECT + "?uid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken();
        Log.i("Project>>>>>", "onResponse: >>" + url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String string = body.string();
                        try {
                            JSONObject jsonObject1 = new JSONObject(string);
                            Log.i("Project", "onResponse: >>" + string);
                            if (jsonObject1.optInt("status") == 0) {
                                if (jsonObject1.opt("data") != null) {
                                    // isHas is set on the UI thread only once bean holds a
                                    // non-empty list.
                                    final BeanProject beanProject = getListFromData(string);
                                    if (beanProject.getData().size() != 0) {
                                        // bean, num and list_ are assigned in the callback before
                                        // the Runnable is posted, so choose(0) on the UI thread
                                        // already sees the new bean. Each stored date is the first
                                        // ten characters of createtime.
                                        bean = beanProject;
                                        num = bean.getData().size();
                                        for (int i = 0; i < num; i++) {
                                            list_.add(bean.getData().get(i).getCreatetime().substring(0, 10));
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // choose also sets current, so the next line only
                                                // repeats it. choose throws unless the first order
                                                // has at least seven itemdetail entries.
                                                choose(0);
                                                current = 0;
                                                isHas = true;
                                                // The list object is created once and then cleared
                                                // and refilled, so a grid adapter already holding it
                                                // sees the new maps.
                                                if (null == mPhysicalProjectList) {
                                                    mPhysicalProjectList = new ArrayList<HashMap<String, Object>>();
                                                } else {
                                                    mPhysicalProjectList.clear();
                                                }
                                                for (int i = 0; i < beanProject.getData().size(); i++) {
                                                    // This local bean is one order entry and shadows the
                                                    // bean field for the rest of the loop body.
                                                    BeanProject.DataBean bean = beanProject.getData().get(i);
                                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                                    map.put("orderno",bean.getOrderno());
                                                    map.put("paystatus",bean.getPaystatus());
                                                    map.put("actualprice",bean.getActualprice());
                                                    map.put("orderprice",bean.getOrderprice());
                                                    map.put("discountprice",bean.getDiscountprice());
                                                    map.put("savemoney",bean.getSavemoney());
                                                    map.put("createtime", bean.getCreatetime());
                                                    List<BeanProject.DataBean.ItemdetailBean> itemdetailBean = bean.getItemdetail();
                                                    // An order with a null or empty itemdetail gets a
                                                    // null entry rather than an empty list.
                                                    if (null != itemdetailBean && itemdetailBean.size() > 0) {
                                                        // This local list shadows the field of the same
                                                        // name; each order gets its own list of
                                                        // itemid/itemcount maps.
                                                        List<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
                                                        for (int j = 0; j < itemdetailBean.size(); j++) {
                                                            HashMap<String, Integer> mapIte = new HashMap<>();
                                                            BeanProject.DataBean.ItemdetailBean bean1 = bean.getItemdetail().get(j);
                                                            mapIte.put("itemid", bean1.getItemid());
                                                            mapIte.put("itemcount", bean1.getItemcount());
                                                            list.add(mapIte);
                                                        }
                                                        map.put("itemdetail", list);
                                                    }else {
                                                        map.put("itemdetail", null);
                                                    }
                                                    mPhysicalProjectList.add(map);
                                                }
                                            }
                                        });
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isHas=false;
                                                line_none.setVisibility(View.VISIBLE);
                                                line_none1.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } else {
                                    // Status 0 without a data key is handled the same way as an
                                    // empty array.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isHas = false;
                                            line_none.setVisibility(View.VISIBLE);
                                            line_none1.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_PHYSICAL_PROJECT");

    }

    private BeanProject getListFromData(String data) {
        Gson gson = new Gson();
        BeanProject bean_detail = gson.fromJson(data, new TypeToken<BeanProject>() {
        }.getType());
        return bean_detail;
    }

    /**
     * intent1 is built for every click, but only the seven item rows start it. Row N opens
     * HealthProjectDetail for itemdetail index N-1 of the current order, and only when orders have
     * loaded and that item's count is above zero. For example, if rel_project3's
     * itemdetail[2].itemcount is 0, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent1 = new Intent(context, HealthProjectDetail.class);
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                finish();
                break;
            case R.id.line_project:
                showOldPopupWindow();
                break;
            case R.id.rel_project1:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(0).getItemcount() > 0) {
                        // orderno goes as a String, and parid carries the item's itemid.
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(0).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rel_project2:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(1).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(1).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rel_project3:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(2).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(2).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rel_project4:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(3).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(3).getItemid());
                        startActivity(intent1);
                    }
                } else {
                    ToastUtils.toastS(context, "无数据");
                }
                break;
            case R.id.rel_project5:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(4).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(4).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rel_project6:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(5).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(5).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rel_project7:
                if (isHas) {
                    if (bean.getData().get(current).getItemdetail().get(6).getItemcount() > 0) {
                        intent1.putExtra("orderno", "" + bean.getData().get(current).getOrderno());
                        intent1.putExtra("parid", bean.getData().get(current).getItemdetail().get(6).getItemid());
                        startActivity(intent1);
                    }
                }
                break;
        }
    }

    /**
     * Runs for any result code 0 (Activity.RESULT_CANCELED) that comes with an Intent. It selects
     * the order at the int extra "data", which defaults to 0. It reads bean directly, so orders
     * must have loaded and the index must fall within bean.getData().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0 && data != null) {
            int position = data.getIntExtra("data", 0);
            tv_project_date.setText(bean.getData().get(position).getCreatetime().substring(0, 10));
            choose(position);
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private void showOldPopupWindow() {
        if (null == mOldAssessPopupWindow) {
            mOldAssessPopupWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(context).inflate(R.layout.popup_health_assess_old_assess, null);
            mPhysicalProjectGridView = (GridView) view.findViewById(R.id.gv_old_assess);
            mPhysicalProjectGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mHealthAssessGridAdapter = new HealthAssessGridAdapter(mPhysicalProjectList, context);
            mPhysicalProjectGridView.setAdapter(mHealthAssessGridAdapter);
            // With more than eight orders, the grid height is capped at a quarter of the screen
            // height from Utils.getScreenHeight; a height of 1920 gives 480 and the grid scrolls.
            // With eight or fewer, the layout's own height is kept.
            if (mHealthAssessGridAdapter.getCount() > 8) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getScreenHeight(mActivity) / 4);
                mPhysicalProjectGridView.setLayoutParams(params);
                mPhysicalProjectGridView.invalidate();
            }
            mPhysicalProjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the cell already selected does nothing and leaves the popup open.
                    // Any other cell moves the highlight, calls choose with the same index and
                    // closes the popup. Grid positions line up with bean.getData() because both
                    // are built from the same response.
                    if (mHealthAssessGridAdapter.getCurrentItem() != position) {
                        mHealthAssessGridAdapter.setCurrentItem(position);
                        mHealthAssessGridAdapter.notifyDataSetInvalidated();
                        choose(position);
                        dissOldPopupWindow();
                    }
                }
            });
            mOldLinearLayout = (LinearLayout) view.findViewById(R.id.ll_old);
            mOldLinearLayout.setOnClickListener(this);
            mOldAssessPopupWindow.setContentView(view);
            // Focus, a background drawable and outside touch together let a tap outside the popup
            // or the back key dismiss it.
            mOldAssessPopupWindow.setFocusable(true);
            mOldAssessPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mOldAssessPopupWindow.setOutsideTouchable(true);
            mOldAssessPopupWindow.showAtLocation(line_report, Gravity.CENTER, 0, 0);
        } else {
            mOldAssessPopupWindow.showAtLocation(line_report, Gravity.CENTER, 0, 0);
        }
    }

    private void changeDateInit(int s) {
        mCurrentItme = s;
        HashMap<String, Object> map = mPhysicalProjectList.get(mCurrentItme);
        tv_project_date.setText(map.get("createtime").toString().substring(0, 10));
        mCurrentArr = (List<HashMap<String, Integer>>) map.get("itemdetail");
    }

    /**
     * Dismisses only when the popup exists and is showing, so calling it with no popup on screen
     * does nothing.
     */
    private void dissOldPopupWindow() {
        if (mOldAssessPopupWindow != null && mOldAssessPopupWindow.isShowing()) {
            mOldAssessPopupWindow.dismiss();
        }
    }

    /**
     * Makes position the selected order: it stores it in current, shows the first ten characters
     * of its createtime and writes the itemcount of itemdetail entries 0 to 6 into the seven row
     * labels. It needs a non-null bean, position within bean.getData() and at least seven
     * itemdetail entries, or it throws. For example, a 19-character createtime shows only its
     * first 10.
     */
    public void choose(int position) {
        current = position;
        tv_project_date.setText(""+bean.getData().get(position).getCreatetime().substring(0, 10));

        // The "" + is required: TextView.setText(int) would treat the count as a string resource
        // id instead of showing the number.
        tv_project1.setText(""+bean.getData().get(position).getItemdetail().get(0).getItemcount());
        tv_project2.setText(""+bean.getData().get(position).getItemdetail().get(1).getItemcount());
        tv_project3.setText(""+bean.getData().get(position).getItemdetail().get(2).getItemcount());
        tv_project4.setText(""+bean.getData().get(position).getItemdetail().get(3).getItemcount());
        tv_project5.setText(""+bean.getData().get(position).getItemdetail().get(4).getItemcount());
        tv_project6.setText(""+bean.getData().get(position).getItemdetail().get(5).getItemcount());
        tv_project7.setText(""+bean.getData().get(position).getItemdetail().get(6).getItemcount());
    }
}
