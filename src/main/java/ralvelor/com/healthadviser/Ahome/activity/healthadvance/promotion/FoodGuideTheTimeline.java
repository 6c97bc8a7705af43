/*
 * Shows the user's dietary guidance timeline and the entry points for recording meals. initView
 * fetches the timeline with limit 1, loads the avatar with Glide and registers a receiver that
 * refetches whenever an eating record is added; onDestroy unregisters it and stops the request
 * queue. The response listener writes the day count and upload flag straight into views and posts
 * the "advlist" array to mHandler. onHandlerListener then rebuilds mListTemeLine and either
 * creates or refreshes the list adapter, or shows the no-data layout. Tapping a timeline item
 * opens FoodGuideForDetailsActivity with that item's advid, and the upload button first sends
 * users with an incomplete profile to Wanshan.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.FoodGuideTheTimelineAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.OnItemViewClickListener;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.FoodGuideTimeLine;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.CircleImageView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

    public class FoodGuideTheTimeline extends AbsBasicActivity {


    //定义内容
    private TextView tv_time_a;
    private ListView lv_mlist;
    private ImageView ib_left, mIsUploadImageView;
    private TextView tv_title, tv_right_a_a, mDaysCountTextView, mUploadRecordTextView;
    /**
     * Created once, then cleared and refilled on each load. The adapter holds this same instance,
     * so notifyDataSetChanged picks up the new rows.
     */
    private List<FoodGuideTimeLine> mListTemeLine;
    private FoodGuideTheTimelineAdapter mFoodGuideTheTimelineAdapter;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * Message codes posted from the response listener and matched in onHandlerListener; NODATE is
     * used when advlist is missing or empty.
     */
    private static final int SENDMSG_GET_TIME_LINE_SUCCESS = 1;
    private static final int SENDMSG_GET_TIME_LINE_FAILE = 0;
    private static final int SENDMSG_GET_TIME_LINE_NODATE = 2;
    /**
     * Registered at the end of initView and unregistered in onDestroy; the null check there covers
     * a destroy that happens before registration.
     */
    private UploadTimeLineBroadCast myBoradCast;
    /**
     * Shown only in the no-data case, and hidden again when a non-empty list arrives.
     */
    private LinearLayout mNoDateLinearLayout;
    private CircleImageView mCircleImageView;


    @Override
    public void initView() {
        mRequestQueue = Volley.newRequestQueue(mContext);
        mImageLoader = ImageLoader.getInstance();

        tv_right_a_a = (TextView) findViewById(R.id.tv_right_a);
        tv_title = (TextView) findViewById(R.id.tv_center);
        tv_time_a = (TextView) findViewById(R.id.tv_time_a);
        mIsUploadImageView = (ImageView) findViewById(R.id.iv_isupload);
        tv_time_a = (TextView) findViewById(R.id.tv_time_a);
        ib_left = (ImageView) findViewById(R.id.iv_left); //返回箭头
        lv_mlist = (ListView) findViewById(R.id.lv_mlist);
        mDaysCountTextView = (TextView) findViewById(R.id.tv_days);
        mUploadRecordTextView = (TextView) findViewById(R.id.tv_upload_record);
        mNoDateLinearLayout = (LinearLayout) findViewById(R.id.ll_nodate);
        mCircleImageView = (CircleImageView) findViewById(R.id.iv_tx);


        ib_left.setImageResource(R.drawable.left_finish);
        tv_title.setText("膳食指导");
        tv_right_a_a.setText("饮食记录");
        tv_right_a_a.setTextSize(15);
        tv_right_a_a.setTextColor(Color.parseColor("#53cac3"));
        tv_right_a_a.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        mUploadRecordTextView.setOnClickListener(this);


        // Every load requests with limit 1, including the refreshes triggered by the receiver.
        getGuideTimeline(1);

        // Loads the avatar URL held by UserManager into the round image view.
        Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(mCircleImageView);

        myBoradCast = new UploadTimeLineBroadCast();
        // The action string must match the one broadcast when an eating record is added; each such
        // broadcast triggers a fresh load.
        IntentFilter intenfFilter = new IntentFilter("com.ralvelor.health.health.promotion.add.eatingrecord");
        registerReceiver(myBoradCast, intenfFilter);
    }

    @Override
    public void initData() {


    }

    /*获取膳食指导时间轴*/
    private void getGuideTimeline(int limit) {

        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            showAlertDialog();
            // uid, ut and limit are concatenated into the query unencoded; the logged URL leaves
            // out ut.
            String url = Contract.sGET_FOODS_GETLIST + "?uid=" + UserManager.getInsatance(mContext).getId() + "&ut=" + UserManager.getInsatance(mContext).getToken() + "&limit=" + limit;
            LogTools.LogDebug("testtest", "获取膳食指导时间轴url    " + Contract.sGET_FOODS_GETLIST + "?uid=" + UserManager.getInsatance(mContext).getId() + "&limit=" + limit);
            StringRequest stringRequesut = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获取膳食指导时间轴success  " + response);
                    try {
                        JSONObject datas = new JSONObject(response).optJSONObject("data");
                        // These views are set directly inside the listener because Volley delivers
                        // responses on the main thread; only the list goes through mHandler.
                        tv_time_a.setText("" + datas.optInt("countdays"));
                        mDaysCountTextView.setText("" + datas.optInt("countdays"));
                        // A missing isupload counts as false, which leaves the image view
                        // unselected.
                        mIsUploadImageView.setSelected(datas.optBoolean("isupload", false));
                        JSONArray data = datas.optJSONArray("advlist");
                        // A null or empty advlist posts NODATE, which shows the empty-state
                        // layout.
                        if (data != null && data.length() > 0) {
                            LogTools.LogDebug("testtest", "获取膳食时间轴信息 data not null  ");
                            Message message = mHandler.obtainMessage();
                            message.what = SENDMSG_GET_TIME_LINE_SUCCESS;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        } else {
                            LogTools.LogDebug("testtest", "获取膳食时间轴信息 data is null  ");
                            mHandler.sendEmptyMessage(SENDMSG_GET_TIME_LINE_NODATE);
                        }

                        data.optJSONObject(0);

                    } catch (Exception e) {
                        // Catching Exception means any failure while reading the payload is only
                        // printed, and the code still reaches cancleAlertDialog below.
                        e.printStackTrace();
                    }

                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the dialog is dismissed and the message is logged; the views keep
                    // whatever the last successful load set.
                    cancleAlertDialog();
                    LogTools.LogDebug("testtest", "获取饮食记录   error  " + error.getMessage());
                }
            });
            mRequestQueue.add(stringRequesut);
        }
    }


    @Override
    public int getResourceId() {
        return R.layout.activity_food_guide_timeline;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {

            case R.id.tv_right_a:

                // This is the same eating-record entry as in the details screen.
                Intent eatintRecordIntent = new Intent(mContext, EatingRecordActivity.class);
                startActivity(eatintRecordIntent);

                break;
            case R.id.iv_left: //返回
                finish();
                break;
            case R.id.tv_upload_record:

                // The profile checks run in order, and the first incomplete field sends the user
                // to Wanshan. For example, height 170 with weight "0" fails the second check.
                // UploadDietRecordsActivity opens only when height is non-zero, weight is not "0",
                // birthday is non-empty and memsex is 0 or 1.
                if(UserManager.getInsatance(context).getHeight()==0){
                    Intent intent= new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if(UserManager.getInsatance(context).getWeight().equals("0") ){
                    Intent intent= new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if(UserManager.getInsatance(context).getBirthday().length()==0){
                    Intent intent= new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else if(UserManager.getInsatance(context).getMemsex()!=0 && UserManager.getInsatance(mContext).getMemsex() != 1){
                    // Reached when memsex is anything other than 0 or 1, such as 2 or -1, which is
                    // treated as unset.
                    Intent intent= new Intent(context, Wanshan.class);
                    startActivity(intent);

                }else{
                    Intent uploadRecordIntent = new Intent(mContext, UploadDietRecordsActivity.class);
                    startActivity(uploadRecordIntent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_GET_TIME_LINE_FAILE:
                break;

            case SENDMSG_GET_TIME_LINE_SUCCESS:
                mNoDateLinearLayout.setVisibility(View.GONE);

                // Created on the first successful load, so later loads reuse the list instance the
                // adapter already holds.
                if (mListTemeLine == null) {
                    mListTemeLine = new ArrayList<>();
                }
                mListTemeLine.clear();
                JSONArray data = (JSONArray) msg.obj;
                // Each advlist entry is wrapped in a FoodGuideTimeLine in server order, which is
                // also the position order the click listener uses.
                for (int i = 0; i < data.length(); i++) {
                    mListTemeLine.add(new FoodGuideTimeLine(data.optJSONObject(i)));
                }

                LogTools.LogDebug("testtest", "sGET_FOODS_GETLIST   mListRecord   " + mListTemeLine.size());
                // The adapter and its click listener are built only once; later loads only notify
                // it.
                if (mFoodGuideTheTimelineAdapter == null) {
                    mFoodGuideTheTimelineAdapter = new FoodGuideTheTimelineAdapter(context, mListTemeLine);
                    mFoodGuideTheTimelineAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
                        @Override
                        public void onItemViewClick(View view, int postion) {
                            // Reads mListTemeLine at click time, so the position refers to the
                            // most recent load.
                            Intent intent = new Intent(FoodGuideTheTimeline.this, FoodGuideForDetailsActivity.class);
                            intent.putExtra("advid", mListTemeLine.get(postion).getAdvid());
                            startActivity(intent);
                        }
                    });
                    lv_mlist.setAdapter(mFoodGuideTheTimelineAdapter);
                } else {
                    mFoodGuideTheTimelineAdapter.notifyDataSetChanged();
                }
                break;
            case SENDMSG_GET_TIME_LINE_NODATE:
                // Only toggles visibility; mListTemeLine and the adapter are left as they were.
                mNoDateLinearLayout.setVisibility(View.VISIBLE);

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBoradCast != null) {
            // Balances the registerReceiver call in initView so the receiver does not outlive the
            // activity.
            unregisterReceiver(myBoradCast);
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    /**
     * A non-static inner class, so onReceive can call the activity's getGuideTimeline; the
     * contents of the received intent are ignored.
     */
    class UploadTimeLineBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the same limit that initView uses.
            getGuideTimeline(1);
        }
    }
}
