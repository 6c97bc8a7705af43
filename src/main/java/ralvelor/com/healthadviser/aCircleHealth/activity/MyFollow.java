/*
 * Shows the users the current user follows, loaded from the server into a MyFollowAdapter, with
 * the same drop-down menu for moving between sibling screens. initView builds the popup and the
 * list and calls net, which fetches the follow list, parses it with Gson and hands it to the
 * adapter on the main thread. guanzhu sends a follow request for one user id. A confirmed success
 * shows a toast and reloads through net, while a network or JSON failure goes through
 * showFollowError, which shows a toast and also reloads. Choosing a menu item starts the chosen
 * screen and finishes this one.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyFollowAdapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.MyFollowBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 描述：我的数据,我的关注界面
 */
public class MyFollow extends BaseActivity implements View.OnClickListener {

    /**
     * Field initializers run after the superclass constructor, so this is the activity itself,
     * used as the Context everywhere below.
     */
    Context context = this;

    RelativeLayout rl_title_yuejian;
    TextView tv_title;
    ImageView iv_back_myguanzhu;
    ImageView image_xia;
    LinearLayout activity_my_guanzhu2;

    ListView list_myguanzhu;

    /**
     * Empty backing list given to the adapter. net passes the adapter each newly parsed list
     * rather than adding to this one.
     */
    List<MyFollowBean.DataBean> list = new ArrayList<>();

    MyFollowAdapter adapter;

    TextView popup_guanzhu;
    TextView popup_fensi;
    TextView popup_shoucang;
    TextView popup_fabu;
    PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_guanzhu2;
    }

    @Override
    public void initView() {
        rl_title_yuejian = (RelativeLayout) findViewById(R.id.rl_title_yuejian);
        rl_title_yuejian.setOnClickListener(this);
        // 加载 popupwindow
        View view_popup = getLayoutInflater().inflate(R.layout.popup_fens, null);
        popup_guanzhu = (TextView) view_popup.findViewById(R.id.popup_guanzhu);
        popup_fensi = (TextView) view_popup.findViewById(R.id.popup_fensi);
        popup_shoucang = (TextView) view_popup.findViewById(R.id.popup_shoucang);
        popup_fabu = (TextView) view_popup.findViewById(R.id.popup_fabu);
        popup_fabu.setOnClickListener(this);
        popup_guanzhu.setOnClickListener(this);
        popup_fensi.setOnClickListener(this);
        popup_shoucang.setOnClickListener(this);

        popupWindow = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // image_xia is assigned later in initView, which works because this listener only runs on
        // a dismissal after initView returns.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_xia.setImageResource(R.drawable.xia);
            }
        });
        // 设置点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        // Non-focusable, so the open popup does not take focus away from the activity.
        popupWindow.setFocusable(false);


        // tv_title gets no click listener on this screen; it is only the anchor the popup drops
        // below.
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_xia = (ImageView) findViewById(R.id.image_xia);
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_myguanzhu = (ListView) findViewById(R.id.list_myguanzhu);

        // The adapter is attached before net runs because the response reloads it. The activity is
        // passed as the adapter's third argument.
        adapter = new MyFollowAdapter(context, list, MyFollow.this);
        list_myguanzhu.setAdapter(adapter);
        net();
    }

    /**
     * Requests the follow list for the UserManager id and token under the tag "FriendsMyFollow".
     * The response is parsed without a status check, and data is taken as the whole list.
     */
    private void net() {

        OkHttpClientHelper.getDataAsync(context, Contract.FriendsMyFollow + "?uid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure only shows a network-error toast; the list keeps its
                // contents.
                ToastUtils.toastS(context, "网络错误，加载失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (data != null) {
                        LogUtils.i("Myguanzhu", "onResponse: >>" + data);
                        MyFollowBean bean = getListFromData(data);
                        // The new ArrayList is replaced at once by bean.getData(). final_list
                        // exists because _list is reassigned, and the Runnable can only capture a
                        // final variable.
                        List<MyFollowBean.DataBean> _list = new ArrayList<>();
                        _list = bean.getData();
                        final List<MyFollowBean.DataBean> final_list = _list;
                        MyFollow.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.reLoadListView(final_list, true);
                            }
                        });
                    }
                } else {
                    // Non-2xx responses only have their body closed to release the connection.
                    response.body().close();
                }

            }
        }, "FriendsMyFollow");

    }

    /**
     * 从Data数据中解析关注列表
     *
     * @param data
     * @return
     */
    private MyFollowBean getListFromData(String data) {
        Gson gson = new Gson();

        MyFollowBean bean_detail = gson.fromJson(data, new TypeToken<MyFollowBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Sends the same request as the fans screen. Here isfollow 0 shows 取消关注成功 and any other value
     * 关注成功; the URL ignores isfollow.
     */
    public void guanzhu(final int isfollow, final int cid) {
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        // 日志中不输出 token
        LogUtils.i("Myfan", "onResponse: >>" + url.substring(0, url.indexOf("&ut=")));

        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports through showFollowError, which also reloads the list
                // so it matches the server.
                showFollowError();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogUtils.i("Myfan", "onResponse: >>" + data);
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Status 0 with data true is the only success. A different status or a
                            // false data value gives no message and no reload.
                            if (json.optInt("status") == 0) {
                                if (json.optBoolean("data")) {

                                    MyFollow.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isfollow == 0) {
                                                ToastUtils.toastS(context, "取消关注成功");
                                            } else {
                                                ToastUtils.toastS(context, "关注成功");
                                            }
                                            net();
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is handled like a network failure.
                            showFollowError();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_GUAnzhu");
    }

    /**
     * Posts to the main thread so it can be called from the request callback. It shows 操作失败, then
     * net reloads the list.
     */
    private void showFollowError() {
        MyFollow.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastS(context, "操作失败");
                net();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The menu mirrors the fans screen, except popup_shoucang opens MyFans here. Navigating
        // cases dismiss the popup before finish so it does not outlive the activity.
        switch (v.getId()) {
            case R.id.rl_title_yuejian:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(tv_title);
                    image_xia.setImageResource(R.drawable.shang);
                }
                break;
            // Choosing guanzhu only closes this screen without starting another.
            case R.id.popup_guanzhu:
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fensi:
                // The chosen item is coloured #333333 and the rest #666666 before its target
                // starts and this activity finishes.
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

                Intent intent_collect = new Intent(context, MyFans.class);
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
            case R.id.tv_title:
                break;
        }
    }

}
