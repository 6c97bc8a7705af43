/*
 * Shows the current user's fans in two lists: recent fans with a count headline, and all fans.
 * Both are loaded from the server and reloaded after a follow request. initView wires the views,
 * builds a drop-down PopupWindow menu and two MyfansAdapter instances, then starts the first load.
 * loadNetWork fetches the fans JSON, parses it with Gson and pushes both lists into the adapters
 * on the main thread. guanzhu sends a follow request for one user id and, on a confirmed success,
 * shows a toast and calls loadNetWork again. onClick toggles the menu and moves to sibling
 * screens, and onDestroy cancels pending requests by the same tags the two requests were sent
 * with.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyfansAdapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.FansBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 描述：我的数据,我的粉丝界面
 */
public class MyFans extends BaseActivity implements View.OnClickListener {

    /**
     * Field initializers run after the superclass constructor, so this holds the activity itself.
     * It is the Context handed to UserManager, the adapters, Intents and toasts.
     */
    Context context = this;

    RelativeLayout rl_title_yuejian;
    TextView tv_title;
    ImageView iv_back_myfans;
    ImageView image_xia;

    ListView list_myfannews;
    TextView news_list;
    ListView list_myfanall;

    /**
     * Empty backing lists handed to the adapters at construction. Later loads pass the adapters
     * new lists parsed from the response rather than adding to these.
     */
    List<FansBean.DataBean.AllfansBean> list_news = new ArrayList<>();
    List<FansBean.DataBean.AllfansBean> list_all = new ArrayList<>();

    MyfansAdapter adapter_news;
    MyfansAdapter adapter_all;

    TextView popup_guanzhu;
    TextView popup_fensi;
    TextView popup_shoucang;
    TextView popup_fabu;
    /**
     * A single popup built in initView is reused for every toggle, so isShowing in onClick
     * reflects the real state of the menu.
     */
    PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fans;
    }

    @Override
    public void initView() {
        rl_title_yuejian = (RelativeLayout) findViewById(R.id.rl_title_yuejian);
        rl_title_yuejian.setOnClickListener(this);
        // 加载 popupwindow
        View view_popup = getLayoutInflater().inflate(R.layout.popup_fens, null);
        // The four menu items live in the popup's own inflated view, not the activity layout, so
        // they are looked up on view_popup. All four route to onClick below.
        popup_guanzhu = (TextView) view_popup.findViewById(R.id.popup_guanzhu);
        popup_fensi = (TextView) view_popup.findViewById(R.id.popup_fensi);
        popup_shoucang = (TextView) view_popup.findViewById(R.id.popup_shoucang);
        popup_fabu = (TextView) view_popup.findViewById(R.id.popup_fabu);
        popup_fabu.setOnClickListener(this);
        popup_guanzhu.setOnClickListener(this);
        popup_fensi.setOnClickListener(this);
        popup_shoucang.setOnClickListener(this);

        popupWindow = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dismissal, from onClick or an outside touch, resets the arrow that onClick
        // switched to the up image. image_xia is assigned further down, which works because this
        // listener only runs on a later dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_xia.setImageResource(R.drawable.xia);
            }
        });
        // 设置点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        iv_back_myfans = (ImageView) findViewById(R.id.iv_back_myfans);
        iv_back_myfans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        image_xia = (ImageView) findViewById(R.id.image_xia);
        list_myfannews = (ListView) findViewById(R.id.list_myfannews);
        news_list = (TextView) findViewById(R.id.news_list);
        list_myfanall = (ListView) findViewById(R.id.list_myfanall);

        adapter_news = new MyfansAdapter(context, list_news, this);
        adapter_all = new MyfansAdapter(context, list_all, this);

        list_myfanall.setAdapter(adapter_all);
        list_myfannews.setAdapter(adapter_news);

        // The first load starts only after both adapters are attached, because the response
        // callback reloads them.
        loadNetWork();
    }

    /**
     * Requests the fans of the UserManager id, authenticated with its token, and fills both lists.
     * guanzhu calls it again after a confirmed change so the lists match the server.
     */
    private void loadNetWork() {

        String url = Contract.sDOMAIN + "Friends/FansList?uid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken();
        // 日志中不输出 token
        LogUtils.i("Myfan", "onResponse: >>" + url.substring(0, url.indexOf("&ut=")));
        // The "FansList" tag is what onDestroy passes to cancelCall for this request.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Only a 2xx response is read; any other has its body closed in the else branch to
                // release the connection.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Status 0 parses and shows the data, status 3 calls quit(), and any
                            // other status leaves the screen unchanged.
                            if (jsonObject.optInt("status") == 0) {
                                jsonObject.optJSONArray("newfans");
                                // The whole response text is parsed again with Gson into FansBean,
                                // which carries both lists under data.
                                final FansBean bean = MyFans.this.getListFromData(data);

                                // Android allows view changes only on the main thread, so the
                                // headline and adapter updates are posted there.
                                MyFans.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<FansBean.DataBean.AllfansBean> _list_news = new ArrayList<>();
                                        List<FansBean.DataBean.AllfansBean> _list_all = new ArrayList<>();

                                        // A null newfans list leaves the headline and the
                                        // recent-fans adapter as they were. An empty list still
                                        // reloads the adapter and shows 您最近没有涨粉.
                                        if (bean.getData().getNewfans() != null){
                                            _list_news = bean.getData().getNewfans();
                                            if (_list_news.size() != 0){
                                                // For example, 3 new fans give the text 您最近涨了3个粉丝.
                                                news_list.setText("您最近涨了"+_list_news.size()+"个粉丝");
                                            }else {
                                                news_list.setText("您最近没有涨粉");
                                            }
                                            adapter_news.reLoadListView(_list_news, true);

                                        }


                                        // The all-fans list is handled independently, so it still
                                        // updates when newfans is null.
                                        if (bean.getData().getAllfans() != null){
                                            _list_all = bean.getData().getAllfans();
                                            adapter_all.reLoadListView(_list_all, true);
                                        }

                                    }
                                });
                            } else if (jsonObject.optInt("status") == 3){
                                // 未登录
                                quit();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; both lists keep their previous
                            // content.
                            e.printStackTrace();
                        }

                    }
                } else {
                    response.body().close();
                }
            }
        }, "FansList");


    }

    /**
     * 从Data数据中解析粉丝数据
     *
     * @param data
     * @return
     */
    private FansBean getListFromData(String data) {
        Gson gson = new Gson();

        FansBean bean_detail = gson.fromJson(data, new TypeToken<FansBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags must match those given to getDataAsync in loadNetWork and guanzhu, or pending
        // requests could still call back into this finished activity.
        OkHttpClientHelper.cancelCall("FansList");
        OkHttpClientHelper.cancelCall("sGET_GUAnzhu");
    }

    /**
     * Sends a request from the current user to user cid. isfollow does not enter the URL; it only
     * picks the toast, with 0 showing 关注成功 and any other value 取消关注成功.
     */
    public void guanzhu(final int isfollow, final int cid) {
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        // 日志中不输出 token
        LogUtils.i("Myfan", "onResponse: >>" + url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogUtils.i("Myfan", "onResponse: >>" + data);
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Success needs both status 0 and a true boolean in data. Any other
                            // status, a false data value, a network failure or a parse error ends
                            // with no message.
                            if (json.optInt("status") == 0) {
                                if (json.optBoolean("data")) {
                                    MyFans.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isfollow == 0) {
                                                ToastUtils.toastS(context, "关注成功");
                                            } else {
                                                ToastUtils.toastS(context, "取消关注成功");
                                            }
                                            // Reloading after success refreshes both lists so the
                                            // changed follow state shows.
                                            loadNetWork();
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
        }, "sGET_GUAnzhu");
    }

    @Override
    public void onClick(View v) {
        // Every navigating case dismisses the popup before finish, so no popup window stays
        // attached to the finishing activity.
        switch (v.getId()) {
            case R.id.rl_title_yuejian:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The menu is anchored under tv_title; the arrow flips to the up image here
                    // and back to down in the dismiss listener.
                    popupWindow.showAsDropDown(tv_title);
                    image_xia.setImageResource(R.drawable.shang);
                }
                break;
            case R.id.popup_guanzhu:
                // The guanzhu item only closes this screen without starting another.
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fensi:
                // Each navigating item colours itself #333333 and the other three #666666, then
                // starts its target and finishes this activity, so the screens replace each other
                // rather than stacking.
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#333333"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_fans = new Intent(context, MyCollent.class);
                startActivity(intent_fans);
                popupWindow.dismiss();
                finish();

                break;
            case R.id.popup_shoucang:
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#333333"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_collect = new Intent(context, MyFollow.class);
                startActivity(intent_collect);
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fabu:
                popup_fabu.setTextColor(Color.parseColor("#333333"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));

                Intent intent_fabu = new Intent(context, MySend.class);
                startActivity(intent_fabu);
                popupWindow.dismiss();
                finish();
                break;
            // tv_title has a click listener, but this case does nothing with its clicks.
            case R.id.tv_title:
                break;
        }
    }

}
