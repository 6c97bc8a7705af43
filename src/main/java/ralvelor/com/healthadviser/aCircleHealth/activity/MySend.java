/*
 * Shows the current user's circle posts in a paged ListView. It fetches CircleBean pages from
 * Contract.FriendsMyRelease using the user id and token from UserManager. initView builds the
 * list, its adapter and three popup windows, then loads page 1. Scrolling to the bottom loads each
 * later page, and the fields pageindex, isLoading and noMore together decide when another request
 * may go out. popup1 and popup2 record the post id in cid, which the collect and delete actions in
 * onClick then send; a successful delete reloads from page 1. The title popup starts MyFans,
 * MyCollent or MyFollow and finishes this activity.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MSendAdapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class MySend extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the anonymous callbacks and runnables below can pass the activity to the
     * adapter, UserManager, OkHttpClientHelper and ToastUtils.
     */
    Context context=this;
    ListView listview_mysend;
    TextView tv_title,popup_fensi,popup_shoucang,popup_fabu,popup_guanzhu,tv_popup_quxiao,tv_popup_shanchu,tv_popup_shoucan,tv_popup_quxiao2,tv_popup_laji,tv_popup_yinhui,tv_popup_xuexing;
    PopupWindow popupWindow,popupWindow_comment,popupWindowmore1,popupWindowmore2;
    ImageView image_xia,iv_back_myguanzhu;
    MSendAdapter adapter;
    /**
     * Page number is 1-based and sent by net1. The scroll listener increments it, a failed request
     * rolls it back, and a successful delete resets it to 1.
     */
    int pageindex=1;
    List<CircleBean.DataBean> list=new ArrayList<>();
    /**
     * Written by onScroll on every scroll callback and read by onScrollStateChanged, so it
     * reflects the last reported position.
     */
    boolean isButtom=false;
    /**
     * True from the moment net1 sends a request until the response or failure is handled on the UI
     * thread; while true no further page is requested.
     */
    boolean isLoading=false;
    /**
     * Set once a page comes back null or empty, which stops scroll paging; only delCircle clears
     * it again.
     */
    boolean noMore=false;
    /**
     * Id of the post whose menu was last opened through popup1 or popup2; shouca and delCircle
     * send it. It starts at 0 until one of those is called.
     */
    int cid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_send;
    }

    @Override
    public void initView() {
        // The title dropdown is inflated without a parent, so its root layout params are ignored
        // and the PopupWindow size set below applies instead.
        View view_popup=getLayoutInflater().inflate(R.layout.popup_send,null);
        popup_guanzhu= (TextView) view_popup.findViewById(R.id.popup_guanzhu);
        popup_fensi= (TextView) view_popup.findViewById(R.id.popup_fensi);
        popup_shoucang= (TextView) view_popup.findViewById(R.id.popup_shoucang);
        popup_fabu= (TextView) view_popup.findViewById(R.id.popup_fabu);
        popup_fabu.setOnClickListener(this);
        popup_guanzhu.setOnClickListener(this);
        popup_fensi.setOnClickListener(this);
        popup_shoucang.setOnClickListener(this);
        popupWindow=new PopupWindow(view_popup,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restores the down arrow whenever the title popup closes by any route, matching the up
        // arrow set when onClick shows it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_xia.setImageResource(R.drawable.xia);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Assigned after the dismiss listener that uses it; this works because the listener can
        // only run once the popup has been shown later.
        image_xia= (ImageView) findViewById(R.id.image_xia);

        iv_back_myguanzhu= (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview_mysend= (ListView) findViewById(R.id.listview_mysend);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        // The adapter receives the same list instance this activity holds, plus the activity
        // itself.
        adapter= new MSendAdapter(context,list,this);
        listview_mysend.setAdapter(adapter);
        listview_mysend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time scrolling comes to rest with the last row visible, no request pending
                // and more pages left, pageindex advances by one and another request is sent.
                if (isButtom && !isLoading && !noMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageindex++;
                    net1();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, the last row
                // is on screen and the flag becomes true. An empty list (0 + 0 == 0) also counts
                // as bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isButtom = true;
                } else {
                    isButtom = false;
                }
            }
        });

        View view_popupmore1=getLayoutInflater().inflate(R.layout.popup_more1,null);
        tv_popup_quxiao= (TextView) view_popupmore1.findViewById(R.id.tv_popup_quxiao);
        tv_popup_shanchu= (TextView) view_popupmore1.findViewById(R.id.tv_popup_shanchu);
        tv_popup_shoucan= (TextView) view_popupmore1.findViewById(R.id.tv_popup_shoucan);
        tv_popup_shoucan.setOnClickListener(this);
        tv_popup_shanchu.setOnClickListener(this);
        tv_popup_quxiao.setOnClickListener(this);
        popupWindowmore1=new PopupWindow(view_popupmore1,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowmore1.setOutsideTouchable(true);
        View view_popupmore2=getLayoutInflater().inflate(R.layout.popup_more2,null);
        tv_popup_laji= (TextView) view_popupmore2.findViewById(R.id.tv_popup_laji);
        tv_popup_yinhui= (TextView) view_popupmore2.findViewById(R.id.tv_popup_yinhui);
        tv_popup_xuexing= (TextView) view_popupmore2.findViewById(R.id.tv_popup_xuexing);
        tv_popup_quxiao2= (TextView) view_popupmore2.findViewById(R.id.tv_popup_quxiao2);
        tv_popup_yinhui.setOnClickListener(this);
        tv_popup_laji.setOnClickListener(this);
        tv_popup_xuexing.setOnClickListener(this);
        tv_popup_quxiao2.setOnClickListener(this);
        popupWindowmore2=new PopupWindow(view_popupmore2,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowmore2.setOutsideTouchable(true);
        popupWindowmore2.setBackgroundDrawable(new BitmapDrawable());
        // Loads page 1 once all views exist, because the response handler writes into the adapter.
        net1();

    }

    /**
     * Toggles the first action menu at the bottom of the root layout. cid is overwritten even when
     * the call only dismisses the menu.
     */
    public void popup1(int circleId){
        cid=circleId;
        if (popupWindowmore1.isShowing()){
            popupWindowmore1.dismiss();
        }else {
            popupWindowmore1.showAtLocation((View) findViewById(R.id.activity_my_send), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same toggle as popup1, but for the second action menu.
     */
    public void popup2(int circleId){
        cid=circleId;
        if (popupWindowmore2.isShowing()){
            popupWindowmore2.dismiss();
        }else {
            popupWindowmore2.showAtLocation((View) findViewById(R.id.activity_my_send), Gravity.BOTTOM, 0, 0);
        }
    }

    private void net1() {
        // For pageindex 2 the query becomes "?uid=<id>&pageindex=2&ut=<token>", with the values
        // appended by plain concatenation.
        String url=Contract.FriendsMyRelease+"?uid="+UserManager.getInsatance(context).getId()+"&pageindex="+pageindex+"&ut="+UserManager.getInsatance(context).getToken();
        // the token is left out of the log
        LogUtils.i("MyCollent", "net: >>>>>"+url.substring(0, url.indexOf("&ut=")));
        // Set before the async call, so a scroll-idle event arriving while the request is in
        // flight cannot start a duplicate page load.
        isLoading=true;
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp calls back off the main thread, so paging state and the toast are changed
                // only inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading=false;
                        // Undoes the increment made by the scroll listener, so the next scroll to
                        // bottom retries the same page. Page 1 is never pushed below 1.
                        if (pageindex>1) {
                            pageindex--;
                        }
                        ToastUtils.toastS(context, "加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    if (response.isSuccessful()){
                        // The body can be read only once, so the string is kept and parsed twice:
                        // as a JSONObject for the status and with Gson for the data.
                        String data=response.body().string();
                        LogUtils.i("MYcollect", "onResponse: >>"+data);
                        try {
                            JSONObject json=new JSONObject(data);
                            // Only status 0 changes the list; any other status leaves it as it is,
                            // while the finally block still clears isLoading.
                            switch (json.optInt("status")){
                                case 0:
                                    CircleBean bean=getListFromData(data);
                                    final List<CircleBean.DataBean> _list=bean.getData();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null or empty page sets noMore, which stops
                                            // further scroll paging until a delete resets it.
                                            if (_list==null || _list.isEmpty()) {
                                                noMore=true;
                                            }
                                            // The adapter's second argument is true only for page
                                            // 1 and false for every later page.
                                            if (pageindex==1) {
                                                adapter.reLoadListView(_list,true);
                                            }else {
                                                adapter.reLoadListView(_list,false);

                                            }
                                        }
                                    });
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        // An unsuccessful response's body is never read, so it is closed here to
                        // release the connection.
                        response.body().close();
                    }
                } finally {
                    // Runs on every path out of onResponse, including a non-success code, JSON
                    // errors and exceptions from Gson, so paging cannot stay blocked after a
                    // response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoading=false;
                        }
                    });
                }
            }
        },"FriendsMyCollect");
    }


    /**
     * Maps the whole response JSON onto CircleBean with Gson; a body that does not match the bean
     * throws from fromJson.
     */
    private CircleBean getListFromData(String data) {
        Gson gson=new Gson();
        CircleBean bean_detail=gson.fromJson(data,new TypeToken<CircleBean>(){}.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title, the title popup entries and the action menu entries, so
        // the cases are told apart by view id.
        switch (v.getId()){
            case R.id.tv_title:
                // The title toggles its dropdown below itself, switching the arrow to the up icon
                // while it is open.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    popupWindow.showAsDropDown(tv_title);
                    image_xia.setImageResource(R.drawable.shang);
                }
                break;
            // This entry only closes the popup and finishes, returning to whatever screen started
            // this one.
            case R.id.popup_guanzhu:
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fensi:
                // The chosen entry is drawn in #333333 and the other three in #666666, then the
                // matching activity starts and this one finishes.
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#333333"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_fans=new Intent(context,MyFans.class);
                startActivity(intent_fans);
                popupWindow.dismiss();
                finish();
                break;

            case R.id.popup_shoucang:
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#333333"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_collect=new Intent(context,MyCollent.class);
                startActivity(intent_collect);
                popupWindow.dismiss();
                finish();
                break;

            case R.id.popup_fabu:
                popup_fabu.setTextColor(Color.parseColor("#333333"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_fabu=new Intent(context,MyFollow.class);
                startActivity(intent_fabu);
                popupWindow.dismiss();
                finish();
                break;
            // Each action in the first menu runs its request asynchronously and dismisses that
            // menu at once, without waiting for the result.
            case R.id.tv_popup_shoucan:
                shouca();
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_shanchu:
                delCircle();
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_quxiao:
                popupWindowmore1.dismiss();
                break;
            // Closes the second action menu.
            case R.id.tv_popup_quxiao2:
                popupWindowmore2.dismiss();
                break;
        }
    }


    /**
     * Posts a collect request for the post in cid as key/value form fields: id "0", CollectType
     * "2", CollectId cid, userid and token. A success toast appears only when the reply's status
     * is 0.
     */
    private void shouca() {
        Map<String ,String> map=new HashMap<>();
        map.put("id","0");
        map.put("CollectType","2");
        map.put("CollectId",""+cid);
        map.put("userid",""+UserManager.getInsatance(context).getId());
        map.put("ut",UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang","shoucang");
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "收藏失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx reply produces no toast; only its body is closed.
                if (response.isSuccessful()){
                    String dat=response.body().string();
                    LogUtils.i("shoucang","shoucang"+dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject=new JSONObject(dat);
                            // The JSON is parsed on the callback thread; only the status check and
                            // the toast run on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonObject.optInt("status") == 0) {
                                        ToastUtils.toastS(context, "收藏成功");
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
        },"UserCollectionAddCollect");
    }

    /**
     * Deletes the post in cid. On status 0 it shows a toast and calls net1 again from page 1.
     */
    public void delCircle(){
        // When cid is negative no request is sent and nothing is shown.
        if (cid>=0) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", "" + UserManager.getInsatance(context).getId());
            map.put("cid", "" + cid);
            map.put("ut", UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_CIRCLE_DEL, map, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A failed request is only logged; the list and paging state are left
                            // as they are.
                            Log.i("CircleFragment", "onFailure:===== " + request.body().toString());
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    String data = body.string();
                                    try {
                                        final JSONObject jsonObject = new JSONObject(data);
                                        Log.i("Circle", "shanchu: >>>>" + data);
                                        // Any status other than 0 leaves the list untouched and
                                        // shows nothing.
                                        if (jsonObject.optInt("status") == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.toastS(context, "删除圈子成功");
                                                    // Resetting pageindex to 1 makes net1 pass true to
                                                    // the adapter, and clearing noMore lets scroll
                                                    // paging run again after the reload.
                                                    pageindex=1;
                                                    noMore=false;
                                                    net1();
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
                    },
                    "sGET_CIRCLE_DEL"
            );
        }
    }
}
