/*
 * Order confirmation screen: it shows the item passed in the launch bundle, lets the user pick an
 * address through ChooserAdress and a service time through TimePick, and then places the order and
 * starts payment. postOrder needs both a time and an address; it posts the order, and on status 0
 * it stores the returned order number and calls addOrder. addOrder requests a payment record for
 * that order. If the reply's resultcode is FAIL, it cancels the order through cancle1; otherwise
 * it opens WXPayEntryActivity with the returned payment fields. The pay screen's result comes back
 * in onActivityResult under GO_PAY_REQUEST and is turned into a toast.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AddressA;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * @function 订单确认界面
 */
public class AdvanceEnsure extends BaseActivity implements View.OnClickListener{

    Context context = this;
    TextView ensure_time;
    ImageView image_ensure_head;
    ImageView iv_back_myguanzhu;
    CheckBox ensure_choose;
    LinearLayout line_ensure_choose, line_choosetime;
    TextView tv_ensure_titile, tv_ensure_money, tv_ensure_position, tv_ensure_name, tv_ensure_youhui;
    EditText editText_ensure;
    Button ensure_ensure;
    TextView tv_heji, tv_ensure_shuru;

    /**
     * Price string from the bundle. It is shown as-is, parsed into shopPrice for the order
     * request, and converted for total_fee in addOrder.
     */
    String price = "";
    String imagepath = "";
    String merid = "";

    /**
     * Order number returned by postOrder. addOrder and cancle1 both put it into their URLs, so it
     * must be set before either of them runs.
     */
    String order = "";
    private AddressA addressA;

    /**
     * name, contact and area are filled from the address picker's result; postOrder does nothing
     * while area is null.
     */
    String name,contact,area,FenJinE,jinE;

    private String body;// 商品名称


    /**
     * Read from the bundle; addOrder sends OrderType=9 and bundles orderType 9 whatever this
     * holds.
     */
    private int orderType;

    private int shopNumber = 0;

    private double shopPrice = 0d;

    private String shopName = "";

    private String shopItemNo = "";

    /**
     * Filled from the time picker's result; postOrder does nothing while date is null.
     */
    String date, time;

    int num = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advance_ensure;
    }

    @Override
    public void initView() {

        // The caller must supply these extras: a missing or non-numeric "price" makes
        // Double.valueOf throw, and the screen then fails to open.
        Bundle bundle = getIntent().getExtras();
        body = bundle.getString("body");
        jinE = bundle.getString("jinE");
        orderType = bundle.getInt("orderType");





        shopNumber = bundle.getInt("number");
        shopPrice = Double.valueOf(bundle.getString("price"));
        price = bundle.getString("price");
        shopName = bundle.getString("name");
        shopItemNo = bundle.getString("itemno");
        imagepath = bundle.getString("imagepath");
        merid = bundle.getString("merid");

        FenJinE = FenAndYuan.fromYuanToFen(jinE);

        ensure_time = (TextView) findViewById(R.id.ensure_time);
        image_ensure_head = (ImageView) findViewById(R.id.image_ensure_head);


        Glide.with(context).load(imagepath).into(image_ensure_head);
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        ensure_choose = (CheckBox) findViewById(R.id.ensure_choose);

        tv_ensure_titile = (TextView) findViewById(R.id.tv_ensure_titile);
        tv_ensure_titile.setText(shopName);
        tv_ensure_money = (TextView) findViewById(R.id.tv_ensure_money);
        tv_ensure_position = (TextView) findViewById(R.id.tv_ensure_position);
        tv_ensure_name = (TextView) findViewById(R.id.tv_ensure_name);
        tv_ensure_youhui = (TextView) findViewById(R.id.tv_ensure_youhui);
        editText_ensure = (EditText) findViewById(R.id.editText_ensure);
        line_choosetime = (LinearLayout) findViewById(R.id.line_choosetime);
        tv_ensure_shuru = (TextView) findViewById(R.id.tv_ensure_shuru);


        line_ensure_choose = (LinearLayout) findViewById(R.id.line_ensure_choose);
        tv_heji = (TextView) findViewById(R.id.tv_heji);

        line_ensure_choose.setOnClickListener(this);
        line_choosetime.setOnClickListener(this);
        ensure_ensure = (Button) findViewById(R.id.ensure_ensure);
        ensure_ensure.setOnClickListener(this);
        tv_ensure_money.setText(price);

        net();


        ensure_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }


        });
    }


    private void net() {
    }






    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Address picking uses request code 2 and time picking uses 1, but onActivityResult
            // tells their results apart by result code, not by request code.
            case R.id.line_ensure_choose:
                Intent intent1 = new Intent(context, ChooserAdress.class);
                // 与支付请求码区分，避免选完地址后误报订单过期
                startActivityForResult(intent1, 2);
                break;
            case R.id.line_choosetime:
                Intent intent = new Intent(context, TimePick.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ensure_ensure:
                postOrder();
                LogUtils.i("postOrder","123456");
                break;
            default:
                break;
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The time picker's reply is recognised by result code 0, which equals RESULT_CANCELED, so
        // the checks on the extras decide whether a date was actually returned.
        if (resultCode == 0) {

            if (data != null && data.getStringExtra("date") != null && data.getStringExtra("time") != null) {
                date = data.getStringExtra("date");
                time = data.getStringExtra("time");
                // postOrder sends this label text as ServiceDate. For example, date "05-12" and
                // time "10:00" give "<current year>-05-12 10:00".
                ensure_time.setText(Calendar.getInstance().get(Calendar.YEAR) + "-" + date + " " + time);
            }

        } else if (resultCode == 1) {
            // Result code 1 marks an address pick. Its name, contact and area fill the labels and
            // later feed postOrder.
            name = data.getStringExtra("name");
            contact = data.getStringExtra("contact");
            area = data.getStringExtra("area");
            tv_ensure_position.setText("" + area);
            tv_ensure_name.setText("" + name);
            tv_ensure_shuru.setText(contact);
        }
        // This switch runs after the result-code branches, so a pay-screen result of 0 also passes
        // through the date branch first, which skips it when no date extras are present.
        switch (requestCode) {
            case GO_PAY_REQUEST: {
                // Only the pay screen uses request code 0. RESULT_OK stays silent, 12 reports a
                // failed payment, 0 a cancel, and anything else reports the order as expired.
                if (resultCode == Activity.RESULT_OK) {

                } else if (resultCode == 12) {
                    showToast("支付失败");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showToast("您取消了支付");
                } else {
                    showToast("订单已过期");
                }
            }
            break;
        }

    }

    /**
     * Request code used for WXPayEntryActivity; the address and time pickers use 2 and 1.
     */
    private static final int GO_PAY_REQUEST = 0;
    /**
     * Does nothing until both a service time and an address have been picked. The order is posted
     * asynchronously. On status 0 the returned "data" string becomes the order number and addOrder
     * starts payment; other statuses show nothing, and a failed connection only shows the network
     * toast.
     */
    public void  postOrder(){
        if(date != null && area != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserId", "" + UserManager.getInsatance(mContext).getId());
            map.put("OrderNo", "123");
            map.put("Address", area);
            map.put("Area",area);
            map.put("Contacts", "" + name);
            map.put("Phone", "" + contact);
            map.put("Zipcode", "100086");
            map.put("ServiceDate", ensure_time.getText().toString());
            map.put("ItemNo", "" + shopItemNo);
            map.put("ItemPrice", "" + shopPrice);
            map.put("UserRemark", "" + editText_ensure.getText().toString());
            map.put("PayMode", "0");
            map.put("Source", "2");
            map.put("MerId", "" + merid);
            // The map is logged before the token is added, so the log line carries no ut value.
            LogUtils.i("postOrder",map.toString());
            map.put("ut", UserManager.getInsatance(mContext).getToken());
            String url = Contract.sGET_ORDER_HOMESERVICE;
            OkHttpClientHelper.postKeyValuePairAsync(context, url, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.i("postOrder", "" + e);
                    // onFailure runs on OkHttp's background thread, so the toast is posted to the
                    // UI thread.
                    AdvanceEnsure.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络连接失败");
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String dat = response.body().string();
                        LogUtils.i("postOrder",dat);
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            AdvanceEnsure.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")){
                                        case 0: {
                                            // addOrder reads order, so the field is set before the
                                            // call, on the same UI thread.
                                            order = jsonObject.optString("data");
                                            addOrder();
                                            break;
                                        }

                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.body().close();
                    }
                }
            }, "sGET_ORDER_HOMESERVICE");
        }
    }

    /**
     * Builds a GET URL for the payment log from the order number and amount, then reads the
     * reply's "data" object. A missing data object shows a payment failure. resultcode FAIL
     * cancels the order through cancle1 and closes the screen. Any other reply hands the nonce,
     * prepay id, result and return fields, sign and timestamp to WXPayEntryActivity, whose result
     * returns under GO_PAY_REQUEST.
     */
    private void addOrder() {

        String money ;
        // When the application's isDebug flag is set, the fixed string "0.01" is converted instead
        // of the item price, so total_fee does not follow the price.
        if (MyApplication.getInstance().isDebug){
            money = FenAndYuan.fromYuanToFen("0.01");
        }else {
            money = FenAndYuan.fromYuanToFen(""+price);
        }
        // Several query fields are sent as the constant 1, spbill_create_ip and product_id are
        // sent empty, and the order number goes in as out_trade_no.
        String url = Contract.sADD_PAY_LOG + "?ut=" + UserManager.getInsatance(mContext).getToken() + "&UserId="
                + UserManager.getInsatance(mContext).getId()
                + "&OrderType=9" + "&appid=YOUR_WECHAT_APP_ID&mch_id=YOUR_WECHAT_MCH_ID&device_info=" + 1 + "&nonce_str="
                + 1 + "&sign=" + 1 + "&body=上门服务"
                +"&detail="+ 1
                +"&attach="+ 1
                + "&out_trade_no="+order+"&fee_type=CNY" + "&total_fee=" + money + "&spbill_create_ip=&"
                + "time_start="+ 1+ "&time_expire="+ 1
                +"&goods_tag=SXHealth&notify_url=http://apitest.example/WXPay/PayResultNotice&trade_type=APP&product_id="
                +"&openid="+ 1 +"&result_code="+ 1 + "&err_code="+ 1
                + "&err_code_des="+ 1;
        // The log starts at &UserId=, so the ut token that comes before it is left out of the log.
        LogUtils.i("PayActivity", "addHealth: >>>" + url.substring(url.indexOf("&UserId=")));
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {

                            ResponseBody body = response.body();
                            if (body != null) {
                                final String dat = body.string();
                                LogUtils.i("PayActivity", "addHealth: >>>" + dat);

                                // Here the JSON is parsed inside the UI-thread runnable, so a
                                // parse error is only printed and no toast is shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(dat);
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            if (data == null) {
                                                showToast("支付失败");
                                                return;
                                            }
                                            // optString returns "" when resultcode is absent, so
                                            // only an explicit FAIL takes the cancel path.
                                            if (data.optString("resultcode").equals("FAIL")){
                                                cancle1(order);
                                                showToast("订单已过期");
                                                finish();
                                            }else {
                                                Intent intent = new Intent(context, WXPayEntryActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("body", "商品名称");
                                                bundle.putString("jinE", "" + jinE);
                                                bundle.putInt("orderType", 9);
                                                bundle.putString("nonce_str", data.optString("noncestr"));
                                                bundle.putString("prepay_id", data.optString("prepayid"));
                                                bundle.putString("result_code", data.optString("resultcode"));
                                                bundle.putString("return_code", data.optString("returncode"));
                                                bundle.putString("return_msg", data.optString("returnmsg"));
                                                bundle.putString("sign", data.optString("sign"));
                                                bundle.putString("timestamp", data.optString("timestamp"));
                                                intent.putExtras(bundle);
                                                // The pay screen's result is handled in
                                                // onActivityResult under GO_PAY_REQUEST.
                                                startActivityForResult(intent, GO_PAY_REQUEST);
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
                }
                , "sADD_PAY_LOG");
    }



    /**
     * Asks the server to cancel the given order with type 3 by appending it to
     * Contract.OrderCancelOrder. The body is read whatever the HTTP status, and no status shows
     * anything to the user.
     */
    public void cancle1(String order) {

        String url = Contract.OrderCancelOrder + order + "&type=3";
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        switch (jsonObject.optInt("status")) {
                            case 0:
                                AdvanceEnsure.this.runOnUiThread(new Runnable() {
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
        }, "OrderCancelOrder");
    }
}
