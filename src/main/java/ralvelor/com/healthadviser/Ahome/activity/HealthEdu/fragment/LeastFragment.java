/*
 * Loads one page of health-knowledge entries for a group and lists them through ListlLeastAdapter,
 * showing the none_shuju view while the list is empty. The group id comes from the fragment
 * arguments, and the request starts in onActivityCreated, after onCreateView has built the adapter
 * the callback will use. Each response is parsed twice: a JSONObject supplies the status code and
 * Gson maps the same text to LeastBean. Status 0 pushes the page entries into the adapter on the
 * UI thread, replacing what it held, and status 3 restarts the app; other codes do nothing.
 * onDestroy cancels the call by its tag.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import ralvelor.com.healthadviser.Ahome.adapter.ListlLeastAdapter;
import ralvelor.com.healthadviser.Ahome.bean.LeastBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class LeastFragment extends MyBase {
    String imagepath, title, content;
    ListView list_fragment_least;
    CustomImageView image_head_know;
    TextView tv_konw_title, tv_content_konw,none_shuju;
    /**
     * Only read in this class, so every request asks for page 1.
     */
    int pageIndex = 1;
    RelativeLayout rel_konwlist;
    /**
     * groupid stays 0 when the fragment has no arguments.
     */
    int groupid = 0,id=0;
    ListlLeastAdapter adapter = null;
    /**
     * Backing list handed to the adapter; reLoadListView fills this list object.
     */
    private List<LeastBean.DataBean.PageBean> _list = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Running here rather than in onCreate means the adapter is already set when the response
        // arrives.
        loadNetWork();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpClientHelper.cancelCall("sGET_HEALTH_KNOWLEDGE");
    }

    private void loadNetWork() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent.
            groupid = bundle.getInt("groupid");
        }
        // The page index is appended right after the constant, with no separator added here.
        // Example: page 1 and group 4 give the constant, then "1&ut=", the token, then
        // "&groupid=4".
        String url = Contract.sGET_HEALTH_KNOWLEDGE + pageIndex + "&ut=" + UserManager.getInsatance(getContext()).getToken() + "&groupid=" + groupid;
        Log.i("LEAST", "onResponse: >>>>" + url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            // The JSONObject is built first, so malformed text throws a
                            // JSONException into the catch below before Gson runs.
                            JSONObject jsonObject = new JSONObject(data);
                            final LeastBean bean =getListFromData(data);
                            // optInt yields 0 when status is missing, so such a response takes the
                            // success branch.
                            int status123 = jsonObject.optInt("status");

                            switch (status123) {
                                case 0:
                                    Log.i("LeastFragment", "onResponse: >>>>" + data);
                                    if (bean!=null&&bean.getData()!=null){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This local shadows the field of the same name; the
                                                // field remains the adapter's list.
                                                List<LeastBean.DataBean.PageBean>_list = bean.getData().getPage();
                                                if (_list!=null){
                                                    adapter.reLoadListView(_list,true);
                                                }
                                            }
                                        });
                                    }

                                    break;
                                case 3:
                                    // restart the app from its launch activity
                                    Intent i = getActivity().getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_HEALTH_KNOWLEDGE");

    }

    private LeastBean getListFromData(String data) {
        Gson gson =new Gson();
        LeastBean bean_detail = gson.fromJson(data,new TypeToken<LeastBean>(){}.getType());
        return bean_detail;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_least, container, false);
        none_shuju = (TextView) view.findViewById(R.id.none_shuju);
        list_fragment_least = (ListView) view.findViewById(R.id.list_fragment_least);
        adapter = new ListlLeastAdapter(getContext(), _list);
        list_fragment_least.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows: before the first response, after
        // a failure, or when a page has no entries.
        list_fragment_least.setEmptyView(none_shuju);
        return view;
    }
}
