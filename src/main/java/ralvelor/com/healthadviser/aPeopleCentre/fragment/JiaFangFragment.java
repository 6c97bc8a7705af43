/*
 * Shows one user's orders in a list under five filter tabs, fetching each filtered list from the
 * server and refreshing it after cancel, delete or confirm actions. Each tab click restyles the
 * five tab headers and records the tab's status code in the field net; the same code is passed to
 * net(int) as the request's status parameter. The request callback parses the JSON with Gson,
 * discards the result if another tab has been chosen since, then swaps the adapter's data and
 * updates three badge counters. The cancel, delete and confirm methods each end a successful
 * server reply by refetching the currently selected tab, so the list and badges stay in step with
 * server state.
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.JiafangAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Handles its own tab clicks as the OnClickListener for the five tab containers, and hands itself
 * to JiafangAdapter so order actions can be routed back to the public request methods below.
 */
public class JiaFangFragment extends MyBase implements View.OnClickListener {
    ImageView line_empty;
    /**
     * Tab containers; rel_all, rel_already, rel_fukuan, rel_fuwu and rel_pingjia select status
     * codes 0, 1, 2, 3 and 4 respectively in onClick.
     */
    RelativeLayout rel_all, rel_already, rel_fukuan, rel_pingjia, rel_fuwu;
    /**
     * Underline views under each tab; only the selected tab's view is VISIBLE, the others are
     * INVISIBLE so the layout does not shift.
     */
    View view_all, view_already, view_fukuan, view_pingjia, view_fuwu;
    ImageView image_fuwu, image_allorder, image_already, image_fukuan, image_pingjia;
    TextView tv_allorder,
            tv_already, tv_fukuan, tv_pingjia, tv_fuwu;
    /**
     * Badge counters; only message_fukuan, message_fuwu and message_pingjia are ever filled, from
     * the nopay, noservice and nocomment counts.
     */
    TextView message_all, message_already, message_fukuan, message_pingjia, message_fuwu;

    ListView listview_orderall;
    /**
     * Data currently shown; the field is replaced, not refilled, on each load, so the item click
     * handler must read it through the field to match the adapter's rows.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList();
    JiafangAdapter adapter;
    int status = 0;
    /**
     * Status code of the selected tab, starting at 0 (all orders); compared against each
     * response's status so late replies for a previously selected tab are ignored.
     */
    int net = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiafang, container, false);
        line_empty = (ImageView) view.findViewById(R.id.line_empty);
        rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);
        rel_already = (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_fukuan = (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_pingjia = (RelativeLayout) view.findViewById(R.id.rel_pingjia);
        rel_fuwu = (RelativeLayout) view.findViewById(R.id.rel_fuwu);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);
        rel_fuwu.setOnClickListener(this);

        view_fuwu = view.findViewById(R.id.view_fuwu);
        view_pingjia = view.findViewById(R.id.view_pingjia);
        view_fukuan = view.findViewById(R.id.view_fukuan);
        view_all = view.findViewById(R.id.view_all);
        view_already = view.findViewById(R.id.view_already);
        image_fuwu = (ImageView) view.findViewById(R.id.image_fuwu);
        image_allorder = (ImageView) view.findViewById(R.id.image_allorder);
        image_already = (ImageView) view.findViewById(R.id.image_already);
        image_fukuan = (ImageView) view.findViewById(R.id.image_fukaun);
        image_pingjia = (ImageView) view.findViewById(R.id.image_pingjia);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);

        message_all = (TextView) view.findViewById(R.id.message_all);
        message_already = (TextView) view.findViewById(R.id.message_already);
        message_fukuan = (TextView) view.findViewById(R.id.message_fukuan);
        message_pingjia = (TextView) view.findViewById(R.id.message_pingjia);
        message_fuwu = (TextView) view.findViewById(R.id.message_fuwu);

        tv_allorder = (TextView) view.findViewById(R.id.tv_allorder);
        tv_already = (TextView) view.findViewById(R.id.tv_already);
        tv_fukuan = (TextView) view.findViewById(R.id.tv_fukuan);
        tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);

        // The adapter is built over the initial empty list, and the empty view line_empty is
        // displayed while the adapter has no rows, including after a load whose orderlist is null.
        listview_orderall = (ListView) view.findViewById(R.id.listview_orderall);
        adapter = new JiafangAdapter(getContext(), list, this);
        listview_orderall.setAdapter(adapter);
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MyorderDetail.class);
                // Opens the detail screen for the tapped row, passing only its order number under
                // the key "orderno".
                intent.putExtra("orderno", list.get(position).getOrderno());
                getActivity().startActivity(intent);
            }
        });
        // Initial state: the "all" tab is styled as selected and its list (status 0) is requested,
        // matching the initial value of net.
        alltrue();
        alreadyfalse();
        fukuanfalse();
        pingjiafalse();
        fuwufalse();
        net(0);
        return view;
    }

    /**
     * Refetches the currently selected tab each time the fragment resumes, so changes made on the
     * detail screen show up on return.
     */
    @Override
    public void onResume() {
        net(net);
        super.onResume();
    }

    /**
     * Fetches the order list for the given status and, on success, replaces the list and badge
     * counts; failures and non-2xx replies leave the current display untouched.
     */
    private void net(final int statu) {
        // The query always sends type=3 with the user id from UserManager; statu is the tab code,
        // e.g. clicking the payment tab builds "...&type=3&status=2".
        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&type=3" + "&status=" + statu;
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();

                    if (body != null) {
                        // The body can be read only once, so the string is taken here and every
                        // later step works on data.
                        final String data = response.body().string();
                        if (data != null) {
                            final OrderBean bean = getListFromData(data);
                            // A reply that parses to null, or has no data block, is dropped
                            // without clearing the old list or badges.
                            if (bean == null || bean.getData() == null) {
                                return;
                            }
                            // A missing orderlist is turned into an empty list, so the adapter
                            // receives a non-null list and the empty view appears.
                            final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                    ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stale-reply guard: if the user switched from tab 1 to tab 2
                                    // before the tab-1 reply arrived, statu is 1 while net is 2,
                                    // and the reply is discarded.
                                    if (statu != net) {
                                        return;
                                    }
                                    // The old list object is emptied before the field is pointed
                                    // at the new one, so no holder of the old reference keeps
                                    // showing outdated rows.
                                    list.clear();
                                    list = orders;
                                    adapter.reLoadListView(list, true);
                                    int nopay = bean.getData().getNopay();
                                    int noservice = bean.getData().getNoservice();
                                    int nocomment = bean.getData().getNocomment();
                                    // Each badge shows its count only when it is positive, e.g.
                                    // nopay 3 shows "3"; a count of 0 or below hides the badge but
                                    // keeps its space.
                                    if (nopay > 0) {
                                        message_fukuan.setText(nopay + "");
                                        message_fukuan.setVisibility(View.VISIBLE);
                                    } else {
                                        message_fukuan.setVisibility(View.INVISIBLE);
                                    }
                                    if (noservice > 0) {
                                        message_fuwu.setText(noservice + "");
                                        message_fuwu.setVisibility(View.VISIBLE);
                                    } else {
                                        message_fuwu.setVisibility(View.INVISIBLE);
                                    }
                                    if (nocomment > 0) {
                                        message_pingjia.setText(nocomment + "");
                                        message_pingjia.setVisibility(View.VISIBLE);
                                    } else {
                                        message_pingjia.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // The body of an unsuccessful reply is closed without being read, releasing
                    // the connection.
                    response.body().close();
                }
            }
        }, "sGET_ORDER_LIST");
    }

    /**
     * Sends a cancel request for one order with type=0; only a reply with status 0 is acted on,
     * and other statuses and unparsable bodies produce no visible effect.
     */
    public void cancle(String orderno) {
        OkHttpClientHelper.getDataAsync(getContext(), Contract.OrderCancelOrder + orderno + "&type=0", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                if (data != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        // optInt yields 0 when "status" is absent, so a reply without that key
                        // takes the success branch.
                        int status = jsonObject.optInt("status");
                        switch (status) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The boolean "data" decides which toast is shown; only a
                                        // true value triggers a refetch of the current tab.
                                        if (jsonObject.optBoolean("data")) {
                                            ToastUtils.toastS(getContext(), "删除订单成功");
                                            net(net);
                                        } else {
                                            ToastUtils.toastS(getContext(), "删除订单失败");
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
        }, "OrderCancelOrder");
    }

    /**
     * Requests deletion of one order, authenticating with the user's token in the ut parameter.
     */
    public void delete(String orderno) {
        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(getContext()).getToken();
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Unlike cancle, a status of 0 alone counts as success here: the toast and
                        // refetch run without checking the "data" field.
                        int status = jsonObject.optInt("status");
                        switch (status) {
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
     * Confirms that an order's service is complete; the reply is parsed off the UI thread and its
     * status is read inside the UI runnable.
     */
    public void wancheng(String order) {
        OkHttpClientHelper.getDataAsync(getContext(), Contract.OrderSureOrder + order, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int status = jsonObject.optInt("status");
                                    switch (status) {
                                        case 0:
                                            // The toast needs "data" to be true, but the refetch
                                            // below runs for any status-0 reply, so the list is
                                            // reloaded even when confirmation was not accepted.
                                            if (jsonObject.optBoolean("data")) {
                                                ToastUtils.toastS(getContext(), "确认服务成功");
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
        }, "OrderSureOrder");
    }

    /**
     * 解析从后台获取的json
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        // Maps the whole reply onto OrderBean; the TypeToken yields the plain OrderBean type, so
        // the result is the same as passing OrderBean.class.
        OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Each branch restyles all five tabs, then requests the new status only if it differs from
     * net, so tapping the already-selected tab just repaints its header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                fukuanfalse();
                fuwufalse();
                pingjiafalse();
                if (net != 0) {
                    // The request is started before net is updated; the stale-reply guard in
                    // net(int) still passes, as it reads net only when the parsed reply is
                    // applied.
                    net(0);
                    net = 0;
                }
                break;
            case R.id.rel_already:
                allfalse();
                fuwufalse();
                alreadytrue();
                fukuanfalse();
                pingjiafalse();
                if (net != 1) {
                    net(1);
                    net = 1;
                }
                break;
            case R.id.rel_fukuan:
                allfalse();
                fuwufalse();
                alreadyfalse();
                fukuantrue();
                pingjiafalse();
                if (net != 2) {
                    net(2);
                    net = 2;
                }
                break;
            case R.id.rel_pingjia:
                allfalse();
                fuwufalse();
                alreadyfalse();
                fukuanfalse();
                pingjiatrue();
                // The evaluation tab uses code 4 and the service tab code 3, so tab order on
                // screen does not follow the numeric status order.
                if (net != 4) {
                    net(4);
                    net = 4;
                }
                break;
            case R.id.rel_fuwu:
                allfalse();
                fuwufalse();
                alreadyfalse();
                fukuanfalse();
                fuwutrue();
                if (net != 3) {
                    net(3);
                    net = 3;
                }
                break;
        }
    }

    /**
     * Selected style: the "2" variant icon, text color #53cac3 and a visible underline; each xtrue
     * method has a matching xfalse method that restores the "1" icon, #333333 text and a hidden
     * underline.
     */
    public void alltrue() {
        image_allorder.setImageResource(R.drawable.allorder2);
        tv_allorder.setTextColor(Color.parseColor("#53cac3"));
        view_all.setVisibility(View.VISIBLE);
    }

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

    public void fuwutrue() {
        image_fuwu.setImageResource(R.drawable.fuwu2);
        tv_fuwu.setTextColor(Color.parseColor("#53cac3"));
        view_fuwu.setVisibility(View.VISIBLE);
    }

    public void fuwufalse() {
        image_fuwu.setImageResource(R.drawable.fuwu1);
        tv_fuwu.setTextColor(Color.parseColor("#333333"));
        view_fuwu.setVisibility(View.INVISIBLE);
    }

}
