/*
 * Payment screen for engaging a health adviser, started with the adviser id and price as Intent
 * extras. The confirm button runs a chain: getOrder creates an order and stores its number in
 * order. addHealth then posts payment parameters for that order and starts WXPayEntryActivity for
 * a result with the returned prepay fields. onActivityResult reports the outcome and, on success,
 * shows a popup that leads to the order detail screen. order and money are written by earlier
 * steps and read by later callbacks, so the steps depend on this order.
 */
package ralvelor.com.healthadviser.Ahome.activity.employ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

public class PayEmploy extends BaseActivity {
    /**
     * Request code for the payment screen. onActivityResult reacts only when this code comes back.
     */
    private static final int GO_PAY_REQUEST = 0;
    LinearLayout activity_pay_employ;
    String hmid;
    int adviceprice;
    TextView price_employ, price_employ1;
    Context context = this;
    RadioButton radio_zhifubao;
    ImageView image_choose;
    TextView queren_zhifu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_employ;
    }

    @Override
    public void initView() {
        activity_pay_employ = (LinearLayout) findViewById(R.id.activity_pay_employ);

        Intent intent = getIntent();
        hmid = intent.getStringExtra("hmid");
        // Defaults to 0 when the extra is missing. addHealth treats this value as yuan when it
        // converts to fen.
        adviceprice = intent.getIntExtra("price", 0);

        price_employ1 = (TextView) findViewById(R.id.price_employ1);
        price_employ = (TextView) findViewById(R.id.price_employ);
        // Appending "" turns the int into text, so setText does not read it as a string resource
        // id.
        price_employ.setText(adviceprice + "");
        price_employ1.setText(adviceprice + "");

        radio_zhifubao = (RadioButton) findViewById(R.id.radio_zhifubao);
        // This option only shows a not-yet-available toast. The order request always sends
        // Paymode=0, whichever option is selected.
        radio_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂未开放");
            }
        });
        View view = getLayoutInflater().inflate(R.layout.popup_pinqing, null);
        image_choose = (ImageView) view.findViewById(R.id.image_choose);
        // Full-screen, non-focusable popup that is shown only from onActivityResult after a
        // RESULT_OK.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the success popup opens the order detail for the number saved by
                // getOrder and removes this screen from the back stack.
                popupWindow.dismiss();
                Intent intent1 = new Intent(context, MyorderDetail.class);
                intent1.putExtra("orderno", order);
                startActivity(intent1);
                finish();
            }
        });
        queren_zhifu = (TextView) findViewById(R.id.queren_zhifu);
        queren_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the order, then payment, chain.
                getOrder();

            }
        });

    }

    public void getOrder() {
        //聘请
        String str = Contract.OrderEngageHealthy + "?MemId="
                + UserManager.getInsatance(context).getId() + "&HealthyId="
                + hmid + "&DiscountPrice=" + "0"
                + "&ActualPrice="
                + adviceprice
                + "&Source=2" + "&Paymode=0"
                + "&OrderPrice=" + adviceprice;
        LogUtils.i("order>>>>", str);
        OkHttpClientHelper.getDataAsync(context, str, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            // The status switch runs on the UI thread, so order is assigned and
                            // addHealth is started there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            // The data field is read as a plain string and kept as
                                            // the order number. addHealth, cancle1 and the success
                                            // popup all use it.
                                            order = jsonObject.optString("data");
                                            addHealth();
                                            break;
                                        // Status 3 is handed to quit() from the base activity.
                                        case 3:
                                            quit();
                                            break;
                                        default:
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
        }, "OrderEngageHealthy");
    }

    PopupWindow popupWindow;
    String order;
    /**
     * Amount in fen. It is kept as a field because the payment callback later passes it on as
     * jinE.
     */
    String money;

    private void addHealth() {
        String body = "私人健康顾问";
        String detail = "聘请顾问";

        // When MyApplication's isDebug flag is set, the charge is 0.01 yuan regardless of the
        // adviser's price. Otherwise adviceprice is converted, so 200 becomes the fen value of 200
        // yuan.
        if (MyApplication.getInstance().isDebug) {
            money = FenAndYuan.fromYuanToFen("0.01");
        } else {
            money = FenAndYuan.fromYuanToFen(adviceprice + "");
        }

        // Needs order from getOrder, carried as out_trade_no, and money from the step above,
        // carried as total_fee.
        String str = Contract.sADD_PAY_LOG
                + "?ut=" + UserManager.getInsatance(mContext).getToken()
                + "&UserId="//用户Id
                + UserManager.getInsatance(mContext).getId()
                + "&OrderType=5"//5:聘请
                + "&appid=YOUR_WECHAT_APP_ID"//移动应用唯一标识（注）
                + "&mch_id=YOUR_MCH_ID"//商户号（注）
                + "&device_info=1"//设备号
                + "&nonce_str=" + body//商品描述
                + "&sign=1"
                + "&body=" + body
                + "&detail=" + detail//商品详细列表
                + "&attach=1"
                + "&out_trade_no=" + order//商户订单号（注）
                + "&fee_type=CNY"
                + "&total_fee=" + money//总金额  单位：分
                + "&spbill_create_ip="
                + "&time_start=1"
                + "&time_expire=1"
                + "&goods_tag=" + "SXHealth"//订单优惠标记
                + "&notify_url=http://api.payhost.example/WXPay/PayResultNotice"
                + "&trade_type=APP"//交易类型(trade_type=APP时为app支付)
                + "&product_id="
                + "&openid=1"
                + "&result_code=1"//请求结果
                + "&err_code=1"
                + "&score=0"
                + "&err_code_des=1";

        LogUtils.i("PayActivity", "addHealth: >>>" + order);
        OkHttpClientHelper.getDataAsync(context, str, new com.squareup.okhttp.Callback() {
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only the nested data object is used. If it is missing, the
                                    // user gets a failure toast and the order is left as it is.
                                    final JSONObject data = new JSONObject(dat).optJSONObject("data");
                                    if (data == null) {
                                        showToast("支付失败");
                                        return;
                                    }
                                    // A resultcode of FAIL cancels the order on the server,
                                    // reports it as expired and closes the screen without waiting
                                    // for the cancel reply.
                                    if (data.optString("resultcode").equals("FAIL")) {
                                        cancle1(order);
                                        showToast("订单过期");
                                        finish();
                                    } else {
                                        // Any other resultcode, including an empty one, opens the
                                        // payment screen with the prepay fields copied from data.
                                        // money goes again as jinE, and orderType 5 matches the
                                        // OrderType sent above.
                                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("body", "商品名称");
                                        bundle.putString("jinE", money);
                                        bundle.putInt("orderType", 5);
                                        bundle.putString("nonce_str", data.optString("noncestr"));
                                        bundle.putString("prepay_id", data.optString("prepayid"));
                                        bundle.putString("result_code", data.optString("resultcode"));
                                        bundle.putString("return_code", data.optString("returncode"));
                                        bundle.putString("return_msg", data.optString("returnmsg"));
                                        bundle.putString("sign", data.optString("sign"));
                                        bundle.putString("timestamp", data.optString("timestamp"));
                                        intent.putExtras(bundle);
                                        // The outcome comes back through onActivityResult under
                                        // GO_PAY_REQUEST.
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

    //取消
    public void cancle1(String orderno) {
        // orderno is appended directly to the OrderCancelOrder constant and followed by type=3. No
        // result reaches the caller, and network failures are dropped silently.
        String str = Contract.OrderCancelOrder + orderno
                + "&type=3";
        LogUtils.i("TiJianFragment", str);
        OkHttpClientHelper.getDataAsync(context, str, new com.squareup.okhttp.Callback() {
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
        switch (requestCode) {
            //微信支付结果回调
            case GO_PAY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The success popup is centred over the root layout, and the user leaves
                    // through its close button.
                    popupWindow.showAtLocation(activity_pay_employ, Gravity.CENTER, 0, 0);
                    //支付成功

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //支付取消
                    ToastUtils.toastS(context, "您取消了支付");
                } else if (resultCode == 12) {
                    //支付失败
                    ToastUtils.toastS(context, "支付失败");
                } else {
                    // Every result code other than RESULT_OK, RESULT_CANCELED and 12 is reported
                    // as an expired order.
                    showToast("订单已过期");
                }
                break;
            default:
                break;
        }
        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
