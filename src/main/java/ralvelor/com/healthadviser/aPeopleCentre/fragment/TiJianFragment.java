/*
 * Shows the signed-in user's orders of type 2 in a list under four status tabs, and opens a detail
 * screen for the order the user taps. Tapping a tab restyles all four headers and, if the tab
 * changed, fetches that tab's list through net(). The net field holds the selected tab and doubles
 * as the status query value. Responses are parsed off the UI thread and applied through
 * runOnUiThread, where they replace the list and update the badge counts. The public cancle and
 * delete methods send an order action and reload the current tab when the server reports success.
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
import ralvelor.com.healthadviser.aPeopleCentre.activity.Tijiandetail;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.TijianAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class TiJianFragment extends MyBase implements View.OnClickListener {
    TextView tv_allorder, tv_already, tv_fukuan, tv_fuwu, message_all, message_already, message_fukuan, message_fuwu;
    ImageView image_allorder, image_already, image_fukuan, image_fuwu, line_empty;
    ListView listview_orderall;
    View view_fuwu, view_fukuan, view_all, view_already;
    TijianAdapter adapter;
    /**
     * Backing list for the item-click handler; each applied response replaces it with the freshly
     * parsed order list, which is also handed to the adapter, so click positions line up with the
     * rows shown.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();
    RelativeLayout rel_all, rel_already, rel_fukuan, rel_fuwu;
    int status = 0;
    /**
     * Index of the selected tab, 0 to 3, sent as the status parameter; responses for any other
     * status are dropped when they reach the UI thread.
     */
    int net = 0;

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
        View view = inflater.inflate(R.layout.fragment_tijian, container, false);
        line_empty = (ImageView) view.findViewById(R.id.line_empty);
        rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);
        rel_already = (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_fukuan = (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_fuwu = (RelativeLayout) view.findViewById(R.id.rel_fuwu);
        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_fuwu.setOnClickListener(this);
        view_fuwu = view.findViewById(R.id.view_fuwu);
        view_fukuan = view.findViewById(R.id.view_fukuan);
        view_all = view.findViewById(R.id.view_all);
        view_already = view.findViewById(R.id.view_already);
        image_allorder = (ImageView) view.findViewById(R.id.image_allorder);
        image_already = (ImageView) view.findViewById(R.id.image_already);
        image_fukuan = (ImageView) view.findViewById(R.id.image_fukaun);
        image_fuwu = (ImageView) view.findViewById(R.id.image_fuwu);
        message_all = (TextView) view.findViewById(R.id.message_all);
        message_already = (TextView) view.findViewById(R.id.message_already);
        message_fukuan = (TextView) view.findViewById(R.id.message_fukuan);
        message_fuwu = (TextView) view.findViewById(R.id.message_fuwu);
        tv_allorder = (TextView) view.findViewById(R.id.tv_allorder);
        tv_already = (TextView) view.findViewById(R.id.tv_already);
        tv_fukuan = (TextView) view.findViewById(R.id.tv_fukuan);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);

        listview_orderall = (ListView) view.findViewById(R.id.listview_orderall);
        // The adapter receives this fragment as well as the context and the list.
        adapter = new TijianAdapter(getContext(), list, this);
        listview_orderall.setAdapter(adapter);
        // When the adapter has no rows, the ListView shows line_empty in its place.
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), Tijiandetail.class);
                // The position indexes the current list field, which is the same list the adapter
                // was last reloaded with.
                intent.putExtra("orderno",list.get(position).getOrderno());
                getActivity().startActivity(intent);
            }
        });

        // Initial state matches net's starting value of 0: the All tab is highlighted, the other
        // three are cleared, and status 0 is requested.
        alltrue();
        alreadyfalse();
        fukuanfalse();
        pingjiafalse();
        net(0);
        return view;
    }

    @Override
    public void onResume() {
        // Reloads the selected tab each time the fragment resumes, for example when returning from
        // the detail screen.
        net(net);
        super.onResume();
    }

    private void net(final int statu) {
        // Query carries the user id, a fixed type of 2 and the requested status.
        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&type=2&status=" + statu;
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The fragment may already be detached when the failure arrives, so the toast is
                // shown only while an activity is still attached.
                Activity activity = getActivity();
                if (activity != null) {
                    ToastUtils.toastS(activity, "网络连接失败");
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Reading the whole body as a string also consumes it.
                        final String data = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt returns 0 when the key is absent, so a reply without "status"
                            // takes the same branch as a successful one; any other status is
                            // ignored without a message.
                            int status = jsonObject.optInt("status");
                            switch (status) {
                                case 0:
                                    if (data != null) {
                                        final OrderBean bean = getListFromData(data);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Guards against stale replies: if the user taps tab
                                                // 1 and then tab 2 before the first reply lands,
                                                // statu is 1 while net is 2, so the late list is
                                                // discarded.
                                                if (statu != net) {
                                                    return;
                                                }
                                                // The old list object is emptied, then the field
                                                // is pointed at the freshly parsed order list, on
                                                // the UI thread, where item clicks index into it.
                                                list.clear();
                                                list = bean
                                                        .getData()
                                                        .getOrderlist();
                                                adapter.reLoadListView(list, true);
                                                // The counts drive the tab badges: for example,
                                                // nopay 3 makes message_fukuan read "3" and become
                                                // visible, while 0 hides it with INVISIBLE, which
                                                // keeps its layout space.
                                                int nopay = bean.getData().getNopay();
                                                int noservice = bean.getData().getNoservice();
                                                bean.getData().getNocomment();
                                                if (noservice > 0) {
                                                    message_fuwu.setText(noservice + "");
                                                    message_fuwu.setVisibility(View.VISIBLE);
                                                } else {
                                                    message_fuwu.setVisibility(View.INVISIBLE);
                                                }
                                                if (nopay > 0) {
                                                    message_fukuan.setText(nopay + "");
                                                    message_fukuan.setVisibility(View.VISIBLE);
                                                } else {
                                                    message_fukuan.setVisibility(View.INVISIBLE);
                                                }

                                            }
                                        });
                                    } else {
                                        quit();
                                    }

                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Unsuccessful replies are never read, so their body is closed here to release
                    // the connection.
                    response.body().close();
                }
            }
        }, "sGET_ORDER_LIST");
    }

    public void cancle(String orderno) {
        // The order number is appended directly to the base endpoint string, followed by type=0
        // and the user token.
        String url = Contract.OrderCancelOrder + orderno + "&type=0" + "&ut=" + UserManager.getInsatance(getContext()).getToken();
        // log without the user token
        LogUtils.i("TiJianFragment", Contract.OrderCancelOrder + orderno + "&type=0");
        // Failures are ignored, and the list is left as it was.
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String data = response.body().string();
                if (data != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The order counts as cancelled only when "data" equals 1;
                                        // in that case a toast is shown and the tab currently
                                        // selected in net is reloaded, so the cancelled order's
                                        // new state appears.
                                        if (jsonObject.optInt("data") == 1) {
                                            ToastUtils.toastS(getContext(), "取消订单成功");
                                            net(net);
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

    public void delete(String orderno) {
        // Same URL pattern as cancle, without a type parameter.
        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(getContext()).getToken();
        // log without the user token
        LogUtils.i("TiJianFragment", Contract.sGET_DELETE_ORDER + orderno);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = response.body().string();
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int status = jsonObject.optInt("status");
                                switch (status) {
                                    // Unlike cancle, a status of 0 alone is treated as success;
                                    // there is no check on "data" before the toast and the reload
                                    // of the current tab.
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
                } else {
                    response.body().close();
                }
            }
        }, "OrderCancelOrder");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the entire response JSON, including the status, counts and order list, onto OrderBean
     * with Gson.
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();
        OrderBean
                bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights its own tab, clears the other three, and fetches only when the
        // selection changes. For example, tapping rel_fukuan while net is 0 requests status 2 and
        // sets net to 2; tapping it again does nothing. The assignment runs right after the
        // request is queued and before any posted UI-thread callback, so the response's stale
        // check sees the new value.
        switch (v.getId()) {
            case R.id.rel_all:
                alltrue();
                alreadyfalse();
                fukuanfalse();
                pingjiafalse();
                if (net != 0) {
                    net(0);
                    net = 0;
                }
                break;
            case R.id.rel_already:
                allfalse();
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
                alreadyfalse();
                fukuantrue();
                pingjiafalse();
                if (net != 2) {
                    net(2);
                    net = 2;
                }
                break;
            case R.id.rel_fuwu:
                allfalse();
                alreadyfalse();
                fukuanfalse();
                pingjiatrue();
                if (net != 3) {
                    net(3);
                    net = 3;
                }
                break;
        }
    }

    /**
     * Selected look: the "2" icon variant, the accent text colour and a visible indicator view;
     * each *true method has a matching *false method that restores the "1" icon, grey text and an
     * invisible indicator.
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

    /**
     * The fuwu header is styled by the pingjia pair of methods, and its tab requests status 3.
     */
    public void pingjiatrue() {
        image_fuwu.setImageResource(R.drawable.fuwu2);
        tv_fuwu.setTextColor(Color.parseColor("#53cac3"));
        view_fuwu.setVisibility(View.VISIBLE);
    }

    public void pingjiafalse() {
        image_fuwu.setImageResource(R.drawable.fuwu1);
        tv_fuwu.setTextColor(Color.parseColor("#333333"));
        view_fuwu.setVisibility(View.INVISIBLE);
    }

}
