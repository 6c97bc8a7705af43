/*
 * Runs a WeChat Pay payment from order data in the launching intent's extras and reports the
 * outcome to the caller through setResult. onCreate registers the WeChat API and, when the extras
 * carry return_code "SUCCESS", builds a PayReq from the extras' nonce_str and prepay_id, signs it
 * and sends it. WeChat's reply reaches onResp through handleIntent, called from onCreate or
 * onNewIntent. onResp maps the result to RESULT_OK with a detail bundle, to 0 or to 11. A second
 * route builds an XML prepay body (getMap, getSign, converter), parses the XML reply in parser and
 * posts it through mHandler for onHandlerListener, which signs and sends a PayReq the same way.
 * Setup failures end the activity with result 12.
 */
package ralvelor.com.healthadviser.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.MD5;
import ralvelor.com.healthadviser.Ahome.activity.sport.Utils;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.pay.RandomCode;
import ralvelor.com.healthadviser.aPeopleCentre.pay.WXPrePay;
import ralvelor.com.healthadviser.base.BaseWXPayActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class WXPayEntryActivity extends BaseWXPayActivity implements IWXAPIEventHandler {

    /**
     * These are message codes for onHandlerListener; PREPAYID_RETURN_FAIL is also the activity
     * result onResp sets for a failed payment.
     */
    private static final int PREPAYID_RETURN_SUCCESS = 10;
    private static final int PREPAYID_RETURN_FAIL = 11;
    Context context = this;
    TextView tv_result;
    private IWXAPI api;
    private RequestQueue mRequestQueue;
    private String orderId;
    /**
     * jinE is read from the extras and passed through FenAndYuan.fromYuanToFen into FenJinE, which
     * getMap sends as total_fee and getSign signs.
     */
    String body, jinE;
    private int orderType;
    /**
     * getMap fills device_info, randomStr, IP and trade_no, and SuccessBack copies them into the
     * success result, so until getMap runs they stay empty strings.
     */
    String device_info = "";//设备编码
    String randomStr = "";//随机码
    String IP = "";//手机IP
    String SuccessTime;
    String trade_no = "";//订单编号
    String FenJinE;
    WXPrePay prePay;
    /**
     * Each PayReq gets a freshly computed signTwo, and the last value is returned to the caller
     * under "sign".
     */
    private String signTwo;//二次签名


    @Override
    protected void initView() {

    }

    @Override
    protected int getResourceId() {
        return R.layout.wx_pay_result;
    }

    @Override
    protected void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back button returns result 0, the same code onResp uses when the user
                // cancels.
                setResult(0);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        body = bundle.getString("body");
        jinE = bundle.getString("jinE");
        orderType = bundle.getInt("orderType");
        // An empty amount ends the activity with result 12 through PayFail.
        if (!TextUtils.isEmpty(jinE)) {
            FenJinE = FenAndYuan.fromYuanToFen(jinE);
        } else {
            PayFail();
        }
        super.onCreate(savedInstanceState);
        // The API must be created and registered with the app id before handleIntent and sendReq
        // are used below.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        // If the launching intent carries a WeChat response, handleIntent passes it to onResp.
        api.handleIntent(getIntent(), this);
        // Result 12 is used both when WeChat is not installed and when it reports no API support.
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            showToast("请检查您是否安装微信或更新您的微信版本!");
            PayFail();
        }
        mRequestQueue = Volley.newRequestQueue(mContext);
        // A "SUCCESS" return_code means the prepay step has already been done, so its nonce_str
        // and prepay_id are taken directly from the extras.
        if (bundle != null && "SUCCESS".equals(bundle.getString("return_code"))) {
            //给微信平台发送请求前 需要加密一次
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.nonceStr = bundle.getString("nonce_str");//随机字符串
            req.packageValue = "Sign=WXPay";//扩展字段 固定值
            req.partnerId = "YOUR_MCH_ID";//商户号
            req.prepayId = bundle.getString("prepay_id");//预支付交易会话id
            // The same nowTime string is used both as req.timeStamp and in the signed text, so the
            // two values match.
            String nowTime = getNowTime();//系统当前时间
            req.timeStamp = nowTime;//给微信平台的时间戳
            signTwo = getSignTwo(nowTime, bundle.getString("nonce_str"), bundle.getString("prepay_id"));
            req.sign = signTwo;//签名
            for (int i = 0; i < 1; i++) {
                api.sendReq(req);
            }
        } else {
            PayFail();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the newest intent, and handleIntent hands
        // WeChat's reply to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {
        LogTools.LogError(LogTools.sTAG, "============WXPayEntry  onReq==========");
        // onReq only logs, and incoming requests have no further effect.
        arg0.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogTools.LogError(LogTools.sTAG, "============WXPayEntry  onResp==========");
        // Responses of any other type are ignored, and the activity stays open.
        if (resp.getType() == 5) {//标识为支付操作
            LogUtils.i("errorcode", resp.errCode + ">>" + resp.errStr);
            // errCode 0 leads to SuccessBack, -2 (the SDK's user-cancel code) returns 0, and any
            // other code returns PREPAYID_RETURN_FAIL (11).
            if (resp.errCode == 0) {
                ToastUtils.toastL(context, "成功");
                SuccessBack(resp);
            } else if (resp.errCode == -2) {
                setResult(0);
                finish();
            } else {
                setResult(PREPAYID_RETURN_FAIL);
                finish();
            }
        }
    }

    public void cancle1(String orderno) {
        // The order number is appended directly to Contract.OrderCancelOrder, so for orderno "A1"
        // the URL ends in "A1&type=3".
        String url = Contract.OrderCancelOrder + orderno + "&type=3";
        LogUtils.i("guoqi>>>>>", url);
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once, and JSON parse errors are only printed.
                String data = response.body().string();
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        json.optInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "OrderCancelOrder");
    }

    /**
     * On the onCreate route getMap has not run, so device_info, nonce_str, out_trade_no and ip are
     * returned as empty strings.
     */
    private void SuccessBack(BaseResp resp) {
        SuccessTime = Utils.getStringDateShort();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("device_info", device_info);
        bundle.putString("nonce_str", randomStr);
        bundle.putString("sign", signTwo);
        bundle.putString("out_trade_no", trade_no);
        bundle.putString("ip", IP);
        bundle.putInt("err_code", resp.errCode);
        bundle.putString("SuccessTime", SuccessTime);
        data.putExtras(bundle);
        // RESULT_OK, with err_code and SuccessTime in the extras, tells the caller that WeChat
        // reported success.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback only logs and then delegates to the base class.
        LogTools.LogError(LogTools.sTAG, "============WXPayEntry  onActivityResult==========");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A root <xml> tag creates the WXPrePay, and each known child tag fills one of its fields
     * through nextText, which reads the element's text. Unknown tags are skipped.
     */
    private void parser(InputStream is) {
        WXPrePay prePay = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("xml".equals(parser.getName())) {
                            prePay = new WXPrePay();
                        } else if ("return_code".equals(parser.getName())) {
                            prePay.setReturnCode(parser.nextText());
                        } else if ("return_msg".equals(parser.getName())) {
                            prePay.setReturnMsg(parser.nextText());
                        } else if ("appid".equals(parser.getName())) {
                            prePay.setAppId(parser.nextText());
                        } else if ("mch_id".equals(parser.getName())) {
                            prePay.setMchId(parser.nextText());
                        } else if ("nonce_str".equals(parser.getName())) {
                            prePay.setNonceStr(parser.nextText());
                        } else if ("sign".equals(parser.getName())) {
                            prePay.setSign(parser.nextText());
                        } else if ("result_code".equals(parser.getName())) {
                            prePay.setResultCode(parser.nextText());
                        } else if ("prepay_id".equals(parser.getName())) {
                            prePay.setPrePayId(parser.nextText());
                        } else if ("trade_type".equals(parser.getName())) {
                            prePay.setTradeType(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is posted with what=PREPAYID_RETURN_SUCCESS whether or not parsing
        // completed, and obj is null if no <xml> tag was seen.
        Message msg = new Message();
        msg.what = PREPAYID_RETURN_SUCCESS;
        msg.obj = prePay;
        mHandler.sendMessage(msg);
    }

    /**
     * IP, device_info, randomStr and trade_no are stored in fields before getSign is called,
     * because getSign reads those fields rather than the map.
     */
    private Map<Object, Object> getMap() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        IP = Utils.getIP(this);
        device_info = Utils.getDeviceID(mContext);
        randomStr = RandomCode.getCode();
        map.put("appid", "YOUR_WX_APP_ID");
        map.put("body", body);
        map.put("device_info", device_info);
        map.put("mch_id", "YOUR_MCH_ID");
        map.put("nonce_str", randomStr);//随机字符串
        map.put("notify_url", "http://pay.example/WXPay/PayResultNotice");//通知地址
        // With no order id, the current Unix seconds value becomes the trade number, for example
        // "1700000000".
        if (orderId.isEmpty()) {
            trade_no = getNowTime();
        } else {
            trade_no = orderId;
        }
        map.put("out_trade_no", trade_no);//订单号
        map.put("spbill_create_ip", IP);//获取手机IP地址
        // The signature covers every other entry in this map, so a change to any value here must
        // also be made in getSign.
        map.put("sign", getSign(trade_no));
        map.put("total_fee", FenJinE);
        map.put("trade_type", "APP");
        return map;
    }

    /**
     * 获取签名
     *
     * @return
     */
    private String getSign(String trade_no) {
        // Keys are joined in ascending name order as key=value pairs; the key is appended, and the
        // MD5 hex digest is uppercased.
        String stringA = "appid=" + "YOUR_WX_APP_ID" +
                "&body=" + body +//商品描述
                "&device_info=" + device_info +
                "&mch_id=" + "YOUR_MCH_ID" +
                "&nonce_str=" + randomStr +//随机字符串
                "&notify_url=" + "http://pay.example/WXPay/PayResultNotice" +//通知地址
                "&out_trade_no=" + trade_no +//订单号
                "&spbill_create_ip=" + IP +//获取手机IP地址
                "&total_fee=" + FenJinE +//总金额
                "&trade_type=APP";//交易类型
        String stringSignTemp = stringA + "&key=" + "YOUR_API_KEY";
        // getBytes uses the platform default charset, which is UTF-8 on Android, so a non-ASCII
        // body is hashed as UTF-8.
        String sign = MD5.getMessageDigest(stringSignTemp.getBytes()).toUpperCase();
        return sign;
    }

    /**
     * 二次签名
     *
     * @param time
     * @return
     */
    private String getSignTwo(String time) {
        // This overload reads prePay, so it only works after onHandlerListener has stored the
        // parsed reply.
        String stringA = "appid=" + "YOUR_WX_APP_ID" +
                "&noncestr=" + prePay.getNonceStr() +//随机字符串
                "&package=" + "Sign=WXPay" +//固定值
                "&partnerid=" + "YOUR_MCH_ID" +//商户号
                "&prepayid=" + prePay.getPrePayId() +//支付交易会话ID 微信平台给的
                "&timestamp=" + time;//时间戳

        String stringSignTemp = stringA + "&key=" + "YOUR_API_KEY";
        String sign = MD5.getMessageDigest(stringSignTemp.getBytes()).toUpperCase();
        return sign;
    }

    /**
     * This overload is used on the onCreate route and signs the values taken from the extras. Its
     * field names (noncestr, partnerid, prepayid, timestamp) differ from the prepay signature.
     */
    private String getSignTwo(String time, String non_str, String prepayid) {
        String stringA = "appid=" + "YOUR_WX_APP_ID" +
                "&noncestr=" + non_str +//随机字符串
                "&package=" + "Sign=WXPay" +//固定值
                "&partnerid=" + "YOUR_MCH_ID" +//商户号
                "&prepayid=" + prepayid +//支付交易会话ID 微信平台给的
                "&timestamp=" + time;//时间戳

        String stringSignTemp = stringA + "&key=" + "YOUR_API_KEY";
        String sign = MD5.getMessageDigest(stringSignTemp.getBytes()).toUpperCase();
        return sign;
    }


    /**
     * 转换为XML字符串
     *
     * @param dataMap 数据Map
     * @return xml格式数据
     */
    public static String converter(Map<Object, Object> dataMap) {
        // Each non-null key becomes <key>value</key> on its own line. For example, {"a":1} gives
        // "<xml>\n<a>1</a>\n</xml>". Entries appear in the map's iteration order, and a null value
        // is written as "null".
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<xml>");
        Set<Object> objSet = dataMap.keySet();
        for (Object key : objSet) {
            if (key != null) {
                strBuilder.append("\n");
                strBuilder.append("<").append(key.toString()).append(">");
                Object obj = dataMap.get(key);
                strBuilder.append(obj);
                strBuilder.append("</").append(key.toString()).append(">");
            }
        }
        strBuilder.append("\n");
        strBuilder.append("</xml>");
        return strBuilder.toString();
    }


    private boolean checkPay() {
        // Returns true when the installed WeChat reports an API level at least as high as the
        // constant.
        return api.getWXAppSupportAPI() >= 0x22000001;
    }

    @Override
    protected void onHandlerListener(Message msg) {
        switch (msg.what) {
            case PREPAYID_RETURN_SUCCESS:
                //给微信平台发送请求前 需要加密一次
                prePay = (WXPrePay) msg.obj;
                // Only a "SUCCESS" return_code leads to a PayReq; anything else ends the activity
                // with result 12.
                if ("SUCCESS".equals(prePay.getReturnCode())) {
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WX_APP_ID";
                    req.nonceStr = prePay.getNonceStr();//随机字符串
                    req.packageValue = "Sign=WXPay";//扩展字段 固定值
                    req.partnerId = "YOUR_MCH_ID";//商户号
                    req.prepayId = prePay.getPrePayId();//预支付交易会话id
                    String nowTime = getNowTime();//系统当前时间
                    req.timeStamp = nowTime;//给微信平台的时间戳
                    // The timestamp is signed with the same nowTime value that was placed in
                    // req.timeStamp.
                    signTwo = getSignTwo(nowTime);
                    req.sign = signTwo;//签名
                    for (int i = 0; i < 1; i++) {
                        showToast("正在跳转微信支付");
                        api.sendReq(req);
                    }

                } else {
                    PayFail();
                }
                break;

            case PREPAYID_RETURN_FAIL:
                showToast(getString(R.string.wx_pre_payid_fail));
                PayFail();
                break;

            default:
                break;
        }
    }

    private void PayFail() {
        // Result 12 marks setup failures, as distinct from cancellation (0) and a failed payment
        // (11).
        setResult(12);
        finish();
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    private String getNowTime() {
        // Milliseconds are divided down to whole seconds before the cast. For example,
        // 1700000000123 ms becomes "1700000000".
        int time = (int) (System.currentTimeMillis() / 1000);
        return String.valueOf(time);
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue ends the dispatcher threads that Volley.newRequestQueue started
            // in onCreate.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
