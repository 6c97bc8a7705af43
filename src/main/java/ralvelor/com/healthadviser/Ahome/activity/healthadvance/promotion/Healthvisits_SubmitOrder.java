/*
 * Collects an address, a service date and an optional remark for a home-visit purchase, and lets
 * the user spend account credit in blocks of 1000, each lowering the 300 price by 1. It then
 * submits the order and opens the payment screen. The launching intent supplies price, item and
 * order-type extras; orderType 3 posts a health-visit order and 4 posts a home-service order, both
 * through Volley. A successful submit stores the returned order number in orderno and calls
 * order(), which fetches prepay data over OkHttp and starts WXPayEntryActivity for a result. When
 * that returns RESULT_OK with extras, getMessageCount may show a full-screen popup that leads to
 * the order detail and closes this screen.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.TishiPop;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ChooserAdress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.Baseactivity1;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.UpDateBean;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/**
 * Overrides Baseactivity1 hooks for the layout, view binding, click handling and handler messages;
 * onCreate reads fields that initView assigns, such as et_attach.
 */
public class Healthvisits_SubmitOrder extends Baseactivity1 {

    private RelativeLayout rl_select_address;
    private RelativeLayout rl_select_date;
    /**
     * Request code for WXPayEntryActivity; onActivityResult uses it to tell a payment result apart
     * from the address chooser, which is started with the literal 100.
     */
    private static final int GO_PAY_REQUEST = 0;
    private ImageView ib_left;
    private TextView mTypeNameTextView;
    private TextView tv_visits;
    private EditText et_attach;
    private int orderType;
    private Button bt_pay;
    private TextView tv_address;
    private TextView tv_date;
    private RequestQueue mRequestQueue;
    private static final int ORDER_CODE_SUCCESS = 2;
    private static final int ORDER_CODE_FAIL = 3;
    private static final int SENDMSG_PAY_FAILE = 6;
    private Toast toast;
    private RelativeLayout rl_dianjijinru;
    private static final int ADDRESS_REQUEST_CODE = 10;
    PopupWindow popupWindow;
    private int CouponsId = 0;
    private int shopNumber = 0;
    private double shopPrice = 0.0;
    private String shopName = "";
    private String shopItemNo = "";
    private TextView tv_hasnum_d;
    private AddressA addressA;
    String area;
    String contact;
    private TextView tv_qianshua;
    private TextView tv_qianshub;

    private String body; // 商品名称
    String jinE;
    String FenJinE;
    /**
     * Order number returned by the submit call; order() sends it as out_trade_no, cancle1 cancels
     * it, and the popup passes it to MyorderDetail.
     */
    String orderno;
    ImageView iv_back_addadress;
    String name;
    String time;
    ScrollView sv_order;
    String date;
    // 健康币
    LinearLayout line_jiankangbi;
    LinearLayout line_jiankangbi1;
    ImageView queren_jia, queren_jian;
    TextView totle_jiankangbi;
    TextView shiyong_jiankangbi;
    TextView jiankangbi;
    /**
     * Most 1000-credit blocks the user may apply, credit / 1000 with integer division, e.g. 2500
     * gives 2; the plus button clamps num_money to it.
     */
    int totlenum;
    /**
     * Number of 1000-credit blocks chosen, kept in 0..totlenum by the buttons; each block lowers
     * the price by 1 and is sent as score num_money * 1000.
     */
    int num_money;
    TextView tv_jiankang;
    TextView tv_num;
    TextView queren_yonghuxuzhi;
    ImageView tishi_queren1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, and price must be a numeric string, since
        // Double.valueOf throws on null or bad text.
        Bundle bundle = getIntent().getExtras();
        //商品名称
        body = bundle.getString("body");
        //金额
        jinE = bundle.getString("jinE");
        queren_yonghuxuzhi = (TextView) findViewById(R.id.queren_yonghuxuzhi);
        orderType = bundle.getInt("orderType");
        shopNumber = bundle.getInt("number");
        shopPrice = Double.valueOf(bundle.getString("price"));
        shopName = bundle.getString("name");
        shopItemNo = bundle.getString("itemno");
        // FenJinE keeps the amount after FenAndYuan.fromYuanToFen; jinE itself is what the
        // home-service order sends as ActualPrice.
        FenJinE=FenAndYuan.fromYuanToFen(jinE);
        tv_num = (TextView) findViewById(R.id.tv_num);
        sv_order = (ScrollView) findViewById(R.id.sv_order);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);

        // The popup is built once here but only shown by showpopup after a payment completes; it
        // fills the window and is created non-focusable.
        View view = getLayoutInflater().inflate(R.layout.popup_jiafang, null);
        jiafang_popup = (ImageView) view.findViewById(R.id.jiafang_popup);
        popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
        // 设置popWindow可被点击外部区域关闭
        popupWindow.setOutsideTouchable(true);
        // 给PopupWindow设置弹入弹出动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Tapping the popup image opens the order detail for orderno and closes both the popup and
        // this screen, ending the purchase flow.
        jiafang_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyorderDetail.class);
                intent.putExtra("orderno", orderno);
                startActivity(intent);
                popupWindow.dismiss();
                finish();
            }

        });
        // Refreshes the cached profile and credit from the server; initView has already drawn
        // values from the cache, and this call overwrites them when the reply arrives.
        loadnet();
        iv_back_addadress = (ImageView) findViewById(R.id.iv_back_addadress);
        iv_back_addadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tishi_queren1 = (ImageView) findViewById(R.id.tishi_queren1);
        tishi_queren1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context,TishiPop.class);
                startActivity(intent2);

            }
        });
        // This queue carries the two order submissions and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(mContext);
        // Relies on initView having assigned et_attach before this point; otherwise this call
        // would throw.
        et_attach.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Shows the remark length against 100, e.g. 12 typed characters read
                        // 12/100; the watcher only reports the count.
                        tv_num.setText(s.length()+"/100");

                    }
                }
        );

    }

    /**
     * Fetches the user's extended profile by uid and, on status 0, copies user type, current
     * credit, service end date, health id and messaging id into UserManager, then redraws the
     * credit area. Network failures and other statuses leave the screen as initView drew it.
     */
    private void loadnet() {
        LogUtils.i("net>>>>", Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId());
        OkHttpClientHelper.getDataAsync(context, Contract.userUserExtend + "?uid=" + UserManager.getInsatance(context).getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a successful HTTP reply is read; an error reply's body is closed in the
                // else branch so the connection is released.
                if (response.isSuccessful()) {
                    final String data;
                    ResponseBody body = response.body();
                    if (body != null) {
                        data = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(data);
                            // JSON is parsed on the OkHttp callback thread, but the switch runs on
                            // the UI thread because it touches views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only status 0 updates anything; other statuses are ignored.
                                    switch (jsonObject.optInt("status")) {
                                        // 正常
                                        case 0: {
                                            UpDateBean bean = getListFromup(data);
                                            UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                            UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                            UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                            UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                            UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());
                                            tv_jiankang.setText(UserManager.getInsatance(context).getCurrentcredit()+"");
                                            totle_jiankangbi.setText(UserManager.getInsatance(context).getCurrentcredit()+"");
                                            // Under 1000 credit no block can be used, so the spend
                                            // controls are hidden and the alternative row shown;
                                            // otherwise totlenum is recomputed from the fresh
                                            // credit, e.g. 3500 gives 3.
                                            if(UserManager.getInsatance(context).getCurrentcredit()<1000){

                                                line_jiankangbi1.setVisibility(View.VISIBLE);
                                                line_jiankangbi.setVisibility(View.GONE);
                                            }else {
                                                totlenum=bean.getData().getCurrentcredit()/1000;
                                                line_jiankangbi.setVisibility(View.VISIBLE);
                                                line_jiankangbi1.setVisibility(View.GONE);
                                            }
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
     * Maps the whole reply onto UpDateBean with Gson; the TypeToken carries the target type.
     */
    private UpDateBean getListFromup(String data) {
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());
        return bean_detail;
    }


    /**
     * Binds the views, wires the credit plus and minus buttons, and draws the starting state from
     * the cached credit: no blocks chosen and both price labels at 300.
     */
    @Override
    public void initView() {
        tv_qianshub = (TextView) findViewById(R.id.tv_qianshuab);
        totle_jiankangbi = (TextView) findViewById(R.id.totle_jiankangbi);
        jiankangbi = (TextView) findViewById(R.id.jiankangbi);
        shiyong_jiankangbi = (TextView) findViewById(R.id.shiyong_jiankangbi);
        totle_jiankangbi = (TextView) findViewById(R.id.totle_jiankangbi);
        queren_jia = (ImageView) findViewById(R.id.queren_jia);
        queren_jian = (ImageView) findViewById(R.id.queren_jian);
        line_jiankangbi = (LinearLayout) findViewById(R.id.line_jiankangbi);
        line_jiankangbi1 = (LinearLayout) findViewById(R.id.line_jiankangbi1);
        queren_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement then clamp, so tapping at 0 keeps 0. The three labels show coins used
                // (blocks times 1000), blocks used, and the price left, 300 minus blocks.
                num_money--;
                if (num_money < 0) {
                    num_money = 0;
                }
                jiankangbi.setText(num_money * 1000 + "");
                shiyong_jiankangbi.setText(num_money + "");
                tv_qianshub.setText((300 - num_money ) + "");
            }
        });
        queren_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num_money++;
                // Increment then clamp to totlenum, e.g. with totlenum 2 a third tap stays at 2,
                // showing 2000 coins and price 298.
                if (num_money > totlenum) {
                    num_money = totlenum;
                }
                jiankangbi.setText(num_money * 1000 + "");
                shiyong_jiankangbi.setText(num_money + "");
                tv_qianshub.setText((300 - num_money ) + "");
            }
        });


        // Starting limit from the cached credit, before loadnet's reply; e.g. 999 gives 0 and
        // hides the spend controls.
        totlenum = UserManager.getInsatance(context).getCurrentcredit() / 1000;
        num_money = 0;
        totle_jiankangbi.setText(totlenum + "");
        if (totlenum >= 1) {
            line_jiankangbi.setVisibility(View.VISIBLE);
            line_jiankangbi1.setVisibility(View.GONE);

        } else {
            line_jiankangbi1.setVisibility(View.VISIBLE);
            line_jiankangbi.setVisibility(View.GONE);
        }
        sv_order = (ScrollView) findViewById(R.id.sv_order);
        tv_qianshua = (TextView) findViewById(R.id.tv_qianshua);
        mTypeNameTextView = (TextView) findViewById(R.id.tv_type_name);
        et_attach = (EditText) findViewById(R.id.et_attach);
        // Both labels start at the fixed 300 price; only tv_qianshub moves as blocks are applied.
        tv_qianshua.setText(300 + "");
        tv_qianshub.setText(300 + "");
        bt_pay = (Button) findViewById(R.id.bt_pay);
        // Clicks from bt_pay, rl_dianjijinru and the two selector rows go to this activity's
        // listener; doOnClickListener switches on their ids.
        bt_pay.setOnClickListener(this);
        rl_select_address = (RelativeLayout) findViewById(R.id.rl_select_address);
        rl_select_date = (RelativeLayout) findViewById(R.id.rl_select_date);
        rl_dianjijinru = (RelativeLayout) findViewById(R.id.rl_dianjijinru);
        rl_dianjijinru.setOnClickListener(this);

        rl_select_address.setOnClickListener(this);
        rl_select_date.setOnClickListener(this);

        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_hasnum_d = (TextView) findViewById(R.id.tv_hasnum_d);
        // num is a field initialised to 100, and field initialisers run before any method of the
        // instance, so this shows 100.
        tv_hasnum_d.setText(num + "");
        mTypeNameTextView.setText("健康家访");
    }

    @Override
    public void initData() {

    }


    @Override
    public int getResourceId() {
        return R.layout.healthvisits_submit_order_activity;
    }


    /**
     * Dispatches by view id: back, address chooser, date picker, and the pay button, which
     * validates the form and then submits by orderType; types other than 3 and 4 do nothing.
     */
    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {//返回上一个界面
            case R.id.iv_left:

                finish();

                break;

            case R.id.rl_select_address:
                // Started with request code 100; onActivityResult reads name, contact and area
                // back only when the chooser returns result code 1.
                Intent intent = new Intent(mContext, ChooserAdress.class);
                startActivityForResult(intent, 100);
                break;

            case R.id.rl_select_date:
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so
                        // the first month's fifth day ends in -1-5. This text is later sent as
                        // ServiceDate.
                        tv_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                Date date = new Date();
                long t = date.getTime();

                // A minimum of the current time stops the user picking a day before today.
                dialog.getDatePicker().setMinDate(t);

                dialog.show();
                break;
            case R.id.bt_pay:
                // A failed check shows a toast and submits nothing, so the button can simply be
                // pressed again.
                if (checkTrue()) {
                    switch (orderType) {
                        case 3:
                            CommitHealthVisitor();
                            break;
                        case 4:
                            commitHomeServiceData();
                            break;
                        default:
                            break;
                    }
                }
                break;

        }
    }

    /**
     * 检测必填项是否通过
     */
    private boolean checkTrue() {
        // Address is checked before date, so with both empty only the address toast appears; true
        // only when both labels hold text.
        boolean flag = false;
        if (tv_address.getText().toString().isEmpty()) {
            showToast("请填写服务地址");
        } else if (tv_date.getText().toString().isEmpty()) {
            showToast("请选择服务时间");
        } else {
            flag = true;
        }
        return flag;
    }

    // 接收数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Handles the payment screen (GO_PAY_REQUEST) and the address chooser (100); other request
        // codes go straight to super.
        switch (requestCode) {
            case GO_PAY_REQUEST:

                // Payment success passes RESULT_OK on to this activity's caller and, when extras
                // came back, checks notifications to show the completion popup. Result code 11
                // means payment failed, RESULT_CANCELED a user cancel, and any other code is
                // treated as an expired order, re-enabling bt_pay.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    Bundle extras;
                    if (data != null && data != null) {
                        extras = data.getExtras();
                        if (extras != null) {
                            getMessageCount();
                        }
                    }
                } else if (resultCode == 11) {
                    showToast("支付失败");
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("您取消了支付");
                } else {
                    showToast("订单已过期");
                    bt_pay.setEnabled(true);
                }
                break;
            case 100:

                // The chooser signals a picked address with result code 1, not RESULT_OK. name and
                // contact are kept for the order parameters; only area is shown, and it serves as
                // both Address and Area.
                if (resultCode == 1) {
                    name = data.getStringExtra("name");
                    contact = data.getStringExtra("contact");
                    area = data.getStringExtra("area");
                    tv_address.setText(area);
                }

                break;
            default:

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the notification list for this user and registration time; on status 0 with a
     * non-empty data array it parses the reply and shows the completion popup, and on status 3 it
     * calls quitAPP.
     */
    public void getMessageCount() {

        String url = Contract.sGET_NOTIFICATION_COUNT + "?userid=" + UserManager
                .getInsatance(context).getId() + "&regDate=" +
                UserManager.getInsatance(context).getRegistrationtime();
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
                            final JSONObject jsonObject = new JSONObject(dat);
                            switch (jsonObject.optInt("status")) {
                                case 0: {
                                    final JSONArray jsonArray = jsonObject.optJSONArray
                                            ("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty list shows nothing; the popup appears only
                                            // when at least one entry is returned.
                                            if (jsonArray.length() > 0) {
                                                getListFromData1(dat);
                                                showpopup();
                                            }
                                        }
                                    });
                                }
                                break;
                                // Status 3 leads to quitAPP, as in the two order submissions.
                                case 3:
                                    quitAPP();
                                    break;
                                default:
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

    ImageView jiafang_popup;
    /**
     * Fixed value shown in tv_hasnum_d.
     */
    int num=100;

    /**
     * Centres the full-screen popup in the window, using sv_order only as the anchor view.
     */
    private void showpopup() {

        if (popupWindow != null) {
            popupWindow.showAtLocation(sv_order, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Parses the notification reply into MessageBean with Gson.
     */
    private MessageBean getListFromData1(String data) {
        Gson gson = new Gson();
        MessageBean bean_detail = gson.fromJson(data, new TypeToken<MessageBean>() {
        }.getType());
        return bean_detail;
    }


    /**
     * 提交上门服务的订单
     */
    private void commitHomeServiceData() {

        // Offline, only a toast is shown and no request is made.
        try {
            if (!isNetWork()) {
                showToast(getResources().getString(R.string.please_check_you_network));
            } else {
                String url = Contract.sGET_ORDER_HOMESERVICE;

                LogTools.LogDebug("testtest", "提订单   url  " + url);
                // Volley delivers this listener on the main thread, so it can show toasts and call
                // order() directly. Status 0 carries the new order number in data; status 1 adds
                // the server's error code to the toast; any other status, or bad JSON, posts
                // ORDER_CODE_FAIL.
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogTools.LogDebug("testtest", "提交上门服务的订单success  " + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("status");

                            if (code == 0) {
                                orderno = object.optString("data");

                                order();
                            } else if (code == 3) {
                                quitAPP();
                            } else if (code == 1) {
                                showToast(getString(R.string.error_code) + object.optInt("error"));
                                mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                            } else {
                                mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                        }
                        // cancleAlertDialog runs after every parsed reply whatever the status; the
                        // error listener calls it on network errors too.
                        cancleAlertDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        cancleAlertDialog();
                        LogTools.LogDebug("testtest", "提交上门服务的订单error  " + error.getMessage());
                        mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                    }
                }) {
                    // Volley calls getParams when it builds the POST body. ActualPrice is the jinE
                    // extra as received, not reduced by credit blocks, and the item fields come
                    // from the intent extras.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("UserId", "" + UserManager.getInsatance(mContext).getId());
                        map.put("HealthyId", "" + UserManager.getInsatance(mContext).getHealthid());
                        map.put("OrderNo", "");
                        map.put("Address", area + "");
                        map.put("Area", area + "");
                        map.put("Contacts", name + "");
                        map.put("Phone", contact);
                        // Zipcode is sent as a fixed value.
                        map.put("Zipcode", "100086");
                        map.put("ServiceDate", tv_date.getText().toString());
                        map.put("ItemNo", shopItemNo);
                        map.put("ItemName", shopName);
                        map.put("ItemCount", shopNumber + "");
                        map.put("ItemPrice", shopPrice + "");
                        map.put("UserRemark", et_attach.getText().toString());
                        map.put("CouponsId", "0");
                        map.put("PayMode", "0");
                        map.put("Source", "2");
                        map.put("ActualPrice", jinE);

                        // 日志中不输出用户令牌
                        LogTools.LogDebug("testtest", "上门服务提交订单  params  " + map.toString());

                        // The token is added after the log call so the logged map never contains
                        // it.
                        map.put("ut", UserManager.getInsatance(mContext).getToken());

                        return map;
                    }
                };

                // Adding to the queue starts the request asynchronously; the method returns at
                // once.
                mRequestQueue.add(stringRequest);

            }
        } catch (Exception e) {

        }


    }

    /**
     * 生成支付订单并跳转到微信支付
     */
    private void order() {

        // Computes the pay amount, builds the pay-log URL with the order number, amount and coins
        // used, and on a good reply starts WXPayEntryActivity for GO_PAY_REQUEST. A missing data
        // object or resultcode FAIL cancels the order through cancle1.
        String money;
        // 测试数据
        if (MyApplication.getInstance().isDebug) {
            // With isDebug set a fixed 0.01 is used; otherwise the else branch takes shopPrice
            // minus one per block, e.g. 300.0 with 2 blocks gives "298.0", before
            // FenAndYuan.fromYuanToFen.
            money = FenAndYuan.fromYuanToFen("0.01");
        } else {
            //显示数据
            money = FenAndYuan.fromYuanToFen((shopPrice - num_money) + "");
        }

        // score reports the credit spent, num_money times 1000, e.g. 2 blocks send 2000, and
        // out_trade_no ties the payment to the order just created.
        String url = Contract.sADD_PAY_LOG + "?ut=" + UserManager.getInsatance
                (mContext).getToken() + "&UserId=" + UserManager.getInsatance(mContext).getId() +
                "&OrderType=" + orderType + "&appid=YOUR_WX_APP_ID&mch_id=YOUR_WX_MCH_ID&device_info=1&nonce_str" +
                "=1&sign=1&body=健康家访&detail=健康家访&attach=1&out_trade_no=" + orderno +
                "&fee_type=CNY&total_fee=" + money + "&spbill_create_ip=&time_start=1&time_expire=1&goods_tag=SXHealth" +
                "&notify_url=http://apitest.example/WXPay/PayResultNotice&trade_type=APP&product_id=&openid=1" +
                "&result_code=1&err_code=1&score="+num_money*1000+"&err_code_des=1";

        // 日志中不输出用户令牌
        LogUtils.i("PayActivity", "addHealth: >>>" + url.substring(url.indexOf("&UserId=")));

        // Final copy so the inner Runnable can pass the amount to the payment screen.
        final String s = money;

        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // If the request fails at the network level, the order just created is cancelled
                // and the failure toast is posted through mHandler.
                cancle1(orderno);
                mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody b = response.body();
                    if (b != null) {
                        final String dat = b.string();
                        LogUtils.i("PayActivity", "addHealth: >>>111" + dat);
                        // Parsing and any screen change happen on the UI thread because this
                        // callback runs on an OkHttp thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(dat).optJSONObject("data");
                                    // No data object means no prepay details, so the order is
                                    // cancelled and the user stays on this screen.
                                    if (data == null) {
                                        cancle1(orderno);
                                        showToast("订单生成失败!");
                                        return;
                                    }

                                    // resultcode FAIL cancels the order and closes this screen;
                                    // any other value, including an empty one, goes on to payment.
                                    if (data.optString("resultcode").equals("FAIL")) {

                                        cancle1(orderno);
                                        showToast("订单已过期");
                                        finish();

                                    } else {
                                        // The prepay fields from data are forwarded; jinE here
                                        // carries the computed amount s rather than the original
                                        // extra.
                                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("body", "商品名称");
                                        bundle.putString("jinE", s);
                                        bundle.putInt("orderType", orderType);
                                        bundle.putString("nonce_str", data.optString("noncestr"));
                                        bundle.putString("prepay_id", data.optString("prepayid"));
                                        bundle.putString("result_code", data.optString("resultcode"));
                                        bundle.putString("return_code", data.optString("returncode"));
                                        bundle.putString("return_msg", data.optString("returnmsg"));
                                        bundle.putString("sign", data.optString("sign"));
                                        bundle.putString("timestamp", data.optString("timestamp"));

                                        intent.putExtras(bundle);

                                        // The outcome comes back to onActivityResult under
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

    /**
     * 取消订单
     */
    public void cancle1(String orderno) {
        // Cancels the order by appending its number straight after the endpoint constant, then
        // type=3. It runs asynchronously, so callers such as order() carry on at once, and neither
        // reply nor failure changes anything on screen.
        String url = Contract.OrderCancelOrder + orderno + "&type=3";
        LogUtils.i("TiJianFragment", url);

        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read for any HTTP status and parsed as JSON; a non-JSON body is only
                // logged by printStackTrace.
                final String data = response.body().string();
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
     * 提交健康家访的订单
     */
    private void CommitHealthVisitor() {
        // Same flow as commitHomeServiceData, but the price is computed here as 300 minus the
        // blocks applied.
        try {
            if (!isNetWork()) {

                showToast(getResources().getString(R.string.please_check_you_network));
            } else {

                String url = Contract.sGET_FAMILY_VISIT; // 健康家访的订单的接口

                LogTools.LogDebug("testtest", "提交健康家访的订单   url  " + url);

                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST
                        , url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogTools.LogDebug("testtest", "提交健康家访的订单success  " + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("status");

                            // On status 0 the returned data is the new order number, which order()
                            // needs for payment and cancellation.
                            if (code == 0) {
                                orderno = object.optString("data");
                                order();

                            } else if (code == 3) {
                                quitAPP();

                            } else if (code == 1) {

                                showToast(getString(R.string.error_code) + object.optInt("error"));
                                mHandler.sendEmptyMessage(ORDER_CODE_FAIL);

                            } else {
                                mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            mHandler.sendEmptyMessage(ORDER_CODE_FAIL);

                        }

                        cancleAlertDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        cancleAlertDialog();

                        LogTools.LogDebug("testtest", "提交健康家访的订单error  " + error.getMessage());

                        mHandler.sendEmptyMessage(ORDER_CODE_FAIL);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        // Subtraction happens before the string concatenation, so 2 blocks send
                        // "298". ActualPrice and OrderPrice carry the same reduced value.
                        map.put("ActualPrice", 300 - num_money + "");
                        map.put("OrderNo", "");
                        map.put("Userid", "" + UserManager.getInsatance(mContext).getId());
                        map.put("HealthyId", "" + UserManager.getInsatance(mContext).getHealthid());
                        map.put("CouponsId", "0");
                        map.put("UserRemark", et_attach.getText().toString());
                        map.put("Source", "2");
                        map.put("PayMode", "0");
                        map.put("OrderPrice", 300 - num_money + "");
                        // Address and Area both come from the chooser's area; name and contact
                        // fill Contacts and Phone.
                        map.put("Address", area);
                        map.put("Area", area);
                        map.put("Contacts", name);
                        map.put("Phone", contact);
                        // score is the credit spent, matching the score sent in order().
                        map.put("score", num_money*1000+"");
                        map.put("Zipcode", "100086");
                        map.put("ServiceDate", tv_date.getText().toString());

                        // 日志中不输出用户令牌
                        LogTools.LogDebug("testtest", "提交健康家访的订单  params  " + map.toString());

                        map.put("ut", UserManager.getInsatance(mContext).getToken());

                        return map;
                    }
                };

                mRequestQueue.add(stringRequest);

            }

        } catch (Exception e) {

        }
    }


    @Override
    public void onHandlerListener(Message msg) {
        // ORDER_CODE_FAIL and SENDMSG_PAY_FAILE only show toasts.
        switch (msg.what) {
            // msg.obj must not be null here, since toString is called on it to fill out_trade_no.
            case ORDER_CODE_SUCCESS: {
                Bundle bundles = new Bundle();
                bundles.putString("device_info", "");
                bundles.putString("nonce_str", "");
                bundles.putString("sign", "");
                bundles.putString("out_trade_no", msg.obj.toString());
                bundles.putString("ip", "");
                bundles.putInt("err_code", 0);
            }

            break;
            case ORDER_CODE_FAIL:
                showToast("订单生成失败!");
                break;
            case SENDMSG_PAY_FAILE:
                showToast("支付失败!");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps Volley from dispatching pending order requests once the
        // activity is gone; OkHttp calls made through OkHttpClientHelper are not stopped here.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

}
