/*
 * Takes payment for one of three order kinds, chosen from the launching intent: a physical-exam
 * payment (type 3, when a "phyid" extra is present), a check-in order (type 0) or an appointment
 * order (type 1). Tapping pay runs postOrder. For types 0 and 1 it first creates an order on the
 * server and stores the returned number in orderno, then addHealth asks the server for WeChat
 * prepay data. Type 3 reuses the order number from the intent and goes straight to addHealth1. The
 * prepay data is passed to WXPayEntryActivity for a result. On RESULT_OK, getMessageCount fetches
 * notifications and shows the popup that matches type. Network callbacks run off the main thread,
 * so UI work is posted with runOnUiThread.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.MessageBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Tijiandetail;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    double price;
    ImageView iv_back_register_pay;
    TextView tv_Pay, tv_price;
    Intent intent;
    int witchPay = 0;//0为微信,1为支付宝
    RadioButton radio_weixin, radio_zhifubao;
    /**
     * type selects the flow: 0 is check-in, 1 is appointment and 3 is exam; any value other than 0
     * or 3 takes the appointment path in postOrder, and any value other than 0 or 1 gets the exam
     * popup after payment.
     */
    int type, pay, discountprice, currentTime;
    /**
     * orderno comes from the intent in exam mode and otherwise is overwritten by the
     * order-creation response; addHealth, addHealth1, cancle1 and the popup taps all read it.
     */
    String device_info = "", hmid, nonce_str = "", sign = "", out_trade_no = "", ip = "",
            SuccessTime = "", phyid, orderno;
    int ordertype, err_code;
    /**
     * money holds the fen amount built by addHealth or addHealth1; it is sent as total_fee and
     * then passed on to the payment screen as "jinE".
     */
    String money;
    /**
     * Request code that onActivityResult matches to recognise the return from WXPayEntryActivity.
     */
    private static final int GO_PAY_REQUEST = 0;
    LinearLayout line_pay;
    /**
     * popupWindow is shown after a check-in payment, popupWindow1 after an appointment and
     * popupWindow2 after an exam payment.
     */
    PopupWindow popupWindow, popupWindow1, popupWindow2;
    ImageView popup_ruzhu, yuejian_popup;
    ImageView popup_tijian;
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        intent = getIntent();
        tv_price = (TextView) findViewById(R.id.tv_price);
        // The presence of a phyid extra alone switches to exam mode. The price is a double with a
        // default of 100.00, so the label reads "100.0" when the extra is absent.
        if (intent.getStringExtra("phyid") != null) {//体检支付
            type = 3;
            phyid = intent.getStringExtra("phyid");
            price = intent.getDoubleExtra("price", 100.00);
            orderno = intent.getStringExtra("order");
            tv_price.setText(price + "");
        } else {
            type = intent.getIntExtra("type", 0);//0为入住&1为约健
            discountprice = intent.getIntExtra("discountprice", 0);
            pay = intent.getIntExtra("pay", 0);//支付总价
            hmid = intent.getStringExtra("hmid");
            if (type == 1) {//约健
                // currentTime defaults to 1 and is later sent as yjid when the appointment order
                // is created.
                currentTime = intent.getIntExtra("current", 1);
            }
            // The int total is shown as is, so a pay of 120 displays "120".
            tv_price.setText(pay + "");
        }
        line_pay = (LinearLayout) findViewById(R.id.line_pay);
        tv_Pay = (TextView) findViewById(R.id.tv_Pay);
        tv_Pay.setOnClickListener(this);
        iv_back_register_pay = (ImageView) findViewById(R.id.iv_back_register_pay);
        iv_back_register_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
        radio_zhifubao = (RadioButton) findViewById(R.id.radio_zhifubao);
        radio_zhifubao.setOnClickListener(this);
        radio_weixin.setOnClickListener(this);
        // All three popups are built up front as full-screen, non-focusable windows with an
        // outside-touch dismiss; they are shown only from getMessageCount, anchored to line_pay.
        View view2 = getLayoutInflater().inflate(R.layout.popup_tijian, null);
        popupWindow2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup_tijian = (ImageView) view2.findViewById(R.id.yuejian_popup);
        popupWindow2.setOutsideTouchable(true);;
        popupWindow2.setAnimationStyle(R.style.AnimBottom);
        popup_tijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 99 with the launching intent to the starting activity, then
                // opens the exam detail for the current orderno and closes this screen.
                setResult(99, intent);
                Intent intent1 = new Intent(context, Tijiandetail.class);
                intent1.putExtra("orderno",orderno);
                startActivity(intent1);
                finish();
            }
        });

        View view = getLayoutInflater().inflate(R.layout.popup_ruzhu, null);
        popup_ruzhu = (ImageView) view.findViewById(R.id.popup_ruzhu);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);;
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popup_ruzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the exam popup, but it opens the general order detail.
                setResult(99, intent);
                Intent intent1 = new Intent(context, MyorderDetail.class);
                intent1.putExtra("orderno",orderno);
                startActivity(intent1);
                finish();
                popupWindow.dismiss();
            }
        });
        View view1 = getLayoutInflater().inflate(R.layout.popup_yuejian, null);
        yuejian_popup = (ImageView) view1.findViewById(R.id.yuejian_popup);
        popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow1.setOutsideTouchable(true);;
        popupWindow1.setAnimationStyle(R.style.AnimBottom);
        yuejian_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(99, intent);

                Intent intent1 = new Intent(context, MyorderDetail.class);
                intent1.putExtra("orderno",orderno);
                startActivity(intent1);
                finish();
                popupWindow1.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The view id decides the action; only the two radio buttons and the pay text are
        // registered with this listener.
        switch (v.getId()) {
            // Checks WeChat, unchecks the other button and records mode 0.
            case R.id.radio_weixin:
                radio_zhifubao.setChecked(false);
                radio_weixin.setChecked(true);
                witchPay = 0;
                break;
            // This branch also leaves WeChat checked and records mode 0.
            case R.id.radio_zhifubao:
                radio_zhifubao.setChecked(false);
                radio_weixin.setChecked(true);
                witchPay = 0;
                break;
            // Modes 0 and 1 both call postOrder, and mode 2 shows a toast asking the user to pick
            // a method; any other value does nothing.
            case R.id.tv_Pay:
                if (witchPay == 2) {
                    ToastUtils.toastS(context, "请选择其中一种方式进行付款");
                } else {
                    if (witchPay == 1) {
                        postOrder();
                    } else if (witchPay == 0) {
                        postOrder();
                    }
                }
                break;
        }
    }

    //    创建订单
    private void postOrder() {
        // Check-in order. score is the discount times 1000, so a discount of 5 sends "5000".
        // PayMode carries the current witchPay.
        if (type == 0) {//  入住
            Map<String, String> map = new HashMap<>();
            map.put("memid", UserManager.getInsatance(context).getId() + "");
            map.put("HealthyId", hmid);
            map.put("DiscountPrice", discountprice + "");
            map.put("ActualPrice", pay + "");
            map.put("Source", "2");
            map.put("score", discountprice * 1000 + "");
            map.put("PayMode", witchPay + "");//0 微信、1 支付宝
            map.put("OrderPrice", pay + "");
            map.put("ut", UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.OrderHealthAdviser, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络错误，请稍后重试");
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A non-success response only closes the body, so the connection is released;
                    // the user gets no message in that case.
                    if (response.isSuccessful()) {
                        String dat = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            Log.i("PayActivity", "onResponse: >>>" + dat);
                            // Status 0 returns the new order number in "data" and continues to the
                            // prepay request. Status 3 calls quit(). Any other status is ignored.
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    orderno = jsonObject.get("data") + "";
                                    addHealth();
                                    break;
                                case 3:
                                    quit();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.body().close();
                    }
                }
            }, "OrderCreateYJ");
        } else if (type == 3) {

            // Exam orders already exist, with orderno taken from the intent, so no creation
            // request is sent.
            addHealth1();

        } else {//预约健康顾问
            // Appointment order. Unlike check-in, PayMode is fixed at "0", the slot is sent as
            // yjid, and only status 0 is handled.
            Map<String, String> map = new HashMap<>();
            map.put("yjid", currentTime + "");
            map.put("memid", UserManager.getInsatance(context).getId() + "");
            map.put("DiscountPrice", discountprice + "");
            map.put("HealthyId", hmid);
            map.put("ActualPrice", pay + "");
            map.put("OrderPrice", pay + "");
            map.put("Source", "2");
            map.put("score", discountprice * 1000 + "");
            map.put("PayMode", "0");//0 微信、1 支付宝
            map.put("ut", UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.OrderCreateYJ, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络错误，请稍后重试");
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String dat = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    Log.i("PayActivity", "onResponse: >>>" + dat);
                                    // The data value is stringified whatever its JSON type, so a
                                    // numeric id becomes its decimal text.
                                    orderno = jsonObject.get("data") + "";
                                    addHealth();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.body().close();
                    }
                }
            }, "OrderCreateYJ");
        }


    }

    /**
     * Builds a GET request for the check-in and appointment flows. On a usable reply it launches
     * the WeChat payment screen; on a missing or failed reply it cancels the order and closes. It
     * must run after orderno has been set by order creation.
     */
    private void addHealth() {

        String detail = "";
        // ordertype is 8 for check-in and 9 for every other type reaching here; it is sent to the
        // server and passed on to the payment screen.
        if (type == 0) {
            ordertype = 8;
            detail = "入住下单";
        } else {
            detail = "约健下单";
            ordertype = 9;
        }
        String body = "私人健康顾问";

        // Debug builds always charge 0.01 yuan instead of the real total; both amounts go through
        // FenAndYuan to become fen.
        if (MyApplication.getInstance().isDebug) {
            money = FenAndYuan.fromYuanToFen("0.01");
        } else {
            money = FenAndYuan.fromYuanToFen(pay + "");
        }

        // The query carries the token, user id, ordertype, orderno as out_trade_no and money as
        // total_fee. Most other fields are fixed constants, and the values are joined without URL
        // encoding.
        String url = Contract.sADD_PAY_LOG + "?ut=" + UserManager.getInsatance(mContext).getToken() + "&UserId=" + UserManager.getInsatance(mContext).getId() + "&OrderType=" + ordertype +
                "&appid=YOUR_WECHAT_APP_ID&mch_id=YOUR_MCH_ID&device_info=1" +
                "&nonce_str=" + body + "&sign=1&body=" + body +
                "&detail=" + detail + "&attach=1" +
                "&out_trade_no=" + orderno +
                "&fee_type=CNY&total_fee=" + money +
                "&spbill_create_ip=&time_start=1&time_expire=1&goods_tag=SXHealth" +
                "&notify_url=http://api.example/WXPay/PayResultNotice" +
                "&trade_type=APP&product_id=&openid=1&result_code=1&err_code=1&err_code_des=1";
        LogUtils.i("PayActivity", "addHealth: >>>" + orderno);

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
                if (response.isSuccessful()) {

                    ResponseBody b = response.body();
                    if (b != null) {

                        final String dat = b.string();
                        LogUtils.i("PayActivity", "addHealth: >>>111" + dat);
                        // Parsing is posted to the UI thread because the branches call finish,
                        // show toasts or start an activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(dat).optJSONObject("data");
                                    // A reply with no "data" object, or with resultcode "FAIL",
                                    // cancels the order on the server, shows an order-expired
                                    // toast and closes the screen.
                                    if(data == null || data.optString("resultcode").equals("FAIL"))
                                    {
                                        cancle1(orderno);
                                        showToast("订单过期");
                                        finish();
                                    }
                                    else
                                    {
                                        // Copies the server's prepay fields under the key names
                                        // the payment screen reads, for example noncestr to
                                        // nonce_str and prepayid to prepay_id; the outcome comes
                                        // back through onActivityResult.
                                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("body", "商品名称");
                                        bundle.putString("jinE", money);
                                        bundle.putInt("orderType", ordertype);
                                        bundle.putString("nonce_str", data.optString("noncestr"));
                                        bundle.putString("prepay_id", data.optString("prepayid"));
                                        bundle.putString("result_code", data.optString("resultcode"));
                                        bundle.putString("return_code", data.optString("returncode"));
                                        bundle.putString("return_msg", data.optString("returnmsg"));
                                        bundle.putString("sign", data.optString("sign"));
                                        bundle.putString("timestamp", data.optString("timestamp"));
                                        intent.putExtras(bundle);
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
        }, "sADD_PAY_LOG");

    }


    //    体检支付
    private void addHealth1() {

        String detail = "体检方案";
        ordertype = 2;
        String body = "私人健康顾问";

        if (MyApplication.getInstance().isDebug) {
            money = FenAndYuan.fromYuanToFen("0.01");
        } else {
            // price + "" gives text such as "100.0" for a price of 100, and that text is what gets
            // converted to fen.
            money = FenAndYuan.fromYuanToFen(price + "");
        }

        String url = Contract.sADD_PAY_LOG + "?ut=" + UserManager.getInsatance(mContext).getToken() + "&UserId=" + UserManager.getInsatance(mContext).getId() + "&OrderType=" + ordertype +
                "&appid=YOUR_WECHAT_APP_ID&mch_id=YOUR_MCH_ID&device_info=1" +
                "&nonce_str=1&sign=1&body=" + body +
                "&detail=" + detail + "&attach=1" +
                "&out_trade_no=" + orderno +
                "&fee_type=CNY&total_fee=" + money +
                "&spbill_create_ip=&time_start=1&time_expire=1&goods_tag=SXHealth" +
                "&notify_url=http://api.example/WXPay/PayResultNotice" +
                "&trade_type=APP&product_id=&openid=1&result_code=1&err_code=1&score=0&phyid="+phyid+"&err_code_des=1";
        LogUtils.i("PayActivity", "addHealth: >>>" + orderno);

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
                if (response.isSuccessful()) {

                    ResponseBody b = response.body();
                    if (b != null) {

                        final String dat = b.string();
                        LogUtils.i("PayActivity=======", "addHealth: >>>111" + dat);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(dat).optJSONObject("data");
                                    // Stricter than addHealth: a missing resultcode also counts as
                                    // failure. Only after that check is resultcode compared with
                                    // "FAIL".
                                    if(data == null || data.opt("resultcode")==null)
                                    {
                                        cancle1(orderno);
                                        showToast("订单过期");
                                        finish();
                                    }
                                    else
                                    {
                                        if(data.optString("resultcode").equals("FAIL"))
                                        {
                                            cancle1(orderno);
                                            showToast("订单过期");
                                            finish();
                                        }
                                        else
                                        {
                                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("body", "商品名称");
                                            bundle.putString("jinE", money);
                                            bundle.putInt("orderType", ordertype);
                                            bundle.putString("nonce_str", data.optString("noncestr"));
                                            bundle.putString("prepay_id", data.optString("prepayid"));
                                            bundle.putString("result_code", data.optString("resultcode"));
                                            bundle.putString("return_code", data.optString("returncode"));
                                            bundle.putString("return_msg", data.optString("returnmsg"));
                                            bundle.putString("sign", data.optString("sign"));
                                            bundle.putString("timestamp", data.optString("timestamp"));
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, GO_PAY_REQUEST);
                                        }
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
    /**
     * 取消订单
     */
    public void cancle1(String orderno) {
        String url = Contract.OrderCancelOrder + orderno + "&type=3";
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url,
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {

                        // The body is read without checking isSuccessful, and a non-JSON reply is
                        // only logged.
                        String data = response.body().string();

                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                switch (jsonObject.optInt("status")) {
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
                }, "OrderCancelOrder");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK goes on to the notification check. Cancel shows a toast, and code 12 from the
        // payment screen shows a payment-failed toast. Other codes only reach super.
        switch (requestCode) {
            case GO_PAY_REQUEST:
                if (resultCode == RESULT_OK) {
                    getMessageCount();
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtils.toastS(context, "您取消了支付");
                } else if (resultCode == 12) {
                    ToastUtils.toastS(context, "支付失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests notifications for the current user and registration time. When status is 0 and the
     * "data" array is non-empty, it shows the success popup for the current type. With an empty
     * array no popup appears and the screen stays open.
     */
    public void getMessageCount() {
        String url2 = Contract.sGET_NOTIFICATION_COUNT + "?userid="
                + UserManager.getInsatance(context).getId() + "&regDate=" + UserManager.getInsatance(context).getRegistrationtime();
        LogUtils.i("getgetget", url2);
        OkHttpClientHelper.getDataAsync(context, url2, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        try {

                            JSONObject jsonObject;
                            jsonObject = new JSONObject(dat);
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    JSONArray jsonArray = jsonObject
                                            .optJSONArray("data");

                                    // The popups are views, so showing them has to happen on the
                                    // UI thread rather than in the network callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (jsonArray.length() > 0) {
                                                getListFromData1(dat);
                                                // Type 0 shows the check-in popup and type 1 the
                                                // appointment popup; every other type, including
                                                // exam type 3, shows the exam popup.
                                                if(type == 0)
                                                {
                                                    popupWindow.showAtLocation(line_pay, Gravity.CENTER, 0, 0);
                                                }else if(type == 1)
                                                {
                                                    popupWindow1.showAtLocation(line_pay, Gravity.CENTER, 0, 0);
                                                }else{
                                                    popupWindow2.showAtLocation(line_pay, Gravity.CENTER, 0, 0);
                                                }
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
     * 解析数据
     */
    private MessageBean getListFromData1(String data) {
        Gson gson = new Gson();
        MessageBean bean_detail = gson.fromJson(data, new TypeToken<MessageBean>() {
        }.getType());
        return bean_detail;
    }

}
