/*
 * Books a paid health-plan consultation: the user types a question, attaches a checkup report and
 * an assessment report, picks one half-hour service slot, and pays through the WeChat pay screen.
 * Report ids and URLs arrive through onActivityResult and onResume, the slot through two popup
 * windows, and the shared fields id, url and time gate submission in onClick. A successful submit
 * runs postOrder, then addPay, then WXPayEntryActivity. A successful payment runs getMessageCount,
 * which can open a full-screen notice leading to the order detail screen. All network calls are
 * asynchronous, and every UI change from their callbacks is posted back with runOnUiThread.
 */
package ralvelor.com.healthadviser.Ahome.activity.fangan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessThirdEditionActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthReport;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.PdfManager;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * 健康方案
 */

public class HealthFangan extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the pay screen; onActivityResult matches it to tell a payment result from
     * other returns.
     */
    private static final int GO_PAY_REQUEST = 0;
    Context context=this;
    LinearLayout activity_health_fangan;
    TextView textView3;
    EditText edit_plan;
    TextView shangchuan,shangchuan1;
    ListView list_plan;
    TextView shangwu,zhongwu,xiawu,wanshang,money;
    PopupWindow popupWindow;
    PopupWindow popupWindow_tishi;
    ListAdapter adapter;
    /**
     * Which period label opened the slot popup: 1 morning, 2 noon, 3 afternoon, 4 evening; the
     * item click handler reads it to decide which label gets the chosen slot.
     */
    int current;
    /**
     * The single chosen slot text, for example "11:30-12:00"; it stays null until a slot is picked
     * and is sent as ServiceDate.
     */
    String time;
    /**
     * Starts as an empty string so the submit check can test its length; onActivityResult fills it
     * with the checkup report id.
     */
    String id="";
    /**
     * URL of the assessment report, taken from PdfManager in onResume; null until one is
     * available.
     */
    String url;
    ImageView image_choose;
    /**
     * The list handed to the slot adapter; the item click handler reads the chosen slot from it by
     * position.
     */
    List<String> list=new ArrayList<>();
    List<String> list1=new ArrayList<>();
    List<String> list2=new ArrayList<>();
    List<String>  list3=new ArrayList<>();
    List<String> list4=new ArrayList<>();
    /**
     * Order number returned by the order endpoint; used as out_trade_no for payment, for
     * cancelling, and for opening the order detail.
     */
    String order;
    ImageView iv_back_register_cons;
    @Override
    public int getLayoutId() {
        return R.layout.activity_health_fangan;
    }

    @Override
    public void initView() {
        // Views, listeners, the slot lists and both popups are all created here, so onClick and
        // the callbacks rely on initView having run first.
        activity_health_fangan= (LinearLayout) findViewById(R.id.activity_health_fangan);
        edit_plan= (EditText) findViewById(R.id.edit_plan);
        iv_back_register_cons= (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fixed half-hour slots per period: five for the morning (08:30–11:00), four at noon
        // (11:00–13:00), ten in the afternoon (13:00–18:00) and five in the evening (18:00–20:30).
        list1.add("08:30-09:00");
        list1.add("09:00-09:30");
        list1.add("09:30-10:00");
        list1.add("10:00-10:30");
        list1.add("10:30-11:00");
        list2.add("11:00-11:30");
        list2.add("11:30-12:00");
        list2.add("12:00-12:30");
        list2.add("12:30-13:00");
        list3.add("13:00-13:30");
        list3.add("13:30-14:00");
        list3.add("14:00-14:30");
        list3.add("14:30-15:00");
        list3.add("15:00-15:30");
        list3.add("15:30-16:00");
        list3.add("16:00-16:30");
        list3.add("16:30-17:00");
        list3.add("17:00-17:30");
        list3.add("17:30-18:00");
        list4.add("18:00-18:30");
        list4.add("18:30-19:00");
        list4.add("19:00-19:30");
        list4.add("19:30-20:00");
        list4.add("20:00-20:30");

        // Full-screen notice popup that is shown only after a successful payment with pending
        // notifications.
        View view_tishi=getLayoutInflater().inflate(R.layout.popup_plann,null);
        image_choose= (ImageView) view_tishi.findViewById(R.id.image_choose);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the notice before leaving, then opens the detail of the order just paid
                // and finishes this screen.
                if(popupWindow_tishi.isShowing()){
                    popupWindow_tishi.dismiss();
                }
                Intent intent=new Intent(context,MyorderDetail.class);
                intent.putExtra("orderno",order);
                startActivity(intent);
                finish();
            }
        });
        popupWindow_tishi=new PopupWindow(view_tishi, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_tishi.setOutsideTouchable(true);
        // The background drawable is what lets the outside-touch setting dismiss the popup on
        // older platform versions; the slot popup below uses the same pair.
        popupWindow_tishi.setBackgroundDrawable(new BitmapDrawable());

        View view=getLayoutInflater().inflate(R.layout.popup_plan,null);
        list_plan= (ListView) view.findViewById(R.id.list_plan);
        // A single adapter and popup are shared by all four periods; onClick swaps in the period's
        // slot list before the user picks.
        adapter=new ListAdapter(context,list);
        list_plan.setAdapter(adapter);
        list_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: after tapping noon, current is 2 and list2 is loaded, so position 1
                // gives "11:30-12:00".
                time=list.get(position);
                // Each case first restores all four default labels, then writes the slot into the
                // active one. So picking a noon slot after a morning slot turns the morning label
                // back into "上午", and only the newest pick stays visible, matching the single time
                // field.
                switch (current){
                    case 1:
                        xiawu.setText("下午");
                        wanshang.setText("晚上");
                        zhongwu.setText("中午");
                        shangwu.setText("上午");
                        shangwu.setText(time);
                        break;
                    case 2:
                        xiawu.setText("下午");
                        wanshang.setText("晚上");
                        zhongwu.setText("中午");
                        shangwu.setText("上午");
                        zhongwu.setText(time);
                        break;
                    case 3:
                        xiawu.setText("下午");
                        wanshang.setText("晚上");
                        zhongwu.setText("中午");
                        shangwu.setText("上午");
                        xiawu.setText(time);
                        break;
                    case 4:
                        xiawu.setText("下午");
                        wanshang.setText("晚上");
                        zhongwu.setText("中午");
                        shangwu.setText("上午");
                        wanshang.setText(time);
                        break;
                }
                // Closes the slot list once a choice is made; tapping outside the popup also
                // dismisses it without changing time.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // Bottom sheet of slots, as wide as the screen and only as tall as its list.
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        textView3= (TextView) findViewById(R.id.textView3);
        shangchuan= (TextView) findViewById(R.id.shangchuan);
        shangchuan1= (TextView) findViewById(R.id.shangchuan1);
        money= (TextView) findViewById(R.id.money);

        // Upload, assessment, submit and the four period labels are all routed to this activity's
        // onClick.
        shangchuan.setOnClickListener(this);
        shangchuan1.setOnClickListener(this);
        textView3.setOnClickListener(this);
        shangwu= (TextView) findViewById(R.id.shangwu);
        zhongwu= (TextView) findViewById(R.id.zhongwu);
        xiawu= (TextView) findViewById(R.id.xiawu);
        wanshang= (TextView) findViewById(R.id.wanshang);
        shangwu.setOnClickListener(this);
        zhongwu.setOnClickListener(this);
        xiawu.setOnClickListener(this);
        wanshang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view id; ids that are not listed do nothing.
        switch (v.getId()){
            case R.id.shangchuan:
                Intent intent=new Intent(context,HealthReport.class);
                intent.putExtra("name","0");
                // Request code 10 is started, but the report id is picked up in onActivityResult
                // by result code 11, not by this request code.
                startActivityForResult(intent,10);
                break;
            case R.id.shangchuan1:
                // Started without a result request, so its report URL is read from PdfManager in
                // onResume when this screen returns to the front.
                Intent intent1=new Intent(context,HealthAssessThirdEditionActivity.class);
                intent1.putExtra("name","0");
                startActivity(intent1);
                break;
            case R.id.shangwu:
                // Each period shows the same popup at the bottom, loads its own slot list and
                // records current so the item click knows which label to fill.
                popupWindow.showAtLocation(activity_health_fangan, Gravity.BOTTOM,0,0);
                adapter.reLoadListView(list1, true);
                current=1;
                break;
            case R.id.zhongwu:
                current=2;
                popupWindow.showAtLocation(activity_health_fangan, Gravity.BOTTOM,0,0);
                adapter.reLoadListView(list2, true);
                break;
            case R.id.xiawu:
                current=3;
                popupWindow.showAtLocation(activity_health_fangan, Gravity.BOTTOM, 0, 0);
                adapter.reLoadListView(list3, true);
                break;
            case R.id.wanshang:
                current=4;
                popupWindow.showAtLocation(activity_health_fangan, Gravity.BOTTOM, 0, 0);
                adapter.reLoadListView(list4, true);
                break;
            case R.id.textView3:
                // Checks run in a fixed order and stop at the first gap: question text, checkup
                // report id, assessment URL, then service time. postOrder runs only when all four
                // are present.
                if (edit_plan.getText().toString()==null||edit_plan.getText().length()==0){
                    showToast("请填写您的问题!");
                }else if(id.length()==0){
                    showToast("请上传您的体检报告");
                }else if(url==null||url.length()==0){
                    showToast("请上传您的评估报告");
                }else if (time==null||time.length()<1){
                    showToast("请选择服务时间");
                }else {
                    postOrder();
                }
                break;
        }
    }
    private void postOrder() {
        // Sends the order as form fields: user id and token from UserManager, the typed question,
        // both report references, the chosen slot and a fixed price of 580 for both the actual and
        // the order price.
        Map<String,String> map=new HashMap<>();
        map.put("UserId",""+ UserManager.getInsatance(context).getId());
        map.put("UserQuestion",""+edit_plan.getText());
        map.put("ReportId",""+id);
        map.put("HealthPath",""+url);
        map.put("ActualPrice","580");
        map.put("OrderPrice","580");
        map.put("Source","2");
        map.put("PayMode","0");
        map.put("ServiceDate",""+time);
        map.put("ut",UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.OrderHealthyPlan, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络异常，请稍后重试");
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body = response.body();

                    if (body != null) {
                        String dat = body.string();
                              LogUtils.i("service>>>>>>", dat);
                        try {
                            JSONObject jsonObject=new JSONObject(dat);
                            // A missing status reads as 0 with optInt. Status 0 stores the
                            // returned order number and goes straight to payment, status 3 calls
                            // quit(), and any other status is ignored without feedback.
                            int status = jsonObject.optInt("status");
                            switch (status){
                                case 0:
                                    order=jsonObject.optString("data");
                                    // addPay runs on this callback's background thread; it only
                                    // builds a URL and starts another asynchronous call, and its
                                    // own results return to the UI thread.
                                    addPay();
                                    break;
                                case 3:
                                    quit();
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Unsuccessful responses are closed without being read, so the connection is
                    // released.
                    response.body().close();
                }
            }
        },"OrderHealthyPlan");
    }
    private void addPay() {
        // Debug builds charge the 0.01 amount and release builds 580.0. Either value is passed
        // through FenAndYuan.fromYuanToFen before being sent as total_fee and handed to the pay
        // screen.
        final String money;
        if (MyApplication.getInstance().isDebug==true){
            money=FenAndYuan.fromYuanToFen("0.01");
        }else {
            money=FenAndYuan.fromYuanToFen("580.0");
        }

        // GET request that asks the server for payment data for this order, tagged OrderType=10 to
        // match the orderType given to the pay screen. The order number is used as out_trade_no
        // and the converted amount as total_fee.
        String url= Contract.sADD_PAY_LOG+
                "?ut="+ UserManager.getInsatance(mContext).getToken()+"&UserId="+UserManager.getInsatance(mContext).getId()+"&OrderType=10" +
                "&appid=WX_APP_ID_PLACEHOLDER"+
                "&mch_id=WX_MCH_ID_PLACEHOLDER" +
                "&device_info=1" +
                "&nonce_str=1" +
                "&sign=1" +
                "&body=健康方案"+
                "&detail=私人健康顾问"+
                "&attach=1"+
                "&out_trade_no="+order+
                "&fee_type=CNY"+
                "&total_fee="+money+
                "&spbill_create_ip="+
                "&time_start"+
                "=1" +
                "&time_expire"+
                "=1" +
                "&goods_tag=SXHealth"+
                "&notify_url=http://pay.example/WXPay/PayResultNotice"+
                "&trade_type=APP" +
                "&product_id="+
                "&openid"+
                "=1" +
                "&result_code"+
                "=1" +
                "&err_code"+
                "=1" +
                "&err_code_des"+
                "=1";
        // the request url carries the user token, so only the endpoint and order are logged
        LogUtils.i("PayActivity", "addHealth: >>>" + Contract.sADD_PAY_LOG + " out_trade_no=" + order);
        // The converted amount that the pay screen receives as "jinE".
        final String fee = money;
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络异常，支付未发起，请稍后在订单中重试");
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is parsed on the UI thread because each outcome shows a toast,
                // finishes the activity or starts the pay screen.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        LogUtils.i("PayActivity", "addHealth: >>>111" + dat);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(dat);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // Without a data object no payment can start; the order stays
                                    // unpaid and the user remains on this screen.
                                    if (data == null) {
                                        showToast("支付信息获取失败");
                                        return;
                                    }
                                    // A FAIL result code cancels the order on the server, reports
                                    // it as expired and closes this screen. Any other value,
                                    // including an empty one, goes on to the pay screen.
                                    if (data.optString("resultcode").equals("FAIL")){
                                        cancle1(order);
                                        showToast("订单过期");
                                        finish();
                                    }else {
                                        // Copies the prepay fields from the reply into the bundle
                                        // the pay screen expects. Fields missing from the reply
                                        // come through as empty strings, because optString is
                                        // used.
                                        Intent intent=new Intent(context,WXPayEntryActivity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("body","商品名称");
                                        bundle.putString("jinE",""+fee);
                                        bundle.putInt("orderType",10);
                                        bundle.putString("nonce_str",data.optString("noncestr"));//随机字符串
                                        bundle.putString("prepay_id",data.optString("prepayid"));//预支付交易会话ID
                                        bundle.putString("result_code",data.optString("resultcode"));//业务结果
                                        bundle.putString("return_code",data.optString("returncode"));//返回码
                                        bundle.putString("return_msg",data.optString("returnmsg"));//返回信息
                                        bundle.putString("sign",data.optString("sign"));//签名
                                        bundle.putString("timestamp",data.optString("timestamp"));//时间戳

                                        intent.putExtras(bundle);
                                        // The outcome comes back through onActivityResult under
                                        // GO_PAY_REQUEST.
                                        startActivityForResult(intent,GO_PAY_REQUEST);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sADD_PAY_LOG");
    }
    public void cancle1(String orderno){
        // The order number is appended directly to the cancel endpoint, followed by type=3.
        String url= Contract.OrderCancelOrder+orderno+"&type=3";
        LogUtils.i("TiJianFragment",url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Nothing in this callback changes the screen; failures are dropped, and the
                // cancel result is only parsed.
                String data=response.body().string();
                if (data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        int status = jsonObject.optInt("status");
                        switch (status){
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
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
    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a report URL set in PdfManager while the
        // assessment screen was open is picked up here. An empty or null URL leaves the current
        // value and label as they are.
        PdfManager pdfManager=  PdfManager.getInsatance();
        if(pdfManager.getPdfurl()!=null&&pdfManager.getPdfurl().length()>0){
            url=pdfManager.getPdfurl();
            shangchuan1.setText("已获取");
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11 with data carries the checkup report id and is handled whatever the
        // request code was; without data the id stays empty and submission stays blocked.
        switch (resultCode){
            case 11:
                if (data!=null){
                    id=data.getStringExtra("id");
                    shangchuan.setText("已获取");
                }
                break;
        }
        // Pay screen results: RESULT_OK checks for notifications, RESULT_CANCELED and result code
        // 12 show a toast, and any other code is ignored.
        switch (requestCode){//微信支付界面返回参数
            case GO_PAY_REQUEST:
                if (resultCode==RESULT_OK){
                    getMessageCount();
                }else if(resultCode==RESULT_CANCELED){
                    ToastUtils.toastS(context, "您取消了支付");
                }else if(resultCode==12){
                    ToastUtils.toastS(context, "支付失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取通知数量
     */
    public void getMessageCount(){
        // Notification count query for this user, filtered by their registration date.
        String url = Contract.sGET_NOTIFICATION_COUNT +
                "?userid="+ UserManager.getInsatance(context).getId()+
                "&regDate="+ UserManager.getInsatance(context).getRegistrationtime();
        LogUtils.i("getgetget",url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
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
                            JSONObject jsonObject = new JSONObject(dat);
                            int status = jsonObject.optInt("status");
                            switch (status) {
                                case 0:
                                    // Only status 0 with a non-empty data array opens the notice
                                    // popup; empty results leave the screen as it is.
                                    final JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(jsonArray.length()>0){
                                                showpopup();
                                            }
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_NOTIFICATION_COUNT");
    }
    /**
     * Toggles the notice popup: a second call while it is showing dismisses it rather than showing
     * it again.
     */
    private void showpopup() {
        if (popupWindow_tishi.isShowing()) {
            popupWindow_tishi.dismiss();
        } else {
            popupWindow_tishi.showAtLocation(activity_health_fangan, Gravity.CENTER, 0, 0);
        }
    }
}
