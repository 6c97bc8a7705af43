/*
 * Shows the membership purchase or renewal form, or, when the starting intent carries extras,
 * loads a detail web page in the WebView and hides the form. initView reads the current user from
 * UserManager to choose between a first purchase (OrderType 1) and a renewal (OrderType 7), and
 * wires a year stepper whose text watcher keeps the year count, the total price and the shown end
 * date in step. The submit button is disabled and upData sends the order through Volley; a
 * returned order number opens Opening_Member, and the button is enabled again once the request
 * ends or no network is found. onActivityResult stores a new end date and broadcasts an update
 * action after a RESULT_OK.
 */
package ralvelor.com.healthadviser.aPeopleCentre.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.sport.TimeTools;
import ralvelor.com.healthadviser.Ahome.activity.sport.Utils;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 开通会员
 */
@SuppressLint("NewApi")
public class OpenVIPActivity extends AbsBasicActivity {

    private ScrollView mOpenScrollView;
    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private TextView mOpenVipTextView;
    private WebView mAgreeMentWebView;
    private ImageView mOpenVipImageView;
    /**
     * 1 when the intent has any extras, which switches initView to loading the web page; stays 0
     * otherwise.
     */
    private int activityType = 0;//啥也不是，没有既不是公益活动，也不是所要开通的服务
    private String id = "";
    private String title = "";
    private String isskip = "";
    private RelativeLayout mMainRelativeLayout;
    private EditText mRecommentEditTextView;
    private TextView mPhoneNumberTextView;
    private EditText et_recomment;
    private ImageView mMinusImageView;
    /**
     * 加号
     */
    private ImageView mAddImageView;
    private TextView mPayYearTextView;
    private TextView mDateTextView;
    private TextView mSoonOpenTextView;

    private ImageLoader mImageLoader;
    private AlertDialog mAlertDialog;
    private RequestQueue mRequestQueue;
    //开通会员的年份
    private int mPayYear = 1;
    private TextView mMoneyTextView;
    //黑色背景
    private View pp;
    /**
     * Mirrors whether the pp overlay is visible, so the click and back-key handlers know whether
     * to hide it or to leave the screen.
     */
    private boolean isShow = false;
    private TextView tv_notice;

    private static final int GO_PAY_REQUEST = 0;
    private static final int ORDER_CODE_SUCCESS = 2;
    private static final int ORDER_CODE_FAIL = 3;
    private String body = "健康365会员资格";
    /**
     * Price of one year; the total jinE is this times mPayYear, e.g. 3 years give 1095.
     */
    private int SinglejinE = 365;
    /**
     * Total sent as BuyPrice; starts at one year's price and is recomputed only in the year text
     * watcher.
     */
    private int jinE = SinglejinE;
    private int orderType = 1;
    //是否是续费
    private boolean isXufei = false;
    private LinearLayout ll_end_date;
    private TextView tv_end_date;
    private String endDate = "";
    /**
     * Upper bound for the stepper; for a renewal initView lowers it by the years already left, so
     * 1 year left leaves 2.
     */
    private int maxYear = 3;

    /**
     * Sent as OrderType: 7 when the user type is above zero (renewal), 1 otherwise;
     * onActivityResult also branches on it.
     */
    private int SerType = 1;

    @Override
    public void initView() {

        // Any extras switch to web-page mode; the int id is turned into text so it can go into the
        // page URL.
        if (getIntent().getExtras() != null) {
            activityType = 1;
            title = getIntent().getExtras().getString("title");
            isskip = getIntent().getExtras().getString("isskip");
            id = getIntent().getExtras().getInt("id") + "";
        }

        ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        tv_notice = (TextView) findViewById(R.id.tv_notice);
        mOpenScrollView = (ScrollView) findViewById(R.id.sv_open);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mOpenVipTextView = (TextView) findViewById(R.id.tv_open_vip);
        mAgreeMentWebView = (WebView) findViewById(R.id.wv_agreement);
        mOpenVipImageView = (ImageView) findViewById(R.id.iv_openvip);
        mMainRelativeLayout = (RelativeLayout) findViewById(R.id.rl_main);
        //初始化背景
        pp = findViewById(R.id.pp);
        //推荐人
        mRecommentEditTextView = (EditText) findViewById(R.id.et_recomment);
        mPhoneNumberTextView = (TextView) findViewById(R.id.tv_phonenumber);
        //开通年份的减号
        mMinusImageView = (ImageView) findViewById(R.id.iv_minus);
        //开通年份的加号
        mAddImageView = (ImageView) findViewById(R.id.iv_add);
        mPayYearTextView = (TextView) findViewById(R.id.tv_pay_year);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        //立即开通
        mSoonOpenTextView = (TextView) findViewById(R.id.tv_soon_open);
        mMoneyTextView = (TextView) findViewById(R.id.tv_money);
        mMoneyTextView.setText(String.valueOf(SinglejinE));

        mPhoneNumberTextView.setText("" + UserManager.getInsatance(mContext).getMemmobile());
        mPayYearTextView.setText("" + mPayYear);

        // Provisional end date one year from today; it is set again at the end of initView once
        // the renewal state is known.
        mDateTextView.setText(getEndDate(System.currentTimeMillis(), mPayYear));


        mImageLoader = ImageLoader.getInstance();
        if (UserManager.getInsatance(mContext).getUsertype() > 0) {
            SerType = 7;
        } else {
            SerType = 1;
        }

        mPhoneNumberTextView.setText("" + UserManager.getInsatance(mContext).getMemmobile());
        mPayYearTextView.setText("" + mPayYear);
        //注册监听器
        mAddImageView.setOnClickListener(this);
        mMinusImageView.setOnClickListener(this);
        mSoonOpenTextView.setOnClickListener(this);
        //请求队列
        mRequestQueue = Volley.newRequestQueue(mContext);

        //年份改变的监听事件
        mPayYearTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Registered after the initial setText calls, so only later changes to the year label,
            // made by the stepper with digits only, reach this parse.
            @Override
            public void afterTextChanged(Editable s) {
                mPayYear = Integer.parseInt(s.toString());
                // E.g. 2 years give 730, which upData sends as BuyPrice.
                jinE = mPayYear * SinglejinE;
                if (isXufei) {
                    mDateTextView.setText(getXufeiEndDate(endDate, mPayYear));
                } else {
                    mDateTextView.setText(getEndDate(System.currentTimeMillis(), mPayYear));
                }
            }
        });


        et_recomment = (EditText) findViewById(R.id.et_recomment);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mLeftImageView.setOnClickListener(this);
        mOpenVipTextView.setOnClickListener(this);

        if (UserManager.getInsatance(mContext).getUsertype() > 0) {//续费


            SerType = 7;

            ll_end_date.setVisibility(View.VISIBLE);
            String svrenddate = UserManager.getInsatance(mContext).getSvrenddate();
            // The stored end date may carry a time part after a T; only the text before it is kept
            // for display and for year arithmetic.
            if (!svrenddate.isEmpty()) {
                if (svrenddate.contains("T")) {
                    endDate = svrenddate.substring(0, svrenddate.indexOf("T"));
                } else {
                    endDate = svrenddate;
                }
            }
            tv_end_date.setText(endDate);

            // The years left, from Utils.getYears, decide the mode: 2 or fewer allow renewal with
            // maxYear set to 3 minus them (0 gives 3, 2 gives 1); more hide the open button and
            // show the notice instead.
            int years = Utils.getYears(endDate);

            if (years <= 2) {
                isXufei = true;
                maxYear = maxYear - years;
                mOpenVipTextView.setText("续费私人健康顾问会员");
            } else {
                isXufei = false;
                mOpenVipTextView.setVisibility(View.INVISIBLE);
                tv_notice.setVisibility(View.VISIBLE);
            }
            mSoonOpenTextView.setText("续费");

        } else {//开通，包括过期的
            SerType = 1;

            ll_end_date.setVisibility(View.INVISIBLE);
            isXufei = false;
            mSoonOpenTextView.setText("立即开通");
        }
        mAgreeMentWebView.getSettings().setDefaultTextEncodingName("utf-8");

        if (activityType == 1) {//公益活动

            mCenterTextView.setText(title);

            // The token goes in as ut; the debug log on the next line builds the same URL without
            // it.
            String url = Contract.sLOAD_NEWSRESULT + "?Id=" + id + "&ut=" + UserManager.getInsatance(mContext).getToken();
            LogTools.LogDebug("testtest", " 轮播图 url  " + Contract.sLOAD_NEWSRESULT + "?Id=" + id);

            mOpenScrollView.setVisibility(View.GONE);

            //加载公益活动详情
            mAgreeMentWebView.loadUrl(url);
        } else {//会员服务
            mCenterTextView.setText("会员服务");
        }


        //设置下End年份

        if (isXufei) {
            // Repeated here because isXufei and endDate are only settled above; a renewal counts
            // from the stored end date, a new purchase from today.
            mDateTextView.setText(getXufeiEndDate(endDate, mPayYear));
        } else {
            mDateTextView.setText(getEndDate(System.currentTimeMillis(), mPayYear));
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 续费里面的结束日期
     *
     * @param endDate
     * @param mPayYear
     * @return
     */
    private String getXufeiEndDate(String endDate, int mPayYear) {
        // Takes the text before the first dash as the year and puts year plus mPayYear back with
        // String.replace, which changes every occurrence of that text; a year part N with 2 years
        // becomes N+2, and the month and day stay as stored without the February check getEndDate
        // makes. An endDate with no numeric year part makes parseInt throw.
        String[] str = endDate.split("-");

        int year = Integer.parseInt(str[0]);

        return endDate.replace(str[0], String.valueOf(year + mPayYear));
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_open_vip;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Shows the pp overlay; the rl_main case and the back key hide it again.
            case R.id.tv_open_vip://初始会员选择
                if (!isShow) {
                    pp.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
            case R.id.rl_main:
                if (isShow) {
                    pp.setVisibility(View.GONE);
                    isShow = false;
                }
                break;

            case R.id.iv_minus://减号
                // Setting the year label triggers the text watcher, which updates jinE and the end
                // date, while the price label is set here directly.
                if (mPayYear > 1) {
                    mPayYear--;
                    mPayYearTextView.setText("" + mPayYear);
                    mMoneyTextView.setText("" + (mPayYear * SinglejinE));
                }

                break;
            case R.id.iv_add://加号
                // Stops at maxYear, which for a renewal may be below 3.
                if (mPayYear < maxYear) {
                    mPayYear++;
                    mPayYearTextView.setText("" + mPayYear);
                    mMoneyTextView.setText("" + (mPayYear * SinglejinE));
                }

                break;
            case R.id.tv_soon_open:
                // Disabled first so repeated taps cannot send a second order while one is pending;
                // upData enables it again.
                noCanCommit();
                //开通会员
                upData();
                break;
        }

    }

    private void canCommit() {
        mSoonOpenTextView.setEnabled(true);
    }

    private void noCanCommit() {
        mSoonOpenTextView.setEnabled(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case GO_PAY_REQUEST:
                // The payment result only counts with RESULT_OK; the stored end date is updated
                // only inside this branch.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {

                            // Sends the order request again with the current year count and price.
                            upData();

                            //SerType=7续费
                            if (SerType == 1) {
                                // A first purchase stores today's formatted date; a renewal
                                // extends the stored end date by mPayYear through getEndDate, and
                                // a parse failure there is only printed.
                                UserManager.getInsatance(mContext).setSvrenddate(TimeTools.getUndreLineFormat(TimeTools.getCurrentTime()));
                            } else {
                                try {
                                    UserManager.getInsatance(mContext).setSvrenddate(getEndDate(TimeTools.getLongByService(UserManager.getInsatance(mContext).getSvrenddate()), mPayYear));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Broadcasts this action, then closes the screen.
                            Intent  intent = new Intent("com.ralvelor.health.fragment.update.vip.status");
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                    // Runs for every RESULT_OK after the branch above, so the end date written
                    // last is the one currently shown on screen.
                    UserManager.getInsatance(mContext).setSvrenddate(mDateTextView.getText().toString());
                } else {
                    // Any other result code is reported as a failed payment.
                    showToast("支付失败..");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upData() {
        //token,UserId,HealthyId //  orderNo：0 第一次下单为空 OrderType
        String url = Contract.sOPEN_VIP + "?ut=" + UserManager.getInsatance(mContext).getToken() + "&UserId=" + UserManager.getInsatance(mContext).getId() +
                "&HealthyId=" + UserManager.getInsatance(mContext).getHealthid() +
                "&OrderNo=&YearCount=" + mPayYear +
                "&BuyPrice=" + jinE + "&RecommendNum=" + et_recomment.getText().toString() + "&OrderType=" + SerType;
        // The token is masked before logging.
        LogTools.LogDebug("testtest", "开通会员  url " + url.replace("ut=" + UserManager.getInsatance(mContext).getToken(), "ut=***"));
        // Without a network the request is never sent, so the button is re-enabled here.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            canCommit();
        } else {
            showAlertDialog();
            // The two-listener StringRequest form sends a GET.
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String orderno;
                    LogTools.LogDebug("testtest", "开通会员success " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int optInt = jsonObject.optInt("status");
                        orderno = jsonObject.optString("data");

                        //提交订单成功并返回订单号
                        if (optInt == 0 && !TextUtils.isEmpty(orderno)) {
                            // Status 0 with a non-empty data field is treated as an order number
                            // and passed to Opening_Member as orderno.
                            Intent intnent = new Intent(mContext, Opening_Member.class);
                            intnent.putExtra("orderno", orderno);
                            startActivity(intnent);

                        } else if (optInt == 3) {//授权失败，直接退出app
                            // Status 3 ends the app through quitAPP.
                            quitAPP();
                        } else if (optInt == 1) {
                            // The toast starts with the error code; codes 1, 100 and 101 add their
                            // own text, other codes show only the number, and statuses other than
                            // 0, 1 and 3 show nothing.
                            String message = getString(R.string.error_code) + jsonObject.optInt("error");

                            switch (jsonObject.optInt("error")) {
                                case 1:
                                    message += getString(R.string.error_1);
                                    break;
                                case 100:
                                    message += getString(R.string.error_100);
                                    break;
                                case 101:
                                    message += getString(R.string.error_101);
                                    break;
                            }
                            showToast(message);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Reached after the catch as well, so malformed JSON still closes the dialog
                    // and re-enables the button.
                    cancleAlertDialog();
                    canCommit();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", "开通会员error " + error.getMessage());
                    // A failed request also closes the dialog and re-enables the button, with no
                    // message to the user.
                    cancleAlertDialog();
                    canCommit();
                }
            });

            // Queued on the queue built in initView, which onDestroy stops.
            mRequestQueue.add(request);
        }


    }


    /**
     * 根据开始时间和购买年数计算到期日期
     *
     * @param date    开始时间
     * @param payyear 购买年数
     * @return 到期日期, 格式 yyyy-MM-dd
     */
    private String getEndDate(long date, int payyear) {
        //格式化开始日期
        String currentTime = TimeTools.getUndreLineFormat(date);

        // Expects year, month and day separated by dashes from TimeTools; fewer parts would make
        // the array index fail.
        String[] yearMonthDay = currentTime.split("-");

        int year = Integer.parseInt(yearMonthDay[0]);
        int month = Integer.parseInt(yearMonthDay[1]);
        int day = Integer.parseInt(yearMonthDay[2]);

        year = year + payyear;//年加上购买年

        //到期年不是闰年时,2月的29日改成28日
        if (month == 2 && day >= 28 && (year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
            day = 28;
        }

        // Month and day are padded to two digits so the result matches the yyyy-MM-dd text that
        // getXufeiEndDate and the stored end date use.
        return year + "-" + formatTwo(month) + "-" + formatTwo(day);
    }

    /**
     * 单位数格式化成两位数
     *
     * @param intStr
     * @return
     */
    private String formatTwo(int intStr) {
        String str = "";

        // Values up to 9 get a leading zero, e.g. 5 gives 05 and 12 stays 12.
        if (intStr > 9) {
            str = String.valueOf(intStr);
        } else {
            str = "0" + String.valueOf(intStr);
        }
        return str;
    }

    @Override
    public void onHandlerListener(Message msg) {
        // No message is handled; every message falls to the empty default.
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes the overlay if it is open, otherwise it leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//按下按钮
            if (isShow) {
                pp.setVisibility(View.GONE);
                isShow = false;
            } else {
                finish();
            }
        }
        // Returns true for every key, so no key event reaches the default handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stops the dispatcher threads of the queue created in initView.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
