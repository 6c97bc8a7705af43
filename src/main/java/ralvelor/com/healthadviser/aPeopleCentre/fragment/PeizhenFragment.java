/*
 * Shows the signed-in user's orders in a list with four filter tabs, where the tab codes 0 to 3
 * (all, already, fukuan, pingjia) are sent as the status of the list request. The field net
 * records the selected tab code. A tab click restyles the tabs and reloads the list only when the
 * code changes, while onResume reloads whatever tab is current. Every reply is parsed off the main
 * thread and applied on it, and a reply is dropped if the tab changed after its request was sent.
 * cancle and delete send one request each for an order number and, on a status of 0, show a toast
 * and reload the current tab.
 */
package ralvelor.com.healthadviser.aPeopleCentre.fragment;

import android.app.Activity;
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.PeizhenAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**订单
 */
public class PeizhenFragment extends MyBase implements View.OnClickListener{
    RelativeLayout rel_all,rel_already,rel_fukuan,rel_pingjia;
    View view_fukuan,view_all,view_already,view_pingjia;
    ImageView image_allorder,image_already,image_fukuan,image_pingjia,line_empty;
    TextView message_all,message_already,message_fukuan,message_pingjia;
    TextView tv_allorder,tv_already,tv_fukuan,tv_pingjia;
    ListView listview_orderall;
    /**
     * Backs both the adapter and the item click handler; each applied list reply replaces this
     * reference with the parsed order list, so the two must keep pointing at the same data.
     */
    List<OrderBean.DataBean.OrderlistBean> list=new ArrayList<>();
    PeizhenAdapter adapter;
    int status=0;
    /**
     * Code of the selected tab, 0 to 3. Reply handlers compare their request status to it to
     * reject stale results, and cancle and delete reload by it.
     */
    int net=0;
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
        View view = inflater.inflate(R.layout.fragment_peizhen,container,false);
        line_empty= (ImageView) view.findViewById(R.id.line_empty);
        rel_all= (RelativeLayout) view.findViewById(R.id.rel_all);
        rel_already= (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_fukuan= (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_pingjia= (RelativeLayout) view.findViewById(R.id.rel_pingjia);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);
        //下划线
        view_fukuan=view.findViewById(R.id.view_fukuan);
        view_all=view.findViewById(R.id.view_all);
        view_already=view.findViewById(R.id.view_already);
        view_pingjia=view.findViewById(R.id.view_pingjia);
        //图标
        image_allorder= (ImageView) view.findViewById(R.id.image_allorder);
        image_already= (ImageView) view.findViewById(R.id.image_already);
        image_fukuan= (ImageView) view.findViewById(R.id.image_fukaun);
        image_pingjia= (ImageView) view.findViewById(R.id.image_pingjia);
        //数字角标
        message_all= (TextView) view.findViewById(R.id.message_all);
        message_already= (TextView) view.findViewById(R.id.message_already);
        message_fukuan= (TextView) view.findViewById(R.id.message_fukuan);
        message_pingjia= (TextView) view.findViewById(R.id.message_pingjia);
        //字体
        tv_allorder= (TextView) view.findViewById(R.id.tv_allorder);
        tv_already= (TextView) view.findViewById(R.id.tv_already);
        tv_fukuan= (TextView) view.findViewById(R.id.tv_fukuan);
        tv_pingjia= (TextView) view.findViewById(R.id.tv_pingjia);
        //listview
        listview_orderall= (ListView) view.findViewById(R.id.listview_orderall);
        // The adapter is built over the initially empty list and also receives the fragment
        // itself; rows are refilled later through reLoadListView.
        adapter=new PeizhenAdapter(getContext(),list,this);
        listview_orderall.setAdapter(adapter);
        // With no orders the ListView hides itself and shows line_empty instead.
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(), MyorderDetail.class);
                // position indexes list, which holds the same orders last handed to the adapter,
                // so the tapped row's order number goes out under the key "orderno".
                intent.putExtra("orderno",list.get(position).getOrderno());
                getActivity().startActivity(intent);
            }
        });
        // Starting state matches net's default of 0: only the All tab is styled as selected, and
        // its orders are requested.
        alltrue();
        alreadyfalse();
        fukuanfalse();
        net(0);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the order detail screen opened by an
        // item click, so the current tab's list is refreshed each time.
        net(net);
        super.onResume();
    }
    /**
     * statu is final because the reply callback reads it later to decide whether its result is
     * still wanted.
     */
    private void net(final int statu){
        // Example: with the fukuan tab selected, statu is 2 and the query ends in
        // "&type=10&status=2" after the user's id.
        String url = Contract.sGET_ORDER_LIST+"?uid="+UserManager.getInsatance(getContext()).getId()+"&type=10&status="+statu;
        LogUtils.i("TiJianFragment",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    final ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body into memory and closes it, so this branch
                        // needs no separate close.
                        String data = response.body().string();
                        if(data!=null){
                            final OrderBean bean = getListFromData(data);
                            // A reply without a data object changes nothing on screen; a missing
                            // order list inside it becomes an empty list, which brings up the
                            // empty view.
                            if (bean == null || bean.getData() == null) {
                                return;
                            }
                            final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                    ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops stale replies. Example: tap already (net becomes 1,
                                    // status 1 is requested), then fukuan (net becomes 2). If the
                                    // status 1 reply arrives afterwards, 1 does not equal 2, so it
                                    // is ignored. onClick assigns net before this check can run,
                                    // because the callback posts back to the main thread.
                                    if (statu != net) return;
                                    // The old list object is emptied before the field is pointed
                                    // at the new orders.
                                    list.clear();
                                    list = orders;
                                    adapter.reLoadListView(list,true);
                                    // Only the All tab's reply updates the fukuan badge. The badge
                                    // shows nopay when it is above 0 and is hidden otherwise,
                                    // while still keeping its space in the layout.
                                    if(net==0){
                                    int nopay=bean.getData().getNopay();
                                        int noservice=bean.getData().getNoservice();
                                        int noevaluation=bean.getData().getNoservice();
                                        if(nopay>0){
                                            message_fukuan.setText(nopay+"");
                                            message_fukuan.setVisibility(View.VISIBLE);
                                        }else{
                                            message_fukuan.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }
                            });
                        }
                    }
                } else {
                    // Closing the body of a failed reply releases the connection, because this
                    // branch never reads the body.
                    response.body().close();
                }
            }
        },"sGET_ORDER_LIST");
    }
    public void cancle(String orderno){
        // The order number is appended directly to the cancel endpoint, followed by "&type=0".
        String url = Contract.OrderCancelOrder+orderno+"&type=0";
        LogUtils.i("TiJianFragment",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is read without checking its HTTP code. A body that is not JSON ends
                // in the JSONException catch and changes nothing.
                String data = response.body().string();
                if(data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        // optInt gives 0 when "status" is absent or not numeric, so such a reply
                        // also takes the success branch. Any other status value is ignored
                        // silently.
                        int errcode=jsonObject.optInt("status");
                        switch (errcode){
                            case 0:
                                final Activity activity = getActivity();
                                // Skips the toast and reload when the fragment is no longer
                                // attached to an activity by the time the reply arrives.
                                if (activity == null) break;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(activity,"取消订单成功");
                                        // Reloads the selected tab rather than all orders, so the
                                        // cancelled order's new state shows up in the list the
                                        // user is viewing.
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
        },"OrderCancelOrder");
    }
    public void delete(String orderno){
        // The order number and then the user's token, as ut, are appended to the delete endpoint.
        String url = Contract.sGET_DELETE_ORDER+orderno+"&ut="+ UserManager.getInsatance(getContext()).getToken();
        // the user token stays out of the log
        LogUtils.i("TiJianFragment",Contract.sGET_DELETE_ORDER+orderno);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {


            }
            @Override
            public void onResponse(Response response) throws IOException {

                // Unlike cancle, this checks for a successful HTTP reply and a body before
                // parsing; other replies only close the body.
                if(response.isSuccessful()){
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String data = response.body().string();
                        if(data!=null){
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                int errcode=jsonObject.optInt("status");
                                switch (errcode){
                                    case 0:
                                        final Activity activity = getActivity();
                                        if (activity == null) break;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.toastS(activity,"删除订单成功");
                                                // As with cancel, a status of 0 triggers a reload of
                                                // the current tab so the deleted order leaves the
                                                // list.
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
                } else {
                    response.body().close();
                }
            }
        },"OrderCancelOrder");
    }
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        // Gson maps the reply into OrderBean by field names; the caller treats a null bean or a
        // null data part as "nothing to show".
        OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {}.getType());
        return bean_detail;
    }
    @Override
    public void onClick(View v) {
        // Each case styles its own tab as selected and the other three as not selected. It then
        // reloads only when the tapped tab differs from net, so tapping the current tab again
        // sends no request.
        switch (v.getId()){
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                fukuanfalse();
                pinggufalse();
                if(net!=0){
                    // The request is sent before net is updated; the stale check in the reply
                    // still sees the new value, because it runs later on the main thread.
                    net(0);
                    net=0;
                }
                break;
            case R.id.rel_already:
                allfalse();
                alreadytrue();
                fukuanfalse();
                pinggufalse();
                if(net!=1){
                    net(1);
                    net=1;
                }
                break;
            case R.id.rel_fukuan:
                allfalse();
                alreadyfalse();
                fukuantrue();
                pinggufalse();
                if(net!=2){
                    net(2);
                    net=2;
                }
                break;
            case R.id.rel_pingjia:
                allfalse();
                alreadyfalse();
                fukuanfalse();
                pinggutrue();
                if(net!=3){
                    net(3);
                    net=3;
                }
                break;
        }
    }
    /**
     * Selected style: the "2" icon, text #53cac3 and a visible underline. The matching false
     * method restores the "1" icon and #333333 text, and hides the underline without freeing its
     * space.
     */
    public void alltrue(){
        image_allorder.setImageResource(R.drawable.allorder2);
        tv_allorder.setTextColor(Color.parseColor("#53cac3"));
        view_all.setVisibility(View.VISIBLE);
    }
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
     * The pinggu methods style the pingjia tab, whose tab code is 3.
     */
    public void pinggutrue(){
        image_pingjia.setImageResource(R.drawable.pingjia2);
        tv_pingjia.setTextColor(Color.parseColor("#53cac3"));
        view_pingjia.setVisibility(View.VISIBLE);
    }
    public void pinggufalse(){
        image_pingjia.setImageResource(R.drawable.pingjia1);
        tv_pingjia.setTextColor(Color.parseColor("#333333"));
        view_pingjia.setVisibility(View.INVISIBLE);
    }


}
