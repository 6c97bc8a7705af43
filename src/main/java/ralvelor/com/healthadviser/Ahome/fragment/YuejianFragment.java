/*
 * Lists health experts in a RecyclerView, fetched with Volley using the signed-in user's token and
 * health id. initView binds the list and its YuejianAdapter over adviserLists, then calls
 * loadData. loadData builds the URL from the page and type fields and skips the request with a
 * toast when there is no network. On success it appends the parsed reply to adviserLists and
 * refreshes the adapter. Each reply is also read into bean to put one item's name in the test
 * TextView and show a toast.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.adapter.YuejianAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragment;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.model.AdviserList;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.GsonUtils;

public class YuejianFragment extends AbsBasicFragment {
    private RequestQueue mRequestQueue;

    // 专家类型，0为全部
    private int mStype = 0;
    /**
     * Page sent as pageindex, starting from 1.
     */
    private int mCurrentIndex = 1;//默认显示第一页
    private int sort =0;
    private RecyclerView recyclerView;
    private YuejianAdapter adapter;
    private List<AdviserList> adviserLists = new ArrayList<>();
    private TextView textView;

    public static YuejianFragment newInstance() {
        YuejianFragment fragment = new YuejianFragment();
        return fragment;
    }

    @Override
    public void initView() {
        LogTools.LogDebug("------","----------jjjjjjj");
        recyclerView = (RecyclerView) mView.findViewById(R.id.rc_yuejian);
        textView = (TextView) mView.findViewById(R.id.test);
        // The adapter shares adviserLists, so appending to that list in loadData and then calling
        // notifyDataSetChanged is how new data reaches the screen.
        adapter = new YuejianAdapter(mContext,adviserLists);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadData();
        // Returning false from onInterceptTouchEvent lets every touch go on to the list's normal
        // scrolling and its item views; the other callbacks do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    LogTools.LogDebug("--","----LKNKN开场就能看到军");
    }


    @Override
    public void initData() {
    }




        private void loadData(){
            Gson gson = new Gson();;
            // The Volley request queue is created once and reused by later loadData calls.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
          // Built on every call, so a change to mCurrentIndex or mStype takes effect on the next
          // loadData; sort is always sent as 0.
          String url =  Contract.sGET_DOCTOR_LIST2+"?ut="+UserManager.getInsatance(mContext).getToken()+"&Uid="+UserManager.getInsatance(mContext).getHealthid()
                    +"&pageindex="+mCurrentIndex+"&stype="+mStype+"&sort=0";
            // Without a network the method only shows a toast; no request is queued and the list
            // is left unchanged.
            if(!isNetWork()){
                showToast("请检查您的网络");
            }else {
                JsonObjectRequest json = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Reads items at index 5 and 1, so only a page of at least six items
                        // sets the text and shows the toast.
                        bean bean1=gson.fromJson(jsonObject.toString(),bean.class);
                        // Example: with eight items, item 5's totalno goes into the toast and item
                        // 1's healthname into textView. With five items both are skipped, but the
                        // reply is still appended below.
                        if (bean1 != null && bean1.getData() != null && bean1.getData().getItems() != null
                                && bean1.getData().getItems().size() >= 6) {
                            int totalno=bean1.getData().getItems().get(5).getTotalno();
                            String name =bean1.getData().getItems().get(1).getHealthname();
                            textView.setText(name);
                            showToast("看看打印的是不是 82 ："+totalno);
                        }
                        // The whole reply becomes one AdviserList, so adviserLists grows by one
                        // entry per response rather than per item; a page of ten items adds a
                        // single element.
                        String jsonString = jsonObject.toString();
                        //GsonUtils是Gson的util类
                        AdviserList list = GsonUtils.json2Bean(jsonString, AdviserList.class);
                        // The page is shown after those already loaded.
                        adviserLists.add(list);
                        adapter.notifyDataSetChanged();
                        LogTools.LogDebug("-----","----"+jsonObject);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any Volley error, including timeouts and server error codes, ends here
                        // with a toast, and adviserLists is untouched.
                        showToast("上拉失败");
                        LogTools.LogDebug("testtest","获取专家  error:"+volleyError.getMessage());
                    }
                });
                mRequestQueue.add(json);
            }

        }

    @Override
    public int getResourceId() {
        // Layout id handed to the base class. It must contain rc_yuejian and test, which initView
        // looks up.
        return R.layout.fragment_yuejian;
    }

    @Override
    public void doOnClickListener(View view) {
    }

    @Override
    public void onHandlerListener(Message msg) {
    }

}
