/*
 * Lists report entries for the current user one page at a time, and the "type" extra picks the
 * report type, the title and the empty-state image. net() requests the page in pangeindex and
 * parses the reply on the UI thread. That page then replaces the adapter's rows when it is page 1
 * and is appended otherwise. The scroll listener, net() and loadFailed() share isButtom,
 * isLoading, hasMore and pangeindex to avoid overlapping requests, to stop after an empty page,
 * and to roll the page index back on failure.
 */
package ralvelor.com.healthadviser.Ahome.activity.fangan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Fangan extends BaseActivity {
    ListView list_fangan;
    FanganAdapter adapter;
    /**
     * Page numbers start at 1, and page 1 is the only one that replaces the list instead of
     * appending to it.
     */
    int pangeindex = 1;
    Context context = this;
    ImageView iv_back_register_cons;
    TextView tv_title_register;
    List<FanganBean.DataBean> list = new ArrayList<>();
    int type = 1;
    ImageView imagr_empty;
    ImageView  list_empty;
    /**
     * The scroll callbacks keep this up to date.
     */
    boolean isButtom = false;
    /**
     * This is true from the start of net() until its reply is handled on the UI thread, so a
     * second page is not requested meanwhile.
     */
    boolean isLoading = false;
    /**
     * This turns false once a page after the first comes back empty, which stops further scroll
     * loading.
     */
    boolean hasMore = true;
    @Override
    public int getLayoutId() {
        return R.layout.activity_fangan;
    }

    @Override
    public void initView() {
        final Intent intent = getIntent();
        iv_back_register_cons = (ImageView)findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_register = (TextView) findViewById(R.id.tv_title_register);
        imagr_empty = (ImageView) findViewById(R.id.imagr_empty);
        list_fangan = (ListView) findViewById(R.id.list_fangan);
        // The adapter is built while type is still 1; the later switch to 0 only changes the
        // request URL.
        adapter = new FanganAdapter(context,list,type);
        list_empty = (ImageView) findViewById(R.id.list_empty);
        list_fangan.setAdapter(adapter);
        list_fangan.setEmptyView(list_empty);
        // Load the next page once scrolling stops at the bottom of the list
        list_fangan.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs on a stop at the bottom while no page is pending and the last page returned
                // rows.
                if (isButtom && scrollState == SCROLL_STATE_IDLE && !isLoading && hasMore) {
                    pangeindex++;
                    net();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 items above, 5 visible and 15 in total, 10+5 equals 15, so the bottom
                // has been reached. An empty list gives 0+0 equals 0, which also counts as the
                // bottom.
                isButtom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        }) ;
        // Any non-null "type" extra selects type 0, a different title and the other empty image.
        // Without it, type stays 1.
        if (intent.getStringExtra("type")!= null){
            type = 0;
            imagr_empty.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
            tv_title_register.setText("健康方案");
            list_fangan.setEmptyView(imagr_empty);
        }else {
            list_fangan.setEmptyView(list_empty);
            list_empty.setVisibility(View.VISIBLE);
            imagr_empty.setVisibility(View.GONE);
        }
        // The first load uses page 1.
        net();

    }


    private void net() {
        // This is set before the request goes out, so a scroll stop during the request is ignored.
        isLoading = true;
        // The query carries the user id, the type, the page number and the token from UserManager.
        String url = Contract.AssessmentReportAnalysis+"?uid="+ UserManager.getInsatance(context).getId()+"&type="+type+"&pageindex="+pangeindex+"&ut="+UserManager.getInsatance(context).getToken();
        LogUtils.i("fangan>>>>>>",url);
        // OkHttp runs these callbacks off the UI thread, so both branches post their UI work
        // through runOnUiThread.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Network failures and non-success responses leave the list as it is; loadFailed()
                // steps the page index back and says so.
                if (response.isSuccessful()){

                    final ResponseBody body =response.body();
                    if (body != null){
                        // string() reads the whole body, so it is read once into dat and reused
                        // for the Gson parse below.
                        final  String dat  = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isLoading = false;
                                    // A status of 0 means data is handled. A status of 3 calls
                                    // quit() and leaves the list alone, and any other status only
                                    // clears isLoading.
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            FanganBean bean = getListFromData(dat);
                                            // An empty first page leaves the current rows in
                                            // place. An empty later page, such as page 3, sets
                                            // hasMore to false and steps back to 2, the last page
                                            // that had rows.
                                            if(bean.getData() != null && bean.getData().size() != 0){
                                                if (pangeindex == 1){
                                                    adapter.reLoadListView(bean.getData(), true);
                                                }else {
                                                    adapter.reLoadListView(bean.getData(), false);
                                                }
                                            } else if (pangeindex > 1) {
                                                hasMore = false;
                                                pangeindex--;
                                            }
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                    }


                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadFailed();
                        }
                    }
                } else {
                    // The body is closed here because it is never read on this path.
                    response.body().close();
                    loadFailed();
                }
            }
        },"AssessmentReportAnalysis");
    }

    /**
     * A failed page is stepped back so the next scroll stop requests it again. For example, a
     * failure on page 4 sets the index to 3, and the next stop at the bottom raises it back to 4.
     * Page 1 is never stepped below 1.
     */
    private void loadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                if (pangeindex > 1) {
                    pangeindex--;
                }
                showToast("加载失败");
            }
        });
    }

    /**
     * Gson maps the whole response string, not just the data field, onto FanganBean.
     */
    private FanganBean getListFromData(String data) {
        Gson gson = new Gson();
        FanganBean bean_detail = gson.fromJson(data,
                new TypeToken<FanganBean>() {
                }.getType());
        return bean_detail;
    }
}
