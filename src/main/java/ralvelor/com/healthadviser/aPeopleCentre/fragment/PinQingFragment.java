/*
 * Shows the signed-in user's orders of type 5 in a list under four tabs (all, already, fukuan and
 * pingjia), which map to order status codes 0, 1, 2 and 4. onCreateView wires the views, marks the
 * all tab as selected and loads status 0. onClick restyles the tabs and loads the tapped status,
 * and onResume reloads whatever status the net field holds. net sends an asynchronous request and
 * parses the reply with Gson; then, inside runOnUiThread, it swaps the adapter's orders and
 * updates the unpaid and uncommented badges. cancle and delete send order actions and reload the
 * current tab after a reply with status 0.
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
import ralvelor.com.healthadviser.aPeopleCentre.adapter.PinqingAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class PinQingFragment extends MyBase implements View.OnClickListener {

    PinqingAdapter adapter;
    /**
     * Orders currently shown. The item click handler indexes into this list by row position, so it
     * must be the same list last handed to the adapter; net keeps that true by passing the new
     * list to reLoadListView right after replacing it.
     */
    List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<>();

    ImageView line_empty;


    RelativeLayout rel_all;
    RelativeLayout rel_already;
    RelativeLayout rel_fukuan;
    RelativeLayout rel_pingjia;

    View view_pingjia;
    View view_fukuan;
    View view_all;
    View view_already;

    TextView message_all;
    TextView message_already;
    TextView message_fukuan;
    TextView message_pingjia;

    ImageView image_allorder;
    ImageView image_already;
    ImageView image_fukuan;
    ImageView image_pingjia;

    TextView tv_allorder;
    TextView tv_already;
    TextView tv_fukuan;
    TextView tv_pingjia;

    ListView listview_orderall;

    int status = 0;
    /**
     * Status code of the selected tab (0, 1, 2 or 4). It decides which reply net accepts and which
     * status onResume, cancle and delete reload.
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
        View view = inflater.inflate(R.layout.fragment_pinqing, container, false);
        line_empty = (ImageView) view.findViewById(R.id.line_empty);
        rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);
        rel_already = (RelativeLayout) view.findViewById(R.id.rel_already);
        rel_fukuan = (RelativeLayout) view.findViewById(R.id.rel_fukuan);
        rel_pingjia = (RelativeLayout) view.findViewById(R.id.rel_pingjia);

        rel_all.setOnClickListener(this);
        rel_already.setOnClickListener(this);
        rel_fukuan.setOnClickListener(this);
        rel_pingjia.setOnClickListener(this);

        view_pingjia=view.findViewById(R.id.view_pingjia);
        view_fukuan=view.findViewById(R.id.view_fukuan);
        view_all=view.findViewById(R.id.view_all);
        view_already=view.findViewById(R.id.view_already);

        image_allorder= (ImageView) view.findViewById(R.id.image_allorder);
        image_already= (ImageView) view.findViewById(R.id.image_already);
        image_fukuan= (ImageView) view.findViewById(R.id.image_fukaun);
        image_pingjia= (ImageView) view.findViewById(R.id.image_pingjia);

        message_all=(TextView) view.findViewById(R.id.message_all);
        message_already=(TextView) view.findViewById(R.id.message_already);
        message_fukuan=(TextView) view.findViewById(R.id.message_fukuan);
        message_pingjia=(TextView) view.findViewById(R.id.message_pingjia);

        tv_allorder=(TextView)view.findViewById(R.id.tv_allorder);
        tv_already=(TextView)view.findViewById(R.id.tv_already);
        tv_fukuan=(TextView)view.findViewById(R.id.tv_fukuan);
        tv_pingjia=(TextView)view.findViewById(R.id.tv_pingjia);

        listview_orderall = (ListView) view.findViewById(R.id.listview_orderall);
        // The adapter is constructed with this fragment as well as the shared list.
        adapter = new PinqingAdapter(getContext(), list,this);
        listview_orderall.setAdapter(adapter);
        // line_empty is shown in place of the list whenever the adapter has no rows, including
        // before the first reply arrives.
        listview_orderall.setEmptyView(line_empty);
        listview_orderall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MyorderDetail.class);
                // The detail screen receives only the order number, under the key orderno.
                intent.putExtra("orderno", list.get(position).getOrderno());
                getActivity().startActivity(intent);
            }
        });


        // Start with the all tab highlighted and the other three plain, matching the status 0
        // request below.
        alltrue();
        alreadyfalse();
        fukuanfalse();
        pingjiafalse();

        net (0);

        return view;
    }


    @Override
    public void onResume() {

        // Reloads the selected tab each time the fragment returns to the foreground. On first
        // display this runs in addition to the net(0) call in onCreateView, since net starts at 0.
        net(net);

        super.onResume();
    }

    /**
     * Requests orders with the given status and applies the reply only if that status is still the
     * selected one. Failures are ignored, leaving the list as it was.
     */
    private void net(final int statu) {
        // For status 2 the query reads ?uid=<user id>&type=5&status=2; type is fixed at 5 for
        // every tab.
        String url = Contract.sGET_ORDER_LIST + "?uid=" + UserManager.getInsatance(getContext()).getId() + "&type=5&status="+statu;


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

                        // The whole body is read into a string here and parsed before anything is
                        // handed to runOnUiThread.
                        final String data = response.body().string();
                        if (data != null) {
                            final OrderBean bean = getListFromData(data);

                                // A reply with no bean or no data block changes nothing on screen.
                                if (bean == null || bean.getData() == null) {
                                    return;
                                }
                                // A missing orderlist becomes an empty list, so the rows clear and
                                // the empty image shows instead of the old orders staying.
                                final List<OrderBean.DataBean.OrderlistBean> orders = bean.getData().getOrderlist() != null
                                        ? bean.getData().getOrderlist() : new ArrayList<OrderBean.DataBean.OrderlistBean>();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops replies for a tab the user has left. Example:
                                        // tapping fukuan while all is loading sets net to 2; when
                                        // the status 0 reply then arrives, 0 != 2 and it is
                                        // discarded. onClick assigns net after calling net(...),
                                        // which still works because this check runs only once the
                                        // reply has come back.
                                        if (statu != net) {
                                            return;
                                        }
                                        list.clear();
                                        list = orders;
                                        adapter.reLoadListView(list,true);
                                        int nopay = bean.getData().getNopay();
                                        int nouse = bean.getData().getNoservice();
                                        int nocomment = bean.getData().getNocomment();
                                        // Badges show only positive counts. INVISIBLE keeps their
                                        // layout space, so the tab labels do not shift when a
                                        // badge hides.
                                        if(nopay>0){
                                            message_fukuan.setText(nopay+"");
                                            message_fukuan.setVisibility(View.VISIBLE);
                                        }else {
                                            message_fukuan.setVisibility(View.INVISIBLE);
                                        }

                                        if(nocomment>0){
                                            message_pingjia.setText(nocomment+"");
                                            message_pingjia.setVisibility(View.VISIBLE);
                                        }else {
                                            message_pingjia.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });


                        }


                    }
                } else {
                    // The body of an unsuccessful response is closed without being read.
                    response.body().close();
                }

            }
        }, "sGET_ORDER_LIST");

    }

    /**
     * Asks the server to cancel an order. When it answers status 0 with data 1, shows a toast and
     * reloads the selected tab; any other status, data value or network failure produces no
     * feedback.
     */
    public void cancle(String orderno) {
        String url = null;
        // The order number is appended straight after the constant, followed by type=0.
        url = Contract.OrderCancelOrder + orderno + "&type=0";


        LogUtils.i("TiJianFragment<<<<<<<", url);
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
                        // Only status 0 is acted on; every other code falls to default and does
                        // nothing.
                        int status = jsonObject.optInt("status");
                        switch (status) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // optInt yields 0 when data is absent or not numeric,
                                        // which this check treats the same as a failed cancel.
                                        int type = jsonObject.optInt("data");
                                        if (type == 1) {
                                            ToastUtils.toastS(getContext(), "取消订单成功");
                                        net(net);
                                        }
                                    }
                                });
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        // An unparseable reply is only printed; the list is not reloaded.
                        e.printStackTrace();
                    }
                }
            }
        }, "OrderCancelOrder");
    }

    /**
     * Deletes an order using the user's token. On status 0 it shows a toast and reloads the
     * selected tab; unlike cancle, it does not look at the data field.
     */
    public void delete(String orderno) {
        String url = null;
        url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(getContext()).getToken();


        // the user token is left out of the log
        LogUtils.i("TiJianFragment", Contract.sGET_DELETE_ORDER + orderno);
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
                                            ToastUtils.toastS(getContext(), "删除订单成功");
                                            net(net);
                                    }
                                });
                                break;
                            default:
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
     * Parses the whole reply into an OrderBean with Gson; the caller treats a null result as
     * nothing to show.
     */
    private OrderBean getListFromData(String data) {
        Gson gson = new Gson();

        OrderBean bean_detail = gson.fromJson(data, new TypeToken<OrderBean>() {
        }.getType());
        return bean_detail;

    }

    /**
     * Each tab highlights itself, clears the other three and requests its status only when that
     * status differs from net, so tapping the already selected tab again sends no request. The
     * codes are 0 for all, 1 for already, 2 for fukuan and 4 for pingjia.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_all:

                alltrue();
                alreadyfalse();
                fukuanfalse();
                pingjiafalse();

                if(net!=0){
                    net(0);
                    net=0;
                }

                break;
            case R.id.rel_already:
                allfalse();
                alreadytrue();
                fukuanfalse();
                pingjiafalse();

                if(net!=1){
                    net(1);
                    net=1;
                }

                break;
            case R.id.rel_fukuan:

                allfalse();
                alreadyfalse();
                fukuantrue();
                pingjiafalse();

                if(net!=2){
                    net(2);
                    net=2;
                }

                break;
            case R.id.rel_pingjia:
                allfalse();
                alreadyfalse();
                fukuanfalse();
                pingjiatrue();

                if(net!=4){
                    net(4);
                    net=4;
                }

                break;
        }
    }

    /**
     * Each true/false pair styles one tab. Selected uses the icon ending in 2, text colour
     * #53cac3, and shows its indicator view. Unselected uses the icon ending in 1 and #333333, and
     * hides the indicator with INVISIBLE so the tab keeps its height.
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
