/*
 * Lists the user's follow entries from the HealthMasterMyFollow endpoint, with pull-to-refresh.
 * net() builds a URL from the user id and token, sends the request asynchronously, parses the
 * reply on the OkHttp thread, and posts only the adapter update to the UI thread. Each load
 * replaces the whole list through reLoadListView(..., true) and no paging is done. The refresh
 * spinner is stopped on a network failure and whenever a successful reply parses as JSON.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.MyguanzhuAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MyguanzhuBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 功能:我的关注收藏发表
 */
public class Myguanzhu extends BaseActivity implements View.OnClickListener {
    Context context = this;
    ImageView iv_back_register_cons;

    TextView tv_title_register;
    ImageView image_xia;
    PopupWindow popupWindow;
    TextView popup_guanzhu, popup_fensi, popup_shoucang, popup_fabu;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listview_myguanzhu;
    MyguanzhuAdapter adapter;
    /**
     * Handed to the adapter at construction; each reply replaces the rows through
     * adapter.reLoadListView.
     */
    List<MyguanzhuBean.DataBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_myguanzhu;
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
        tv_title_register = (TextView) findViewById(R.id.tv_title_register);
        image_xia = (ImageView) findViewById(R.id.image_xia);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_myguanzhu);
        listview_myguanzhu = (ListView) findViewById(R.id.listview_myguanzhu);
        adapter = new MyguanzhuAdapter(context, list);
        listview_myguanzhu.setAdapter(adapter);
        // A pull runs the same net() call as the first load in initView, so refresh and first load
        // show the same data.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                net();
            }
        });

        net();
    }

    private void net() {

        // The token goes in the ut query parameter, and the logged URL drops it.
        String url = Contract.HealthMasterMyFollow + "?uid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken();
        // the token is left out of the log
        LogUtils.i("Myguanzhu", Contract.HealthMasterMyFollow + "?uid=" + UserManager.getInsatance(context).getId());
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure only the spinner is stopped and the current rows stay in
                // place.
                stopRefreshing();

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String data = response.body().string();
                    Log.i("Myguanzhu", "onResponse: >>>>>" + data);
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        // Here the JSON and the Gson bean are both parsed on the OkHttp thread.
                        // Only the adapter update and the spinner stop are posted to the UI thread.
                        stopRefreshing();
                        switch (jsonObject.optInt("status")) {
                            case 0:
                                // opt returns null only when the data key is absent; an explicit
                                // JSON null gives JSONObject.NULL, which passes this check.
                                if (jsonObject.opt("data") != null) {
                                    MyguanzhuBean bean = getListFromData(data);
                                    // Gson parses the same body a second time into MyguanzhuBean,
                                    // and its data field is the list of rows.
                                    final List<MyguanzhuBean.DataBean> _list = bean.getData();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            adapter.reLoadListView(_list, true);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                }
                                break;
                            // Status 3 ends the session through quit(); any other status leaves
                            // the list as it was.
                            case 3:
                                quit();
                                break;

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // The body of an unsuccessful response is closed so the connection can be
                    // released.
                    response.body().close();
                }
            }
        }, "HealthMasterMyFollow");


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The anonymous TypeToken subclass carries the MyguanzhuBean type to Gson, which maps the
     * whole response onto it.
     */
    private MyguanzhuBean getListFromData(String data) {
        Gson gson = new Gson();
        //泛型的转换器
        MyguanzhuBean bean_detail = gson.fromJson(data, new TypeToken<MyguanzhuBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * The spinner change is posted because the OkHttp callbacks that call this method run off the
     * main thread, where views must not be touched.
     */
    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
