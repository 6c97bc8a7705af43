/*
 * Shows the details of one order. It takes an order number from the launching intent and fetches
 * that order. Gson parses the reply, and then, on the UI thread, the code fills text fields, draws
 * a square-cropped image and shows a set of action buttons picked by order type, pay status and
 * status. Click handlers call back-end endpoints to confirm service, cancel, delete, comment or
 * start a payment. Payment results come back through onActivityResult, which either refetches the
 * order and checks notifications or cancels the order. Fields such as bean_data, paystatus,
 * status, hmid, sort and orderTYpe are written by each completed fetch and read later by the click
 * handlers, so those handlers depend on a fetch having finished first.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.MessageBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderDetailBean;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * 我的订单详情
 */
public class MyorderDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Keeps a reference to the activity so that anonymous callbacks, Glide targets and Runnables
     * can build intents, toasts and image loads; inside those classes a bare this would refer to
     * the callback, not the activity.
     */
    Context context = this;
    LinearLayout activity_myorder_detail;
    /**
     * The order number that is appended to every endpoint URL in this screen. It is set once in
     * initView and never changes afterwards, so refetches, cancels, deletes and comments all act
     * on the same order.
     */
    String orderno;
    /**
     * Request code for the payment screen started in postOrder; onActivityResult only reacts to
     * results carrying this code.
     */
    private static final int GO_PAY_REQUEST = 0;
    /**
     * Written by each successful fetch from the order's type. It picks the display branch in
     * net(), decides whether the review screen gets a type extra (only for 4), and decides whether
     * the full-screen popup opens after payment (only for 5).
     */
    int orderTYpe;
    ImageView iv_back_register_cons;
    TextView title, lianxiren, advice, money, jiankangbi, start, end, phone, adress;
    TextView tv_order_title, tv_orderdetail_title, tv_orderdetail_num, tv_orderdetail_type, tv_orderdetail_money, tv_orderdetail_time, tv_orderdetail_result, tv_orderdetail_question,
            tv_orderdetail_advise, tv_paymode;
    ImageView image_orderdetail, image_choose;
    LinearLayout line_orderdetail_result, line_adrsss, line_advice;
    TextView item_order_wancheng, item_order_pay_gray, item_order_yuejian, item_order_cancle, item_order_pay, item_order_agin, item_order_delete, item_order_pingjia, item_order_zixun;
    EditText edit_duihua;
    Button button_duihua;
    /**
     * The most recently parsed order data. It stays null until the first fetch returns a non-null
     * data object. postOrder and the chat button read it directly, so they need at least one
     * completed fetch.
     */
    OrderDetailBean.DataBean bean_data;
    /**
     * Cached from the last fetch: paystatus (0 paid, 1 awaiting payment, 2 failed, per the comment
     * in net()), status, sort (the order's score, shown as health coins and sent as score when
     * paying), hmid (the healthy id passed to review and comment requests), and success (the
     * order's issuccess value, read only in the order-type 9 branch).
     */
    int paystatus, sort, status, hmid, success;
    /**
     * Optional string extra that is read only when the order number arrives as a plain extra. Only
     * the order-type 9 unpaid branch uses it: "1" allows payment, while "0", any other text or
     * null shows the order as expired.
     */
    String sell;

    /**
     * Supplies the layout resource for this screen to the base activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder_detail;
    }

    /**
     * Reads the order number, binds the views, wires the click handlers, builds both popups and
     * then starts the first fetch. The popups and bound views must exist before net() returns,
     * because the response handler writes into them.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        // Two launch shapes are accepted: a Bundle extra named "orderno" that holds a string
        // "orderno", or a plain string extra "orderno". The sell extra is read only in the second
        // shape, so a launch with the Bundle leaves sell null. If neither shape is present,
        // orderno stays null.
        if (intent.getBundleExtra("orderno") != null) {
            orderno = intent.getBundleExtra("orderno").getString("orderno");
        } else {
            orderno = intent.getStringExtra("orderno");
            if (intent.getStringExtra("sell") != null) {
                sell = intent.getStringExtra("sell");
            }
        }
        // The root layout also serves as the anchor view when popupWindow_zhjifu is shown centred
        // in getMessageCount.
        activity_myorder_detail = (LinearLayout) findViewById(R.id.activity_myorder_detail);
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(this);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_paymode = (TextView) findViewById(R.id.tv_paymode);
        tv_orderdetail_title = (TextView) findViewById(R.id.tv_orderdetail_title);//订单名称
        image_orderdetail = (ImageView) findViewById(R.id.image_orderdetail);//订单图片
        tv_orderdetail_num = (TextView) findViewById(R.id.tv_orderdetail_num);//订单编号
        tv_orderdetail_type = (TextView) findViewById(R.id.tv_orderdetail_type);//订单状态
        tv_orderdetail_money = (TextView) findViewById(R.id.tv_orderdetail_money);//订单金额
        tv_orderdetail_time = (TextView) findViewById(R.id.tv_orderdetail_time);
        tv_orderdetail_result = (TextView) findViewById(R.id.tv_orderdetail_result);
        tv_orderdetail_question = (TextView) findViewById(R.id.tv_orderdetail_question);
        tv_orderdetail_advise = (TextView) findViewById(R.id.tv_orderdetail_advise);
        line_orderdetail_result = (LinearLayout) findViewById(R.id.line_orderdetail_result);

        // The order action buttons. Their starting visibility comes from the layout. After that,
        // net() changes only the buttons each branch names, so a button shown by one fetch stays
        // shown after a later fetch whose branch does not set it again.
        item_order_wancheng = (TextView) findViewById(R.id.item_order_wancheng);
        // The grey pay view gets no click listener here, so it only changes visibility and never
        // triggers an action.
        item_order_pay_gray = (TextView) findViewById(R.id.item_order_pay_gray);
        item_order_yuejian = (TextView) findViewById(R.id.item_order_yuejian);
        item_order_cancle = (TextView) findViewById(R.id.item_order_cancle);
        item_order_pay = (TextView) findViewById(R.id.item_order_pay);
        item_order_agin = (TextView) findViewById(R.id.item_order_agin);
        item_order_delete = (TextView) findViewById(R.id.item_order_delete);
        item_order_pingjia = (TextView) findViewById(R.id.item_order_pingjia);
        item_order_zixun = (TextView) findViewById(R.id.item_order_zixun);

        // Every action button routes to the shared onClick, which dispatches on the view id. This
        // is the only reason the ids listed there need listeners.
        item_order_zixun.setOnClickListener(this);
        item_order_pingjia.setOnClickListener(this);
        item_order_delete.setOnClickListener(this);
        item_order_agin.setOnClickListener(this);
        item_order_pay.setOnClickListener(this);
        item_order_cancle.setOnClickListener(this);
        item_order_wancheng.setOnClickListener(this);
        item_order_yuejian.setOnClickListener(this);

        // Inflated without a parent because it becomes the content of popupWindow. Its send button
        // also routes to onClick, where the id button_duihua leads to addComment.
        View view_duihua = getLayoutInflater().inflate(R.layout.popup_duihua, null);
        edit_duihua = (EditText) view_duihua.findViewById(R.id.edit_duihua);
        button_duihua = (Button) view_duihua.findViewById(R.id.button_duihua);
        button_duihua.setOnClickListener(this);

        // Asks the input method to show the soft keyboard on any touch of the edit box. Returning
        // false lets the EditText still handle the touch normally, for example to place the
        // cursor.
        edit_duihua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) edit_duihua.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_duihua, 0);
                return false;
            }
        });

        // Makes the edit box focusable in touch mode and gives it focus up front, so the keyboard
        // request in the touch listener has a focused target once the popup is on screen.
        edit_duihua.setFocusable(true);
        edit_duihua.setFocusableInTouchMode(true);
        edit_duihua.requestFocus();

        // Full width and only as tall as its content. Outside touches, focusability and a
        // background drawable together let a touch outside or the back key dismiss it; older
        // Android versions need a non-null background for outside-touch dismissal to work.
        popupWindow = new PopupWindow(view_duihua, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // A second popup that fills the screen. getMessageCount shows it after a successful
        // payment when the order type is 5 and the notification list is non-empty.
        View view_zhifu = getLayoutInflater().inflate(R.layout.popup_pinqingzhifu, null);
        popupWindow_zhjifu = new PopupWindow(view_zhifu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_zhjifu.setOutsideTouchable(true);
        popupWindow_zhjifu.setFocusable(true);

        image_choose = (ImageView) view_zhifu.findViewById(R.id.image_choose);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The contact or address block. Order types 3 and 4 make it visible and fill it, type 10
        // hides it, and the other types leave whatever visibility it already had.
        line_adrsss = (LinearLayout) findViewById(R.id.line_adrsss);
        lianxiren = (TextView) findViewById(R.id.lianxiren);
        phone = (TextView) findViewById(R.id.phone);
        adress = (TextView) findViewById(R.id.adress);

        end = (TextView) findViewById(R.id.end);
        money = (TextView) findViewById(R.id.money);
        start = (TextView) findViewById(R.id.start);
        jiankangbi = (TextView) findViewById(R.id.jiankangbi);
        title = (TextView) findViewById(R.id.title);
        advice = (TextView) findViewById(R.id.advice);
        // The advice block that only order type 8 makes visible, to show the user's question and
        // the health advice.
        line_advice = (LinearLayout) findViewById(R.id.line_advice);

        // Starts the first fetch. onResume also calls net(), so every return to this screen, for
        // example from the review or chat screen, shows fresh order data.
        net();
    }

    /**
     * Refetches on each resume so that state changed elsewhere (a review written, payment made) is
     * shown. net() is asynchronous, so calling it before super.onResume only queues the request.
     */
    @Override
    protected void onResume() {
        net();
        super.onResume();
    }

    /**
     * Requests the order by number and updates the screen when the reply has status 0 and a data
     * object. Network failure is only logged, a non-2xx reply only closes the body, and JSON
     * errors are only printed, so in all those cases the screen keeps its previous contents. The
     * callback runs on a worker thread, which is why the view updates are posted to the UI thread.
     */
    private void net() {
        String url = Contract.sGET_CENTER_DETAIL_BY_ORDERNO + orderno;
        LogUtils.i("MyorderDetail", url);
        OkHttpClientHelper.getDataAsync(this, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("error", String.valueOf(e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx reply still holds a body, which is closed to release the connection,
                // since nothing reads it.
                if (response.isSuccessful()) {
                    ResponseBody b = response.body();
                    if (b != null) {
                        // string() reads and consumes the whole body, so the text is kept in a
                        // local and used twice: once by org.json for the status check and once by
                        // Gson for the full parse.
                        String data = b.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt returns 0 when "status" is missing or not numeric, so a reply
                            // without a status key takes the same path as status 0. Any other
                            // status value is silently ignored.
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    // opt returns Java null only when the key is absent. An
                                    // explicit JSON null is JSONObject.NULL, which passes this
                                    // check, and Gson then produces a null data object, which the
                                    // null check on the UI thread catches.
                                    if (!(jsonObject.opt("data") == null)) {

                                        // The Gson parse runs on the worker thread, so the UI
                                        // thread only reads fields. The result is final so the
                                        // Runnable below can capture it.
                                        final OrderDetailBean bean = getListFromData(data);
                                        // Views may only be changed on the main thread, while
                                        // OkHttp delivers this callback on a background thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                OrderDetailBean.DataBean beandata = bean.getData();
                                                // When data parses to null, nothing on the screen or
                                                // in the cached fields changes, and the click
                                                // handlers keep the previous order's values.
                                                if (beandata != null) {
                                                    bean_data = bean.getData();
                                                    // These values are copied into fields, not locals,
                                                    // because the click handlers and getMessageCount
                                                    // read them later: paystatus and status choose the
                                                    // buttons, sort goes into the pay request, and hmid
                                                    // goes into the review and comment requests.
                                                    paystatus = beandata.getPaystatus();  //0已支付,1待付款,2支付失败
                                                    status = beandata.getStatus();
                                                    sort = bean.getData().getScore();
                                                    hmid = beandata.getHealthyid();
                                                    start.setText("创建时间: " + beandata.getStartdate());
                                                    jiankangbi.setText("健康币使用: " + bean.getData().getScore());
                                                    money.setText("商品金额: ¥" + beandata.getActualprice());
                                                    tv_order_title.setText("" + bean_data.getTypename());

                                                    // When the end date equals the literal "暂未支付" (not
                                                    // yet paid), the payment-time row is hidden. Any
                                                    // other value is shown as the payment time, and the
                                                    // row is made visible again in case an earlier fetch
                                                    // hid it.
                                                    if (bean.getData().getEnddate().equals("暂未支付")) {
                                                        end.setVisibility(View.GONE);
                                                    } else {
                                                        end.setVisibility(View.VISIBLE);
                                                        end.setText("付款时间: " + beandata.getEnddate());
                                                    }

                                                    // tv_orderdetail_time receives the order number with
                                                    // a label, and tv_orderdetail_num receives the bare
                                                    // number.
                                                    tv_orderdetail_time.setText("订单编号: " + beandata.getOrderno());
                                                    tv_orderdetail_num.setText(beandata.getOrderno());

                                                    // The type drives the switch below and is also
                                                    // cached for onClick and getMessageCount.
                                                    orderTYpe = beandata.getOrdertype();

                                                    //支付方式
                                                    switch (beandata.getPaymode()) {
                                                        // Only pay mode 0 sets a label ("微信支付", WeChat Pay).
                                                        // Any other mode leaves tv_paymode with its layout
                                                        // text or with text from an earlier fetch.
                                                        case 0:
                                                            tv_paymode.setText("微信支付");
                                                            break;
                                                    }

                                                    // Each known type sets the title, the price and the
                                                    // square image, then chooses a status label and
                                                    // button visibility by paystatus and then status. A
                                                    // combination a branch does not list leaves the
                                                    // label and buttons as they were. The default branch
                                                    // adds nothing beyond the common fields set above.
                                                    switch (orderTYpe) {
                                                        case 3:
                                                            tv_orderdetail_title.setText(beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());
                                                            // Loads the image as a Bitmap into a SimpleTarget
                                                            // rather than straight into the ImageView, so the
                                                            // raw bitmap can be cropped before it is displayed.
                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片
                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    // Crops a square from the top-left corner whose side
                                                                    // is the shorter dimension. For example, 600x900
                                                                    // takes the width branch and keeps the top 600x600,
                                                                    // dropping 300 rows at the bottom; 800x600 takes the
                                                                    // height branch and keeps the left 600x600, dropping
                                                                    // 200 columns on the right; an equal-sided image
                                                                    // takes the height branch and keeps the whole image.
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }

                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });

                                                            //显示联系人和地址
                                                            line_adrsss.setVisibility(View.VISIBLE);
                                                            // Type 3 shows the user name, phone and address with
                                                            // no labels. The "" + prefix turns a null value into
                                                            // the text "null" instead of throwing.
                                                            lianxiren.setText("" + beandata.getUsername());
                                                            phone.setText("" + beandata.getPhone());
                                                            adress.setText("" + beandata.getAddress());

                                                            // Type 3 buttons. Paid: status 0 (completed) and 3
                                                            // (awaiting review) show delete and review; status 1
                                                            // (awaiting service) shows only the complete button;
                                                            // status 2 (cancelled) shows only delete. Awaiting
                                                            // payment: status 4 (expired) shows only delete; any
                                                            // other status shows pay and delete. Failed payment:
                                                            // shows pay and delete.
                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    switch (status) {
                                                                        case 0:
                                                                            tv_orderdetail_type.setText("已完成");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                        case 1:
                                                                            tv_orderdetail_type.setText("待服务");
                                                                            // The complete button is made visible here, but the
                                                                            // completed and awaiting-review cases do not hide it
                                                                            // again, so it stays shown if a later refresh moves
                                                                            // the order into those states.
                                                                            item_order_wancheng.setVisibility(View.VISIBLE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            break;
                                                                        case 2:
                                                                            tv_orderdetail_type.setText("已取消");
                                                                            item_order_wancheng.setVisibility(View.GONE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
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
                                                                case 1://1待付款
                                                                    switch (status) {
                                                                        case 4:
                                                                            tv_orderdetail_type.setText("已过期");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            // In the expired case the grey pay view is hidden,
                                                                            // so an expired order of this type shows only the
                                                                            // delete button.
                                                                            item_order_pay_gray.setVisibility(View.GONE);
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
                                                                case 2://2支付失败
                                                                    tv_orderdetail_type.setText("支付失败");
                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            break;
                                                        case 4:
                                                            // Type 4 repeats the type 3 layout but labels the
                                                            // contact line with the technician's name and mobile
                                                            // and the address line as the service address. Its
                                                            // awaiting-review state hides delete, unlike type 3.
                                                            tv_orderdetail_title.setText(beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());
                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片

                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }

                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });

                                                            //显示服务技师和服务地址
                                                            line_adrsss.setVisibility(View.VISIBLE);
                                                            // Joins the technician's name and mobile with two
                                                            // spaces after a fixed label; a null part appears as
                                                            // the text "null".
                                                            lianxiren.setText("服务技师: " + beandata.getPhyname() + "  " + beandata.getPhymobile());
                                                            phone.setText("" + beandata.getPhone());
                                                            adress.setText("服务地址: " + beandata.getAddress());

                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    switch (status) {
                                                                        case 0:
                                                                            tv_orderdetail_type.setText("已完成");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                        case 1:
                                                                            tv_orderdetail_type.setText("待服务");
                                                                            item_order_wancheng.setVisibility(View.VISIBLE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            break;
                                                                        case 2:
                                                                            tv_orderdetail_type.setText("已取消");
                                                                            item_order_wancheng.setVisibility(View.GONE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            break;
                                                                        case 3:
                                                                            tv_orderdetail_type.setText("待评价");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            // This differs from the type 3 branch: an order
                                                                            // awaiting review cannot be deleted here, only
                                                                            // reviewed.
                                                                            item_order_delete.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                    }
                                                                    break;
                                                                case 1://1待付款
                                                                    switch (status) {
                                                                        case 4:
                                                                            tv_orderdetail_type.setText("已过期");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            item_order_pay_gray.setVisibility(View.GONE);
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
                                                                case 2://2支付失败
                                                                    tv_orderdetail_type.setText("支付失败");
                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            break;
                                                        // Type 5 does not touch the address block and has
                                                        // its own label set. Paid with status 0 reads "聘请成功"
                                                        // (hire succeeded) with delete and review. Pay
                                                        // status 3 reads "聘请中" (hiring in progress) and is
                                                        // the only state that shows the cancel button. Pay
                                                        // status 4 reads "聘请失败" (hire failed) with only
                                                        // delete.
                                                        case 5:
                                                            tv_orderdetail_title.setText(beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());

                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片

                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }

                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });
                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    // Only status 0 is handled for a paid type 5 order.
                                                                    // Any other status leaves the label and buttons from
                                                                    // the previous fetch or from the layout.
                                                                    switch (status) {
                                                                        case 0:
                                                                            tv_orderdetail_type.setText("聘请成功");
                                                                            // Hides cancel because a completed hire can no
                                                                            // longer be withdrawn. Without this line, a cancel
                                                                            // button shown while the order was in progress would
                                                                            // stay visible after a refresh.
                                                                            item_order_cancle.setVisibility(View.GONE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                    }
                                                                    break;
                                                                case 1://1待付款
                                                                    switch (status) {
                                                                        case 4:
                                                                            tv_orderdetail_type.setText("已取消");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            // A type 5 order awaiting payment with status 4 is
                                                                            // labelled cancelled ("已取消"), not expired as in the
                                                                            // other types, and shows only delete.
                                                                            item_order_pay_gray.setVisibility(View.GONE);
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
                                                                case 2://2支付失败
                                                                    tv_orderdetail_type.setText("支付失败");
                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                                case 3:
                                                                    tv_orderdetail_type.setText("聘请中");

                                                                    item_order_pay.setVisibility(View.GONE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    // The only place the cancel button becomes visible.
                                                                    // Its handler calls cancle, which sends cancel type
                                                                    // 0 and closes the screen when the server answers
                                                                    // data 1.
                                                                    item_order_cancle.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                                case 4:
                                                                    tv_orderdetail_type.setText("聘请失败");

                                                                    item_order_pay.setVisibility(View.GONE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            break;
                                                        case 8:
                                                            // Type 8 makes the advice block visible. The title
                                                            // joins the healthy name, a dash run, a newline and
                                                            // the content; for example, name "A" and content "B"
                                                            // give "A————" on the first line and "B" on the
                                                            // second.
                                                            line_advice.setVisibility(View.VISIBLE);
                                                            tv_orderdetail_title.setText(beandata.getHealthyname() + "————\n" + beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());
                                                            // The question and the advice are written, and
                                                            // darkened to #666666, only when they are non-empty.
                                                            // Otherwise the views keep their layout text and
                                                            // colour.
                                                            if (beandata.getTitle() != null && beandata.getTitle().length() > 0) {
                                                                title.setText("用户问题: " + beandata.getTitle());
                                                                title.setTextColor(Color.parseColor("#666666"));
                                                            }
                                                            if (beandata.getAdvice() != null && beandata.getAdvice().length() > 0 ) {
                                                                advice.setText("健康建议: " + beandata.getAdvice());
                                                                advice.setTextColor(Color.parseColor("#666666"));
                                                            }

                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片

                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }
                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });
                                                            // Type 8 buttons. Paid: status 0 (completed) shows
                                                            // delete and review; status 1 ("待咨询", awaiting
                                                            // consultation) hides everything except the chat
                                                            // button; status 3 (awaiting review) shows only
                                                            // review. There is no case for status 2. Awaiting
                                                            // payment: status 4 is expired with only delete; any
                                                            // other status shows pay and delete. Failed payment:
                                                            // pay and delete.
                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    switch (status) {
                                                                        case 0:
                                                                            tv_orderdetail_type.setText("已完成");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                        case 1:
                                                                            tv_orderdetail_type.setText("待咨询");
                                                                            item_order_wancheng.setVisibility(View.GONE);
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            // The only place the chat button becomes visible.
                                                                            // Its handler reads the easemob id and healthy name
                                                                            // from bean_data, which is already set by the time
                                                                            // this branch runs.
                                                                            item_order_zixun.setVisibility(View.VISIBLE);
                                                                            break;
                                                                        case 3:
                                                                            tv_orderdetail_type.setText("待评价");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            break;
                                                                    }
                                                                    break;
                                                                case 1://1待付款
                                                                    switch (status) {
                                                                        // Unlike types 3, 4, 5 and 10, this expired case
                                                                        // does not touch the grey pay view.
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
                                                                case 2://2支付失败
                                                                    tv_orderdetail_type.setText("支付失败");
                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            break;
                                                        // Type 9 also depends on the order's issuccess
                                                        // value. Paid: success 0 with status 3 is awaiting
                                                        // review (review and delete); success 0 with any
                                                        // other status reads "组团成功" (group formed) and shows
                                                        // the confirm button; success 1 reads "约见中" (meeting
                                                        // in progress) and changes no buttons. Any other
                                                        // success value leaves the label unchanged.
                                                        case 9:    //约见
                                                            tv_orderdetail_title.setText(beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());

                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片

                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }

                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });

                                                            // Cached so the value is also available outside this
                                                            // Runnable; within this file it is only read in the
                                                            // type 9 branch below.
                                                            success = beandata.getIssuccess();

                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    if (success == 0) {
                                                                        if (status == 3) {
                                                                            tv_orderdetail_type.setText("待评价");

                                                                            item_order_pingjia.setVisibility(View.VISIBLE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            tv_orderdetail_type.setText("组团成功");
                                                                            // The confirm button calls wancheng without a
                                                                            // refresh; a data "1" reply then closes the screen.
                                                                            item_order_yuejian.setVisibility(View.VISIBLE);
                                                                        }
                                                                    } else if (success == 1) {
                                                                        tv_orderdetail_type.setText("约见中");
                                                                    }
                                                                    break;
                                                                case 1://1待付款
                                                                    // Awaiting payment: status 4 is expired and shows
                                                                    // the grey pay view. Otherwise payment is offered
                                                                    // only when success is 1 and sell is "1"; every
                                                                    // other combination is shown as expired. For
                                                                    // example, a launch without a sell extra (sell null)
                                                                    // with success 1 and status 1 lands in the final
                                                                    // else and reads expired.
                                                                    switch (status) {
                                                                        case 4:
                                                                            tv_orderdetail_type.setText("已过期");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            item_order_pay_gray.setVisibility(View.VISIBLE);
                                                                            break;
                                                                        default:
                                                                            // Comparing "0".equals(sell) and "1".equals(sell)
                                                                            // with the literal on the left works even when sell
                                                                            // is null, which happens whenever the screen was
                                                                            // opened through the Bundle form of the order
                                                                            // number.
                                                                            if (success == 1) {
                                                                                if ("0".equals(sell)) {
                                                                                    item_order_pay_gray.setVisibility(View.VISIBLE);
                                                                                    tv_orderdetail_type.setText("已过期");

                                                                                    item_order_cancle.setVisibility(View.GONE);
                                                                                    item_order_pay.setVisibility(View.GONE);
                                                                                    item_order_agin.setVisibility(View.GONE);
                                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                                } else if ("1".equals(sell)) {
                                                                                    tv_orderdetail_type.setText("待付款");

                                                                                    item_order_cancle.setVisibility(View.GONE);
                                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                                    item_order_agin.setVisibility(View.GONE);
                                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                                } else {//已过期
                                                                                    item_order_pay_gray.setVisibility(View.VISIBLE);
                                                                                    tv_orderdetail_type.setText("已过期");

                                                                                    item_order_cancle.setVisibility(View.GONE);
                                                                                    item_order_pay.setVisibility(View.GONE);
                                                                                    item_order_agin.setVisibility(View.GONE);
                                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                                }
                                                                            } else {
                                                                                item_order_pay_gray.setVisibility(View.VISIBLE);
                                                                                tv_orderdetail_type.setText("已过期");

                                                                                item_order_cancle.setVisibility(View.GONE);
                                                                                item_order_pay.setVisibility(View.GONE);
                                                                                item_order_agin.setVisibility(View.GONE);
                                                                                item_order_delete.setVisibility(View.VISIBLE);
                                                                                item_order_pingjia.setVisibility(View.GONE);
                                                                            }
                                                                            break;
                                                                    }
                                                                    break;
                                                                case 2://2支付失败
                                                                    tv_orderdetail_type.setText("支付失败");
                                                                    item_order_pay.setVisibility(View.VISIBLE);
                                                                    item_order_agin.setVisibility(View.GONE);
                                                                    item_order_delete.setVisibility(View.VISIBLE);
                                                                    item_order_pingjia.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            break;
                                                        // Type 10 hides the address block. Paid states only
                                                        // change the label, with status 3 reading "评估中"
                                                        // (assessing), and leave every button as it was. Pay
                                                        // status 2 has no case here, so a failed payment
                                                        // keeps the previous label.
                                                        case 10:
                                                            tv_orderdetail_title.setText(beandata.getContent());
                                                            tv_orderdetail_money.setText("¥ " + beandata.getActualprice());

                                                            Glide.with(context).load(beandata.getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    //截取正方形图片

                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    Bitmap bitmap;
                                                                    if (height > width) {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, width, width);
                                                                    } else {
                                                                        bitmap = Bitmap.createBitmap(resource, 0, 0, height, height);
                                                                    }

                                                                    image_orderdetail.setImageBitmap(bitmap);
                                                                }
                                                            });


                                                            line_adrsss.setVisibility(View.GONE);
                                                            switch (paystatus) {
                                                                case 0://0已支付
                                                                    switch (status) {
                                                                        case 0:
                                                                            tv_orderdetail_type.setText("已完成");
                                                                            break;
                                                                        case 1:
                                                                            tv_orderdetail_type.setText("待服务");
                                                                            break;
                                                                        case 2:
                                                                            tv_orderdetail_type.setText("已取消");
                                                                            break;
                                                                        case 3:
                                                                            tv_orderdetail_type.setText("评估中");
                                                                            break;
                                                                    }
                                                                    break;
                                                                case 1://1待付款
                                                                    switch (status) {
                                                                        case 4:
                                                                            tv_orderdetail_type.setText("已过期");
                                                                            item_order_pay.setVisibility(View.GONE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_delete.setVisibility(View.VISIBLE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            item_order_pay_gray.setVisibility(View.GONE);
                                                                            break;
                                                                        // This awaiting-payment case shows pay but, unlike
                                                                        // the other types, does not set the delete button,
                                                                        // so delete keeps its earlier visibility.
                                                                        default:
                                                                            tv_orderdetail_type.setText("待付款");
                                                                            item_order_pay.setVisibility(View.VISIBLE);
                                                                            item_order_agin.setVisibility(View.GONE);
                                                                            item_order_pingjia.setVisibility(View.GONE);
                                                                            break;
                                                                    }
                                                                    break;
                                                            }
                                                            break;
                                                        // Unlisted order types get only the common fields
                                                        // set before this switch (dates, coins, price, order
                                                        // number, type name).
                                                        default:

                                                            break;
                                                    }

                                                }
                                            }
                                        });
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // Only malformed JSON from org.json is caught here; the screen simply
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_CENTER_DETAIL_BY_ORDERNO");
    }

    //解析json函数
    private OrderDetailBean getListFromData(String data) {
        // The anonymous TypeToken subclass captures OrderDetailBean as the target type; for a
        // non-generic class this parses the same way as passing the class. A new Gson instance is
        // built on every call.
        Gson gson = new Gson();
        OrderDetailBean bean_detail = gson.fromJson(data, new TypeToken<OrderDetailBean>() {
        }.getType());

        return bean_detail;
    }

    /**
     * Only the payment request code is handled. RESULT_OK refetches the order and checks
     * notifications, which may open the type 5 popup. RESULT_CANCELED only shows a toast. Any
     * other code, for example RESULT_FIRST_USER (1), is treated as an expired order: a toast, then
     * a cancel request with type 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GO_PAY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The refetch and the notification check start together and do not wait for
                    // each other, so getMessageCount reads orderTYpe from the previous fetch; that
                    // value is the type of the same order.
                    net();
                    getMessageCount();
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        ToastUtils.toastS(context, "您取消了支付");
                    } else {
                        ToastUtils.toastS(context, "订单已过期");
                        cancle1(orderno);
                    }
                }
                break;
            default:
                break;
        }
        // Passed on to the superclass for every request code, including the payment one that was
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //取消已过期的订单
    public void cancle1(String orderno) {
        // Cancels with type 3, the path used for expired orders, from onActivityResult and from
        // postOrder when the pay log answers FAIL. The parameter shadows the orderno field.
        // Callers never wait for the reply, and a status 0 answer changes nothing on screen, so
        // they give their own feedback.
        String url = Contract.OrderCancelOrder + orderno + "&type=3";
        LogUtils.i("TiJianFragment", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the body whatever the HTTP code. An error page that is not JSON ends up in
                // the JSONException handler.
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

    /**
     * Both popups are created in initView. popupWindow is dismissed after a comment reply;
     * popupWindow_zhjifu is shown after a successful payment on a type 5 order.
     */
    PopupWindow popupWindow, popupWindow_zhjifu;

    /**
     * Dispatches on the clicked view's id. Most cases work on the orderno field, and the review,
     * pay and chat paths also read fields cached by the last fetch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register_cons://返回
                this.finish();
                break;
            case R.id.item_order_wancheng:
                // Starts the confirmation and the refresh together. The refresh does not wait for
                // the confirmation's answer, and a data "1" answer closes the screen anyway.
                wancheng(orderno);
                net();
                break;
            case R.id.item_order_pay:
                postOrder();
                break;
            case R.id.item_order_cancle:
                cancle(orderno);
                break;
            case R.id.item_order_delete:
                delete(orderno);
                break;
            // Opens the review screen with the order number and the healthy id as a string. Only
            // order type 4 adds a type extra "0"; other types send no type.
            case R.id.item_order_pingjia:
                Intent intent = new Intent(context, Comment.class);
                intent.putExtra("orderno", orderno);
                intent.putExtra("hmid", "" + hmid);
                if (orderTYpe == 4) {
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
                break;
            case R.id.item_order_zixun:
                // Opens a chat with the health manager: chatType 1, the counterpart's easemob id
                // and healthy name, and type "0". The shared MyChatUser is set to the current
                // user's health easemob id with an empty name before the activity starts.
                Intent chatIntent = new Intent(context, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 1);
                bundle.putString("userId", bean_data.getEasemobid());
                bundle.putString("name", bean_data.getHealthyname());
                bundle.putString("type", "0");
                MyChatUser chatUser = MyChatUser.getInsatance();
                chatUser.setUserid(UserManager.getInsatance(context).getHealtheasemobid());
                chatUser.setName("");
                chatIntent.putExtras(bundle);
                context.startActivity(chatIntent);
                break;
            // Sends the same confirmation request as the complete button but without the immediate
            // refresh.
            case R.id.item_order_yuejian://确认服务
                wancheng(orderno);
                break;
            case R.id.button_duihua:
                // An empty comment only shows a toast and sends nothing. Any non-empty text,
                // including spaces alone, goes to addComment.
                if (edit_duihua.getText().length() > 0) {
                    addComment();
                } else {
                    showToast("请填写评论内容!");
                }
                break;
            default:

                break;
        }
    }

    /**
     * Fetches the user's notifications by user id and registration date. On status 0 with a
     * non-empty data array, the reply is parsed and, for order type 5, the full-screen popup is
     * centred over the root layout. An empty array shows the "支付成功" (payment succeeded) toast
     * instead. Failures and other statuses give no feedback.
     */
    public void getMessageCount() {
        final String url = Contract.sGET_NOTIFICATION_COUNT + "?userid=" + UserManager.getInsatance(context).getId() + "&regDate=" + UserManager.getInsatance(context).getRegistrationtime();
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
                                    // optJSONArray returns null when data is missing or is not an
                                    // array; the array is read only inside the Runnable.
                                    final JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A non-empty list means notifications arrived with
                                            // the payment, and only in that case can the popup
                                            // appear; for other order types nothing visible
                                            // happens.
                                            if (jsonArray.length() > 0) {
                                                getListFromData1(dat);
                                                if (orderTYpe == 5) {
                                                    popupWindow_zhjifu.showAtLocation(activity_myorder_detail, Gravity.CENTER, 0, 0);
                                                }
                                            } else {
                                                ToastUtils.toastS(context, "支付成功");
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

    //解析json函数
    private MessageBean getListFromData1(String data) {
        // Uses the same TypeToken pattern as getListFromData, targeting MessageBean.
        Gson gson = new Gson();
        MessageBean bean_detail = gson.fromJson(data, new TypeToken<MessageBean>() {
        }.getType());

        return bean_detail;
    }

    /**
     * Sends the popup's text as a comment with Starlevel fixed at 0, tied to this order and the
     * cached hmid, and authorised by the user token. A status 0 reply shows a toast and refetches,
     * and status 3 calls quit(). On any reply that parses as JSON the comment popup is then
     * dismissed; failures leave it open.
     */
    public void addComment() {
        String comment = edit_duihua.getText().toString();
        try {
            // Encodes the text for the query string: spaces become "+" and non-ASCII characters
            // become percent-escaped UTF-8 bytes, so "好 ok" is sent as "%E5%A5%BD+ok". UTF-8 is
            // supported on every Java platform, so the catch branch is not expected to run.
            comment = URLEncoder.encode(comment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT + "?userid=" + UserManager.getInsatance(context).getId() + "&hmid=" + hmid + "&Comment=" + comment + "&Starlevel=0&orderno=" + orderno
                + "&ut=" + UserManager.getInsatance(context).getToken();
        OkHttpClientHelper.getDataAsync(context, URL, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogUtils.i("AddHealthComment", data);
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        ToastUtils.toastS(context, "评论成功");
                                        net();
                                        break;
                                    case 3:
                                        quit();
                                        break;
                                }
                                // Runs after the status switch whatever the status, so the popup
                                // closes on a reply that parses even when the comment was
                                // rejected.
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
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
        }, "sGET_ADD_HEALTHA_MANAGER_COMMENT");
    }

    /**
     * Confirms service or completion for the given order. On status 0, a data value of "1" shows
     * success and closes the screen, and "0" asks the user to retry. Any other data value,
     * including a missing one (optString gives ""), shows nothing. Network failures are silent.
     */
    public void wancheng(String order) {
        OkHttpClientHelper.getDataAsync(context, Contract.OrderSureOrder + order, new Callback() {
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
                            // The JSON is parsed on the worker thread and only read inside the
                            // Runnable, which is why it is declared final.
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            if (jsonObject.optString("data").equals("1")) {
                                                ToastUtils.toastS(context, "确认服务成功");
                                                finish();
                                            } else if (jsonObject.optString("data").equals("0")) {
                                                ToastUtils.toastS(context, "确认服务失败，请稍后重试");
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
        }, "OrderSureOrder");
    }

    /**
     * Builds the pay-log request for the cached order and, if the reply carries payment data,
     * opens the payment screen for a result. In a debug build the amount is fixed at "0.01" before
     * conversion; otherwise it is the order's actual price. The converted amount is sent as
     * total_fee and passed on to the payment screen.
     */
    private void postOrder() {
        final String money;
        if (MyApplication.getInstance().isDebug) {
            money = FenAndYuan.fromYuanToFen("0.01");
        } else {
            money = FenAndYuan.fromYuanToFen("" + bean_data.getActualprice());
        }
        if (bean_data != null) {
            // Only body and detail pass through encodeParam. Every other value, including the
            // start and end dates and the token, is appended as it is. out_trade_no carries the
            // order number, attach the goods count and score the cached sort value.
            String url = Contract.sADD_PAY_LOG
                    + "?ut=" + UserManager.getInsatance(mContext).getToken()
                    + "&UserId=" + UserManager.getInsatance(mContext).getId()
                    + "&OrderType=" + bean_data.getOrdertype()
                    + "&appid=" + "YOUR_WECHAT_APP_ID"
                    + "&mch_id=" + "YOUR_WECHAT_MCH_ID"
                    + "&device_info=" + "1"
                    + "&nonce_str=" + "1"
                    + "&sign=" + "1"
                    + "&body=" + encodeParam(bean_data.getTypename())
                    + "&detail=" + encodeParam(bean_data.getContent())
                    + "&attach=" + bean_data.getGoodscount()
                    + "&out_trade_no=" + bean_data.getOrderno()
                    + "&fee_type=" + "CNY"
                    + "&total_fee=" + money
                    + "&spbill_create_ip=" + ""
                    + "&time_start=" + bean_data.getStartdate()
                    + "&time_expire=" + bean_data.getEnddate()
                    + "&goods_tag=" + "SXHealth"
                    + "&notify_url=" + "http://pay.example/WXPay/PayResultNotice"
                    + "&trade_type=" + "APP"
                    + "&product_id=" + ""
                    + "&openid=" + "1"
                    + "&result_code=" + "1"
                    + "&err_code=" + "1"
                    + "&score=" + sort
                    + "&err_code_des=" + "1";
            // Copies the amount so the response Runnable can hand it to the payment screen as
            // jinE.
            final String s = money;
            OkHttpClientHelper.getDataAsync(context, url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Unlike the other requests here, a network failure on the pay request is
                    // reported to the user, through a toast posted to the UI thread.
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
                        ResponseBody b = response.body();
                        if (b != null) {
                            final String dat = b.string();
                            LogUtils.i("PayActivity", "addHealth: >>>11111" + dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(dat);
                                        // optJSONObject returns null when data is missing or is
                                        // not an object; that case shows a request-failed toast
                                        // and stops before any payment screen opens.
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        if (data == null) {
                                            showToast("支付请求失败，请稍后重试");
                                            return;
                                        }
                                        // A resultcode of "FAIL" is treated as an expired order.
                                        // The code sends the type 3 cancel, shows a toast and
                                        // closes this screen at once without waiting for the
                                        // cancel's reply.
                                        if (data.optString("resultcode").equals("FAIL")) {
                                            cancle1(orderno);
                                            showToast("订单已过期");
                                            finish();
                                        } else {
                                            // Copies the prepay fields from the reply into the
                                            // payment screen's extras. The body label is fixed and
                                            // orderType is always 9, whatever the real order type;
                                            // the outcome returns to onActivityResult under
                                            // GO_PAY_REQUEST.
                                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("body", "商品名称");
                                            bundle.putString("jinE", "" + s);
                                            bundle.putInt("orderType", 9);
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
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding, so a missing name is
     * sent as "null". Spaces become "+" and reserved characters are escaped, so "A B&C" becomes
     * "A+B%26C". If encoding fails, the raw text is returned.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Cancels the order with type 0; the shown code calls it only from the cancel button, which
     * only type 5 orders in progress display. The screen closes only when status is 0 and data is
     * 1; any other answer, or a network failure, leaves the screen open without a message.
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
                // Reads the body whatever the HTTP code. A body that is not JSON is handled by the
                // JSONException catch, and nothing changes on screen.
                String data = response.body().string();
                if (data != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        if (jsonObject.optInt("data")==1){
                                            finish();
                                        }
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

    /**
     * Deletes the order using the user token. A status 0 reply shows a toast and closes the
     * screen; other statuses and failures give no feedback.
     */
    public void delete(String orderno) {
        String url = Contract.sGET_DELETE_ORDER + orderno + "&ut=" + UserManager.getInsatance(context).getToken();
        // The logged URL is built from the prefix and order number only, so the token that is sent
        // with the request does not appear in the log.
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        showToast("删除订单成功");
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
