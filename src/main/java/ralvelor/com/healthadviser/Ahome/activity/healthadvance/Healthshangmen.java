/*
 * Builds the on-site service screen, whose tabs are only known after a network call. initView
 * wires the back button and calls net(), which fetches the merchant service types asynchronously.
 * On status 0 the JSON is read into a Tbean with Gson, and each type becomes a ShangmenFragment
 * tab, followed by one Fuwujishi tab. The shared list field and the title array are filled in the
 * same order and handed together to ViewPagerAdvanceadapter, and then the TabLayout is bound to
 * the ViewPager. All view changes are posted with runOnUiThread because the OkHttp callback runs
 * off the main thread.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ViewPagerAdvanceadapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.Tbean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.Fuwujishi;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.ShangmenFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 上门服务
 */
public class Healthshangmen extends BaseActivity{

    /**
     * Field initialisers run in the constructor, where this is already the activity, so the
     * activity itself is passed to the HTTP helper.
     */
    Context context=this;
    ViewPager viewPager_shangmen;
    TabLayout tab_shangmen;
    ImageView iv_back_myguanzhu;
    /**
     * Pages for the ViewPager; net() appends one fragment per service type and then Fuwujishi, so
     * index i here matches index i in the title array.
     */
    List<Fragment> list=new ArrayList<>();
    /**
     * Created only inside the status-0 response, so the ViewPager has no adapter until that
     * response arrives.
     */
    ViewPagerAdvanceadapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_healthshangmen;
    }

    @Override
    public void initView() {

        iv_back_myguanzhu= (ImageView) findViewById(R.id.iv_back_myguanzhu);
        // Tapping the back image closes the screen.
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab_shangmen= (TabLayout) findViewById(R.id.tab_shangmen);
        viewPager_shangmen= (ViewPager) findViewById(R.id.viewPager_shangmen);

        // The request starts before the listeners below are set, and its response comes back later
        // on another thread, so the pager is still empty when initView returns.
        net();
        //设置TableLayout标签点击兼听事件
        tab_shangmen.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int pos = tab.getPosition();
                switch (pos) {
                    case 0:
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //设置ViewPager滑动监听兼听事件
        viewPager_shangmen.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //请求标签分类数据
        private void net() {
            String url=Contract.MerchantServiceType;
            OkHttpClientHelper.getDataAsync(context, url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // Only a 2xx reply is parsed; any other code just closes the body.
                    if (response.isSuccessful()) {
                        ResponseBody body=response.body();
                        if (body!=null) {
                            // string() reads the whole body into memory, closes it and can only be
                            // called once, so the text is kept in dat for both parsers below.
                            final String dat=body.string();
                            try {
                                // Parsing here, on the network thread, means a malformed reply
                                // ends in the JSONException catch and nothing is posted to the UI.
                                final JSONObject jsonObject=new JSONObject(dat);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // optInt gives 0 when status is missing or not a number,
                                        // so such a reply takes the success branch.
                                        switch (jsonObject.optInt("status")) {
                                            case 0:
                                                Tbean bean = getListFromData1(dat);
                                                // The array has one slot more than the number of
                                                // types, for the fixed last tab. With 2 types it has
                                                // 3 entries: typename 0, typename 1, then the
                                                // technician title at index 2, matching the 3
                                                // fragments added to list.
                                                String[] arrTitle=new String[bean.getData().size()+1];
                                                for (int i=0;i<bean.getData().size();i++){
                                                    arrTitle[i]=bean.getData().get(i).getTypename();
                                                    ShangmenFragment shangmenFragment=new ShangmenFragment();
                                                    Bundle bundle=new Bundle();
                                                    // Each fragment receives its type id under the key
                                                    // sss.
                                                    bundle.putInt("sss", bean.getData().get(i).getId());
                                                    shangmenFragment.setArguments(bundle);
                                                    list.add(shangmenFragment);
                                                }
                                                // The last slot, index size(), holds the title for
                                                // the Fuwujishi page added next.
                                                arrTitle[bean.getData().size()]="服务技师";
                                                LogUtils.i("title>>>>",Arrays.toString(arrTitle));
                                                LogUtils.i("title>>>>",list.toString());


                                                //服务技师列表
                                                Fuwujishi fuwujishi=new Fuwujishi();
                                                // Added after the loop so it lands at the same index
                                                // as the last title.
                                                list.add(fuwujishi);

                                                adapter=new ViewPagerAdvanceadapter(getSupportFragmentManager(),list,arrTitle);
                                                viewPager_shangmen.setAdapter(adapter);
                                                // Binding after setAdapter makes the TabLayout build
                                                // one tab per adapter page.
                                                tab_shangmen.setupWithViewPager(viewPager_shangmen);
                                                break;
                                            case 3:
                                                // Status 3 calls quit() from the base activity
                                                // instead of building tabs; other statuses leave the
                                                // screen unchanged.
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
                        // Closing the body releases the connection when the reply is not read.
                        response.body().close();
                    }
                }
            }, "MerchantServiceType");
        }

    //解析分类标签列表Gson数据
    private Tbean getListFromData1(String data) {
        Gson gson = new Gson();
        // The TypeToken wraps a plain class, so this equals passing Tbean.class; Gson fills the
        // bean from the same text already parsed by JSONObject.
        Tbean bean_detail = gson.fromJson(data, new TypeToken<Tbean>() {
        }.getType());
        return bean_detail;
    }

}
