/*
 * Fetches one page of list items of type 2 from the health-education endpoint and shows them in a
 * ListView through ListCareAdapter. The request starts in onCreate, before onCreateView builds the
 * adapter, and the adapter is only touched later inside the response's UI-thread runnable. Gson
 * parses the response body into PerferBean, and its items go to reLoadListView, which fills the
 * same list object the adapter was built on. The request carries a tag so that onDestroy can
 * cancel it.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.PerferBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class CareFragment extends MyBase {
    /**
     * Only read in this class, so it stays 1 and every response replaces the list rather than
     * appending.
     */
    int pageindex = 1;

    /**
     * Passed to the adapter in onCreateView; reLoadListView then changes this same list.
     */
    List<PerferBean.DataBean.ItemsBean>list= new ArrayList<>();

    ListCareAdapter adapter = null;

    public static CareFragment newInstance(){
        CareFragment fragment = new CareFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWork();
    }

    private void netWork() {
        // With user id 5 and page 1 this builds the constant followed by
        // "?uid=5&pageindex=1&type=2&ut=" and the user's token.
        String url = Contract.sGET_HEALTH_EDUCATION_MV_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&pageindex=" +
                pageindex + "&type=2&ut=" + UserManager.getInsatance(getContext()).getToken();
        LogUtils.i("care", url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // The callback runs on a network thread and the fragment may be detached by then;
                // getActivity() is then null and no toast is shown.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body at once, so the body is read only here.
                        String data = body.string();
                        Log.i("Care", "onResponse: >>>>" + data);
                        PerferBean bean = getListFromData(data);
                        // Gson returns null for an empty body, and a body without a data field
                        // leaves getData() null; both end the callback with the list unchanged.
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        List<PerferBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                        final List<PerferBean.DataBean.ItemsBean> final_list = _list;
                        Log.i("Care", "onResponse: >>>>" + data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 clears the adapter's list first; later pages would
                                // append.
                                if (pageindex==1){
                                    adapter.reLoadListView(final_list,true);
                                }else {
                                    adapter.reLoadListView(final_list,false);
                                }
                            }
                        });

                    }

                } else {
                    // Closing the unread body releases the connection of a failed response.
                    response.body().close();
                }
            }
        }, "sGET_HEALTH_EDUCATION_MV_LIST");
    }

    private PerferBean getListFromData(String data) {
        Gson gson =new Gson();
        PerferBean bean = gson.fromJson(data,new TypeToken<PerferBean>(){}.getType());
        return bean;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.list_perfer,container,false);
        ListView list_perfer = (ListView) view.findViewById(R.id.list_perfer);
        adapter = new ListCareAdapter(getContext(),list);
        list_perfer.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the tag given at the end of netWork; PerferFragment uses the same tag string.
        OkHttpClientHelper.cancelCall("sGET_HEALTH_EDUCATION_MV_LIST");
    }
}
