/*
 * Fetches one page of list items of type 1 from the health-education endpoint and shows them in a
 * ListView through ListPerferAdapter. The request starts in onCreate, before onCreateView creates
 * the adapter, which the callback only uses later inside a UI-thread runnable. A response is first
 * read as a JSONObject to get its status. Status 0 is parsed by Gson into PerferBean and its items
 * go to reLoadListView, while any other status restarts the app from its launch activity. The
 * request is tagged so that onDestroy can cancel it.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.adapter.ListPerferAdapter;
import ralvelor.com.healthadviser.Ahome.bean.PerferBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class PerferFragment extends MyBase {
    /**
     * Only read in this class, so it stays 1 and every response replaces the list.
     */
    int pageindex = 1;

    /**
     * Backing list given to the adapter in onCreateView.
     */
    List<PerferBean.DataBean.ItemsBean>list= new ArrayList<>();

    ListPerferAdapter adapter = null;

    public static PerferFragment newInstance(){
        PerferFragment fragment = new PerferFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter does not exist yet here; it is created in onCreateView and only used once
        // the response is posted to the UI thread.
        netWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CareFragment cancels with the same tag string.
        OkHttpClientHelper.cancelCall("sGET_HEALTH_EDUCATION_MV_LIST");
    }

    private void netWork() {
        // With user id 5 and page 1 this builds the constant followed by
        // "?uid=5&pageindex=1&type=1&ut=" and the user's token; type=1 is the only part that
        // differs from CareFragment's request.
        String url = Contract.sGET_HEALTH_EDUCATION_MV_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&pageindex=" +
                pageindex + "&type=1&ut=" + UserManager.getInsatance(getContext()).getToken();
        LogUtils.i("perf", url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("Pref", "onFailure: ", e);
                // getActivity() is null once the fragment is detached, and the toast is then
                // skipped.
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
                        String data = body.string();
                        try {
                            // Parsing into a JSONObject first means malformed text lands in the
                            // catch below before Gson runs.
                            final JSONObject jsonObject = new JSONObject(data);
                            // optInt gives 0 when status is missing, which takes the success
                            // branch.
                            int status = jsonObject.optInt("status");
                            switch (status){
                                case 0:
                                    Log.i("Pref", "onResponse: >>>" +data);
                                    PerferBean bean = getListFromData(data);
                                    List<PerferBean.DataBean.ItemsBean>_list = new ArrayList<>();
                                    _list = bean.getData().getItems();
                                    final List<PerferBean.DataBean.ItemsBean> final_list = _list;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Page 1 clears the adapter's list before adding;
                                            // later pages would append.
                                            if (pageindex==1){
                                                adapter.reLoadListView(final_list,true);
                                            }else {
                                                adapter.reLoadListView(final_list,false);
                                            }
                                        }
                                    });
                                    break;
                                // Every nonzero status reaches this branch and relaunches the
                                // app's launch activity with CLEAR_TOP.
                                default:
                                    Intent i = getActivity().getPackageManager()
                                            .getLaunchIntentForPackage(getActivity().getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
        // The adapter is built on this fragment's list, which reLoadListView then fills.
        adapter = new ListPerferAdapter(getContext(),list);
        list_perfer.setAdapter(adapter);
        return view;
    }
}
