/*
 * Books a home health service: the user picks an address, a time and a technician, optionally
 * spends health coins, submits the order and then hands off to a payment screen. Data moves from
 * the start intent and three picker screens through onActivityResult into the form views and
 * fields, and the submit button reads those views back in postOrder. The network chain runs
 * postOrder, then addPay, then the payment activity, and on success getMessageCount, which may
 * show a full-screen popup that opens the order detail. The shared fields order, price, num and
 * totlenum tie these steps together, so the order number must be stored before addPay or cancle1
 * reads it.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.TishiPop;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.MessageBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.UpDateBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * Screen that gathers order details and drives the submit-and-pay sequence; it handles the three
 * picker rows and the submit button itself through onClick.
 */
public class Xiadan extends BaseActivity implements View.OnClickListener {
    Context context = this;
    LinearLayout line_xuzhi;
    TextView tv_xiangmu;
    TextView tv_qian;
    CustomImageView image_head;
    String path;
    String name;
    /**
     * Starting price string taken from the launching intent; it is only shown in the header and
     * never used for the order total.
     */
    String money11;
    TextView totle_jiankangbi;
    ImageView tishi_queren;
    ImageView tishi_queren1;
    ImageView iv_back_myguanzhu;
    LinearLayout line_jiankangbi1;
    LinearLayout line_jiankangbi;
    /**
     * Becomes true only after the address picker returns resultCode 1, and the submit button
     * refuses to post until then.
     */
    boolean isHasAdress = false;
    //标签布局
    LinearLayout line_ensure_choose;
    LinearLayout line_choosetime;
    LinearLayout line_choose;
    //按钮
    TextView queren;
    TextView money;
    TextView qian;
    TextView ensure;
    //卡片布局内内容
    TextView tv_ensure_position;
    TextView tv_ensure_shuru;
    TextView tv_ensure_name;
    TextView ensure_time;
    EditText editText_ensure;
    //健康币布局
    ImageView queren_jia;
    ImageView queren_jian;
    TextView jiankangbi;
    TextView tv_jiankang;
    TextView shiyong_jiankangbi;
    /**
     * Request code for the payment activity. It is 0, so onActivityResult routes request code 0
     * here and every other request code to its default branch.
     */
    private static final int GO_PAY_REQUEST = 0;

    //服务id
    int sid;
    //机构id
    int mecd;
    //服务价格，传递到订单页面
    int price;
    /**
     * Order number returned by the create-order call. addPay, cancle1 and the popup's order-detail
     * link all read it, so it must be set before any of them runs.
     */
    String order;

    //最大数量
    int totlenum;
    /**
     * Health-coin units the user chose to spend, starting at 0. Each unit shows as 1000 coins and
     * takes 1 off the price, and it is kept between 0 and the smaller of totlenum and price.
     */
    int num = 0;
    /**
     * Popup shown after a successful payment when notifications exist; it is built once in
     * initView and toggled by showpopup.
     */
    PopupWindow popupWindow;
    LinearLayout activity_xiadan;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xiadan;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Service id from the caller, defaulting to 0 when absent; it is passed to the technician
        // picker and sent as SerId.
        sid = intent.getIntExtra("serid", 0);
        path = intent.getStringExtra("path");
        name = intent.getStringExtra("name");
        money11 = intent.getStringExtra("price");
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        line_xuzhi = (LinearLayout) findViewById(R.id.line_xuzhi);
        line_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TishiPop.class);
                startActivity(intent);
            }
        });
        tv_xiangmu = (TextView) findViewById(R.id.tv_xiangmu);
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        tv_xiangmu.setText(name);
        // The header shows the caller's starting price with a "from" suffix; the real price
        // arrives later from the technician picker.
        tv_qian.setText("¥" + money11 + "起");
        //提示健康币使用说明
        totle_jiankangbi = (TextView) findViewById(R.id.totle_jiankangbi);
        tishi_queren = (ImageView) findViewById(R.id.tishi_queren);
        line_jiankangbi1 = (LinearLayout) findViewById(R.id.line_jiankangbi1);
        line_jiankangbi = (LinearLayout) findViewById(R.id.line_jiankangbi);
        tishi_queren1 = (ImageView) findViewById(R.id.tishi_queren1);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);
        tishi_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TishiPop.class);
                startActivity(intent);
            }
        });
        tishi_queren1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TishiPop.class);
                startActivity(intent);
            }
        });
        image_head = (CustomImageView) findViewById(R.id.image_head);
        // Glide loads the image address or path passed in the intent into the round header image
        // asynchronously.
        Glide.with(context).load(path).into(image_head);
        activity_xiadan = (LinearLayout) findViewById(R.id.activity_xiadan);
        //标签
        line_ensure_choose = (LinearLayout) findViewById(R.id.line_ensure_choose);
        line_choosetime = (LinearLayout) findViewById(R.id.line_choosetime);
        line_choose = (LinearLayout) findViewById(R.id.line_choose);
        line_ensure_choose.setOnClickListener(this);
        line_choosetime.setOnClickListener(this);
        line_choose.setOnClickListener(this);
        queren = (TextView) findViewById(R.id.queren);
        money = (TextView) findViewById(R.id.money);
        queren.setOnClickListener(this);
        qian = (TextView) findViewById(R.id.qian);
        ensure = (TextView) findViewById(R.id.ensure);
        tv_ensure_position = (TextView) findViewById(R.id.tv_ensure_position);
        tv_ensure_shuru = (TextView) findViewById(R.id.tv_ensure_shuru);
        tv_ensure_name = (TextView) findViewById(R.id.tv_ensure_name);
        ensure_time = (TextView) findViewById(R.id.ensure_time);
        editText_ensure = (EditText) findViewById(R.id.editText_ensure);
        //健康币布局
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);
        queren_jian = (ImageView) findViewById(R.id.queren_jian);
        queren_jia = (ImageView) findViewById(R.id.queren_jia);
        jiankangbi = (TextView) findViewById(R.id.jiankangbi);
        shiyong_jiankangbi = (TextView) findViewById(R.id.shiyong_jiankangbi);
        //健康币加减按钮
        queren_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease one unit, floored at 0. The three views are refreshed together, so with
                // price 300 and num going from 2 to 1 they show 1000 coins, 1 unit and a total of
                // 299.
                num--;
                if (num < 0) {
                    num = 0;
                }
                jiankangbi.setText("" + num * 1000);
                shiyong_jiankangbi.setText("" + num);
                money.setText("合计¥: " + (price - num));
            }
        });
        queren_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increase one unit, capped first by totlenum (coins / 1000) and then by price, so
                // the total never drops below 0. With 3500 coins (totlenum 3) and price 2,
                // repeated taps stop at num 2 and a total of 0.
                num++;
                if (num > totlenum) {
                    num = totlenum;
                }
                if (num > price) {
                    num = price;
                }
                jiankangbi.setText("" + num * 1000);
                shiyong_jiankangbi.setText("" + num);
                money.setText("合计¥: " + (price - num));
            }
        });

        // Fetches the user's latest profile so the coin balance and totlenum are current before
        // the plus button is used; until that reply arrives, totlenum stays 0 and the plus button
        // leaves num at 0.
        loadnet();
        // The popup view is inflated without a parent, so its layout params come from the
        // PopupWindow constructor below.
        View view = getLayoutInflater().inflate(R.layout.popup_tiexin, null);
        tiexin_popup = (ImageView) view.findViewById(R.id.tiexin_popup);
        tiexin_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup image opens the detail page for the order just paid and closes
                // this screen.
                Intent intent = new Intent(context,MyorderDetail.class);
                intent.putExtra("orderno",order);
                startActivity(intent);
                finish();
            }
        });
        // The popup fills the whole window and is created non-focusable. Together with
        // setOutsideTouchable(false), its own image click is the intended way out.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        popupWindow.setOutsideTouchable(false);

    }




    ImageView tiexin_popup;
    /**
     * Requests the user's extended profile by uid and, on status 0, saves the returned fields into
     * UserManager and switches between the two coin layouts. Network failures and non-zero
     * statuses leave the screen unchanged.
     */
    private void loadnet() {
        //用户最新信息接口地址
        LogUtils.i("net>>>>", Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId());
        OkHttpClientHelper.getDataAsync(context, Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId(),
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The body is read on the OkHttp callback thread because
                                // body.string() does blocking I/O. Only the view updates are
                                // posted to the UI thread.
                                final String data = body.string();
                                try {
                                    final JSONObject jsonObject = new JSONObject(data);
                                    // The views can only be touched on the main thread, so the
                                    // parsed JSON is handed to runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int status = jsonObject.optInt("status");
                                            // Only status 0 is handled; any other status leaves
                                            // the stored user data and coin views unchanged.
                                            switch (status) {
                                                case 0:
                                                    //用户有得更新
                                                    UpDateBean bean = getListFromup(data);
                                                    //保存修改过后的用户数据
                                                    UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                                    UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                                    UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                                    UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                                    UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());
                                                    //设置健康币
                                                    tv_jiankang.setText("" + UserManager.getInsatance(context).getCurrentcredit());
                                                    totle_jiankangbi.setText("" + UserManager.getInsatance(context).getCurrentcredit());
                                                    // Below 1000 coins not even one unit can be spent,
                                                    // so the alternate layout is shown and totlenum
                                                    // keeps its value (0 unless set earlier). For
                                                    // example, 999 coins shows line_jiankangbi1.
                                                    if (UserManager.getInsatance(context).getCurrentcredit() < 1000) {
                                                        line_jiankangbi1.setVisibility(View.VISIBLE);
                                                        line_jiankangbi.setVisibility(View.GONE);

                                                    } else {
                                                        line_jiankangbi.setVisibility(View.VISIBLE);
                                                        line_jiankangbi1.setVisibility(View.GONE);
                                                        // Integer division drops the remainder, so 3500
                                                        // coins allows 3 units.
                                                        totlenum = bean.getData().getCurrentcredit() / 1000;
                                                    }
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
                }, "userUserExtend");
    }

    /**
     * Parses the whole response JSON into UpDateBean with Gson; loadnet then reads bean.getData()
     * for the user fields.
     */
    private UpDateBean getListFromup(String data) {
        //用Gson实体数据
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());

        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // Each picker row starts its screen with its own request code (2 address, 1 time, 3
        // technician), but onActivityResult tells the replies apart by resultCode.
        switch (v.getId()) {
            case R.id.line_ensure_choose:
                Intent intent = new Intent(context, ChooserAdress.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.line_choosetime:
                Intent intent2 = new Intent(context, TimePick.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.line_choose:
                Intent intent1 = new Intent(context, Choose.class);
                // The technician picker gets the service id so it can list options for this
                // service; its reply sets mecd, price and the technician name.
                intent1.putExtra("sid", sid);
                startActivityForResult(intent1, 3);
                break;
            case R.id.queren:
                //提交订单
                if (isHasAdress) {
                    if (ensure_time.getText() != null && ensure_time.getText().length() > 0) {
                        if (ensure.getText() != null && ensure.getText().length() > 0) {
                            postOrder();
                        } else {
                            showToast("请选择技师");
                        }

                    } else {
                        showToast("请选择服务时间");
                    }

                } else {
                    showToast("请选择服务地址");
                }
                break;
        }
    }

    /**
     * Posts the order as key-value form data, built from the filled-in views and the current price
     * and num. On status 0 it stores the order number and goes straight to addPay; on status 3 it
     * calls quit().
     */
    private void postOrder() {
        String url = Contract.OrderHomeService;
        Map<String, String> map = new HashMap<>();
        // ActualPrice is the price after coins (price - num), while OrderPrice below is the full
        // price. With price 300 and num 2, ActualPrice is 298 and OrderPrice is 300.
        map.put("ActualPrice", "" + (price - num));
        map.put("UserId", "" + UserManager.getInsatance(context).getId());
        map.put("MecId", "" + mecd);
        map.put("SerId", "" + sid);
        // The "" prefix turns each CharSequence or int into a String, so an empty EditText sends
        // an empty remark.
        map.put("UserRemark", "" + editText_ensure.getText());
        map.put("Source", "2");
        map.put("PayMode", "0");
        map.put("OrderPrice", "" + price);
        map.put("Address", "" + tv_ensure_position.getText());
        map.put("Contacts", "" + tv_ensure_name.getText());
        map.put("Phone", "" + tv_ensure_shuru.getText());
        map.put("ServiceDate", "" + ensure_time.getText());
        // Score is the coin count actually spent: each unit equals 1000 coins, so num 2 sends
        // 2000.
        map.put("Score", "" + num * 1000);
        map.put("ut", "" + UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, url, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures show a retry toast; the callback runs off the main thread, so
                // the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络异常，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        LogUtils.i("data>>>>>>", dat);
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            // Status 0 means the order was created and status 3 calls quit(); any
                            // other status does nothing, leaving the user on the form.
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    //下单成功去支付
                                    order = jsonObject.optString("data");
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
                    response.body().close();
                }
            }
        }, "OrderHomeService");
    }

    /**
     * 添加一个交易记录接口地址
     *
     */
    private void addPay() {
        // Registers a payment record for the new order and asks the server for prepay data. A
        // missing data object shows a failure toast, a resultcode of FAIL cancels the order and
        // closes the screen, and anything else opens the payment activity for a result.
        String sms="0";
        // In debug builds the charge is always the 0.01 amount converted by
        // FenAndYuan.fromYuanToFen; otherwise it is price - num converted the same way.
        if (MyApplication.getInstance().isDebug){
            sms=FenAndYuan.fromYuanToFen("0.01");
        }else {
            sms = FenAndYuan.fromYuanToFen((price - num) + "");
        }
        // Every parameter goes into the GET query string. The order number goes in as out_trade_no
        // and the converted amount as total_fee, and the others are fixed values.
        final String url = Contract.sADD_PAY_LOG
                + "?ut=" + UserManager.getInsatance(mContext).getToken()
                + "&UserId=" + UserManager.getInsatance(mContext).getId() + "&OrderType=4&appid=YOUR_WX_APP_ID&mch_id=YOUR_MCH_ID"
                + "&device_info=" + 1 + "&nonce_str=" + 1 + "&sign=" + 1
                + "&body=私人健康顾问" + "&detail=贴心到家"
                + "&attach=1&out_trade_no=" + order + "&fee_type=CNY"
                + "&total_fee=" + sms
                + "&spbill_create_ip=" + "" + "&time_start=" + 1 + "&time_expire=" + 1 + "&goods_tag=SXHealth"
                + "&notify_url=http://api.example/WXPay/PayResultNotice" + "&trade_type=APP&product_id=" + "" + "&openid=" + 1 + "&result_code=" + 1 + "&score=" + 0 + "&err_code=" + 1 + "&err_code_des=" + 1;
        // Logs the order number before the request so the record can be matched in the logs.
        LogUtils.i("PayActivity", "addHealth: >>>" + order);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody b = response.body();
                    if (b != null) {
                        final String dat = b.string();
                        LogUtils.i("PayActivity", "addHealth: >>>" + dat);
                        // The reply is parsed inside the UI-thread runnable because both branches
                        // show toasts and may start or finish an activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject jsonObject = new JSONObject(dat);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // Without a data object there is nothing to pay with, so a
                                    // payment-failed toast is shown and the order stays as it is.
                                    if (data == null) {
                                        showToast("支付失败");
                                        return;
                                    }
                                    // A FAIL result cancels the order on the server, shows an
                                    // expired-order toast and closes this screen.
                                    if (data.optString("resultcode").equals("FAIL")){
                                        cancle1(order);
                                        showToast("订单已过期");
                                        finish();
                                    }else {
                                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("body","商品名称");
                                        // The payment screen gets the full price (not price - num)
                                        // as its amount, plus the prepay fields copied from the
                                        // reply.
                                        bundle.putString("jinE",""+price);
                                        bundle.putInt("orderType",4);
                                        bundle.putString("nonce_str", data.optString("noncestr"));
                                        bundle.putString("prepay_id", data.optString("prepayid"));
                                        bundle.putString("result_code", data.optString("resultcode"));
                                        bundle.putString("return_code", data.optString("returncode"));
                                        bundle.putString("return_msg", data.optString("returnmsg"));
                                        bundle.putString("sign", data.optString("sign"));
                                        bundle.putString("timestamp", data.optString("timestamp"));
                                        intent.putExtras(bundle);
                                        // The payment screen is started with GO_PAY_REQUEST, so
                                        // its outcome comes back through the first branch of
                                        // onActivityResult.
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
    //订单过期取消订单

        public void cancle1(String orderno) {
            // The order number is added straight after the Contract.OrderCancelOrder prefix,
            // followed by type=3. This method runs both when addPay gets FAIL and when the payment
            // screen returns neither OK nor cancelled.
            final String url = Contract.OrderCancelOrder + orderno + "&type=" + 3;
            LogUtils.i("TiJianFragment", url);
            OkHttpClientHelper.getDataAsync(context, url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The reply is read and parsed on the callback thread; status 0 posts an empty
                    // runnable, so nothing on screen changes whatever the outcome.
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
        // The payment request is matched by request code. For every other request code, the
        // resultCode set by the picker screen chooses the branch: 0 for time, 1 for address, 3 for
        // technician.
        switch (requestCode) {
            case GO_PAY_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only a successful payment triggers getMessageCount, which may then show the
                    // order popup.
                    ToastUtils.toastS(this, "支付成功");
                    getMessageCount();

                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtils.toastS(this, "您取消了支付");
                } else {
                    // Any result other than OK or CANCELED is treated as an expired order and the
                    // stored order is cancelled.
                    ToastUtils.toastS(this, "订单已过期");
                    cancle1(order);
                }
                break;
            default:
                // RESULT_CANCELED is also 0, so backing out of any picker lands here. The data
                // null check and the date/time extras check keep such returns from changing the
                // time field.
                if (resultCode == 0) {
                    if (data != null) {
                        if (data.getStringExtra("date") != null && data.getStringExtra("time") != null) {
                            String date = data.getStringExtra("date");
                            String time = data.getStringExtra("time");
                            Calendar c = Calendar.getInstance();
                            // The picker returns only the date and time parts; the current year
                            // from Calendar is put in front, giving "<year>-<date> <time>", which
                            // is the text later sent as ServiceDate.
                            ensure_time.setText(c.get(Calendar.YEAR) + "-" + date + " " + time);

                        }

                    }

                } else if (resultCode == 1) {
                    // The address reply fills the area, contact name and phone views that
                    // postOrder reads back.
                    String name = data.getStringExtra("name");
                    String contact = data.getStringExtra("contact");
                    String area = data.getStringExtra("area");
                    tv_ensure_position.setText("" + area);
                    tv_ensure_name.setText("" + name);
                    tv_ensure_shuru.setText(contact);
                    tv_ensure_position.setVisibility(View.VISIBLE);
                    tv_ensure_name.setVisibility(View.VISIBLE);
                    // Setting the flag unlocks the first check in the submit handler.
                    isHasAdress = true;
                } else if (resultCode == 3) {
                    String name = data.getStringExtra("name");
                    // The technician reply sets the institution id and the service price; both are
                    // sent with the order.
                    mecd = data.getIntExtra("id", 0);
                    price = data.getIntExtra("price", 0);
                    qian.setText("¥" + price);
                    // The total is recomputed at once with the current num, so coins chosen
                    // earlier still apply. Picking a cheaper technician does not reduce num, so
                    // price - num can drop below 0.
                    money.setText("合计¥: " + (price - num));
                    ensure.setText(name);
                }
                break;
        }
        // super is called after the local handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取消息数量
     */
    public void getMessageCount() {
        String url = Contract.sGET_NOTIFICATION_COUNT
                + "?userid=" + UserManager.getInsatance(context).getId()
                + "&regDate=" + UserManager.getInsatance(context).getRegistrationtime();
        LogUtils.i("getgetget", url);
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
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    final JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty or missing array (length 0) shows nothing;
                                            // only a non-empty list brings up the popup.
                                            if (jsonArray.length() > 0) {
                                                getListFromData1(dat);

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
     * Toggles the popup: a showing popup is dismissed; otherwise it is shown centred over the root
     * layout, which must already be attached.
     */
    private void showpopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity_xiadan, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Parses the full notification reply into MessageBean with Gson, the same way getListFromup
     * parses UpDateBean.
     */
    private MessageBean getListFromData1(String data) {
        //用Gson实体数据
        Gson gson = new Gson();
        MessageBean bean_detail = gson.fromJson(data, new TypeToken<MessageBean>() {
        }.getType());

        return bean_detail;
    }
}
