/*
 * Shows a grid of merchant services of one kind and opens TieDetail for the tapped one.
 * onCreateView reads the kind from the "sss" argument, binds GridAdapter to list and only then
 * calls net(), so the adapter exists before any reply arrives. net() requests page 1 of
 * MerchantServiceList. On status 0 the whole body is parsed with Gson into ShangmenBean and its
 * data goes to adapter.reLoadListView; on status 3 quit() is called.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ShangmenBean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.TieDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.GridAdapter;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class ShangmenFragment extends MyBase {
    GridView gridView_shangmen ;
    GridAdapter adapter;
    /**
     * Given to GridAdapter and read by position in the click listener.
     */
    List<ShangmenBean.DataBean> list = new ArrayList<>();
    /**
     * Replaced by the "sss" argument in onCreateView and sent as the sid query parameter.
     */
    int stype  = 1;
    /**
     * Never changed here, so only page 1 is loaded.
     */
    int pageindex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.shangmen_fragment,container,false);
        // getArguments() must be non-null here; Bundle.getInt returns 0 if "sss" is absent.
        stype = getArguments().getInt("sss");
        LogUtils.i("fangment>>>>", "" + stype);
        gridView_shangmen = (GridView) view.findViewById(R.id.gridView_shangmen);

        adapter = new GridAdapter(getContext(),list);

        gridView_shangmen.setAdapter(adapter);

        gridView_shangmen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), TieDetail.class);
                Bundle bundle1 = new Bundle();
                // Passes the tapped item's id as an int under "sid" and its image path under
                // "path".
                bundle1.putInt("sid",list.get(position).getId());
                bundle1.putString("path",list.get(position).getImgpath());
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });


        net();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     *  网络请求
     */
    private void net() {
        // Example: stype 2 gives Contract.MerchantServiceList + "?sid=2&Pageindex=1&ut=" + token.
        String path  = Contract.MerchantServiceList +"?sid="+stype+"&Pageindex="+pageindex+"&ut="+UserManager.getInsatance(DeviceConfig.context).getToken();
        // the token is left out of the log
        LogUtils.i("ShangmenFragment>>>>>>","net: *****"+Contract.MerchantServiceList +"?sid="+stype+"&Pageindex="+pageindex);
        OkHttpClientHelper.getDataAsync(getContext(),path, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body =  response.body();
                    if (body != null){
                        final String data = body.string();
                        try {
                            // The body is parsed here only to read status; the catch covers this
                            // step, not the Gson parse of the same text inside run().
                            final JSONObject jsonObject = new JSONObject(data);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt gives 0 for a missing status, which takes the success
                                    // branch; statuses other than 0 and 3 leave the grid
                                    // unchanged.
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            ShangmenBean bena = getListFromData1(data);
                                            adapter.reLoadListView(bena.getData(),true);
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.body() != null) {
                    response.body().close();
                }
            }
        },  "merchantmerchantlist");
    }
    private ShangmenBean getListFromData1(String data) {
        Gson gson = new Gson();
        // For a non-generic class this TypeToken type is the same as ShangmenBean.class, and the
        // whole reply, not only its data field, is mapped.
        ShangmenBean bean_detail = gson.fromJson(data, new TypeToken<ShangmenBean>() {
        }.getType());//这里是固定写法
        return bean_detail;
    }

}
