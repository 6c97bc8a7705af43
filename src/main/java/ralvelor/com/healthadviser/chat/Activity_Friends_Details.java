/*
 * Shows one friend's profile. initView reads the friend id from the launching intent, binds the
 * title bar and image views, and calls getdetails, which fetches the profile with Volley. The
 * response listener forwards the JSON data object, or a failure code, through mHandler.
 * onHandlerListener then fills in the name, membership line, sex and age, height and weight,
 * signature text and up to three background images. The request queue is stopped in onDestroy.
 */
package ralvelor.com.healthadviser.chat;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;

/***
 * 好友详情
 *
 */
public class Activity_Friends_Details extends AbsBasicActivity {

    /**
     * Message codes that carry the outcome of the Volley listener to onHandlerListener.
     */
    private static final int SENDMSG_GET_FRIEND_INFO_SUCCESS = 0x0001;
    private static final int SENDMSG_GET_FRIEND_INFO_FAILE = 0x0002;

    /**
     * Friend id taken from the "id" extra; it is 0 when the extra is missing, and it is appended
     * as text to the profile URL.
     */
    private int id;
    /**
     * The three background image views in order, so index i of circlebglist is loaded into
     * mImageArr[i].
     */
    private ImageView[] mImageArr;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private TextView tv_details, geren_name, geren_age, tv_sign, tv_xuanyan
            ,tv_huiyuanzhuantai;
    private ImageView ib_left, head_portrait, iv_v1, iv_v2, iv_v3;
    private LinearLayout ll_dianji;
    private RelativeLayout mReportRelativeLayout;

    /**
     * Avatar URL, signature and name kept from the last successful load; each stays empty until
     * then.
     */
    private String headImage = "", mSing = "", mName = "";

    @Override
    public void initView() {
        id = getIntent().getIntExtra("id", 0);
        ib_left = (ImageView) findViewById(R.id.iv_left);
        tv_details = (TextView) findViewById(R.id.tv_center);
        ll_dianji = (LinearLayout) findViewById(R.id.ll_dianji);
        head_portrait = (ImageView) findViewById(R.id.head_portrait);
        iv_v1 = (ImageView) findViewById(R.id.iv_v1);
        iv_v2 = (ImageView) findViewById(R.id.iv_v2);
        iv_v3 = (ImageView) findViewById(R.id.iv_v3);
        geren_name = (TextView) findViewById(R.id.geren_name);
        geren_age = (TextView) findViewById(R.id.geren_age);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_xuanyan = (TextView) findViewById(R.id.tv_xuanyan);
        tv_huiyuanzhuantai = (TextView) findViewById(R.id.tv_huiyuanzhuantai);


        mReportRelativeLayout = (RelativeLayout) findViewById(R.id.rl_report);

        mImageArr = new ImageView[3];
        mImageArr[0] = iv_v1;
        mImageArr[1] = iv_v2;
        mImageArr[2] = iv_v3;


        // Each screen has its own queue, and onDestroy stops it.
        mRequestQueue = Volley.newRequestQueue(mContext);
        mImageLoader = ImageLoader.getInstance();
        tv_details.setText("好友详情");
        ll_dianji.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        mReportRelativeLayout.setOnClickListener(this);

        ib_left.setImageResource(R.drawable.left_finish);

        // Loading starts only after every view is bound, so the success case can write into them.
        getdetails(id + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 网络请求数据
     *
     * @param id
     */
    private void getdetails(String id) {
        // Example: id 12 gives the base URL followed by "12".
        String url = Contract.sGET_MYFRIEND_INFO + id;
        LogTools.LogDebug("testtest", "===========" + url);
        StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Status 0 with a data object posts the success message. Status 0 without data
                    // posts nothing, so the screen keeps its layout defaults. Status 1 shows the
                    // server's error code in a toast. Any other status is treated like a network
                    // error and shows the failure toast.
                    if (json.optInt("status") == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            Message message = mHandler.obtainMessage();
                            // The data object travels in msg.obj and is read back in the SUCCESS
                            // case of onHandlerListener.
                            message.obj = data;
                            message.what = SENDMSG_GET_FRIEND_INFO_SUCCESS;
                            mHandler.sendMessage(message);
                        }
                    } else if (json.optInt("status") == 1) {
                        showToast(getString(R.string.error_code) + json.optInt("error") + getString(R.string.error_100));
                    } else {
                        mHandler.sendEmptyMessage(SENDMSG_GET_FRIEND_INFO_FAILE);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the user sees no toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.sendEmptyMessage(SENDMSG_GET_FRIEND_INFO_FAILE);
            }
        });
        mRequestQueue.add(mStringRequest);
    }


    @Override
    public int getResourceId() {
        return R.layout.activity_friends_details;
    }

    @Override
    public void doOnClickListener(View v) {
        // Only the back arrow has an action here; every other click falls to default.
        switch (v.getId()) {
            case R.id.iv_left:

                finish();

                break;

            default:
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_GET_FRIEND_INFO_SUCCESS:
                JSONObject data = (JSONObject) msg.obj;
                Glide.with(context).load(data.optString("headimgurl")).into(head_portrait);
                headImage = data.optString("headimgurl");
                geren_name.setText(data.optString("memname"));
                mName = data.optString("memname");
                int type = data.optInt("usertype");
                String huiyuan;
                // Any usertype above 0 counts as a member. A value of 0 or below does not, and
                // neither does a missing field, because optInt returns 0 for it.
                if (type > 0) {
                    huiyuan = "TA是尊贵的365会员";
                } else {
                    huiyuan = "TA不是尊贵的365会员";
                }
                tv_huiyuanzhuantai.setText(huiyuan);
                tv_xuanyan.setText(data.optString("sign"));
                mSing = data.optString("sign");

                int sex = data.optInt("memsex");
                // memsex 1 shows 男; any other value shows 女. Example: memsex 1, memage 30 gives "男
                // 30岁".
                geren_age.setText((sex == 1 ? "男 " : "女 ") + data.optInt("memage") + "岁");
                // Height is read as an int and weight as a double, so height 170 and weight 65
                // give "身高:170(cm)   体重:65.0(kg)"; a missing weight shows NaN.
                tv_sign.setText("身高:" + data.optInt("height") + "(cm)" +
                        "   体重:" + data.optDouble("weight") + "(kg)");
                // Example: two URLs fill the first two views and leave the third as it was; an
                // absent or empty list leaves all three untouched.
                JSONArray circlebglist = data.optJSONArray("circlebglist");
                if (circlebglist != null && circlebglist.length() > 0) {
                    // only as many images as there are image views
                    for (int i = 0; i < circlebglist.length() && i < mImageArr.length; i++) {
                        Glide.with(context).load(circlebglist.optString(i)).into(mImageArr[i]);
                    }
                }
                break;

            case SENDMSG_GET_FRIEND_INFO_FAILE:
                showToast("获取好友信息失败");
                break;

            default:
                break;
        }
    }

}
