/*
 * Shows the signed-in user's orders in a list with five filter tabs, loading each tab's orders
 * from the server by status code. initView binds the views, creates the adapter over the shared
 * list and opens on the all-orders tab. onClick restyles the tab row through the true/false helper
 * pairs and calls net with that tab's status. net records the status in the net field and fetches
 * and parses the orders. On the main thread it then puts the list into the adapter and updates the
 * unpaid badge, unless a newer tab was chosen in the meantime. delete, cancle and onResume all
 * reload the tab held in net.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.ZixunAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Is its own click listener for the five tab rows; the back button and the list rows use separate
 * anonymous listeners.
 */
public class FuwuOrder extends BaseActivity implements View.OnClickListener{
    ImageView iv_back_register_cons;
    /**
     * Holds the activity for helpers, the adapter and intents, including inside anonymous
     * callbacks where this would mean the callback object.
     */
    Context context = this;
    RelativeLayout rel_all, rel_already, rel_pingjia, rel_zixun, rel_fukuan;
    View view_pingjia, view_zixun, view_fukuan, view_all, view_already;
    ImageView image_allorder, image_already, image_pingjia, image_zixun, image_fukuan;
    TextView tv_allorder, tv_already, tv_pingjia, tv_zixun, tv_fukuan;
    TextView message_all, message_already, message_zixun, message_fukuan, message_pingjia;
    ListView listview_order;
    ZixunAdapter adapter;
    /**
     * Backing data for the adapter. net replaces this field with each parsed list, and the row
     * click listener reads the field at click time, so it indexes the list currently shown.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    /**
     * Status code of the most recently requested tab, starting at 0 (all orders). Refreshes reuse
     * it, and net's callback compares against it to discard replies for tabs no longer selected.
     */
    int net = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fuwu_order;
    }

    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rel_all = (RelativeLayout) findViewById(R.id.rel_all);
        rel_already = (RelativeLayout) findViewById(R.id.rel_already);
        rel_zixun = (RelativeLayout) findViewById(R.id.rel_zixun);
        rel_fukuan = (RelativeLayout) findViewById(R.id.rel_fukuan);
        rel_pingjia = (RelativeLayout) findViewById(R.id.rel_pingjia);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_zixun.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);
        view_pingjia = findViewById(R.id.view_pingjia);
        view_zixun = findViewById(R.id.view_zixun);
        view_fukuan = findViewById(R.id.view_fukuan);
        view_all = findViewById(R.id.view_all);
        view_already= findViewById(R.id.view_already);
        image_allorder = (ImageView) findViewById(R.id.image_allorder);
        image_already = (ImageView) findViewById(R.id.image_already);
        image_zixun = (ImageView) findViewById(R.id.image_zixun);
        image_fukuan = (ImageView) findViewById(R.id.image_fukaun);
        image_pingjia = (ImageView) findViewById(R.id.image_pingjia);
        message_all = (TextView) findViewById(R.id.message_all);
        message_already = (TextView) findViewById(R.id.message_already);
        message_zixun = (TextView) findViewById(R.id.message_zixun);
        message_fukuan = (TextView) findViewById(R.id.message_fukuan);
        message_pingjia = (TextView) findViewById(R.id.message_pingjia);
        tv_allorder = (TextView) findViewById(R.id.tv_allorder);
        tv_already = (TextView) findViewById(R.id.tv_already);
        tv_zixun = (TextView) findViewById(R.id.tv_zixun);
        tv_fukuan = (TextView) findViewById(R.id.tv_fukuan);
        tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        listview_order = (ListView) findViewById(R.id.listview_order);
        // The adapter is handed this activity along with the list, and it starts out empty until
        // the first reply from net arrives.
        adapter = new ZixunAdapter(context, list,this);
        listview_order.setAdapter(adapter);
        // A tapped row opens MyorderDetail with that order's orderno as the "orderno" extra.
        listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MyorderDetail.class);
                intent.putExtra("orderno", list.get(position).getOrderno());
                context.startActivity(intent);
            }
        });
        // Opens on the all-orders tab: status 0 is requested and the row is styled with only the
        // all tab selected.
        net(0);
        alltrue();
        alreadyfalse();
        zixunfalse();
        fukuanfalse();
        pingjiafalse();
    }

    /**
     * Sends the delete request for orderno, with the user's token as the ut parameter. On status 0
     * it shows a toast and reloads the tab held in net, so the deleted order drops out of the
     * list. Other statuses and network failures leave the screen unchanged.
     */
    public void delete(String orderno){
        String url  = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(context).getToken();
        // log without the user token
        LogUtils.i("TiJianFragment", Contract.sGET_DELETE_ORDER + orderno);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                if(data != null){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optInt yields 0 when status is missing or not a number, and such a body
                        // takes the same branch as status 0.
                        int status  = jsonObject.optInt("status");
                        switch (status){
                            case 0:
                                // The toast and reload touch views, so they are posted to the main
                                // thread with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(context, "删除订单成功");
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
     * Sends the cancel request for orderno with type=0 and no token. The reply is handled as in
     * delete: status 0 shows a toast and reloads the current tab, and anything else is ignored.
     */
    public void cancle(String orderno){
        OkHttpClientHelper.getDataAsync(context, Contract.OrderCancelOrder + orderno + "&type=0", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                if(data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status){
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(context, "删除订单成功");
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
     * Loads the orders for one status code, using the current user's id as uid and a fixed type=8.
     * Example: tapping the fukuan tab calls net(2), which sets net to 2 and requests the list URL
     * ending in &type=8&status=2.
     */
    private  void net(final int statu){
        // remember the selected tab so refreshes reload the same list
        net = statu;
        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(context).getId() + "&type=8&status=" + statu;
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String data = response.body().string();
                if(data!= null){
                    final OrderBean bean = getListFromData(data);
                    // When parsing yields no bean or no data block, nothing on screen changes and
                    // the previous list stays.
                    if(bean == null || bean.getData() == null){
                        return;
                    }
                    // A missing orderlist becomes an empty list, so the tab shows no rows instead
                    // of keeping the previous tab's orders.
                    final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                            ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                    // On the main thread, clear() empties the previous list object before the field
                    // is pointed at the list parsed from the server. That new list is then handed
                    // to the adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops stale replies. Example: the user taps tab 1 and then tab 2
                            // before the first reply arrives. net is now 2, so the status 1 reply
                            // is ignored and only the status 2 list is shown.
                            if (statu != net) {
                                return;
                            }
                            list.clear();
                            list =  orders;
                            adapter.reLoadListView(list, true);
                            // Only nopay feeds the badge below; it is read from the same reply as
                            // the list.
                            int nopay = bean.getData().getNopay();
                            int nostart = bean.getData().getNoservice();
                            int noassess = bean.getData().getNoservice();

                            // The payment badge is filled in only for a positive count of unpaid
                            // orders. For example, nopay 3 shows "3". Otherwise it is hidden.
                            if(nopay > 0){
                                message_fukuan.setText("" + nopay);
                                message_fukuan.setVisibility(View.VISIBLE);
                            } else {
                                message_fukuan.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }, "sGET_ORDER_LIST");
    }

    /**
     * Parses the whole response body into an OrderBean with Gson, using the anonymous TypeToken
     * subclass to supply the target type. An empty body gives null, which net treats as nothing to
     * show.
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>()
        {
        }.getType());
        return bean_detail;
    }

    /**
     * Reloads the tab held in net whenever the activity returns to the foreground, for example
     * after coming back from MyorderDetail, so changes made there appear.
     */
    @Override
    protected void onResume() {
        net(net);
        super.onResume();
    }
    /**
     * Each case styles its own tab as selected and the other four as unselected, then requests
     * that tab's status: all 0, already 1, fukuan 2, zixun 3, pingjia 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                zixunfalse();
                fukuanfalse();
                pingjiafalse();
                net(0);
            break;
            case R.id.rel_already:
                allfalse();
                alreadytrue();
                zixunfalse();
                fukuanfalse();
                pingjiafalse();
                net(1);
                break;
            case R.id.rel_zixun:
                allfalse();
                alreadyfalse();
                zixuntrue();
                fukuanfalse();
                pingjiafalse();
                net(3);
                break;
            case R.id.rel_fukuan:
                allfalse();
                alreadyfalse();
                zixunfalse();
                fukuantrue();
                pingjiafalse();
                net(2);
                break;
            case R.id.rel_pingjia:
                allfalse();
                alreadyfalse();
                zixunfalse();
                fukuanfalse();
                pingjiatrue();
                net(4);
                break;
        }
    }

    /**
     * Every tab has a true/false pair of style methods. The true method sets the tab's second icon
     * and #53cac3 text and shows its indicator view. The false method sets the first icon and
     * #333333 text and hides the indicator.
     */
    public void alltrue(){
        image_allorder.setImageResource(R.drawable.allorder2);
        tv_allorder.setTextColor(Color.parseColor("#53cac3"));
        view_all.setVisibility(View.VISIBLE);
    }
    public void allfalse(){
        image_allorder.setImageResource(R.drawable.allorder1);
        tv_allorder.setTextColor(Color.parseColor("#333333"));
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not shift
        // when the selection moves.
        view_all.setVisibility(View.INVISIBLE);
    }
    public void alreadytrue(){
        // The already tab uses the same icon pair as the all tab.
        image_already.setImageResource(R.drawable.allorder2);
        tv_already.setTextColor(Color.parseColor("#53cac3"));
        view_already.setVisibility(View.VISIBLE);
    }
    public void alreadyfalse(){
        image_already.setImageResource(R.drawable.allorder1);
        tv_already.setTextColor(Color.parseColor("#333333"));
        view_already.setVisibility(View.INVISIBLE);
    }
    public void zixuntrue(){
        // The zixun tab uses the fuwu icon pair.
        image_zixun.setImageResource(R.drawable.fuwu2);
        tv_zixun.setTextColor(Color.parseColor("#53cac3"));
        view_zixun.setVisibility(View.VISIBLE);
    }
    public void zixunfalse(){
        image_zixun.setImageResource(R.drawable.fuwu1);
        tv_zixun.setTextColor(Color.parseColor("#333333"));
        view_zixun.setVisibility(View.INVISIBLE);
    }
    public void fukuantrue(){
        // The fukuan tab is the one whose status, 2, matches the unpaid-count badge that net
        // updates.
        image_fukuan.setImageResource(R.drawable.fukuan2);
        tv_fukuan.setTextColor(Color.parseColor("#53cac3"));
        view_fukuan.setVisibility(View.VISIBLE);
    }
    public void fukuanfalse(){
        image_fukuan.setImageResource(R.drawable.fukuan1);
        tv_fukuan.setTextColor(Color.parseColor("#333333"));
        view_fukuan.setVisibility(View.INVISIBLE);
    }
    public void pingjiatrue(){
        image_pingjia.setImageResource(R.drawable.pingjia2);
        tv_pingjia.setTextColor(Color.parseColor("#53cac3"));
        view_pingjia.setVisibility(View.VISIBLE);
    }
    /**
     * pingjiafalse runs at startup and for every tab except pingjia, so the pingjia indicator is
     * shown only while that tab is selected.
     */
    public void pingjiafalse(){
        image_pingjia.setImageResource(R.drawable.pingjia1);
        tv_pingjia.setTextColor(Color.parseColor("#333333"));
        view_pingjia.setVisibility(View.INVISIBLE);
    }
}
