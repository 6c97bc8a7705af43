/*
 * Shows the detail of one order, identified by the "orderno" intent extra. net fetches the order,
 * Gson maps it into a JiafangBean, and the UI thread then fills the text fields, crops the image
 * and chooses which action buttons to show from the pay status and order status. The loaded data
 * is kept in bean_data, paystatus, status and sort, and the pay, chat and comment actions read it
 * later. Pay registers a payment log and, on a SUCCESS result, starts WXPayEntryActivity for a
 * result, which onActivityResult then turns into a reload or a cancel. Cancel, delete and the
 * failing pay paths send their own GET requests and close the screen when the server reports
 * status 0.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.bean.JiafangBean;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * Acts as its own click listener: every clickable view is registered with this and dispatched by
 * id in onClick.
 */
public class Tijiandetail extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the payment screen; onActivityResult acts only on this code, and any other
     * goes straight to super.
     */
    private static final int GO_PAY_REQUEST = 0;
    /**
     * Lets the anonymous callbacks and runnables reach the activity as a Context; it is the
     * activity itself.
     */
    Context context = this;
    CustomImageView image_heal;
    TextView end;
    TextView start;
    TextView xinxi;
    TextView jine;
    TextView money;
    TextView jiankangbi;
    TextView tv_orderdetail_time;
    ImageView iv_back_register_cons;

    TextView tv_orderdetail_title, tv_orderdetail_num, tv_orderdetail_type, tv_orderdetail_result, tv_orderdetail_question,
            tv_orderdetail_advise, tv_orderdetail_money1, tv_orderdetail_finalmoney, tv_orderdetail_dixian;
    ImageView image_orderdetail;
    /**
     * Order number from the launching intent, appended unencoded to the detail, cancel and delete
     * URLs and passed to the comment screen.
     */
    String orderno;
    LinearLayout line_orderdetail_result;
    /**
     * Pay status and order status from the last successful load; together they pick the status
     * label and the button set in net.
     */
    int paystatus;
    int status;
    /**
     * Order action buttons; each one is routed through onClick, and the status table in net
     * switches their visibility.
     */
    TextView item_order_wancheng, item_order_cancle, item_order_pay, item_order_agin, item_order_delete, item_order_pingjia, item_order_zixun;

    TextView phone;
    TextView position;
    TextView xiangmu;
    TextView mode;
    /**
     * Last loaded order data, null until the first successful response; the chat case in onClick
     * and postOrder both return early while it is null.
     */
    JiafangBean.DataBean bean_data;
    /**
     * Holds the order's score from the server, sent later as the score parameter of the payment
     * request.
     */
    int sort;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jiafangdetail;
    }

    @Override
    public void initView() {
        // Read before net runs so the first request URL carries the order number; without the
        // extra, string concatenation appends the text null.
        orderno = getIntent().getStringExtra("orderno");
        image_heal = (CustomImageView) findViewById(R.id.image_heal);
        xinxi = (TextView) findViewById(R.id.xinxi);
        jine = (TextView) findViewById(R.id.jine);
        money = (TextView) findViewById(R.id.money);
        jiankangbi = (TextView) findViewById(R.id.jiankangbi);
        tv_orderdetail_time = (TextView) findViewById(R.id.tv_orderdetail_time);
        end = (TextView) findViewById(R.id.end);
        start = (TextView) findViewById(R.id.start);
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(this);
        tv_orderdetail_title = (TextView) findViewById(R.id.tv_orderdetail_title);
        image_orderdetail = (ImageView) findViewById(R.id.image_orderdetail);
        tv_orderdetail_num = (TextView) findViewById(R.id.tv_orderdetail_num);
        tv_orderdetail_type = (TextView) findViewById(R.id.tv_orderdetail_type);
        tv_orderdetail_result = (TextView) findViewById(R.id.tv_orderdetail_result);
        tv_orderdetail_question = (TextView) findViewById(R.id.tv_orderdetail_question);
        tv_orderdetail_advise = (TextView) findViewById(R.id.tv_orderdetail_advise);
        line_orderdetail_result = (LinearLayout) findViewById(R.id.line_orderdetail_result);
        phone = (TextView) findViewById(R.id.phone);
        position = (TextView) findViewById(R.id.position);
        xiangmu = (TextView) findViewById(R.id.xiangmu);
        mode = (TextView) findViewById(R.id.mode);


        // The buttons are looked up before net is called because its UI-thread update changes
        // their visibility.
        item_order_wancheng = (TextView) findViewById(R.id.item_order_wancheng);
        item_order_cancle = (TextView) findViewById(R.id.item_order_cancle);
        item_order_pay = (TextView) findViewById(R.id.item_order_pay);
        item_order_agin = (TextView) findViewById(R.id.item_order_agin);
        item_order_delete = (TextView) findViewById(R.id.item_order_delete);
        item_order_pingjia = (TextView) findViewById(R.id.item_order_pingjia);
        item_order_zixun = (TextView) findViewById(R.id.item_order_zixun);
        item_order_zixun.setOnClickListener(this);
        item_order_pingjia.setOnClickListener(this);
        item_order_delete.setOnClickListener(this);
        item_order_agin.setOnClickListener(this);
        item_order_pay.setOnClickListener(this);
        item_order_cancle.setOnClickListener(this);
        item_order_wancheng.setOnClickListener(this);
        // Starts a load as soon as the views exist.
        net();

    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so status changes made on other screens, such as after
        // commenting or paying, show up here.
        net();
        super.onResume();
    }

    /**
     * Fetches the order detail asynchronously. Parsing happens on the OkHttp callback thread, and
     * only the view updates are posted to the UI thread. A network failure, a non-zero status or
     * malformed JSON leaves the screen unchanged.
     */
    private void net() {
        String url = Contract.sGET_CENTER_DETAIL_BY_ORDERNO + orderno;
        LogUtils.i("MyorderDetail<<<<<<<", url);
        OkHttpClientHelper.getDataAsync(this, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body is read once, and the same text is parsed twice: first as a
                        // JSONObject to check the status, then by Gson.
                        final String data = body.string();
                        try {
                            JSONObject object = new JSONObject(data);
                            // Only status 0 counts as a valid detail; any other value is dropped
                            // without a message.
                            if (object.optInt("status") == 0) {
                                final JiafangBean bean = getListFromData(data);
                                // Views may be changed only on the main thread, hence the
                                // runOnUiThread hop.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final JiafangBean.DataBean beandata = bean.getData();
                                        // Caches the data for the later button actions; onClick,
                                        // postOrder and the payment request read these fields.
                                        bean_data = bean.getData();
                                        paystatus = beandata.getPaystatus();
                                        status = bean.getData().getStatus();
                                        sort = bean.getData().getScore();
                                        tv_orderdetail_num.setText(beandata.getOrderno());
                                        // Pay status 0 uses order status 0 (done: delete and
                                        // comment), 1 (awaiting exam: no actions) or 3 (awaiting
                                        // comment: delete and comment). Pay status 1 shows expired
                                        // for status 4 and unpaid with pay and delete otherwise.
                                        // Pay status 2 means payment failed, with delete and pay
                                        // shown. Example: paystatus 1 with status 2 falls to
                                        // default and shows 待付款 with the pay button visible.
                                        switch (beandata.getPaystatus()) {
                                            case 0:
                                                // Status values other than 0, 1 and 3 match no case,
                                                // so the label and buttons keep whatever the layout
                                                // or a previous load set.
                                                switch (status) {
                                                    case 0:
                                                        tv_orderdetail_type.setText("已完成");
                                                        item_order_pay.setVisibility(View.GONE);
                                                        item_order_agin.setVisibility(View.GONE);
                                                        item_order_delete.setVisibility(View.VISIBLE);
                                                        item_order_pingjia.setVisibility(View.VISIBLE);
                                                        break;
                                                    case 1:
                                                        tv_orderdetail_type.setText("待体检");
                                                        item_order_pay.setVisibility(View.GONE);
                                                        item_order_agin.setVisibility(View.GONE);
                                                        item_order_delete.setVisibility(View.GONE);
                                                        item_order_pingjia.setVisibility(View.GONE);
                                                        break;
                                                    case 3:
                                                        tv_orderdetail_type.setText("待评价");
                                                        item_order_pay.setVisibility(View.GONE);
                                                        item_order_agin.setVisibility(View.GONE);
                                                        item_order_delete.setVisibility(View.VISIBLE);
                                                        item_order_pingjia.setVisibility(View.VISIBLE);
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                switch (status) {
                                                    case 4:
                                                        tv_orderdetail_type.setText("已过期");
                                                        item_order_pay.setVisibility(View.GONE);
                                                        item_order_agin.setVisibility(View.GONE);
                                                        item_order_delete.setVisibility(View.VISIBLE);
                                                        item_order_pingjia.setVisibility(View.GONE);
                                                        break;
                                                    default:
                                                        tv_orderdetail_type.setText("待付款");
                                                        item_order_pay.setVisibility(View.VISIBLE);
                                                        item_order_agin.setVisibility(View.GONE);
                                                        item_order_delete.setVisibility(View.VISIBLE);
                                                        item_order_pingjia.setVisibility(View.GONE);
                                                        break;
                                                }
                                                break;
                                            // This case sets only delete and pay; the other
                                            // buttons keep their earlier visibility.
                                            case 2:
                                                tv_orderdetail_type.setText("支付失败");
                                                item_order_delete.setVisibility(View.VISIBLE);
                                                item_order_pay.setVisibility(View.VISIBLE);
                                                break;
                                        }

                                        // Name and mobile number appear on one line, separated by
                                        // three spaces.
                                        phone.setText(bean.getData().getPhyname() + "   " + bean.getData().getPhymobile());
                                        position.setText(bean.getData().getPhyaddress());
                                        // Items arrive pipe-separated and are shown one per line,
                                        // so a|b|c becomes three lines.
                                        String item = bean.getData().getPhyitem().replace("|", "\n");
                                        xiangmu.setText(item);
                                        // The amount is shown as sent, with the yuan sign in front
                                        // and no number formatting.
                                        jine.setText("¥" + beandata.getActualprice());
                                        xinxi.setText("" + beandata.getContent());
                                        // Loaded as a Bitmap into a SimpleTarget so the image can
                                        // be cropped before it is handed to the view.
                                        Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // The crop side is the shorter dimension, starting
                                                // at the top-left corner. A 400 wide, 600 high image
                                                // yields its top 400 by 400; a 600 by 400 image
                                                // yields its left 400 by 400; a square image passes
                                                // through the else branch whole.
                                                int bitmapWidth = resource.getWidth();
                                                int bitmapHeight = resource.getHeight();
                                                Bitmap bigImg = null;
                                                // 从左上角裁剪为正方形
                                                if (bitmapHeight > bitmapWidth) {
                                                    bigImg = Bitmap.createBitmap(resource, 0, 0, bitmapWidth, bitmapWidth);
                                                } else {
                                                    bigImg = Bitmap.createBitmap(resource, 0, 0, bitmapHeight, bitmapHeight);
                                                }
                                                image_heal.setImageBitmap(bigImg);
                                            }
                                        });
                                        tv_orderdetail_title.setText("" + beandata.getTypename());
                                        mode.setText("" + beandata.getVercode());
                                        money.setText("商品金额: " + beandata.getActualprice());
                                        jiankangbi.setText("健康币使用: " + beandata.getScore());
                                        tv_orderdetail_time.setText("订单编号: " + beandata.getOrderno());
                                        // Start and end dates are shown as received; the same two
                                        // values are later sent as time_start and time_expire in
                                        // the payment request.
                                        start.setText("创建时间: " + beandata.getStartdate());
                                        end.setText("付款时间: " + beandata.getEnddate());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // An unsuccessful response only has its body closed so the connection is
                    // released; nothing is shown to the user.
                    response.body().close();
                }
            }
        }, "sGET_CENTER_DETAIL_BY_ORDERNO");
    }

    /**
     * Gson fills the bean by reflection from the whole response text, and the order detail is then
     * reached through getData.
     */
    private JiafangBean getListFromData(String data) {
        Gson gson = new Gson();
        JiafangBean bean_detail = gson.fromJson(data, new TypeToken<JiafangBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        // Dispatches each registered view by its id.
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                finish();
                break;
            case R.id.item_order_wancheng:
                // The complete button only reloads the detail; it sends no request of its own.
                net();
                break;
            case R.id.item_order_pay:
                postOrder();
                break;
            case R.id.item_order_cancle:
                // Cancel sends type 0, and the cancel method closes the screen on success.
                cancle(orderno);
                break;
            case R.id.item_order_delete:
                delete(orderno);
                break;
            case R.id.item_order_pingjia:
                // Opens the comment screen with this order number and the current user's health id
                // as text.
                Intent intent = new Intent(context, Comment.class);
                intent.putExtra("orderno", orderno);
                intent.putExtra("hmid", "" + UserManager.getInsatance(context).getHealthid());
                startActivity(intent);
                break;
            case R.id.item_order_zixun:
                // Chat needs the loaded order for the contact's chat id and name, so a tap before
                // the first load is ignored.
                if (bean_data == null) break;
                Intent chatIntent = new Intent(context, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 1);
                bundle.putString("userId", bean_data.getEasemobid());
                bundle.putString("name", bean_data.getHealthyname());
                // 设置当前用户
                MyChatUser myChatUser = MyChatUser.getInsatance();
                // The shared singleton is overwritten with the signed-in user's chat id and an
                // empty name just before the chat screen starts.
                myChatUser.setUserid(UserManager.getInsatance(context).getHealtheasemobid());
                myChatUser.setName("");
                bundle.putString("type", "0");
                chatIntent.putExtras(bundle);
                context.startActivity(chatIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reloads to show the paid status, and RESULT_CANCELED only shows a message. Any
        // other code is taken as an expired order: the order is cancelled with type 3 and the
        // detail reloads.
        switch (requestCode) {
            case GO_PAY_REQUEST: {
                if (resultCode == RESULT_OK) {
                    ToastUtils.toastS(context, "支付成功");
                    net();
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtils.toastS(context, "您取消了支付");
                } else {
                    ToastUtils.toastS(context, "订单已过期");
                    // Type 3 cancellation; if the server answers status 0, cancle1 finishes this
                    // activity.
                    cancle1(orderno);
                    net();
                }

            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels with type 3, which is used when payment cannot go ahead. Only status 0 is acted on,
     * by finishing the activity on the UI thread; failures and other statuses are ignored.
     */
    public void cancle1(String orderno) {
        String url = Contract.OrderCancelOrder + orderno + "&type=3";
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read without checking isSuccessful, so any non-JSON error body ends
                // in the JSONException catch.
                String data = response.body().string();
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        switch (jsonObject.optInt("status")) {
                            case 0:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tijiandetail.this.finish();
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
     * URL-encodes free text as UTF-8, so spaces, ampersands and Chinese characters in the product
     * name and content cannot break the query string; a space becomes a plus sign. String.valueOf
     * turns null into the word null before encoding. Every Java runtime must support UTF-8, so the
     * fallback that returns the raw text is not expected to run.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Registers a payment log with the server and, if the reply carries a prepay result, opens the
     * payment screen. It needs a loaded order, and the amount comes from bean_data unless the app
     * is in debug mode.
     */
    private void postOrder() {

        if (bean_data == null) return;
        String jinE;
        // Debug mode charges a fixed 0.01 instead of the order price; both values go through
        // FenAndYuan.fromYuanToFen because total_fee is sent in fen.
        if (MyApplication.getInstance().isDebug) {
            jinE = FenAndYuan.fromYuanToFen("0.01");
        } else {
            // The empty-string prefix turns the numeric price into text for the conversion.
            jinE = FenAndYuan.fromYuanToFen("" + bean_data.getActualprice());
        }
        if (bean_data != null) {
            // Only the product name and the detail go through encodeParam; every other value is
            // appended as it is, so it must already be URL-safe. The fixed 1 values for
            // device_info, nonce_str, sign, openid, result_code and err_code are sent literally.
            String url = Contract.sADD_PAY_LOG + "?ut=" + UserManager.getInsatance(mContext).getToken() +

                    "&UserId=" + UserManager.getInsatance(mContext).getId() +//用户id

                    "&OrderType=" + bean_data.getOrdertype() +//订单类型

                    "&appid=" + "YOUR_WX_APP_ID" +//微信支付appid
                    "&mch_id=" + "YOUR_WX_MCH_ID" + "&device_info=1&nonce_str=1&sign=1&body=" + encodeParam(bean_data.getTypename()) +//商品名称或者商品描述
                    "&detail=" + encodeParam(bean_data.getContent()) + //商品详情

                    "&attach=" + bean_data.getGoodscount() +//附加数据

                    "&out_trade_no=" + bean_data.getOrderno() +//商户订单号
                    "&fee_type=CNY" +//货币类型

                    "&total_fee=" + jinE +//总金额  单位-分  商品金额

                    "&spbill_create_ip=" +//终端ip

                    "&time_start=" + bean_data.getStartdate() +//交易起始时间

                    "&time_expire=" + bean_data.getEnddate() +//交易结束时间

                    "&goods_tag=" + "SXHealth" + //标记优惠券功能

                    //固定地址
                    "&notify_url=" + "http://apitest.example/WXPay/PayResultNotice" +//回调地址


                    "&trade_type=" + "APP" +//交易类型APP
                    "&product_id=" +//商品id
                    "&openid=1" +//用户标识  固定1
                    "&result_code=1" +//业务结果 固定为1
                    "&err_code=1" +// 错误代码

                    "&score=" + sort +//健康币

                    "&err_code_des=1";//错误代码描述   放在结尾

            // Logs only the endpoint constant, not the full URL with its token.
            LogUtils.i("PayActivity", "addHealth: >>>" + Contract.sADD_PAY_LOG);
            // Copied into a final local so the anonymous callback can forward it as jinE.
            final String fee = jinE;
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
                        ResponseBody body = response.body();
                        if (body != null) {
                            final String dat = body.string();
                            LogUtils.i("PayActivity", "addHealth: >>>11111" + dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Parsing runs inside the UI-thread runnable, so every branch
                                    // below can change views and start activities directly.
                                    try {
                                        JSONObject json = new JSONObject(dat);
                                        // A non-zero status or a missing data field does nothing
                                        // at all; only a status 0 reply with data reaches the
                                        // result-code checks.
                                        if (json.optInt("status") == 0 && json.opt("data") != null) {

                                            JSONObject data = json.optJSONObject("data");
                                            if (data != null) {
                                                // resultcode decides the path: SUCCESS opens
                                                // payment, while FAIL or any other value cancels
                                                // with type 3, says the order expired and closes the
                                                // screen.
                                                if (data.optString("resultcode").equals("FAIL")){
                                                    cancle1(orderno);
                                                    showToast("订单过期");
                                                    finish();
                                                }else if (data.optString("resultcode").equals("SUCCESS")){
                                                    LogUtils.i("PayActivity", "addHealth: >>>11111" + dat);
                                                    // The prepay fields from the reply are forwarded as
                                                    // bundle extras whose keys must match what
                                                    // WXPayEntryActivity reads; body is a fixed label,
                                                    // not the product name.
                                                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("body", "商品名称");
                                                    bundle.putString("jinE", "" + fee);
                                                    bundle.putInt("orderType", bean_data.getOrdertype());
                                                    bundle.putString("nonce_str", data.optString("noncestr"));
                                                    bundle.putString("prepay_id", data.optString("prepayid"));
                                                    bundle.putString("result_code", data.optString("resultcode"));
                                                    bundle.putString("return_code", data.optString("returncode"));
                                                    bundle.putString("return_msg", data.optString("returnmsg"));
                                                    bundle.putString("sign", data.optString("sign"));
                                                    bundle.putString("timestamp", data.optString("timestamp"));

                                                    intent.putExtras(bundle);
                                                    // Started for a result with GO_PAY_REQUEST so
                                                    // onActivityResult can reload or cancel afterwards.
                                                    startActivityForResult(intent, GO_PAY_REQUEST);
                                                }else{
                                                    cancle1(orderno);
                                                    showToast("订单过期");
                                                    finish();
                                                }

                                            }else{
                                                // A status 0 reply whose data is not a JSON object
                                                // is handled like a failed result.
                                                cancle1(orderno);
                                                showToast("订单过期");
                                                finish();
                                            }


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-success HTTP reply only releases the body; no message is shown.
                        response.body().close();
                    }
                }
            }, "sADD_PAY_LOG");
        }
    }

    /**
     * User-initiated cancel with type 0. Success needs status 0 and data equal to 1, after which a
     * toast is shown and the activity finishes; other replies and network failures leave the
     * screen open.
     */
    public void cancle(String orderno) {
        String url = Contract.OrderCancelOrder + orderno + "&type=0";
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
                                // data is read as an int, so a missing or non-numeric value yields
                                // 0 and nothing happens.
                                if (jsonObject.optInt("data") == 1) {
                                    ToastUtils.toastS(context, "取消订单成功");
                                    finish();
                                }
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
     * Deletes the order with the user's token appended, while the log line rebuilds the URL
     * without the token. Status 0 shows a toast and closes the screen on the UI thread; other
     * statuses and network failures leave it open.
     */
    public void delete(String orderno) {
        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(context).getToken();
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
                        final JSONObject jsonObject = new JSONObject(data);
                        // The JSONObject is final so the runnable can read its status after the
                        // hop to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        showToast("删除成功");
                                        finish();
                                        break;

                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "OrderCancelOrder");
    }
}
