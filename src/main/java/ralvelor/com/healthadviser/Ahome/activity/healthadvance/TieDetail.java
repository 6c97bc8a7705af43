/*
 * Shows one merchant service as three swipeable tabs and lets the user go on to order it. initView
 * takes the service id sid and a path from the launching intent, hands sid to each tab fragment,
 * links the tabs to the pager, and then calls net() once. net() fetches the service detail for sid
 * with the user's token in the background and, back on the UI thread, stores the price and name in
 * fields. The order button reads those fields when it launches Xiadan, and after a network failure
 * it uses the failed flag to retry net() instead.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ViewPagerAdvanceadapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.XuzhiBean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.Pinglun;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.Xiangqing;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.Xuzhi;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class TieDetail extends BaseActivity {
    TabLayout tablayout;
    ViewPager viewpager;
    TextView lijixiadan;
    ViewPagerAdvanceadapter adapter;
    ImageView iv_back_know;
    /**
     * Default used only when the launching intent has no extras at all; with extras but no "sid"
     * key, Bundle.getInt yields 0 instead.
     */
    int sid = 1;
    Context context = this;
    /**
     * name and price are set only by a status-0 reply in net(), on the UI thread, and stay null
     * until then; both are forwarded to Xiadan as extras.
     */
    String name;
    String price;
    /**
     * Copied from the launching intent and forwarded unchanged to Xiadan; null if the extras
     * lacked it.
     */
    String path;
    /**
     * Set when the detail request fails; the order button then requests it again.
     */
    boolean failed = false;
    /**
     * Tab pages in display order; index i pairs with arrTitle[i] in the adapter.
     */
    List<Fragment> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tie_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            sid = bundle.getInt("sid");
            path = bundle.getString("path");
        }
        Xiangqing xiangqing = new Xiangqing();
        // One Bundle holding sid becomes the arguments of both Xiangqing and Xuzhi; Pinglun gets
        // its own Bundle below with the same sid.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("sid", sid);
        xiangqing.setArguments(bundle2);
        Xuzhi xuzhi = new Xuzhi();
        xuzhi.setArguments(bundle2);
        Xuzhi xuzhi1 = new Xuzhi();
        xuzhi1.setArguments(bundle2);
        Pinglun pinglun = new Pinglun();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("sid", sid);
        pinglun.setArguments(bundle3);

        // Insertion order fixes the tab order and must stay aligned with the three titles in
        // arrTitle.
        list.add(xiangqing);
        list.add(xuzhi);
        list.add(pinglun);
        iv_back_know = (ImageView) findViewById(R.id.iv_back_know);
        iv_back_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] arrTitle = new String[]{"详情", "须知", "评价",};
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAdvanceadapter(getSupportFragmentManager(), list, arrTitle);
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be set on the pager first.
        tablayout.setupWithViewPager(viewpager);
        lijixiadan = (TextView) findViewById(R.id.lijixiadan);
        lijixiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed fetch the first tap only retries: it clears the flag so that a
                // second failure can set it again, and it does not open the order screen.
                if (failed) {
                    failed = false;
                    net();
                    return;
                }
                // Without a failure the order screen opens at once, even if net() has not answered
                // yet, so price and name may still be null here.
                Intent intent = new Intent(context, Xiadan.class);
                intent.putExtra("serid", sid);
                intent.putExtra("price", price);
                intent.putExtra("path", path);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        net();
    }

    private void net() {
        // sid and the stored token are concatenated into the query string as they are.
        String url = Contract.MerchantServiceDetail + "?sid=" + sid + "&ut="
                + UserManager.getInsatance(context).getToken();
        LogUtils.i("sidxiangqing", url);

        // The callbacks run off the UI thread, so every field write and toast is posted back with
        // runOnUiThread.
        OkHttpClientHelper.getDataAsync(context,
                url, new com.squareup.okhttp.Callback() {
                    // On failure price and name stay null; the order button requests them again.
                    @Override
                    public void onFailure(Request request, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set on the UI thread, which is also the thread the click handler
                                // reads it on.
                                failed = true;
                                showToast("网络连接失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The body is read here on the callback thread because string()
                                // performs I/O and consumes the body, so it can be read only once;
                                // the parsed object is captured for the Runnable.
                                final String dat = body.string();
                                try {
                                    final JSONObject jsonObject = new JSONObject(dat);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // org.json's optInt returns 0 when "status" is
                                            // missing, so such a reply is handled like status 0;
                                            // statuses other than 0 and 3 leave price, name and
                                            // failed unchanged.
                                            switch (jsonObject.optInt("status")) {
                                                case 0:
                                                    // The raw text is parsed again, this time by Gson
                                                    // into XuzhiBean; concatenation stores the price as
                                                    // text, the form sent to Xiadan.
                                                    XuzhiBean bean = getListFromData1(dat);
                                                    price =bean.getData().getPrice()+"";
                                                    name=bean.getData().getServicename();
                                                    break;
                                                case 3:
                                                    quit();
                                                    break;
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // A body that is not valid JSON is only logged; failed stays
                                    // false, so the order button does not retry.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An unsuccessful HTTP status is closed without parsing and, unlike
                            // onFailure, does not set failed.
                            response.body().close();
                        }
                    }
                }, "MerchantServiceDetail");
    }

    /**
     * Gson maps the whole reply onto XuzhiBean; the anonymous TypeToken supplies the same Type as
     * XuzhiBean.class.
     */
    private XuzhiBean getListFromData1(String data) {
        Gson gson = new Gson();
        XuzhiBean bean_detail = gson.fromJson(data, new TypeToken<XuzhiBean>() {
        }.getType());
        return bean_detail;
    }
}
