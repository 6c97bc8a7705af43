/*
 * Runs the membership purchase screen: tapping the pay row fetches the order named by the
 * "orderno" extra, submits a prepay record to the server, and then opens WXPayEntryActivity with
 * the returned prepay fields. Each network callback reports back through mHandler messages, which
 * onHandlerListener turns into a toast or into the next request. The pay row is disabled when a
 * payment starts and re-enabled on every failure or finished response, so only one payment runs at
 * a time. When the pay screen returns RESULT_OK with extras, the user is marked as a member and
 * MainActivity is notified and brought to the front.
 */
package ralvelor.com.healthadviser.aPeopleCentre.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FenAndYuan;
import ralvelor.com.healthadviser.Ahome.activity.sport.TimeTools;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

public class Opening_Member extends AbsBasicActivity {

    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private String mComment;
    private RelativeLayout rl_wxzf;
    private RelativeLayout kami;
    /**
     * Sent URL-encoded as the "body" query parameter and passed unchanged to the pay screen.
     */
    private String body = "健康365会员资格";

    private RequestQueue mRequestQueue;

    /**
     * Sent as the OrderType query parameter and passed to the pay screen under "orderType".
     */
    private int orderType = 1;//开通会员
    /**
     * Replaced in initView by the "orderno" intent extra, so it is null when the extra is missing.
     */
    private String orderno = "";

    @Override
    public void initView() {
        // One queue per activity instance, stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(mContext);

        orderno = getIntent().getStringExtra("orderno");

        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        rl_wxzf = (RelativeLayout) findViewById(R.id.rl_wxzf);
        kami = (RelativeLayout) findViewById(R.id.ry_kamizhifu);
        // The card-code payment row is shown only when the stored user type is 0.
        if (UserManager.getInsatance(mContext).getUsertype() == 0){
            kami.setVisibility(View.VISIBLE);
        }else {
            kami.setVisibility(View.GONE);
        }
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("开通会员");

        // Registers this activity as the click listener for the back icon, the pay row and the
        // card row.
        mLeftImageView.setOnClickListener(this);
        rl_wxzf.setOnClickListener(this);
        kami.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.opening_member_activity;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_wxzf:
                // Disabling first blocks a second tap from starting a duplicate order; each
                // failure path and the prepay response call canPay to undo this.
                noCanPay();
                //先获取订单详情，再提交预支付信息
                getOrderInfoByOrder(orderno);
                break;
        }
    }

    private void canPay() {
        rl_wxzf.setEnabled(true);
    }

    private void noCanPay() {
        rl_wxzf.setEnabled(false);
    }

    /**
     * Request code for the pay screen, matched again in onActivityResult.
     */
    private static final int GO_PAY_REQUEST = 0;
    /**
     * The two message codes below carry results from the Volley callbacks into onHandlerListener
     * through mHandler.
     */
    private static final int SENDMSG_GET_ORDER_DETAIL_SUCCESS = 3;
    private static final int SENDMSG_GET_ORDER_DETAIL_FAILE = 4;

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            // Sent by both the order-detail step and the prepay step when they fail, so the user
            // gets one toast and the row is enabled again.
            case SENDMSG_GET_ORDER_DETAIL_FAILE:
                showToast("支付失败!");
                canPay();
                break;
            case SENDMSG_GET_ORDER_DETAIL_SUCCESS:
                /**
                 * 拿到订单详细信息之后，请求APP服务器提交预支付信息
                 */
                JSONObject obj = (JSONObject) msg.obj;
                // msg.obj is the "data" object that getOrderInfoByOrder checked is non-null before
                // sending.
                final OrderDetail orderdetail = new OrderDetail(obj);

                // Only out_trade_no comes from the fetched order; the other fields go out empty
                // and err_code goes out as 0.
                final Bundle bundles = new Bundle();
                bundles.putString("device_info","");
                bundles.putString("nonce_str","");
                bundles.putString("sign","");
                bundles.putString("out_trade_no",orderdetail.getOrdernor());
                bundles.putString("ip","");
                bundles.putInt("err_code",0);


                CommitData(bundles,orderdetail);
                break;
        }
    }


    /**
     * 提交预支付订单接口，获取prepay_id
     * @param bundle
     */
    private void CommitData(Bundle bundle,final OrderDetail dtail) {
        // Without a network the request is skipped and the pay row is enabled again right away.
        if (!isNetWork()) {
            showToast(getResources().getString(R.string.please_check_you_network));
            canPay();
        } else {
            // Only the token, body and attach values are URL-encoded; the rest are concatenated
            // raw. Both result_code and err_code are taken from the bundle's err_code, which is 0
            // here, and total_fee is the order's actual price after FenAndYuan.fromYuanToFen.
            String url = Contract.sADD_PAY_LOG + "?ut=" + enc(UserManager.getInsatance(mContext).getToken())
                    + "&UserId=" + UserManager.getInsatance(mContext).getId()
                    + "&OrderType=" + orderType
                    + "&appid=" + "WX_APP_ID_PLACEHOLDER"
                    + "&mch_id=" + "WX_MCH_ID_PLACEHOLDER"
                    + "&device_info=" + bundle.getString("device_info")
                    + "&nonce_str=" + bundle.getString("nonce_str")
                    + "&sign=" + bundle.getString("sign")
                    + "&body=" + enc(body)
                    + "&detail="
                    + "&attach="+enc("推荐人工号")
                    + "&out_trade_no=" + bundle.getString("out_trade_no")
                    + "&fee_type=" + "CNY"
                    + "&total_fee=" + FenAndYuan.fromYuanToFen(String.valueOf(dtail.getActualprice()))
                    + "&spbill_create_ip=" + bundle.getString("ip")
                    + "&time_start="
                    + "&time_expire="
                    + "&goods_tag=SXHealth"
                    + "&notify_url=" + "http://pay.example/WXPay/PayResultNotice"
                    + "&trade_type=" + "APP"
                    + "&product_id="
                    + "&openid="
                    + "&result_code=" + bundle.getInt("err_code")
                    + "&err_code=" + bundle.getInt("err_code")
                    + "&err_code_des="
                    ;

            //不记录包含用户token的完整地址
            LogTools.LogDebug("testtest", "提交订单接口  url   " + Contract.sADD_PAY_LOG);

            // With a null request body, this Volley JsonObjectRequest is sent as a GET.
            JsonObjectRequest json = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogTools.LogDebug("testtest", " 提交订单  success " + response);


                    int status = response.optInt("status");
                    JSONObject jsonObject = response.optJSONObject("data");



                    // The pay screen opens only when status is 0, "data" is present and resultcode
                    // is not "FAIL"; any other status, or missing data, just re-enables the row
                    // without a message.
                    if (status == 0){
                        if (jsonObject != null) {


                            if (jsonObject.optString("resultcode").equals("FAIL")){//提交订单出错
                                showToast("" + jsonObject.optString("errcodedes"));


                            } else {
                                // The prepay fields from the response are copied under the key
                                // names the pay screen reads, along with the amount and the order
                                // type.
                                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("body",body);
                                bundle.putString("jinE",String.valueOf(dtail.getActualprice()));
                                bundle.putInt("orderType",orderType);
                                bundle.putString("nonce_str", jsonObject.optString("noncestr"));
                                bundle.putString("prepay_id", jsonObject.optString("prepayid"));
                                bundle.putString("result_code", jsonObject.optString("resultcode"));
                                bundle.putString("return_code", jsonObject.optString("returncode"));
                                bundle.putString("return_msg", jsonObject.optString("returnmsg"));
                                bundle.putString("sign", jsonObject.optString("sign"));
                                bundle.putString("timestamp", jsonObject.optString("timestamp"));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, GO_PAY_REQUEST);
                            }
                        }
                    }
                    // Runs after every success branch, including the one that opened the pay
                    // screen.
                    canPay();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", " 提交订单  error " + error.getMessage());
                    // The failure message shows a toast and calls canPay as well, so the row is
                    // re-enabled twice on this path.
                    mHandler.sendEmptyMessage(SENDMSG_GET_ORDER_DETAIL_FAILE);
                    canPay();
                }
            });

            mRequestQueue.add(json);
        }
    }



    /**
     * 根据订单号，获取订单详细信息 ---   确保数据的正确性
     * @param orderno 订单号
     */
    private void getOrderInfoByOrder(String orderno) {

        // The order number is appended to the path prefix without encoding.
        String url = Contract.sGET_DETAIL_BY_ORDERNO + orderno;
        LogTools.LogDebug("testtest", "获取订单详情url  " + url);
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            canPay();
        } else {
            // The dialog opens only once the network check passes, and each callback closes it.
            showAlertDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获取订单详情success   " + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject data = obj.optJSONObject("data");
                        // Success needs both status 0 and a "data" object; anything else, or
                        // unparsable JSON, is reported as a failure.
                        if (obj.optInt("status") == 0 && data != null) {
                            Message message = mHandler.obtainMessage();
                            message.what = SENDMSG_GET_ORDER_DETAIL_SUCCESS;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        }else {
                            mHandler.sendEmptyMessage(SENDMSG_GET_ORDER_DETAIL_FAILE);
                        }

                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(SENDMSG_GET_ORDER_DETAIL_FAILE);
                        e.printStackTrace();
                    }
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mHandler.sendEmptyMessage(SENDMSG_GET_ORDER_DETAIL_FAILE);
                    cancleAlertDialog();
                    LogTools.LogDebug("testtest", "获取订单详情error  " + error.getMessage());
                }
            });
            mRequestQueue.add(stringRequest);
        }
    }


    /**
     * 查看会员是否仍在有效期内
     */
    private boolean checkIsXuFei() {
        boolean is = false;
        long tt;
        long ttt;
        try {
            tt = TimeTools.getLongByUnderLineFormat(TimeTools.getUndreLineFormat(TimeTools.getCurrentTime()));
            ttt = TimeTools.getLongByService(UserManager.getInsatance(mContext).getSvrenddate());
            if (ttt >= tt) {
                is = true;
            } else {
                is = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return is;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case GO_PAY_REQUEST:
                // Success also requires a returned intent with non-null extras; RESULT_OK with no
                // extras does nothing.
                if (resultCode == Activity.RESULT_OK){
                    if (data != null){
                        Bundle bundle = data.getExtras();
                        if (bundle != null){
                            //支付成功，跳转到首页面
                            UserManager.getInsatance(mContext).setUsertype(1);
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.setAction("com.ralvelor.health.fragment.update.vip.status");
                            // CLEAR_TOP with SINGLE_TOP closes the activities above an existing
                            // MainActivity and hands it this intent rather than starting a new
                            // copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The same intent is both broadcast under the VIP-status action and
                            // used to start MainActivity.
                            sendBroadcast(intent);
                            startActivity(intent);
                        }
                    }
                }else if (resultCode == 12){
                    showToast("支付失败");
                }else {
                    showToast("订单已过期");
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * URL-encodes with UTF-8, so "a b" becomes "a+b"; a null argument becomes the text "null"
     * first. The catch cannot run, because UTF-8 support is required on every Java platform, but
     * it would return the value unencoded.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads once the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }
}
