/*
 * Loads page one of the appointment list from GetYJList and shows its items in a ListView. The
 * request starts in onCreate, while the Yuejianadap that receives the items is created in
 * onCreateView over the shared list. On a reply whose status reads as 0, Gson parses the body into
 * YuejianBean, and a non-empty item list is handed to the adapter inside runOnUiThread.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import ralvelor.com.healthadviser.Ahome.adapter.Yuejianadap;
import ralvelor.com.healthadviser.Ahome.bean.YuejianBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 约见列表显示页
 */
public class Yuejian extends MyBase{

    Yuejianadap adapter = null;
    ListView listView_yuejian;
    /**
     * Page number sent as pageindex. Nothing in this class changes it, so only page 1 is
     * requested.
     */
    private int index =1;
    /**
     * Backing list given to the adapter when it is constructed.
     */
    List<YuejianBean.DataBean.ItemsBean> list = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNetWork();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yuejiandetail, container, false);
        listView_yuejian = (ListView) view.findViewById(R.id.listView_yuejian);
        adapter = new Yuejianadap(getContext(), list);
        listView_yuejian.setAdapter(adapter);
        return view;
    }

    private void loadNetWork(){
        final String url = Contract.sDOMAIN+"HealthMaster/GetYJList?"+"pageindex="+index;
        LogUtils.i("health>>>>>",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    ResponseBody body = response.body();
                    if(body!=null){
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt returns 0 when "status" is absent, so a reply with no status
                            // field is also handled as status 0. Any other status value leaves the
                            // list as it is.
                            switch (jsonObject.optInt("status")){
                                case 0:
                                    final YuejianBean bean = getListFromData(data);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null or empty items list skips the reload, so an
                                            // empty page leaves the rows already on screen.
                                            if(bean.getData().getItems()!=null&&bean.getData().getItems().size()!=0){
                                                    adapter.reLoadListView(bean.getData().getItems(), true);
                                            }

                                        }
                                    });

                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();;
                        }

                    }
                } else {
                    response.body().close();
                }
            }


        },"GetYJList");
    }

    private YuejianBean getListFromData(String data) {
        Gson gson = new Gson();
        // The whole body, not only "data", is mapped, so YuejianBean has to mirror the top-level
        // shape. An anonymous TypeToken for a non-generic class gives the same type as
        // YuejianBean.class.
        YuejianBean bean_detail = gson.fromJson(data,new TypeToken<YuejianBean>(){}.getType());
        return bean_detail;
    }


    /**
     * Creates the fragment without an arguments bundle; the page requested is fixed by index.
     */
    public static Yuejian newInstance() {
        Yuejian fragment = new Yuejian();
        return fragment;
    }

}
