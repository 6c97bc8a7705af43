/*
 * Shows the user's credit balance and two credit log lists that take turns in one ListView.
 * initView first shows the cached credit from UserManager, then starts net1 (the log behind
 * tv_lingqu) and loadnet (a refresh of the user's profile fields). Every request runs through
 * OkHttpClientHelper.getDataAsync: the callback reads and parses the body on the network thread,
 * then hands the result to runOnUiThread before touching views or UserManager. Tapping tv_lingqu
 * or tv_shiyong swaps the tab backgrounds and fetches net1 or net again. Each successful response
 * replaces the ListView's adapter, so the list shows whichever response was handled last.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.HealthMoneyAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.HealthMoneyAdapter1;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean1;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class HealthMoney extends BaseActivity implements View.OnClickListener {

    ImageView iv_back_register_cons;
    TextView tv_healthmoney, tv_lingqu, tv_shiyong;
    /**
     * Field initializers run when the activity is constructed, so this always refers to the
     * activity itself and serves both as the UserManager key and as the OkHttp context.
     */
    Context context = this;
    /**
     * pageindex feeds net1 and pageindex1 feeds net; this file never changes either, so every
     * request asks for page 1.
     */
    int pageindex = 1, pageindex1 = 1;
    List<MoneyBean.DataBean.ItemsBean> list = new ArrayList<>();
    List<MoneyBean1.DataBean.ItemsBean> list1 = new ArrayList<>();
    ListView listview_healthmoney;
    /**
     * Each holds the most recently parsed response of its request; the adapters below are rebuilt
     * on every successful response rather than reused.
     */
    MoneyBean bean;
    MoneyBean1 bean1;
    HealthMoneyAdapter adapter;
    HealthMoneyAdapter1 adapter1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_money;
    }

    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);

        tv_healthmoney = (TextView) findViewById(R.id.tv_healthmoney);
        tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
        tv_shiyong = (TextView) findViewById(R.id.tv_shiyong);

        iv_back_register_cons.setOnClickListener(this);
        tv_lingqu.setOnClickListener(this);
        tv_shiyong.setOnClickListener(this);

        // Shows the stored credit at once, so the label is not blank while loadnet fetches the
        // fresh value that replaces it on success.
        tv_healthmoney.setText(UserManager.getInsatance(context).getCurrentcredit() + "");
        listview_healthmoney = (ListView) findViewById(R.id.listview_healthmoney);

        // Both requests are asynchronous and independent, so their responses may arrive in either
        // order; only net1 touches the ListView.
        net1();
        loadnet();
    }

    private void loadnet() {

        String url = Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId();

        LogUtils.i("monet<<<<<<<<", url);
        // onFailure is empty, so on a network error the cached balance stays on screen and nothing
        // is reported.
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body is read here on the network thread and captured as final so the
                        // Runnable can parse it again on the UI thread.
                        final String data = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt returns 0 when "status" is missing or not a number,
                                    // so such a response is treated as a success.
                                    if (jsonObject.optInt("status") == 0) {
                                        // The same text is parsed a second time by Gson; five
                                        // fields are copied into UserManager, and the label is
                                        // then read back from UserManager so screen and store
                                        // agree.
                                        UpDateBean bean = getListFromup(data);
                                        UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                        UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());

                                        UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                        UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                        UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());
                                        tv_healthmoney.setText(UserManager.getInsatance(context).getCurrentcredit() + "");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON only prints a stack trace; nothing on screen or in
                            // UserManager changes.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Closing the body of a failed response releases the connection, since its
                    // contents are never read.
                    response.body().close();
                }
            }
        }, "userUserExtend");
    }

    private UpDateBean getListFromup(String data) {
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());

        return bean_detail;
    }


    private void net() {
        // Unlike loadnet, the log requests also carry the user's token as the ut parameter.
        String url = Contract.UserCenterSpendCreditLogs + "?uid=" + UserManager.getInsatance(context).getId() + "&pageindex=" + pageindex1 + "&ut=" + UserManager.getInsatance(context).getToken();
        // log without the user token
        LogUtils.i("HealthMoney", url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // Status 0 fills the list, status 3 calls quit(), and any
                                    // other status leaves the screen unchanged.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            bean = getListFromData(dat);
                                            // When data is null, the old adapter stays attached,
                                            // so the list keeps showing the previous tab's
                                            // entries.
                                            if (bean.getData() != null) {
                                                List<MoneyBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                                                LogUtils.i("HealthMoney", _list.toString());

                                                // The list from the response goes both into the new
                                                // adapter's constructor and into reLoadListView with
                                                // false.
                                                adapter1 = new HealthMoneyAdapter1(context, _list);

                                                listview_healthmoney.setAdapter(adapter1);
                                                adapter1.reLoadListView(_list, false);
                                            }

                                            break;

                                        case 3:
                                            quit();
                                            break;
                                        default:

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
        }, "UserCenterSpendCreditLogs");
    }

    private MoneyBean getListFromData(String data) {
        Gson gson = new Gson();
        MoneyBean bean_detail = gson.fromJson(data, new TypeToken<MoneyBean>() {
        }.getType());

        return bean_detail;
    }

    private void net1() {
        String url = Contract.UserCenterGainCreditLogs + "?uid=" + UserManager.getInsatance(context).getId() + "&pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken();
        // log without the user token
        LogUtils.i("HealthMoney1111", url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only status 0 is handled here; unlike net, status 3 does not
                                    // call quit().
                                    switch (jsonObject.optInt("status")) {

                                        case 0:
                                            bean1 = getListFromData1(dat);
                                            // A response with null data leaves the current adapter
                                            // in place.
                                            if (bean1.getData() != null) {
                                                List<MoneyBean1.DataBean.ItemsBean> list1_ = bean1.getData().getItems();
                                                adapter = new HealthMoneyAdapter(context, list1_);

                                                listview_healthmoney.setAdapter(adapter);
                                                adapter.reLoadListView(list1_, false);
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
        }, "UserCenterSpendCreditLogs");
    }

    private MoneyBean1 getListFromData1(String data) {
        Gson gson = new Gson();
        MoneyBean1 bean_detail = gson.fromJson(data, new TypeToken<MoneyBean1>() {
        }.getType());

        return bean_detail;
    }

    /**
     * The tab buttons only change backgrounds and refetch; the pressed tab's list appears once its
     * response is handled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                finish();
                break;


            case R.id.tv_lingqu:

                // tv_lingqu gets the 2-suffixed drawable and tv_shiyong the plain one, marking
                // tv_lingqu as the selected tab; the tv_shiyong branch does the reverse.
                tv_shiyong.setBackgroundResource(R.drawable.moneyzhong);
                tv_lingqu.setBackgroundResource(R.drawable.moneyzuo2);
                net1();

                break;
            case R.id.tv_shiyong:
                tv_shiyong.setBackgroundResource(R.drawable.moneyzhong2);
                tv_lingqu.setBackgroundResource(R.drawable.moneyzuo);
                net();
                break;
        }
    }
}
