/*
 * Fragment that shows a paged list of merchants and opens ShanghuDetail with the tapped item's
 * merid. The first page is requested when the view is created. After that, onScroll records
 * whether the last row is visible, and a stop there with nothing loading and more data possible
 * triggers net(). net() marks loading, fetches asynchronously through OkHttpClientHelper and
 * parses the reply. loading and noMore are shared between the UI thread and the network callback,
 * hence volatile.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ShanghuDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ListChooseAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.MerBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Fuwujishi extends MyBase {
    ListView list_choose;
    ListChooseAdapter adapter;
    /**
     * 1-based page number sent as pageindex; the scroll listener moves it forward and a failed
     * request moves it back.
     */
    int pageindex=1;
    List<MerBean.DataBean.ItemsBean> list=new ArrayList<>();
    boolean isButtom=false;
    volatile boolean loading=false;
    /**
     * Recomputed from each successful page; once a page arrives empty, stops at the bottom no
     * longer trigger requests.
     */
    volatile boolean noMore=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fuwujishi,container,false);
        list_choose=view.findViewById(R.id.list_choose);
        adapter=new ListChooseAdapter(getContext(),list);
        list_choose.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部并停止时加载下一页
                if(isButtom&&scrollState==SCROLL_STATE_IDLE&&!loading&&!noMore){
                    // Each idle stop at the bottom advances the page by one once the previous
                    // request has finished; an empty list requests the current page again.
                    if(view.getCount()>0) pageindex++;
                    net();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible position is the last item, e.g. 20 + 5 == 25. An
                // empty list also counts, since 0 + 0 == 0.
                isButtom=firstVisibleItem+visibleItemCount==totalItemCount;
            }
        });
        list_choose.setAdapter(adapter);
        list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ShanghuDetail.class);
                // Reads the same list instance given to the adapter; merid is sent as a string.
                intent.putExtra("merid", "" + list.get(position).getMecid());
                startActivity(intent);
            }
        });
        net();
        return view;
    }

    private void net() {
        // The page is fixed at send time because pageindex can change before the reply arrives.
        // loading stays true until a callback clears it.
        final int page=pageindex;
        loading=true;
        // sid is always 1 here; the user token goes in ut.
        String url=Contract.MerchantMecList+"?sid=1&pageindex="+pageindex+"&ut="+UserManager.getInsatance(getContext()).getToken();
        LogUtils.i("merlist>>>>",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Steps pageindex back so the next bottom stop asks for the same page again: a
                // failed page 3 leaves 2, and the next scroll sends 3. Page 1 is left unchanged.
                if(page>1){
                    pageindex=page-1;
                }
                loading=false;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Cleared before parsing, so another load can start while this reply is still
                // being applied.
                loading=false;
                if(response.isSuccessful()){
                    ResponseBody body=response.body();
                    if(body!=null){
                        final String dat=body.string();
                        try {
                            final JSONObject jsonObject=new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only status 0 updates the list and status 3 calls quit().
                                    // Any other status is ignored and leaves pageindex advanced.
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            MerBean bean=getListFromData1(dat);
                                            List<MerBean.DataBean.ItemsBean> _list=bean.getData().getItems();
                                            noMore=_list==null||_list.isEmpty();
                                            // page is the index captured when the request was
                                            // sent.
                                            if (page==1) {
                                                adapter.reLoadListView(_list, true);
                                            }else {
                                                adapter.reLoadListView(_list,false);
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
                            // A body that is not JSON is only logged; pageindex keeps its advanced
                            // value.
                            e.printStackTrace();
                        }
                    }
                }else {
                    // A non-success reply only closes the body, with no page rollback.
                    response.body().close();
                }
            }
        },"MerchantMecList");
    }
    /**
     * Maps the whole response into MerBean with Gson; the caller then reads getData().getItems().
     */
    private MerBean getListFromData1(String data) {

        Gson gson=new Gson();

        MerBean bean_detail=gson.fromJson(data,new TypeToken<MerBean>(){}.getType());

        return bean_detail;

    }
}
