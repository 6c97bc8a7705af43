/*
 * Lists a merchant's service items page by page and returns the tapped item to the caller.
 * initView wires up the list, then net loads page 1 for the launch extra "sid", and further pages
 * load when scrolling stops at the bottom. pageindex, loading and noMore are shared between the
 * scroll listener and the network callbacks, and the callbacks change them only on the UI thread.
 * A tap puts the item's name, mecid and price into the launching intent and returns it with result
 * code 3.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ListChooseAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.MerBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 商户服务项目选择，滑到底部时加载下一页
 */

public class Choose extends BaseActivity {
    Context context = this;
    ListView list_choose;
    ListChooseAdapter adapter;
    ImageView iv_back_myguanzhu;
    /**
     * Pages are 1-based, and each stop at the bottom of the list advances this index by one
     * while no request is pending and more pages remain.
     */
    int pageindex = 1;
    /**
     * True while a page request is in flight; the scroll listener will not start another until a
     * callback clears it.
     */
    boolean loading = false;
    /**
     * Set once a page comes back empty. Nothing clears it, so no later pages are requested.
     */
    boolean noMore = false;
    /**
     * Set by onScroll when the last row is visible, and read by onScrollStateChanged.
     */
    boolean isButtom = false;
    List<MerBean.DataBean.ItemsBean> list;

    public Choose() {
        list = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    public void initView() {
        list_choose = (ListView) findViewById(R.id.list_choose);
        adapter = new ListChooseAdapter(context, list);
        list_choose.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A new page is requested when scrolling comes to rest at the bottom, unless a
                // request is still pending or the last page has been reached.
                if (isButtom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && !noMore) {
                    ++pageindex;
                    net();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 12 items with the first visible at index 7 and 5 rows visible gives
                // 7 + 5 = 12, which counts as the bottom. An empty list also counts, because 0 + 0
                // = 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isButtom = true;
                } else {
                    isButtom = false;
                }
            }
        });
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list_choose.setAdapter(adapter);
        list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The launching intent itself is filled and returned as the result, so its
                // existing extras, such as sid, go back as well.
                Intent intent = getIntent();
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("id", list.get(position).getMecid());
                intent.putExtra("price", list.get(position).getPrice());
                setResult(3, intent);
                finish();
            }
        });
        net();
    }

    private void net() {
        // page keeps the index this request was made for, so the callbacks restore pageindex from
        // it even if the field has changed in the meantime.
        final int page = pageindex;
        loading = true;
        // sid is the service the order screen hands on. The logged URL leaves out the ut token.
        String url = Contract.MerchantMecList + "?sid=" + getIntent().getIntExtra("sid", 0) + "&pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("merlist>>>>", Contract.MerchantMecList + "?sid=" + getIntent().getIntExtra("sid", 0) + "&pageindex=" + pageindex);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                pageFailed(page);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            Choose.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 3 calls quit and status 0 shows the page. Any other
                                    // status steps pageindex back, so the next stop at the bottom
                                    // asks for the same page again.
                                    switch (jsonObject.optInt("status")){
                                        case 3:
                                            quit();
                                            break ;
                                        default:
                                            pageindex = page - 1;
                                            break;
                                        case 0: {
                                            MerBean bean = getListFromData1(dat);
                                            List<MerBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                                            // Page 1 passes true to reLoadListView, and later
                                            // pages pass false.
                                            if (page == 1) {
                                                adapter.reLoadListView(_list, true);
                                            } else {
                                                adapter.reLoadListView(_list, false);
                                            }
                                            // An empty or missing page stops paging and steps the
                                            // index back; for example, if page 4 is empty,
                                            // pageindex returns to 3 and noMore blocks any further
                                            // requests.
                                            if (_list == null || _list.isEmpty()) {
                                                noMore = true;
                                                pageindex = page - 1;
                                            }

                                            break;
                                        }
                                    }
                                    loading = false;


                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pageFailed(page);
                        }
                    }
                } else {
                    response.body().close();
                    pageFailed(page);
                }
            }
        }, "MerchantMecList");
    }

    /**
     * Undoes the increment for a failed page on the UI thread: if page 3 fails, pageindex goes
     * back to 2 and loading clears, so the next stop at the bottom requests page 3 again.
     */
    private void pageFailed(final int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageindex = page - 1;
                loading = false;
            }
        });
    }

    /**
     * Parses the whole reply a second time with Gson into a MerBean; the caller reads data.items
     * from it.
     */
    private MerBean getListFromData1(String data) {
        Gson gson = new Gson();
        MerBean bean_detail = gson.fromJson(data, new TypeToken<MerBean>() {
        }.getType());
        return bean_detail;
    }
}
