/*
 * Shows the user's records as a paged list that loads page 1 on open or on pull-to-refresh, and
 * loads the next page when the list comes to rest at its bottom. Each load sends a GET through
 * OkHttpClientHelper with the user id, page number and token. The JSON reply is parsed into
 * HospitalPhysicalRecord objects on the callback thread and then handed to the adapter on the UI
 * thread. The scroll listener, the refresh listener and the callbacks share pageindex, isloading,
 * isend and isbuttom. A failed load ends in endLoad, which clears the loading state and steps
 * pageindex back so the same page is asked for again.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.adapter.ListHospitalPhysicalRecord;
import ralvelor.com.healthadviser.Ahome.bean.HospitalPhysicalRecord;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class MyReport extends BaseActivity {
    Context context=this;
    /**
     * This is the page to request next; it starts at 1, and a refresh resets it to 1.
     */
    int pageindex=1;
    ImageView iv_back_myreport;
    ListView list_myreport;
    ListHospitalPhysicalRecord adpater;
    /**
     * The scroll listener sets this on every onScroll; it is read when scrolling stops.
     */
    boolean  isbuttom=false;
    /**
     * This flag is true from the moment a request is sent until its reply or failure is handled on
     * the UI thread, and it blocks a second load-more in that time.
     */
    boolean isloading=false;
    /**
     * This is set once a later page comes back empty, and it stops further load-more requests
     * until the next refresh.
     */
    boolean isend=false;
    SwipeRefreshLayout swipe_myreport;
    /**
     * This list is the one handed to the adapter when it is built.
     */
    List<HospitalPhysicalRecord> list=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_report;
    }

    @Override
    public void initView() {
        iv_back_myreport= (ImageView) findViewById(R.id.iv_back_myreport);
        iv_back_myreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_myreport= (ListView) findViewById(R.id.list_myreport);
        adpater=new ListHospitalPhysicalRecord(context,list);
        swipe_myreport= (SwipeRefreshLayout) findViewById(R.id.swipe_myreport);
        list_myreport.setAdapter(adpater);
        list_myreport.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both conditions are needed: reloading on the bottom flag alone would fire on
                // every scroll event. pageindex moves to the next page, so the reply is appended.
                if(isbuttom&&!isloading&&!isend&&scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // The page is incremented before the request is sent; endLoad undoes this if
                    // that page fails.
                    pageindex++;
                    loadNetWork();
                    swipe_myreport.clearAnimation();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is true when the last row is on screen. For example, with rows 10 to 14
                // shown out of 15, 10+5==15 gives true. An empty list (0+0==0) also counts as the
                // bottom.
                isbuttom=firstVisibleItem+visibleItemCount==totalItemCount;
            }
        });
        swipe_myreport.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and clears isend, so paging can continue after an
                // earlier empty page.
                pageindex=1;
                isend=false;
                loadNetWork();
            }
        });
        // The first load runs as soon as the views and listeners are in place.
        loadNetWork();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag passed here must match the tag given to the request in loadNetWork, or the
        // pending call is not cancelled.
        OkHttpClientHelper.cancelCall("sGET_PHYSICAL_RECORD");
    }


    private void loadNetWork() {
        // The page is captured now because pageindex can change, through a refresh or a rollback,
        // before the reply arrives.
        final int requestpage=pageindex;
        isloading=true;
        LogUtils.i("report>>>>>",Contract.sGET_PHYSICAL_RECORD+"?uid="+ UserManager.getInsatance(mContext).getId()+"&pageIndex="+pageindex+"&ut="+UserManager.getInsatance(mContext).getToken());
        OkHttpClientHelper.getDataAsync(context,Contract.sGET_PHYSICAL_RECORD+"?uid="+UserManager.getInsatance(mContext).getId()+"&pageIndex="+pageindex+"&ut="+UserManager.getInsatance(mContext).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                endLoad(requestpage);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body=response.body();
                    if (body!=null){
                        String data=body.string();
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            // Status 0 is handled as data, status 3 calls quit(), and any other
                            // status ends the load like a failure.
                            if (jsonObject.optInt("status")==0){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                final List<HospitalPhysicalRecord>_list=new ArrayList<HospitalPhysicalRecord>();
                                for (int i = 0; i <jsonArray.length() ; i++) {

                                    JSONObject data1=jsonArray.optJSONObject(i);
                                    HospitalPhysicalRecord hostp=new HospitalPhysicalRecord();
                                    hostp.setId(data1.optInt("id"));
                                    hostp.setTitle(data1.optString("titlename"));
                                    // Only the first ten characters of createtime are kept, after
                                    // a fixed label.
                                    hostp.setTime("体检日期  "+data1.optString("createtime").substring(0,10));
                                    hostp.setContent(data1.optString("causenote"));
                                    JSONArray imagepath=data1.optJSONArray("imagepath");
                                    // The full-size and thumbnail paths are filled in parallel, so
                                    // index j in one list matches index j in the other. A missing
                                    // or empty array leaves both lists null rather than empty.
                                    if (imagepath!=null&&imagepath.length()>0){
                                        List<String> imaglist=new ArrayList<String>();
                                        List<String> thrumImageList=new ArrayList<String>();
                                        for (int j = 0; j <imagepath.length() ; j++) {
                                            JSONObject image=imagepath.optJSONObject(j);
                                            imaglist.add(image.optString("oriimg"));
                                            thrumImageList.add(image.optString("thumbimg"));
                                        }
                                        hostp.setImageList(imaglist);
                                        hostp.setThrumImageList(thrumImageList);
                                    }else{
                                        hostp.setImageList(null);
                                        hostp.setThrumImageList(null);
                                    }
                                    _list.add(hostp);
                                }
                                // The refresh indicator, the flags and the adapter are only
                                // touched on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipe_myreport.setRefreshing(false);
                                        isloading=false;
                                        // An empty reply ends paging only when it is for page 2 or
                                        // later. For example, if page 3 returns nothing, isend
                                        // becomes true and scrolling stops asking for more. An
                                        // empty page 1 leaves paging open.
                                        isend=requestpage>1&&_list.isEmpty();
                                        // The page number is the one captured when the request
                                        // was sent.
                                        if (requestpage==1){
                                            // Page 1 passes true and every later page passes false
                                            // to the adapter.
                                            adpater.reLoadListView(_list,true);
                                        }else{
                                            adpater.reLoadListView(_list,false);}
                                    }
                                });
                            }else if (jsonObject.optInt("status")==3){
                                // This branch calls quit() without clearing isloading or the
                                // refresh indicator.
                                quit();
                            }else{
                                endLoad(requestpage);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is printed and the load ends as a failed one.
                            e.printStackTrace();
                            endLoad(requestpage);
                        }
                    }
                }else{
                    // The body of a non-success reply is closed before the load is ended as
                    // failed.
                    response.body().close();
                    endLoad(requestpage);
                }
            }
        },"sGET_PHYSICAL_RECORD");
    }

    /**
     * The method clears the loading state and rolls back the page count for a failed load-more.
     * For example, if page 3 fails while pageindex is still 3, pageindex drops to 2 and the next
     * bottom scroll asks for page 3 again. If a refresh has since reset pageindex to 1, then page
     * 3 != 1 and nothing is rolled back. Page 1 is never decremented.
     */
    private void endLoad(final int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipe_myreport.setRefreshing(false);
                isloading=false;
                if (page>1&&pageindex==page){
                    pageindex--;
                }
            }
        });
    }

}
