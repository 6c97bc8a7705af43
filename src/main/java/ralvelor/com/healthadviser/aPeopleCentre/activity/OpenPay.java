/*
 * Lets a user buy or renew a membership for a chosen number of years, then hands the resulting
 * order to WXPayEntryActivity for payment. initView reads the user's type from UserManager to
 * choose between opening (SerType 1) and renewal (SerType 7). It also sets the year limit and the
 * one-year default price of 365, and picks which popup to show after payment. The pay button runs
 * xufei, which creates an order on the server and stores its number in orderno; addPay then uses
 * that number to request payment parameters and packs them into the pay activity's extras.
 * onActivityResult refreshes the stored membership data through loadnet and reports the outcome,
 * and num, maxYear, isXufei and isOne, all set up by initView, are shared across these steps.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.sport.Utils;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

public class OpenPay extends BaseActivity implements View.OnClickListener{

    /**
     * Request code for the pay activity; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int GO_PAY_REQUEST = 0;
    LinearLayout activity_open_pay;
    Button btn_zhifu;
    ImageView image_jian,image_jia,iv_back_register_cons,image_choose;
    TextView  tv_num,tv_date,price;
    RadioButton radio_zhifubao,radio_weixin,radio_kami;
    Context context = this;


    int SerType;//1 ：成为会员 7：会员续费
    /**
     * Number of years chosen; the minus button keeps it at 1 or more and the plus button at
     * maxYear or less, and it drives both the price label and YearCount.
     */
    int num = 1;
    /**
     * Amount sent as total_fee and handed to the pay activity; addPay sets it from the price label
     * or from a fixed amount.
     */
    String money;
    /**
     * End date as date-only text with any time part after 'T' removed; it is only assigned for
     * renewing users whose stored end date is not empty.
     */
    String endDate;
    /**
     * Today's date in yyyy-MM-dd form; when opening a membership, the shown end date is built from
     * it.
     */
    String opentime;
    RelativeLayout rel_kami;
    PopupWindow popupWindow,popupWindow2;

    String device_info = "";
    String nonce_str = "";
    String sign = "";
    String out_trade_no = "";
    /**
     * Order number returned by xufei's request; addPay uses it as out_trade_no and, if payment
     * setup fails, passes it to cancle1.
     */
    String orderno;
    String ip = "";
    String SuccessTime = "";
    /**
     * True only for a renewing user who may still extend; it decides whether the end date grows
     * from endDate and whether the displayed price is charged.
     */
    boolean isXufei ;
    int err_code ;

    /**
     * Upper bound for num, set in initView: 1 or 3 when opening, and 3 minus the value from
     * Utils.getYears when renewing.
     */
    private int maxYear = 3;
    /**
     * True when the current time is before the fixed cutoff parsed in initView; it limits opening
     * to one year and makes addPay charge the displayed price.
     */
    boolean isOne = false ;
    /**
     * Set only for users of type 0; it makes onKeyDown swallow the back key.
     */
    boolean isBack = false ;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_pay;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_PAY_REQUEST:

                    if (popupWindow.isShowing()) {
                        popupWindow.isShowing();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Pattern with no separator between date and hour; it is only used to parse the cutoff
     * constant into time3.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm:ss");
    long time3;
    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Date curDate = new Date(System.currentTimeMillis());
        long time1 = System.currentTimeMillis();
        long time2 = System.currentTimeMillis();
        formatter.format(curDate);
        // Keeping only the date lets onClick take the first four characters as the year.
        opentime = format.format(curDate);

        // If parsing fails, time3 stays 0, so isOne stays false and opening allows up to three
        // years.
        try {
            curDate = formatter.parse("2016122114:30:00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            time3 = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(time1<time3){
            isOne =true;
        }

        LogUtils.i("date>>>>>",""+isOne);

        rel_kami = (RelativeLayout) findViewById(R.id.rel_kami);
        activity_open_pay = (LinearLayout) findViewById(R.id.activity_open_pay);
        View view = getLayoutInflater().inflate(R.layout.popup_pay, null);//获得弹出框的布局
        View view1= getLayoutInflater().inflate(R.layout.popup_xufei, null);//获得弹出框的布局

        // Type 0 gets the popup_pay layout and a blocked back key, and any other type gets
        // popup_xufei; the false argument makes the popup non-focusable.
        if(UserManager.getInsatance(context).getUsertype()==0){//成为会员
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            isBack =true ;
        }else {//会员续费
            popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches do not close the popup, so it stays until popup() is called again or the
        // screen closes.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        // The choose image is looked up in the popup_pay layout. For a renewal it closes the
        // screen; otherwise, if no health id is stored, it sets the user type to 1, opens
        // ChooseHealth and closes this screen, and when a health id exists it does nothing.
        image_choose = (ImageView) view.findViewById(R.id.image_choose);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isXufei){
                    finish();
                }else {
                    if(UserManager.getInsatance(context).getHealthid()==0){
                        UserManager.getInsatance(context).setUsertype(1);
                        Intent intent = new Intent(context, ChooseHealth.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });
        radio_zhifubao = (RadioButton) findViewById(R.id.radio_zhifubao);
        radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
        radio_kami = (RadioButton) findViewById(R.id.radio_kami);
        radio_zhifubao.setOnClickListener(this);
        radio_weixin.setOnClickListener(this);
        radio_kami.setOnClickListener(this);
        image_jian = (ImageView) findViewById(R.id.image_jian);
        image_jia = (ImageView) findViewById(R.id.image_jia);
        image_jia.setOnClickListener(this);
        image_jian.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // Defaults match num = 1: one year at 365.
        tv_num.setText("1");
        tv_date = (TextView) findViewById(R.id.tv_date);
        price = (TextView) findViewById(R.id.price);
        price.setText("365");
        btn_zhifu = (Button) findViewById(R.id.btn_zhifu);

        // Renewal path: the kami option is hidden, SerType becomes 7 and the current end date is
        // shown.
        if (UserManager.getInsatance(mContext).getUsertype() > 0) { //续费
            rel_kami.setVisibility(View.GONE);
            SerType = 7;
            tv_date.setVisibility(View.VISIBLE);
            String svrenddate = UserManager.getInsatance(mContext).getSvrenddate();
            if(!svrenddate.isEmpty()){
                // A stored value such as "yyyy-MM-ddThh:mm:ss" is cut to its date part before the
                // 'T', so the year arithmetic sees a plain date.
                if(svrenddate.contains("T")){
                    endDate = svrenddate.substring(0, svrenddate.indexOf("T"));
                }else{
                    endDate = svrenddate;
                }
            }
            tv_date.setText("到期日: " + endDate);

            int years = Utils.getYears(endDate);
            LogUtils.i("year>>>>>",""+years);
            // Extension is only allowed when getYears returns 2 or less, and the remaining room
            // sets maxYear, e.g. 1 gives 2 and 0 gives 3. Otherwise both year buttons and the pay
            // button are made unclickable, and no pay listener is attached.
            if(years<=2){
                isXufei = true;
                maxYear = 3-years ;
                btn_zhifu.setOnClickListener(this);
            }else {
                isXufei = false ;
                image_jia.setClickable(false);
                image_jian.setClickable(false);
                btn_zhifu.setClickable(false);
            }
        }else {//开通
            btn_zhifu.setOnClickListener(this);
            rel_kami.setVisibility(View.VISIBLE);
            SerType = 1;
            isXufei = false;

            // Opening before the cutoff allows one year and afterwards up to three; the label
            // starts at today's date even though one year is already selected.
            if(isOne){
                maxYear = 1;
            }else {
                maxYear = 3 ;
            }
            tv_date.setText("到期日: " + opentime);
            btn_zhifu.setText("开通会员");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only for users who were type 0 when initView ran; every other key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&isBack)
            //屏蔽返回键
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //年限减
            case R.id.image_jian:
                // Clamped at 1. The price becomes num × 365 (2 years → 730). The date label adds
                // num to the four-digit year at the start of endDate or opentime and keeps the
                // rest, so num 2 turns year Y into Y+2.
                num--;
                if (num < 1) {
                    num = 1;
                }
                tv_num.setText(num + "");
                price.setText(num * 365+"");
                if(isXufei){
                    int tear = Integer.parseInt(endDate.substring(0,4));
                    String month = endDate.substring(4);
                    tear+=num;
                    tv_date.setText("到期日: " +tear+month);
                }else {
                    int tear = Integer.parseInt(opentime.substring(0,4));
                    String month = opentime.substring(4);
                    tear+=num;
                    tv_date.setText("到期日: " +tear+month);
                }
                break;
            //年限加
            case R.id.image_jia:

                // Clamped at maxYear, so with maxYear 1 repeated taps stay at 1 year and 365; the
                // price and date are then recomputed the same way as for the minus button.
                num++;
                if (num > maxYear) {
                    num = maxYear ;
                }
                tv_num.setText(num + "");
                price.setText(num * 365+"");

                if(isXufei){
                    int tear = Integer.parseInt(endDate.substring(0,4));
                    String month = endDate.substring(4);
                    tear+=num;
                    tv_date.setText("到期日: " +tear+month);
                }else {
                    int tear = Integer.parseInt(opentime.substring(0,4));
                    String month = opentime.substring(4);
                    tear+=num;
                    tv_date.setText("到期日: " +tear+month);
                }

                break;

            // radio_kami and radio_zhifubao only show a not-available toast; radio_weixin has no
            // case here, so selecting it triggers nothing in this method.
            case R.id.radio_kami:
                showToast("暂未开通");
                break;
            case R.id.radio_zhifubao:

                showToast("暂未开通");

                break;

            case R.id.btn_zhifu:
                if (price.getText().toString().equals("0")) {
                    showToast("请选择年限");
                    return;
                }
                // Opening always places an order; renewal does so only when initView set isXufei,
                // and otherwise shows a no-renewal-needed toast.
                if (SerType == 1) {//开通会员
                  xufei();
                }else if (isXufei){//续费
                  xufei();
                }else {
                    showToast("您暂不需要续费!");
                }
                break;
        }
    }

    /*开通下单
    *
    * */
    public void xufei() {

        // The query carries the token, the user and health ids, the chosen years, the price label
        // text and SerType; OrderNo and RecommendNum are sent empty.
        String url = Contract.sOPEN_VIP + "?ut="
                + UserManager.getInsatance(mContext).getToken() + "&UserId=" +
                UserManager.getInsatance(mContext).getId() + "&HealthyId=" +
                UserManager.getInsatance(mContext).getHealthid() +
                "&OrderNo=&YearCount=" +
                num +
                "&BuyPrice=" +
                price.getText() +
                "&RecommendNum=" +
                "" +
                "&OrderType=" +
                SerType;

        LogUtils.i("OpenPay",Contract.sOPEN_VIP);

        // A failed request is ignored. For status 0 the order number is taken from "data" and
        // addPay continues the flow, and status 3 calls quit(); other statuses, and JSON that
        // fails to parse, produce no message.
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
                        LogUtils.i("order>>>", dat);
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            switch (jsonObject.optInt("status")) {

                                case 0://成功
                                    orderno = jsonObject.optString("data");//订单编号
                                    addPay();
                                    break;
                                case 3://登录密钥
                                    quit();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-success response only has its body closed, and the user sees nothing.
                    response.body().close();
                }

            }
        }, "sOPEN_VIP");


    }

    /*
     * 下单充值
     * ut=登录密钥&UserId=个人编号&OrderType=订单类型
     *
     *
     * */
    private void addPay() {

        // Amount choice: renewal charges the price label, opening after the cutoff (isOne false)
        // charges a fixed 0.01, and opening before it charges the label. Each value goes through
        // FenAndYuan.fromYuanToFen, so a two-year renewal passes "730".
        if (isXufei) {
            money = FenAndYuan.fromYuanToFen(price.getText() + "");
        } else if(!isOne){
            money = FenAndYuan.fromYuanToFen("0.01");
        }else{
            money = FenAndYuan.fromYuanToFen(price.getText() + "");
        }

        // Only the token, user id, OrderType, out_trade_no (orderno) and total_fee (money) vary;
        // every other payment field is a fixed value written into the query, and spbill_create_ip
        // is empty.
        String url = Contract.sADD_PAY_LOG + "?ut="
                + UserManager.getInsatance(mContext).getToken() + "&UserId=" +
                UserManager.getInsatance(mContext).getId() +
                "&OrderType=" +
                SerType +
                "&appid=YOUR_WX_APP_ID&mch_id=YOUR_MCH_ID&device_info=" +
                "1&nonce_str=" +
                "1&sign=" +
                "1&body=私人健康顾问&detail=开通会员&attach=" +
                "1&out_trade_no=" +
                orderno + "&fee_type=" +
                "CNY&total_fee=" +
                money +
                "&spbill_create_ip=" +
                "&time_start=" +
                "1&time_expire=" +
                "1&goods_tag=SXHealth&notify_url=http://apitest.payservice.example/WXPay/PayResultNotice&trade_type=APP&product_id=&openid=" +
                "1&result_code=" +
                "1&err_code=" +
                "1&err_code_des=" +
                "1";

        LogUtils.i("PayActivity", "addHealth: >>>" + Contract.sADD_PAY_LOG);

        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only shows a retry-later toast; the order created by xufei is
                // left as it is.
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

                        // Parsing and navigation run inside runOnUiThread because they show
                        // toasts, finish the screen and start an activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(dat).optJSONObject("data");
                                    // A missing data object or a resultcode of FAIL cancels the
                                    // order through cancle1, shows an expired-order toast and
                                    // closes the screen. Otherwise the fields of data are copied
                                    // into extras and the pay activity is started with
                                    // GO_PAY_REQUEST.
                                    if (data == null || data.optString("resultcode").equals("FAIL")) {
                                        cancle1(orderno);
                                        showToast("订单过期");
                                        finish();
                                    } else {
                                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("body", "商品名称");
                                        bundle.putString("jinE", money);
                                        bundle.putInt("orderType", SerType);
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

    public void cancle1(String orderno) {
        // The order number is appended directly to Contract.OrderCancelOrder, followed by type 3,
        // so that constant has to end where the order number belongs.
        String url = Contract.OrderCancelOrder + orderno + "&type=" + 3;

        LogUtils.i("TiJianFragment", url);
        // Neither a failure nor the response is reported to the user; only a status of 0 is
        // checked, and that branch changes nothing visible.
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

            // RESULT_OK refreshes the stored membership data, broadcasts the VIP status update
            // action, and then either shows the popup when no health id is stored or a
            // renewal-success toast. RESULT_CANCELED reports a cancelled payment, 12 a failed one,
            // and any other code an expired order.
            case GO_PAY_REQUEST: {

                if (resultCode == RESULT_OK) {//交易成功!
                    loadnet();
                    sendBroadcast(new Intent("com.ralvelor.health.fragment.update.vip.status"));
                    if(UserManager.getInsatance(context).getHealthid()==0){
                        popup();
                    }else{
                        showToast("续费成功!");
                    }
                }else if(resultCode == RESULT_CANCELED){
                    ToastUtils.toastS(context, "您取消了支付");
                }else if(resultCode == 12){
                    ToastUtils.toastS(context, "支付失败");
                }else {
                    showToast("订单已过期");
                }

            }

            break;

            default:


                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Toggles the popup built in initView, showing it centred over the root layout
     * activity_open_pay.
     */
    public void popup(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity_open_pay, Gravity.CENTER, 0, 0);
        }

    }

    /*会员档案查询
*
* */
    private void loadnet() {
        // Fetches the user's extended record by id. On status 0 it copies the user type, current
        // credit, service end date, health id and Hmeasemobid value into UserManager; failures and
        // other statuses leave the stored values unchanged.
        OkHttpClientHelper.getDataAsync(context, Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            switch (jsonObject.optInt("status")) {

                                case 0:
                                    UpDateBean bean = getListFromup(data);
                                    UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                    UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                    UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                    UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                    UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());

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
        }, "userUserExtend");

    }

    /**
     * Parses the whole response, status included, into an UpDateBean with Gson; loadnet only reads
     * its data part.
     */
    private UpDateBean getListFromup(String data) {
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());
        return bean_detail;
    }

}
