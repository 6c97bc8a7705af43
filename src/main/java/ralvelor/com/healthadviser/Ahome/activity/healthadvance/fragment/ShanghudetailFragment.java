/*
 * Shows one merchant's services. onCreate reads the merid argument and requests that merchant's
 * service list, and each returned item is appended to list_map as a map of strings. The view is an
 * outer ListView whose header holds an inner ListView bound to list_map through
 * ShanghudetailAdapter, with a ShanghuHeadAdapter over three fixed entries below it. Tapping an
 * inner row sends that row's six fields and merid to ServiceDetail. The request starts in
 * onCreate, before onCreateView builds the views, and results reach the inner list only through
 * runOnUiThread.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ServiceDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ShanghuHeadAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ShanghudetailAdapter;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 *     desc   : 商户的详情
 */
public class ShanghudetailFragment extends  MyBase {

    /**
     * Outer list; its rows come from adapter and its header is view_head.
     */
    ListView listview;
    ShanghuHeadAdapter adapter;
    ShanghudetailAdapter adapter_head;
    ListView listdetail_head;
    /**
     * Rows for the outer adapter; onCreateView refills it with three "1" entries.
     */
    List<String> list = new ArrayList<>();
    List<String> list_head = new ArrayList<>();
    /**
     * One map per service item with the keys id, sname, note, servicedate, price and imagepath;
     * net() fills it and the row click listener reads it by position.
     */
    List<Map<String,String>> list_map = new ArrayList<>();
    /**
     * Set from the merid argument in onCreate, where getArguments() must be non-null; it is sent
     * in the request and passed on to ServiceDetail.
     */
    String merid = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merid = getArguments().getString("merid");
        // Runs once per fragment creation, not on each rebuild of the view.
        net();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview, container, false);
        listview = (ListView) view.findViewById(R.id.listview);


        // Clearing first keeps the list at three entries when the view is rebuilt, instead of
        // growing by three each time.
        list.clear();
        list.add("1");
        list.add("1");
        list.add("1");

        adapter = new ShanghuHeadAdapter(getContext(),list);

        // Header layout that holds the inner service list.
        View view_head =getActivity().getLayoutInflater().inflate(R.layout.shanghudetail_head,null);
        adapter_head= new ShanghudetailAdapter(getContext(),list_map);
        listdetail_head = (ListView) view_head.findViewById(R.id.listdetail_head);
        listdetail_head.setAdapter(adapter_head);

        listdetail_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_map directly because the inner list has no header of its
                // own; each extra is taken from that row's map.
                Intent intent = new Intent(getContext(), ServiceDetail.class);
                intent.putExtra("servicedate",list_map.get(position).get("servicedate"));
                intent.putExtra("note",list_map.get(position).get("note"));
                intent.putExtra("imagepath",list_map.get(position).get("imagepath"));
                intent.putExtra("price",list_map.get(position).get("price"));
                intent.putExtra("sname",list_map.get(position).get("sname"));
                intent.putExtra("id",list_map.get(position).get("id"));
                intent.putExtra("merid",merid);
                startActivity(intent);
            }
        });
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listview.addHeaderView(view_head);


        listview.setAdapter(adapter);


        return view;
    }


    /**
     * 网络请求
     */
    private void net() {
        // Example: merid "12" gives Contract.merchantmerchantinfo +
        // "?merid=12&stype=1&pageindex=1&ut=" + token. stype and pageindex are fixed at 1, so only
        // the first page is asked for.
        String path = Contract.merchantmerchantinfo + "?merid=" + merid + "&stype=1&pageindex=1&ut="+UserManager.getInsatance(DeviceConfig.context).getToken();

        // the token is left out of the log
        Log.i("ServiceDetail", "net: ******" + Contract.merchantmerchantinfo + "?merid=" + merid + "&stype=1&pageindex=1");
        OkHttpClientHelper.getDataAsync(DeviceConfig.context, path, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {

                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body, which OkHttp lets a caller read only
                        // once.
                        String data = body.string();

                        try {
                            JSONObject json = new JSONObject(data);
                            // optInt gives 0 when status is absent, so such a reply is handled as
                            // success; any other status is ignored.
                            if (json.optInt("status") == 0) {

                                JSONObject json_data = json.optJSONObject("data");
                                JSONArray jsonArray = json_data.optJSONArray("items");
                                // Items are parsed into a local list first, so list_map is changed
                                // only inside the runOnUiThread block, together with the adapter
                                // notification.
                                final List<Map<String,String>> items = new ArrayList<>();
                                for (int i = 0 ; i<jsonArray.length() ; i++){
                                    Map<String,String> map = new HashMap<String,String>();
                                    // getJSONObject throws JSONException if an element is not an
                                    // object, and the catch below then drops the whole page;
                                    // optString does not throw on a missing field, so every map
                                    // gets all six keys.
                                    JSONObject jsonObject_item = jsonArray.getJSONObject(i);
                                    map.put("id",jsonObject_item.optString("id"));
                                    map.put("sname",jsonObject_item.optString("sname"));
                                    map.put("note",jsonObject_item.optString("note"));
                                    map.put("servicedate",jsonObject_item.optString("servicedate"));
                                    map.put("price",jsonObject_item.optString("price"));
                                    map.put("imagepath",jsonObject_item.optString("imagepath"));
                                    items.add(map);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appends rather than replaces, so a second call to net()
                                        // would add the same items again.
                                        list_map.addAll(items);
                                        adapter_head.notifyDataSetChanged();

                                    }
                                });




                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // The body of a failed reply is never read, so it is closed here.
                    response.body().close();
                }
            }
        }, "merchantmerchantinfo");




    }






}
