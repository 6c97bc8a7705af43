/*
 * Shows the signed-in user's consultation orders (type=8) in a list under five tabs, and keeps the
 * list, tab highlights and pending-count badges in step with the server. Each tab click repaints
 * all five tab headers and calls net with that tab's status code. net stores the code in the field
 * net, fetches the orders asynchronously and, back on the UI thread, swaps them into the list and
 * adapter only if the stored code still matches. Cancel and delete send their request and, on
 * status 0, reload whichever tab is current, and onResume refetches that same tab.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.ZixunOrderAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 我的 咨询
 */
public class ZixunFragment extends MyBase implements View.OnClickListener {

    RelativeLayout rel_all, rel_already, rel_zixun, rel_fukuan, rel_pingjia;
    View view_pingjia, view_zixun, view_fukuan, view_all, view_already;
    ImageView iv_back_register_cons;
    ImageView image_allorder, image_already, image_zixun, image_fukuan, image_pingjia;
    TextView tv_allorder, tv_already, tv_zixun, tv_fukuan, tv_pingjia;
    Context context = getContext();
    TextView message_all, message_already, message_fukuan, message_zixun, message_pingjia;
    ListView listview_order;
    ImageView line_empty;
    ZixunOrderAdapter adapter;
    /**
     * Status code of the tab whose data should be shown. net writes it before each request and
     * every reply is compared against it, so a late reply for a tab the user has left is dropped.
     */
    int net = 0;
    /**
     * Orders currently shown. Item clicks index into it by position, so it must hold the same
     * orders the adapter displays. net replaces the reference rather than refilling it.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixun_fragment, container, false);
        rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);
        line_empty = (ImageView) view.findViewById(R.id.line_empty);
        rel_already = (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_zixun = (RelativeLayout) view.findViewById(R.id.rel_zixun);
        rel_fukuan = (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_pingjia = (RelativeLayout) view.findViewById(R.id.rel_pingjia);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_zixun.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);
        view_pingjia = view.findViewById(R.id.view_pingjia);
        view_zixun = view.findViewById(R.id.view_zixun);
        view_fukuan = view.findViewById(R.id.view_fukuan);
        view_all = view.findViewById(R.id.view_all);
        view_already = view.findViewById(R.id.view_already);
        image_allorder = (ImageView) view.findViewById(R.id.image_allorder);
        image_already = (ImageView) view.findViewById(R.id.image_already);
        image_zixun = (ImageView) view.findViewById(R.id.image_zixun);
        image_fukuan = (ImageView) view.findViewById(R.id.image_fukaun);
        image_pingjia = (ImageView) view.findViewById(R.id.image_pingjia);
        message_all = (TextView) view.findViewById(R.id.message_all);
        message_already = (TextView) view.findViewById(R.id.message_already);
        message_zixun = (TextView) view.findViewById(R.id.message_zixun);
        message_fukuan = (TextView) view.findViewById(R.id.message_fukuan);
        message_pingjia = (TextView) view.findViewById(R.id.message_pingjia);
        tv_allorder = (TextView) view.findViewById(R.id.tv_allorder);
        tv_already = (TextView) view.findViewById(R.id.tv_already);
        tv_zixun = (TextView) view.findViewById(R.id.tv_zixun);
        tv_fukuan = (TextView) view.findViewById(R.id.tv_fukuan);
        tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
        listview_order = (ListView) view.findViewById(R.id.listview_order);
        adapter = new ZixunOrderAdapter(getContext(), list, this);
        listview_order.setAdapter(adapter);
        // When the adapter has no rows, the ListView hides itself and shows line_empty instead,
        // which is how an empty or missing orderlist from net appears.
        listview_order.setEmptyView(line_empty);
        listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), MyorderDetail.class);
                // position indexes list, which net keeps set to the same orders handed to the
                // adapter. The detail screen receives only the order number.
                intent.putExtra("orderno", list.get(position).getOrderno());
                getActivity().startActivity(intent);
            }
        });
        // Start on the all tab: load status 0 and highlight only that header, matching what
        // onClick does for rel_all.
        net(0);
        alltrue();
        alreadyfalse();
        zixunfalse();
        fukuanfalse();
        pingjiafalse();
        return view;
    }

    @Override
    public void onResume() {
        // Refetch the tab last chosen. On first display net is still 0, so this repeats the
        // request made in onCreateView, and both replies carry status 0 so either may be applied.
        net(net);
        super.onResume();
    }

    /**
     * Asks the server to cancel the given order by appending orderno and type=0 to the cancel
     * endpoint. Only a reply whose status is 0 has any effect: a toast and a reload of the current
     * tab. Network failures, other status values and unparsable bodies are dropped without notice.
     * It is public so code holding this fragment, such as the adapter given it in onCreateView,
     * can call it.
     */
    public void cancle(String orderno) {
        OkHttpClientHelper.getDataAsync(context, Contract.OrderCancelOrder + orderno + "&type=0", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();

                if (data != null) {
                    try {
                        switch (new JSONObject(data).optInt("status")) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(getContext(), "取消订单成功");
                                        // Reload with the stored tab code so the cancelled order's
                                        // new state shows in the list and badges.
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
     * Deletes an order the same way cancle cancels one, except the URL carries the user token as
     * ut. On status 0 it toasts and reloads the current tab, and every other outcome is silently
     * dropped.
     */
    public void delete(String orderno) {

        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(context).getToken();
        // log without the user token
        LogUtils.i("TiJianFragment", Contract.sGET_DELETE_ORDER + orderno);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();

                if (data != null) {
                    try {
                        switch (new JSONObject(data).optInt("status")) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(getContext(), "删除订单成功");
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
     * Marks the all tab as selected: highlighted icon, teal text and a visible indicator view.
     * Each true/false pair below does the same for its own tab, and onClick and onCreateView call
     * one true and the other four false methods so just one header looks selected.
     */
    public void alltrue() {
        image_allorder.setImageResource(R.drawable.allorder2);
        tv_allorder.setTextColor(Color.parseColor("#53cac3"));
        view_all.setVisibility(View.VISIBLE);
    }

    /**
     * Reverts the all tab to its idle look. INVISIBLE rather than GONE keeps the indicator's
     * space, so the header layout does not shift.
     */
    public void allfalse() {
        image_allorder.setImageResource(R.drawable.allorder1);
        tv_allorder.setTextColor(Color.parseColor("#333333"));
        view_all.setVisibility(View.INVISIBLE);

    }

    public void alreadytrue() {
        image_already.setImageResource(R.drawable.already2);
        tv_already.setTextColor(Color.parseColor("#53cac3"));
        view_already.setVisibility(View.VISIBLE);
    }

    public void alreadyfalse() {
        image_already.setImageResource(R.drawable.already1);
        tv_already.setTextColor(Color.parseColor("#333333"));
        view_already.setVisibility(View.INVISIBLE);
    }

    public void zixuntrue() {
        image_zixun.setImageResource(R.drawable.fuwu2);
        tv_zixun.setTextColor(Color.parseColor("#53cac3"));
        view_zixun.setVisibility(View.VISIBLE);
    }

    public void zixunfalse() {
        image_zixun.setImageResource(R.drawable.fuwu1);
        tv_zixun.setTextColor(Color.parseColor("#333333"));
        view_zixun.setVisibility(View.INVISIBLE);
    }

    public void fukuantrue() {
        image_fukuan.setImageResource(R.drawable.fukuan2);
        tv_fukuan.setTextColor(Color.parseColor("#53cac3"));
        view_fukuan.setVisibility(View.VISIBLE);
    }

    public void fukuanfalse() {
        image_fukuan.setImageResource(R.drawable.fukuan1);
        tv_fukuan.setTextColor(Color.parseColor("#333333"));
        view_fukuan.setVisibility(View.INVISIBLE);
    }

    public void pingjiatrue() {
        image_pingjia.setImageResource(R.drawable.pingjia2);
        tv_pingjia.setTextColor(Color.parseColor("#53cac3"));
        view_pingjia.setVisibility(View.VISIBLE);
    }

    public void pingjiafalse() {
        image_pingjia.setImageResource(R.drawable.pingjia1);
        tv_pingjia.setTextColor(Color.parseColor("#333333"));
        view_pingjia.setVisibility(View.INVISIBLE);
    }


    /**
     * Fetches orders of one status for the current user (uid from UserManager, type=8) and
     * displays them. statu is recorded in net first, so it becomes the tab reloaded by onResume,
     * cancle and delete even if the request fails. Example: tapping rel_fukuan calls net(2), the
     * URL ends in &type=8&status=2, and the reply is applied only if net is still 2 when it
     * arrives.
     */
    private void net(final int statu) {
        net = statu;

        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(context).getId() + "&type=8&status=" + statu;
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx reply changes nothing on screen, and its body is closed in the else
                // branch.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        final String data = response.body().string();
                        try {
                            // Only a top-level status of 0 is treated as data. Any other status
                            // leaves the list and badges as they were.
                            if (new JSONObject(data).optInt("status") == 0) {

                                if (data != null) {
                                    LogUtils.i("MyOrder", ">>>>" + data);
                                    final OrderBean bean = getListFromData(data);
                                    // Without a data object there is nothing to show, so the
                                    // previous list stays.
                                    if (bean == null || bean.getData() == null) {
                                        return;
                                    }
                                    // A missing orderlist becomes an empty list, so the tab clears
                                    // and the empty image appears instead of old orders lingering.
                                    final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                            ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drop replies for a tab the user has since left. If
                                            // rel_all (0) and then rel_pingjia (4) were tapped
                                            // before the first reply arrived, net is 4 and the
                                            // status-0 reply is ignored.
                                            if (statu != net) {
                                                return;
                                            }
                                            // Clear the old list object before swapping the
                                            // reference. The adapter then gets the new list,
                                            // keeping it and the click handler's list on the same
                                            // orders.
                                            list.clear();
                                            list = orders;

                                            adapter.reLoadListView(list, true);
                                            // Badge counts come from the same reply whichever tab
                                            // was requested. A count above zero is shown on its
                                            // tab, and zero or less hides the badge with GONE.
                                            int nopay = bean.getData().getNopay();
                                            int noservice = bean.getData().getNoservice();
                                            int nocomment = bean.getData().getNocomment();
                                            if (nopay > 0) {
                                                message_fukuan.setText(nopay + "");
                                                message_fukuan.setVisibility(View.VISIBLE);
                                            } else {
                                                message_fukuan.setVisibility(View.GONE);
                                            }
                                            if (noservice > 0) {
                                                message_zixun.setText(noservice + "");
                                                message_zixun.setVisibility(View.VISIBLE);
                                            } else {
                                                message_zixun.setVisibility(View.GONE);
                                            }
                                            if (nocomment > 0) {
                                                message_pingjia.setText(nocomment + "");
                                                message_pingjia.setVisibility(View.VISIBLE);
                                            } else {
                                                message_pingjia.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_ORDER_LIST");
    }

    /**
     * Maps the whole response JSON onto OrderBean with Gson; the TypeToken supplies the target
     * type.
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tapped header, clears the other four and loads its status code:
        // all 0, already 1, fukuan 2, zixun 3, pingjia 4. The codes do not follow the order of the
        // cases here, so keep this mapping when adding or moving tabs.
        switch (v.getId()) {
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
}
