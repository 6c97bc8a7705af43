/*
 * Shows the signed-in user's orders in a list that five tabs filter by status, and offers
 * per-order actions (confirm, cancel, delete) that call the server and then reload the list. The
 * int field net holds the status code of the selected tab, and the method net(int) fetches that
 * status off the UI thread and applies the result on the UI thread only if the tab is still
 * selected. onClick changes the tab styling and net together, while onResume and every successful
 * action reload whatever tab net names. Each tab's look is switched by a pair of methods: the true
 * one marks it selected, the false one marks it unselected.
 */
package ralvelor.com.healthadviser.aPeopleCentre.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.YuejianAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class YuejianFragment extends MyBase implements View.OnClickListener{

    RelativeLayout rel_all,rel_already,rel_zixun,rel_fukuan,rel_pingjia;
    ImageView image_allorder,image_already,image_zixun,image_fukuan,image_pingjia,line_empty;
    TextView tv_allorder,tv_already,tv_zixun,tv_fukuan,tv_pingjia;
    YuejianAdapter adapter;
    /**
     * Backing list for the adapter and the item click handler. The fetch callback repoints this
     * field at the server's list, so positions read in onItemClick always refer to the list last
     * passed to reLoadListView.
     */
    List<OrderBean.DataBean.OrderlistBean> list=new ArrayList<>();
    ListView listview_orderall;
    View view_all,view_already,view_zixun,view_fukuan,view_pingjia;
    TextView message_fukuan,message_zixun,message_pingjia,message_all,message_already;
   /**
    * Status code of the selected tab as sent to the server: 0 all, 1 already, 2 fukuan, 3 zixun, 4
    * pingjia. It starts at 0 to match the tab styled as selected in onCreateView, and the fetch
    * callback compares against it to drop stale responses.
    */
   int net=0,status=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view lookup below depends on fragment_orderall, so the view ids must exist in that
        // layout or the casts and listener calls will fail.
        View view=inflater.inflate(R.layout.fragment_orderall, container, false);

        rel_all= (RelativeLayout) view.findViewById(R.id.rel_all);
        rel_already= (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_zixun= (RelativeLayout) view.findViewById(R.id.rel_zixun);
        rel_fukuan= (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_pingjia= (RelativeLayout) view.findViewById(R.id.rel_pingjia);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_zixun.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);

        line_empty = (ImageView) view.findViewById(R.id.line_empty);

        view_pingjia= view.findViewById(R.id.view_pingjia);
        view_zixun= view.findViewById(R.id.view_zixun);
        view_fukuan= view.findViewById(R.id.view_fukuan);
        view_all= view.findViewById(R.id.view_all);
        view_already= view.findViewById(R.id.view_already);

        image_allorder= (ImageView)view.findViewById(R.id.image_allorder);
        image_already= (ImageView) view.findViewById(R.id.image_already);
        image_zixun= (ImageView) view.findViewById(R.id.image_zixun);
        image_fukuan= (ImageView)view.findViewById(R.id.image_fukaun);
        image_pingjia= (ImageView) view.findViewById(R.id.image_pingjia);

        message_all= (TextView) view.findViewById(R.id.message_all);
        message_already= (TextView) view.findViewById(R.id.message_already);
        message_zixun= (TextView) view.findViewById(R.id.message_zixun);
        message_fukuan= (TextView) view.findViewById(R.id.message_fukuan);
        message_pingjia= (TextView) view.findViewById(R.id.message_pingjia);

        tv_allorder= (TextView) view.findViewById(R.id.tv_allorder);
        tv_already= (TextView) view.findViewById(R.id.tv_already);
        tv_zixun= (TextView) view.findViewById(R.id.tv_zixun);
        tv_fukuan= (TextView) view.findViewById(R.id.tv_fukuan);
        tv_pingjia= (TextView) view.findViewById(R.id.tv_pingjia);


        // The adapter gets the shared list and this fragment, and the list view is bound to it
        // before any data arrives, so it starts empty.
        adapter=new YuejianAdapter(getContext(),list,this);
        listview_orderall = (ListView) view.findViewById(R.id.listview_orderall);
        listview_orderall.setAdapter(adapter);
        // When the adapter has no rows, for example when the server returns a null orderlist,
        // line_empty is shown in place of the list.
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The success and sell flags are turned into strings by concatenation, so the
                // detail screen receives text such as "1" rather than numbers.
                Intent intent=new Intent(getContext(),MyorderDetail.class);
                intent.putExtra("orderno",list.get(i).getOrderno());
                intent.putExtra("success",""+list.get(i).getIssuccess());
                intent.putExtra("sell",""+list.get(i).getIssell());
                getActivity().startActivity(intent);
            }
        });






        // Initial styling marks the "all" tab selected to agree with net == 0 and with the status
        // 0 fetch that follows.
        alltrue();
        alreadyfalse();
        zixunfalse();
        fukuanfalse();
        pingjiafalse();
        // onResume runs after this method, so a first display sends this request and a second one
        // for the same status. Both pass the status check in the callback, and the later one
        // simply overwrites the list.
        net(0);
        return view;
    }
    @Override
    public void onResume() {
        // Reloads the current tab each time the fragment comes back to the front, for example
        // after returning from MyorderDetail, so changes made there show up here.
        net(net);
        super.onResume();
    }
    /**
     * statu is captured by the callbacks and compared with the net field on the UI thread, which
     * is how a late reply for a tab the user has left gets ignored.
     */
    private void net(final int statu) {
        // With statu 2 the query becomes "?uid=<user id>&type=9&status=2". type=9 is fixed for
        // every tab, and only status varies.
        String url= Contract.sGET_ORDER_LIST+"?uid="+UserManager.getInsatance(getContext()).getId()+"&type=9&status="+statu;
        LogUtils.i("TiJianFragment》》》》",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            // Network failures are swallowed, so the list and badges keep their previous contents.
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx reply only closes the body, and the UI is not touched.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data=response.body().string();
                        if (data!=null){
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                // Only a JSON status of 0 is handled. Any other value falls
                                // through without an update or a message.
                                switch (jsonObject.optInt("status")){
                                    case 0:
                                        // The whole body is parsed a second time with Gson. The
                                        // JSONObject above was used only to read the status code.
                                        final OrderBean bean=getListFromData(data);
                                        if (bean == null || bean.getData() == null) {
                                            return;
                                        }
                                        // A null orderlist becomes an empty list, so the adapter
                                        // shows the empty view instead of the earlier orders.
                                        final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                                ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Drops replies for a tab that is no longer
                                                // selected. Example: the user taps fukuan (net
                                                // becomes 2) and then pingjia (net becomes 4). When
                                                // the status 2 reply arrives, 2 != 4, so it is
                                                // discarded and the pingjia reply decides the list.
                                                if (statu!=net) {
                                                    return;
                                                }
                                                // The old list object is emptied before the field is
                                                // pointed at the new one.
                                                list.clear();
                                                list = orders;
                                                adapter.reLoadListView(list,true);


                                                // Only the fukuan, zixun and pingjia badges come
                                                // from the server counts. The all and already badges
                                                // are not changed here.
                                                int nopay=bean.getData().getNopay();
                                                int noservice=bean.getData().getNoservice();
                                                int nocomment=bean.getData().getNocomment();
                                                // A count above 0 is shown as a number. Zero or
                                                // below hides the badge with INVISIBLE, which keeps
                                                // its layout space.
                                                if (nopay>0){
                                                    message_fukuan.setText(""+nopay);
                                                    message_fukuan.setVisibility(View.VISIBLE);
                                                }else {
                                                    message_fukuan.setVisibility(View.INVISIBLE);
                                                }
                                                if (noservice>0){
                                                    message_zixun.setText(""+noservice);
                                                    message_zixun.setVisibility(View.VISIBLE);
                                                }else {
                                                    message_zixun.setVisibility(View.INVISIBLE);
                                                }
                                                if (nocomment>0){
                                                    message_pingjia.setText(""+nocomment);
                                                    message_pingjia.setVisibility(View.VISIBLE);
                                                }else {
                                                    message_pingjia.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        });
                                        break;
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only logged, and the UI stays
                                // as it was.
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    response.body().close();
                }
            }
        },"sGET_ORDER_LIST");

    }
    /**
     * 确认服务
     */
    public void wancheng(String order){
        // Uses the same base URL as cancle, with the order number added straight after it. type=1
        // marks a confirmation where cancle sends type=0.
        String url= Contract.OrderCancelOrder+order+"&type=1";
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat=body.string();
                        try {
                            // The JSON is parsed on the callback thread, but the branch on it runs
                            // on the UI thread because it shows toasts and reloads the list.
                            final JSONObject jsonObject=new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            // data "1" gives the success toast and "0" the failure
                                            // toast. Any other value gives no toast, but the
                                            // current tab is still reloaded as long as status is
                                            // 0.
                                            if (jsonObject.optString("data").equals("1")){
                                                ToastUtils.toastS(getContext(),"确认服务成功");
                                            }else if (jsonObject.optString("data").equals("0")){
                                                ToastUtils.toastS(getContext(),"确认服务失败，请稍后重试");
                                            }
                                            net(net);
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An HTTP error closes the body without a toast or a reload.
                    response.body().close();
                }
            }
        }, "OrderSureOrder");
    }
    /**
     * 取消服务
     */
    public void cancle(String orderno){
        String url= Contract.OrderCancelOrder+orderno+"&type=0";
        LogUtils.i("TiJianFragment",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // Unlike wancheng, this reads the body whatever the HTTP code is. Any reply whose
                // JSON status is 0 counts as a successful cancel.
                String data=response.body().string();
                if (data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        switch (jsonObject.optInt("status")){
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(getContext(),"取消订单成功");
                                        // Reloads the tab that is selected now, which may differ
                                        // from the one where the cancel was started.
                                        net(net);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "OrderCancelOrder");
    }
    //删除订单
    public void delete(String orderno){
        // Delete goes to its own endpoint and adds the user token as ut, while the log line below
        // prints only the base URL and the order number.
        String url= Contract.sGET_DELETE_ORDER+orderno+"&ut="+UserManager.getInsatance(getContext()).getToken();
        LogUtils.i("TiJianFragment",Contract.sGET_DELETE_ORDER+orderno);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                String data=response.body().string();
                if (data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        // As in cancle, a JSON status of 0 is the only result acted on. It shows
                        // the toast and then reloads the selected tab.
                        switch (jsonObject.optInt("status")){
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(getContext(),"删除订单成功");
                                        net(net);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "OrderCancelOrder");
    }
    /**
     * Maps the entire response (status, data, counts and orderlist) onto OrderBean in one Gson
     * call. The TypeToken gives Gson the target type.
     */
    private OrderBean getListFromData(String data) {
        Gson gson=new Gson();
        OrderBean bean_detail = gson.fromJson(data,
                new TypeToken<OrderBean>() {
                }.getType());
        return bean_detail;
    }



    @Override
    public void onClick(View view) {
        // Each case marks one tab selected and the other four unselected, then fetches only if the
        // status changes. Tapping the tab that is already selected restyles it but sends no
        // request.
        switch (view.getId()){
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                zixunfalse();
                fukuanfalse();
                pingjiafalse();
                if (net!=0){
                    // Calling net(0) before setting net = 0 is fine here, because the callback's
                    // check runs as a later UI-thread task, after this click handler has finished
                    // and net holds the new value.
                    net(0);
                    net=0;
                }
                break;
            case R.id.rel_already:
                allfalse();
                alreadytrue();
                zixunfalse();
                fukuanfalse();
                pingjiafalse();
                if (net!=1){
                    net(1);
                    net=1;
                }
                break;
            case R.id.rel_zixun:
                allfalse();
                alreadyfalse();
                zixuntrue();
                fukuanfalse();
                pingjiafalse();
                // The zixun tab sends status 3 and fukuan sends 2, so the codes do not follow the
                // order of the cases.
                if (net!=3){
                    net(3);
                    net=3;
                }
                break;
            case R.id.rel_fukuan:
                allfalse();
                alreadyfalse();
                zixunfalse();
                fukuantrue();
                pingjiafalse();
                if (net!=2){
                    net(2);
                    net=2;
                }
                break;
            case R.id.rel_pingjia:
                allfalse();
                alreadyfalse();
                zixunfalse();
                fukuanfalse();
                pingjiatrue();
                if (net!=4){
                    net(4);
                    net=4;
                }
                break;
        }
    }
    /**
     * Selected style: the highlighted icon, text color #53cac3 and a visible indicator view. Only
     * the styling changes here, and net must be updated separately.
     */
    public void alltrue(){
        image_allorder.setImageResource(R.drawable.allorder2);
        tv_allorder.setTextColor(Color.parseColor("#53cac3"));
        view_all.setVisibility(View.VISIBLE);

    }
    /**
     * Unselected style: the plain icon, grey #333333 text and the indicator hidden with INVISIBLE,
     * so the tab row keeps its layout.
     */
    public void allfalse(){
        image_allorder.setImageResource(R.drawable.allorder1);
        tv_allorder.setTextColor(Color.parseColor("#333333"));
        view_all.setVisibility(View.INVISIBLE);

    }
    public void alreadytrue(){
        image_already.setImageResource(R.drawable.already2);
        tv_already.setTextColor(Color.parseColor("#53cac3"));
        view_already.setVisibility(View.VISIBLE);
    }
    public void alreadyfalse(){
        image_already.setImageResource(R.drawable.already1);
        tv_already.setTextColor(Color.parseColor("#333333"));
        view_already.setVisibility(View.INVISIBLE);
    }
    /**
     * The zixun tab uses the fuwu drawables, so the icon names differ from the tab name.
     */
    public void zixuntrue(){
        image_zixun.setImageResource(R.drawable.fuwu2);
        tv_zixun.setTextColor(Color.parseColor("#53cac3"));
        view_zixun.setVisibility(View.VISIBLE);
    }
    public void zixunfalse(){
        image_zixun.setImageResource(R.drawable.fuwu1);
        tv_zixun.setTextColor(Color.parseColor("#333333"));
        view_zixun.setVisibility(View.INVISIBLE);
    }
    /**
     * The image_fukuan field was bound from R.id.image_fukaun in onCreateView, and renaming either
     * id would break that lookup.
     */
    public void fukuantrue(){
        image_fukuan.setImageResource(R.drawable.fukuan2);
        tv_fukuan.setTextColor(Color.parseColor("#53cac3"));
        view_fukuan.setVisibility(View.VISIBLE);
    }
    public void fukuanfalse(){
        image_fukuan.setImageResource(R.drawable.fukuan1);
        tv_fukuan.setTextColor(Color.parseColor("#333333"));
        view_fukuan.setVisibility(View.INVISIBLE);
    }
    /**
     * Selecting pingjia is paired in onClick with status 4 and leaves the pingjia badge as it is.
     * That badge is driven only by nocomment from the last fetch.
     */
    public void pingjiatrue(){
        image_pingjia.setImageResource(R.drawable.pingjia2);
        tv_pingjia.setTextColor(Color.parseColor("#53cac3"));
        view_pingjia.setVisibility(View.VISIBLE);
    }
    /**
     * Each false method is called for every tab but the chosen one, so all five must stay in step
     * when a tab's drawables or colors change.
     */
    public void pingjiafalse(){
        image_pingjia.setImageResource(R.drawable.pingjia1);
        tv_pingjia.setTextColor(Color.parseColor("#333333"));
        view_pingjia.setVisibility(View.INVISIBLE);
    }


}
