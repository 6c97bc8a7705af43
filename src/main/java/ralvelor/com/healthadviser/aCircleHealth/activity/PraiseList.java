/*
 * Shows the list of users who praised one post. initView reads the post id from the "cid" string
 * extra, sets up the title bar and adapter, then calls net once. net sends a GET to
 * Friends/PraiseList with the id and token, and on the UI thread either passes the parsed
 * ZanBeanBean data to the adapter (status 0) or calls quit (status 3).
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ralvelor.com.healthadviser.aCircleHealth.adapter.ListViewParise;
import ralvelor.com.healthadviser.aCircleHealth.bean.ZanBeanBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class PraiseList extends BaseActivity {

    /**
     * Kept as a field so the anonymous callback and runnable can reach the activity for
     * UserManager, OkHttpClientHelper and the adapter.
     */
    Context context=this;
    ListView listview_praise_list;
    LinearLayout title_praise_list;
    TextView tv_title;
    ImageView imamge_back_title;
    ListViewParise adapter;
    List<ZanBeanBean.DataBean> list=new ArrayList<>();
    int cid;
    /**
     * Holds the most recently parsed response; it is replaced on each successful load.
     */
    ZanBeanBean beanBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_praise_list;
    }

    @Override
    public void initView() {
        // The caller must put "cid" as a String holding a decimal integer. If it is missing,
        // getStringExtra returns null and Integer.parseInt throws, so initView fails.
        cid=Integer.parseInt(getIntent().getStringExtra("cid"));
        title_praise_list= (LinearLayout) findViewById(R.id.title_praise_list);
        // The title views are looked up inside the title_praise_list container, not in the whole
        // layout.
        tv_title= (TextView) title_praise_list.findViewById(R.id.tv_title);
        tv_title.setText("点赞列表");
        imamge_back_title= (ImageView) title_praise_list.findViewById(R.id.imamge_back_title);
        imamge_back_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview_praise_list= (ListView) findViewById(R.id.listview_praise_list);
        adapter= new ListViewParise(context,list);
        listview_praise_list.setAdapter(adapter);
        net();
    }

    private void net() {
        // For cid 42 the request is sDOMAIN + "Friends/PraiseList?cid=42&ut=<token>".
        String url=Contract.sDOMAIN+"Friends/PraiseList?cid="+cid+"&ut="+UserManager.getInsatance(context).getToken();
        // the token is left out of the log
        LogUtils.i("Praise", "onResponse: >>+++" + url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url,
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()){
                            ResponseBody body=response.body();
                            if (body != null) {
                                final String data=body.string();
                                LogUtils.i("Praise", "onResponse:123 >>+++" + data);
                                try {
                                    final JSONObject json=new JSONObject(data);
                                    // The JSON is parsed on the callback thread, while the status
                                    // switch, the Gson mapping and the adapter update run on the
                                    // UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switch (json.optInt("status")){
                                                case 0:
                                                    beanBean=getListFromData(data);
                                                    beanBean.getData();
                                                    // Passes true, matching how MySend loads its first
                                                    // page.
                                                    adapter.reLoadListView(beanBean.getData(),true);
                                                    break;
                                                    case 3:
                                                        // Status 3 calls quit, inherited from BaseActivity;
                                                        // any other status leaves the list unchanged.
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
                            // An unsuccessful response's body is never read, so it is closed here
                            // to release the connection.
                            response.body().close();
                        }
                    }
                },null);
    }

    /**
     * Maps the whole response JSON onto ZanBeanBean with Gson; a body that does not match the bean
     * throws from fromJson.
     */
    private ZanBeanBean getListFromData(String data) {
        Gson gson=new Gson();
        ZanBeanBean bean_detail=gson.fromJson(data,new TypeToken<ZanBeanBean>(){}.getType());
        return bean_detail;
    }
}
