/*
 * Shows the signed-in user's orders as a list filtered by status tabs, with count badges on three
 * of the tabs, and exposes cancel, delete and confirm-service actions as public methods; the list
 * adapter is handed this fragment. Each tab click restyles the five tab headers. When the tab
 * changes, it calls net with that tab's status code, which fetches the order list asynchronously
 * and, back on the UI thread, swaps the rows into OrderAllAdapter and updates the badges. The
 * field net holds the status currently shown and is shared by the fetch, its stale-response check,
 * onResume and every action callback, each of which reloads net's status after a successful server
 * reply.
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.OrderAllAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class OrderallFragment extends MyBase implements View.OnClickListener {
    /**
     * Each of the five tabs has a clickable container (rel_*), an icon (image_*), a label (tv_*)
     * and an indicator view (view_*); of the message_* badges, only zixun, fukuan and pingjia are
     * ever filled by this code.
     */
    RelativeLayout rel_all,rel_already,rel_zixun,rel_fukuan,rel_pingjia;
    /**
     * Set as the list's empty view, so ListView shows it in place of rows whenever the adapter
     * holds no items.
     */
    ImageView line_empty;
    View view_pingjia,view_zixun,view_fukuan,view_all,view_already;
    ImageView image_allorder,image_already,image_zixun,image_fukuan,image_pingjia;
    TextView tv_allorder,tv_already,tv_zixun,tv_fukuan,tv_pingjia;
    TextView message_all,message_already,message_zixun,message_fukuan,message_pingjia;
    OrderAllAdapter adapter;
    ListView listview_orderall;
    /**
     * Rows currently shown; onItemClick indexes into it by position, so it must be the same list
     * the adapter last received through reLoadListView.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    /**
     * Status code of the selected tab and of the list the screen should show. It starts at 0 to
     * match the net(0) call in onCreateView. Click mapping: rel_all 0, rel_already 1, rel_fukuan
     * 2, rel_zixun 3, rel_pingjia 4.
     */
    int net = 0;
    int status = 0;//状态   订单状态，0全部，1已取消，2待付款，3待服务，4未点评
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment machinery adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_orderall,container,false);
        rel_all = (RelativeLayout)view.findViewById(R.id.rel_all);
        rel_already = (RelativeLayout)view.findViewById(R.id.rel_already);
        rel_zixun = (RelativeLayout)view.findViewById(R.id.rel_zixun);
        rel_fukuan = (RelativeLayout)view.findViewById(R.id.rel_fukuan);
        rel_pingjia = (RelativeLayout)view.findViewById(R.id.rel_pingjia);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_zixun.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);
        line_empty = (ImageView) view.findViewById(R.id.line_empty);
        view_pingjia = view.findViewById(R.id.view_pingjia);
        view_zixun = view.findViewById(R.id.view_zixun);
        view_fukuan = view.findViewById(R.id.view_fukuan);
        view_all= view.findViewById(R.id.view_all);
        view_already = view.findViewById(R.id.view_already);

        image_allorder = (ImageView)view.findViewById(R.id.image_allorder);
        image_already = (ImageView)view.findViewById(R.id.image_already);
        image_zixun = (ImageView)view.findViewById(R.id.image_zixun);
        image_fukuan = (ImageView)view.findViewById(R.id.image_fukaun);
        image_pingjia = (ImageView)view.findViewById(R.id.image_pingjia);

        message_all = (TextView)view.findViewById(R.id.message_all);
        message_already = (TextView)view.findViewById(R.id.message_already);
        message_zixun = (TextView)view.findViewById(R.id.message_zixun);
        message_fukuan = (TextView)view.findViewById(R.id.message_fukuan);
        message_pingjia = (TextView)view.findViewById(R.id.message_pingjia);

        tv_allorder = (TextView)view.findViewById(R.id.tv_allorder);
        tv_already = (TextView)view.findViewById(R.id.tv_already);
        tv_zixun = (TextView)view.findViewById(R.id.tv_zixun);
        tv_fukuan = (TextView)view.findViewById(R.id.tv_fukuan);
        tv_pingjia = (TextView)view.findViewById(R.id.tv_pingjia);
        // The adapter is built over the same list object the field holds and receives this
        // fragment, through which it can reach the public cancle, delete and wancheng methods.
        adapter = new OrderAllAdapter(getContext(),list,this);
        listview_orderall = (ListView)view.findViewById(R.id.listview_orderall);
        listview_orderall.setAdapter(adapter);
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),MyorderDetail.class);
                // Opens MyorderDetail for the tapped row, passing its order number and status as
                // extras; position maps straight into list because list and the adapter's data are
                // kept in step.
                intent.putExtra("orderno",list.get(position).getOrderno());
                intent.putExtra("status",list.get(position).getStatus());
                getActivity().startActivity(intent);
            }
        });
        // Initial state has the all-orders tab highlighted and the rest plain, with net still 0,
        // so this first fetch passes the stale-response check.
        alltrue();
        alreadyfalse();
        zixunfalse();
        fukuanfalse();
        pingjiafalse();
        net(0);
        return view;
    }

    @Override
    public void onResume() {
        // Reloads whatever status tab is selected each time the fragment resumes, for example
        // after returning from MyorderDetail.
        net(net);
        super.onResume();
    }

    private void net(final int statu) {
        // Query carries the uid from UserManager, a fixed type of 4 and the requested status. For
        // example, statu 2 ends the URL with &status=2.
        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&type=4&status="+statu;
        LogUtils.i("TiJianFragment",url );
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read as a string on the callback thread. Only a JSON status of 0 is
                // handled; any other value falls through the switch with no effect.
                String data = response.body().string();

                if (data!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status){
                            case 0:
                                // The response is bound to OrderBean with Gson. A null bean or
                                // data section ends handling without touching the UI, and a null
                                // orderlist becomes an empty list so the empty view appears.
                                final OrderBean bean = getListFromData(data);
                                if (bean == null || bean.getData() == null) {
                                    return;
                                }
                                final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                        ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops replies for a tab that is no longer selected. If
                                        // the user taps rel_fukuan (2) and then quickly rel_all
                                        // (0), net is 0 when the status-2 reply arrives, so it is
                                        // ignored and only the status-0 reply fills the list.
                                        if (statu != net) {
                                            return;
                                        }
                                        // Empties the list object the adapter was built with, then
                                        // points the field at the new orders, so after
                                        // reLoadListView both onItemClick and the adapter see the
                                        // same rows.
                                        list.clear();
                                        list = orders;
                                        adapter.reLoadListView(list,true);
                                        // Badge counts come with every status query. A count above
                                        // zero is shown as text (nopay 3 puts "3" on
                                        // message_fukuan), while zero or less hides the badge with
                                        // INVISIBLE, which keeps its layout space.
                                        int nopay = bean.getData().getNopay();
                                        int noservice =bean.getData().getNoservice();
                                        int nocomment = bean.getData().getNocomment();
                                        if (noservice>0){
                                            message_zixun.setText(""+noservice);
                                            message_zixun.setVisibility(View.VISIBLE);
                                        }else {
                                            message_zixun.setVisibility(View.INVISIBLE);

                                        }
                                        if (nopay>0){
                                            message_fukuan.setText(""+nopay);
                                            message_fukuan.setVisibility(View.VISIBLE);
                                        }else {
                                            message_fukuan.setVisibility(View.INVISIBLE);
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
                        e.printStackTrace();
                    }
                }

            }
        },"sGET_ORDER_LIST");
    }

    /**
     * 取消订单
     * @param orderno
     */
    public void cancle(String orderno) {
        // The order number is appended straight to the constant, so OrderCancelOrder must end
        // where the number belongs; type is fixed at 0.
        String url = Contract.OrderCancelOrder + orderno+ "&type=0" ;
        LogUtils.i("TiJianFragment",url );
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();

                if (data!=null){
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status){
                            // On status 0 a toast confirms the cancel and the selected tab is
                            // reloaded, so the list shows the server's current state for net's
                            // status.
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(getContext(),"取消订单成功");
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
    /**
     * 删除订单
     * @param orderno
     */
    public void delete(String orderno) {
        // Deletion appends the order number and then the user's token as the ut parameter to the
        // constant.
        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut="+ UserManager.getInsatance(getContext()).getToken();
        // the user token is left out of the log
        LogUtils.i("TiJianFragment",Contract.sGET_DELETE_ORDER + orderno );
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();

                if (data!=null){
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status){
                            // Follows the cancel pattern: status 0 shows a toast and reloads net's
                            // status, while other statuses and failed requests leave the list as
                            // it is.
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
        },"OrderCancelOrder");
    }
    /**
     * 订单完成
     * @param order
     */
    public void wancheng(final String order) {
        // Confirms service for one order by appending its number to OrderSureOrder; no user id or
        // token is added here.
        OkHttpClientHelper.getDataAsync(getContext(), Contract.OrderSureOrder+order, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Unlike the other requests, this one checks the HTTP result first; a non-success
                // response only has its body closed, with no toast and no reload.
                if (response.isSuccessful()){
                    ResponseBody body = response.body();
                    if (body!=null){
                        String dat = body.string();
                        try {
                            // JSON is parsed on the callback thread, but the status switch runs
                            // inside the UI runnable. On status 0 the toast appears only when data
                            // is boolean true, while the reload of net's status happens either
                            // way.
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            boolean data = jsonObject.optBoolean("data");
                                            if (data){
                                                ToastUtils.toastS(getContext(),"确认服务成功");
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
                    response.body().close();
                }
            }
        },"OrderSureOrder");
    }


    /**
     * Binds the whole response to OrderBean; the anonymous TypeToken subclass captures the type,
     * which for this non-generic class resolves to OrderBean itself.
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        final OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights one tab, plain-styles the other four, and fetches only when the
        // tab differs from net, so tapping the selected tab again sends no request. net is set
        // right after the request starts, and the UI-thread check in net compares replies against
        // this new value.
        switch (v.getId()){
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                zixunfalse();
                fukuanfalse();
                pingjiafalse();
                if (net!=0){
                    net(0);
                    net = 0;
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
                    net = 1;
                }
                break;
            case R.id.rel_zixun:
                allfalse();
                alreadyfalse();
                zixuntrue();
                fukuanfalse();
                pingjiafalse();
                if (net!=3){
                    net(3);
                    net = 3;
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
                    net = 2;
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
                    net = 4;
                }
                break;

        }
    }

    /**
     * Selected style: the second drawable variant, label colour #53cac3 and a visible indicator.
     * Each *false method restores the first variant, #333333 and an invisible indicator, and every
     * tab's true/false pair follows this pattern.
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
     * The fukuan pair belongs to rel_fukuan, which requests status 2, while the zixun pair belongs
     * to rel_zixun with status 3, so the click branches are not in numeric status order.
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
     * The pingjia pair belongs to rel_pingjia, whose click requests status 4; its badge,
     * message_pingjia, is filled from nocomment.
     */
    public void pingjiatrue(){
        image_pingjia.setImageResource(R.drawable.pingjia2);
        tv_pingjia.setTextColor(Color.parseColor("#53cac3"));
        view_pingjia.setVisibility(View.VISIBLE);
    }
    public void pingjiafalse(){
        image_pingjia.setImageResource(R.drawable.pingjia1);
        tv_pingjia.setTextColor(Color.parseColor("#333333"));
        view_pingjia.setVisibility(View.INVISIBLE);
    }
    
}
