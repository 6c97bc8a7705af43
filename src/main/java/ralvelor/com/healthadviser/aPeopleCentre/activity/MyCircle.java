/*
 * Shows the signed-in user's own posts as a paged list under a profile header, and lets a chosen
 * post be deleted or collected from a bottom popup. initView wires the views and then starts two
 * GET requests: net fills the header counts and net1 loads page 1 of the posts. When the list
 * stops at its bottom, the scroll listener raises pageindex and calls net1 again, guarded by the
 * loading flag. A later page that fails or comes back empty steps pageindex back, through
 * loadFailed or the empty check. popup1 stores the chosen post id in cid, which delCircle and
 * shouca send, and a successful delete reloads page 1. View and field changes made inside network
 * callbacks are posted through runOnUiThread.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFans;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFollow;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.MyCircleAdapter;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.tools.GLidimage;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

//我的帖子
public class MyCircle extends BaseActivity {

    Context context = this;
    TextView tv_mycoll, yifabu_usermain, guanzhu_usermain, fensi_usermain;
    CustomImageView head_usermain;
    ListView listview_mycollect;
    ImageView zuan_usermain, image_circle_my;
    MyCircleAdapter adapter;
    /**
     * Set by onScroll whenever the last adapter row is on screen, and read by onScrollStateChanged
     * to decide whether an idle stop should load another page.
     */
    boolean isbutton;
    /**
     * Page number for the next net1 request, starting at 1. The scroll listener raises it,
     * loadFailed or an empty later page lowers it again, and a successful delete resets it to 1.
     */
    int pageindex = 1;
    /**
     * True while a page request is in flight. It is only read and written on the main thread.
     */
    boolean loading;
    /**
     * Handed to the adapter when it is built; the activity itself does not read or change it
     * afterwards.
     */
    List<CircleBean.DataBean> list = new ArrayList<>();
    PopupWindow popupWindowmore1;
    TextView tv_popup_quxiao, tv_popup_shanchu, tv_popup_shoucan;
    /**
     * Id of the post the popup acts on, set by popup1. It holds 0 until popup1 is first called,
     * and delCircle only checks that it is not negative.
     */
    int cid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_circle;
    }

    @Override
    public void initView() {
        tv_mycoll = (TextView) findViewById(R.id.tv_mycoll);
        guanzhu_usermain = (TextView) findViewById(R.id.guanzhu_usermain);
        fensi_usermain = (TextView) findViewById(R.id.fensi_usermain);
        yifabu_usermain = (TextView) findViewById(R.id.yifabu_usermain);
        head_usermain = (CustomImageView) findViewById(R.id.head_usermain);
        zuan_usermain = (ImageView) findViewById(R.id.zuan_usermain);
        image_circle_my = (ImageView) findViewById(R.id.image_circle_my);
        image_circle_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview_mycollect = (ListView) findViewById(R.id.listview_mycollect);
        adapter = new MyCircleAdapter(context, list, this);
        listview_mycollect.setAdapter(adapter);
        listview_mycollect.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The page number is advanced before the request, so an idle stop at the bottom
                // asks for the next page once the previous request has finished.
                if (isbutton && !loading && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageindex++;
                    net1();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // firstVisibleItem plus visibleItemCount equals totalItemCount only when the last
                // row is visible. For example, rows 10 to 14 shown out of 15 gives 10 + 5 == 15.
                // An empty list gives 0 + 0 == 0, which also sets the flag.
                if (i + i1 == i2) {//当滚动到最后一张的时候isbutton =true;
                    isbutton = true;
                } else {
                    isbutton = false;
                }
            }
        });
        // The header request and the first page request are sent together and may finish in either
        // order; each callback updates only its own views.
        net();
        net1();

        guanzhu_usermain.setOnClickListener(new View.OnClickListener() {//我的关注
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyFollow.class);
                startActivity(intent);
            }
        });

        fensi_usermain.setOnClickListener(new View.OnClickListener() {//我的粉丝
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyFans.class);
                startActivity(intent);
            }
        });

        // The popup content is inflated with no parent, so its size comes from the PopupWindow
        // built below: full width and content height.
        View view_popupmore1 = getLayoutInflater().inflate(R.layout.popup_more1, null);
        tv_popup_quxiao = (TextView) view_popupmore1.findViewById(R.id.tv_popup_quxiao);
        tv_popup_shanchu = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shanchu);
        tv_popup_shoucan = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shoucan);

        // These handlers read popupWindowmore1 only when clicked, so creating the window further
        // down works: it exists before any click can happen.
        tv_popup_shoucan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouca();
                // The popup closes as soon as the request is sent; the result arrives later
                // through the request callback.
                popupWindowmore1.dismiss();
            }
        });
        tv_popup_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCircle();
                popupWindowmore1.dismiss();
            }
        });

        tv_popup_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindowmore1.isShowing()) {
                    popupWindowmore1.dismiss();
                }
            }
        });

        popupWindowmore1 = new PopupWindow(
                view_popupmore1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup can dismiss it, in addition to the cancel entry.
        popupWindowmore1.setOutsideTouchable(true);
    }

    /**
     * Stores the post id before toggling, so a call made while the popup is open closes it but
     * still replaces cid. The popup is anchored at the bottom of the activity's root layout with
     * no offset.
     */
    public void popup1(int c) {
        cid = c;
        if (popupWindowmore1.isShowing()) {
            popupWindowmore1.dismiss();
        } else {
            popupWindowmore1.showAtLocation((View) findViewById(R.id.activity_my_circle), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Posts the user id, token and cid to the delete endpoint. Only a 2xx response whose JSON
     * status is 0 has an effect. Other statuses and parse errors leave the list unchanged, and
     * network failures are only logged.
     */
    public void delCircle() {
        if (cid >= 0) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", UserManager.getInsatance(context).getId()+"");
            map.put("cid", cid + "");
            map.put("ut", UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_CIRCLE_DEL, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("CircleFragment", "onFailure:===== " + request.body().toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String data = body.string();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("Circle", "shanchu: >>>>"+data);
                                if (jsonObject.optInt("status")==0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.toastS(context, "删除圈子成功");
                                            // This reloads from page 1, which replaces the rows.
                                            pageindex = 1;
                                            net1();
                                        }
                                    });
                                }
                                // status==0 为删除圈子成功
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An unsuccessful response has its body closed without being read.
                        response.body().close();
                    }
                }
            }, "sGET_CIRCLE_DEL");
        }
    }

    /**
     * Asks the server to add post cid to the user's collection: id is sent as 0, CollectType as 2,
     * and CollectId carries cid. Only a status of 0 gives feedback; failures and other statuses
     * produce nothing on screen.
     */
    private void shouca() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("CollectType", "2");
        map.put("CollectId", cid + "");
        map.put("userid", UserManager.getInsatance(context).getId()+"");
        map.put("ut", UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang", "shoucang");
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            // Declared final so the UI runnable can read it; the status check
                            // itself runs on the main thread.
                            final JSONObject jsonObject = new JSONObject(dat);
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
        }, "UserCollectionAddCollect");
    }

    /**
     * Clears the loading flag on the main thread. For a later page it steps pageindex back so the
     * next idle stop at the bottom asks for the same page again. Example: pageindex 3, page 3
     * fails, pageindex becomes 2, and the next bottom stop raises it to 3 again. Page 1 is never
     * stepped back. The page == pageindex check skips the change when pageindex has moved on
     * meanwhile, for instance after a delete reset it to 1.
     */
    private void loadFailed(final int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (page > 1 && page == pageindex) {
                    pageindex--;
                }
            }
        });
    }

    /**
     * Sets loading and captures pageindex in page, so the callback still knows which page it asked
     * for if pageindex changes before the reply arrives.
     */
    private void net1() {
        loading = true;
        final int page = pageindex;
        // User id, page number and token are joined into the query string by plain concatenation.
        String url = Contract.FriendsMyRelease + "?uid=" + UserManager.getInsatance(context).getId()+"&pageindex=" + pageindex+"&ut="+ UserManager.getInsatance(context).getToken();
        Log.i("MyCollent", "net: >>>>>" + Contract.FriendsMyRelease + " pageindex=" + pageindex);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            // On network failures the list keeps its current rows and pageindex steps back so
            // the page is asked for again.
            @Override
            public void onFailure(Request request, IOException e) {
                loadFailed(page);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    Log.i("MYcollect", "onResponse: >>" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optInt("status") == 0) {
                            CircleBean bean = getListFromData(data);
                            final List<CircleBean.DataBean> _list = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // page is the number sent with the request. Only page 1
                                    // passes true to reLoadListView; every later page passes false.
                                    loading = false;
                                    // An empty later page means there are no more rows, so
                                    // pageindex steps back. With pageindex 4 and page 4 empty, it
                                    // returns to 3, and the next bottom stop asks for page 4
                                    // again. The adapter is still given the empty list.
                                    if (page > 1 && page == pageindex && (_list == null || _list.isEmpty())) {
                                        pageindex--;
                                    }
                                    if (page == 1) {
                                        adapter.reLoadListView(_list, true);
                                    } else {
                                        adapter.reLoadListView(_list, false);
                                    }
                                }
                            });
                        } else {
                            // A non-zero status is handled like a network failure.
                            loadFailed(page);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON also releases the loading flag, so paging
                        // is not blocked.
                        loadFailed(page);
                    }
                } else {
                    response.body().close();
                    // The body is closed unread, and the failed page is rolled back like any other
                    // failure.
                    loadFailed(page);
                }
            }
        }, "FriendsMyCollect");
    }

    /**
     * Maps the whole response text into CircleBean with Gson, from which net1 takes the data list.
     * By the time this runs, the text has already parsed as JSON with status 0.
     */
    private CircleBean getListFromData(String data) {
        Gson gson = new Gson();
        CircleBean bean_detail = gson.fromJson(data, new TypeToken<CircleBean>() {
        }.getType());
        return bean_detail;
    }

    private void net() {
        // fromid and toid are both the current user's id, so the home page requested is the user's
        // own.
        String url = Contract.FriendsUserHomePage + "?fromid=" + UserManager.getInsatance(context).getId()
                + "&toid=" + UserManager.getInsatance(context).getId()+"&ut="+ UserManager.getInsatance(context).getToken();
        Log.i("MyCircle", "onResponse: >>>" + Contract.FriendsUserHomePage);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            // A failed header request is ignored, and the header views keep their layout defaults.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("status") == 0) {
                                if (jsonObject.optInt("status") == 0) {
                                    // Nothing changes on screen unless the response carries a data
                                    // object.
                                    final JSONObject jspn_data = jsonObject.optJSONObject("data");
                                    if (jspn_data != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The nickname and avatar come from UserManager, not
                                                // from the response; only the user type and the
                                                // counts are read from data.
                                                tv_mycoll.setText(UserManager.getInsatance(context).getNickname());
                                                // A usertype of 0 hides the zuan_usermain icon and
                                                // any other value shows it. A missing usertype reads
                                                // as 0 through optInt, so it also hides the icon.
                                                if (jspn_data.optInt("usertype") == 0) {
                                                    zuan_usermain.setVisibility(View.GONE);
                                                } else {
                                                    zuan_usermain.setVisibility(View.VISIBLE);
                                                }
                                                // fanscount is read with optString, so a missing key
                                                // shows an empty count. followcount and circlecount
                                                // use optInt and show 0 when missing.
                                                fensi_usermain.setText("粉丝 " + jspn_data.optString("fanscount"));
                                                guanzhu_usermain.setText("关注" + jspn_data.optInt("followcount"));
                                                yifabu_usermain.setText("已发布" + jspn_data.optInt("circlecount"));
                                                // The avatar is loaded with the GLidimage transform
                                                // applied, built with the context and the value 10.
                                                Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl())
                                                        .transform(new GLidimage(context, 10)).into(head_usermain);
                                            }
                                        });
                                    }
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
        }, "FriendsUserHomePage");
    }
}
