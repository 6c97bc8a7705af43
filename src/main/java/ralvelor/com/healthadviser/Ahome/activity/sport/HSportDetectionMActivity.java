/*
 * Shows one ViewPager page per day of step and ranking data, keeping mDateList and mSportsList as
 * parallel lists sorted by ascending date. At start, today's step row from MyDB is uploaded. A
 * successful upload adds today's page, queues deletion of the stored steps and then requests the
 * rankings for yesterday. Each rankings reply carries a current day plus left and right neighbour
 * days, which are merged by date before the adapter is refreshed. Swiping near either end and
 * tapping a day in the calendar popup request more days, and most Volley callbacks pass their JSON
 * to onHandlerListener through mHandler.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.CalendarView;
import ralvelor.com.healthadviser.Ahome.activity.mysport.MyDB;
import ralvelor.com.healthadviser.Ahome.activity.mysport.StepBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragmentActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.tools.TimeTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 微动
 */
public class HSportDetectionMActivity extends AbsBasicFragmentActivity implements SportsFragment.ClickUpAndNextDay {

    private ImageView mLeftImageView, mRightImageView, mRightImageView2, mRightImageView3;
    private TextView mCenterTextView;
    private ViewPager mSportsViewPager;
    /**
     * Page data, index-aligned with mDateList so that position i of both lists is the same day.
     * The adapter reads this very list, so both lists change together and notifyDataSetChanged
     * follows.
     */
    private List<SportsDetection> mSportsList;
    /**
     * The same SportsDetection objects keyed by their date string. The share button looks up the
     * current page here.
     */
    private HashMap<String, SportsDetection> mSportsDetectionMap;
    /**
     * CLICKLOOK marks a rankings request started from the calendar, so the reply moves seeDate to
     * the returned day. SLIDINGLOOK leaves seeDate on the page the user swiped to.
     */
    enum CheckType {
        SLIDINGLOOK, CLICKLOOK;
    }
    private CheckType checkType;
    // 记录 当前 checkType;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月");
    /**
     * Formats the calendar's tapped day as the todate sent to the rank service.
     */
    private SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    private CalendarView mCanlendarView;
    private PopupWindow mTimePopupWindow;
    private TextView mTimePP;
    /**
     * Index of the page on screen. onPageSelected and setCurrentPager keep it current, and the day
     * buttons and the share button read it.
     */
    private int currentIndex = 0;
    /**
     * Date string of the page to keep on screen when the adapter is refreshed.
     */
    private String seeDate = "";
    private List<String> mDateList;
    /**
     * Dates whose rank request returned status 0. SENDMSG_GET_RANK_DATE skips these, so swiping
     * does not fetch a day twice.
     */
    private List<String> mLoadList;
    private MySportsViewpagerStateFragment mAdapter;
    private SharedPreferences mSharePrefernces;
    /**
     * Stays false until the first SENDMSG_GET_RANK_DATE for an unloaded date arrives. While it is
     * false, rank replies jump to the last page and that first edge request is not sent.
     */
    private boolean isFirst = false;
    /**
     * Handler codes. Values 1 and 3 each have two names here, and since switch labels must differ,
     * only one name per value can appear as a case in onHandlerListener.
     */
    private static final int SEDNMSG_CHENGGONG = 1;
    private static final int SEDNMSG_SHIBAI = 3;
    private static final int SENDMSG_POST_STEPCOUTN_SUCCESS = 1;
    private static final int SENDMSG_POST_STEPCOUTN_FAILE = 0;


    private static final int SEDNMSG_POST_RANK_SUCCESS = 4;
    private static final int SEDNMSG_POST_RANK_FAILE = 5;
    private static final int SENDMSG_GET_RANK_DATE = 6;

    private static final int SENDMSG_DELETE_STEPCOUNT_DATA = 3;

    /**
     * Local step store, cleared through deleteStepArr after an upload succeeds.
     */
    private StepCountDB stepCountDb;

    private RequestQueue mRqeuestQueue;


    @Override
    public void initView() {

        // initView also runs again when SetStep returns result code 3. That resets the load list
        // and uploads the steps again.
        if (mDateList == null) {
            // Kept across reruns because mSportsList and the adapter are not recreated here and
            // stay aligned with it.
            mDateList = new ArrayList<>();
        }
        mLoadList = new ArrayList<>();
        if (mRqeuestQueue == null) {
            // One queue per activity, reused on reruns and stopped in onDestroy.
            mRqeuestQueue = Volley.newRequestQueue(mContext);
        }
        stepCountDb = new StepCountDB(mContext);
        mSportsViewPager = (ViewPager) findViewById(R.id.vp_sports);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mRightImageView = (ImageView) findViewById(R.id.iv_right);
        mRightImageView2 = (ImageView) findViewById(R.id.iv_right2);
        mRightImageView3 = (ImageView) findViewById(R.id.iv_right3);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mRightImageView.setImageResource(R.drawable.sports_share_right);
        mRightImageView2.setImageResource(R.drawable.sports_detection_setting);
        mRightImageView3.setImageResource(R.drawable.sports_data_right);

        mCenterTextView.setText(getResources().getString(R.string.micro_motion));
        // The activity's own doOnClickListener handles all four title buttons.
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mRightImageView2.setOnClickListener(this);
        mRightImageView3.setOnClickListener(this);
        // Starts the load chain: upload, then SEDNMSG_CHENGGONG, then the rank request for
        // yesterday.
        postStepCount();
        // Until a calendar tap changes it, adapter refreshes try to stay on the page whose date
        // equals this string.
        seeDate = TimeTools.getUndreLineFormat(System.currentTimeMillis());
        mSportsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                LogTools.LogDebug("testtest"," onPageSelected  arg0 == "+arg0);
                currentIndex = arg0;
                checkType = CheckType.SLIDINGLOOK;
                // Remembers the swiped-to day so that a later adapter refresh stays on it.
                seeDate = mDateList.get(currentIndex);



                // Near the start the earliest date is sent, near the end the latest. With 10
                // pages, pages 0 to 2 ask for mDateList.get(0), pages 8 and 9 ask for
                // mDateList.get(9), and pages 3 to 7 send nothing. On four or fewer pages the
                // first branch wins where both match.
                if (arg0 >= 0 && arg0 <= 2) {
                    Message mesage = mHandler.obtainMessage(SENDMSG_GET_RANK_DATE);
                    mesage.obj = mDateList.get(0);
                    // Delivered 200 ms later to onHandlerListener, which drops the date if it is
                    // already in mLoadList.
                    mHandler.sendMessageDelayed(mesage, 200);
                } else if (arg0 >= mSportsList.size() - 2) {
                    Message mesage = mHandler.obtainMessage(SENDMSG_GET_RANK_DATE);
                    mesage.obj = mDateList.get(mSportsList.size() - 1);
                    mHandler.sendMessageDelayed(mesage, 200);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_sport_detection_m;
    }

    /**
     * 获取 运动统计 结果
     */
    private void postGetRank(final String date) {
        // With no network a toast is shown and nothing is queued. The date stays out of mLoadList,
        // so a later swipe can ask again.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        }
        String url = Contract.sPOST_SPORTS_RANK;
        LogTools.LogError("testtest","获取运动数据 url : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject json = new JSONObject(arg0);
                    if (json.optInt("status") == 0) {
                        // Recorded before data is checked, so a day answered with status 0 but no
                        // data is not requested again by swiping.
                        mLoadList.add(date);
                        // 成功
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            Message message = mHandler.obtainMessage();
                            message.obj = data;
                            message.what = SEDNMSG_POST_RANK_SUCCESS;
                            mHandler.sendMessage(message);
                        } else {
                            // No data: the pages already held are shown and the pager jumps to the
                            // last one.
                            updateViewPager(true);
                        }
                    } else if (json.optInt("status") == 3) {
                        // Status 3 hands over to quitAPP. Statuses other than 0, 1 and 3 fall
                        // through without any action.
                        quitAPP();
                    } else if (json.optInt("status") == 1) {
                        // 状态码 异常
                        showToast(getString(R.string.error_code) + json.optInt("error") + getString(R.string.error_100));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failures are only logged, and the date stays out of mLoadList.
                LogTools.LogError("testtest","获取运动数据 erroe  " + arg0.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", "" + UserManager.getInsatance(mContext).getId());
                map.put("todate", date);
                map.put("ut", UserManager.getInsatance(mContext).getToken());
                // 日志中不输出 token
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("ut");
                LogTools.LogDebug("testtest", "获取运动数据 params " + logMap.toString());
                return map;
            }
        };
        mRqeuestQueue.add(stringRequest);
    }

    /**
     * 提交 运动的 步数
     */
    private void postStepCount() {
        // Today's row that the running step service (mysport.StepService) keeps in MyDB is read
        // once here, and the same list is serialized when Volley asks for the params.
        final List<StepCount> mstepList = new ArrayList<>();
        // Only today's row is looked up, so the list holds zero or one entry.
        StepBean today = new MyDB(mContext).find(UserManager.getInsatance(mContext).getId(), TimeTools.getUndreLineFormat(System.currentTimeMillis()));
        if (today != null) {
            StepCount count = new StepCount();
            count.setUserid(today.getUserId());
            count.setStep(today.getStep());
            count.setDate(today.getTime());
            mstepList.add(count);
        }
        String url = Contract.sGET_SPORTS_GETTODAY;
        LogTools.LogError("testtest","提交运动步数url " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

                try {
                    JSONObject json = new JSONObject(arg0);
                    if (json.optInt("status") == 0) {
                        // 成功
                        JSONObject data = json.optJSONObject("data");
                        // data may be null here. The SEDNMSG_CHENGGONG case checks for that before
                        // adding a page, but still requests the rankings.
                        Message message = mHandler.obtainMessage();
                        message.obj = data;
                        message.what = SEDNMSG_CHENGGONG;
                        mHandler.sendMessage(message);
                        // Sent after the success message, so the handler handles the page update
                        // before the stored steps are deleted.
                        Message message2 = mHandler.obtainMessage();
                        message2.what = SENDMSG_DELETE_STEPCOUNT_DATA;
                        mHandler.sendMessage(message2);
                    } else if (json.optInt("status") == 3) {
                        quitAPP();
                    } else if (json.optInt("status") == 1) {
                        showToast(getString(R.string.error_code) + json.optInt("error") + getString(R.string.error_1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed upload is only logged, and no rank request follows from here.
                LogTools.LogDebug("testtest","提交运动步数error: " + arg0.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Built when Volley asks for the body. ms is the JSON array text made from the
                // list captured above.
                map.put("ms", getStepCountArray(mstepList));
                map.put("userid", "" + UserManager.getInsatance(mContext).getId());
                map.put("ut", UserManager.getInsatance(mContext).getToken());
                map.put("goalstep", "" + UserManager.getInsatance(mContext).getTargetstep());
                // 日志中不输出 token
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("ut");
                LogTools.LogDebug("testtest","提交运动步数 params  " + logMap.toString());
                return map;
            }
        };
        mRqeuestQueue.add(stringRequest);
    }

    /**
     * 将步数 jsonarray 装换成字符串
     */
    private String getStepCountArray(List<StepCount> list) {

        JSONArray jsonarray = new JSONArray();
        JSONObject json;
        String s = null;
        try {
            // Each kept entry becomes one object at its own index, with areaid fixed at 1.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    StepCount stepCount = list.get(i);
                    // Only rows dated at most seven days before now are sent (7 × 86 400 000 = 604
                    // 800 000 ms). Older rows are left out, and if all are left out the result is
                    // "[]".
                    if (System.currentTimeMillis() - TimeTools.getLongByUnderLineFormat(stepCount.getDate()) <= (24 * 60 * 60 * 1000) * 7) {
                        json = new JSONObject();
                        json.put("userid", "" + stepCount.getUserid());
                        json.put("areaid", "" + 1);
                        json.put("step", stepCount.getStep());
                        json.put("deviceid", Utils.getIMEITELEPHONE(mContext));
                        json.put("uploadtime", stepCount.getDate());
                        json.put("cleanstep", stepCount.getDisstep());
                        jsonarray.put(i, json);
                    }
                }
                s = jsonarray.toString();
            } else {
                // An empty or null list still sends one record for the current user, with zero
                // steps and the current time.
                json = new JSONObject();
                json.put("userid", "" + UserManager.getInsatance(mContext).getId());
                json.put("areaid", "1");
                json.put("step", 0);
                json.put("deviceid", Utils.getIMEITELEPHONE(mContext));
                json.put("uploadtime", TimeTools.getUnderLineTime(System.currentTimeMillis()));
                json.put("cleanstep", 0);
                jsonarray.put(0, json);
                s = jsonarray.toString();
            }

        } catch (Exception e) {

        }
        return s;

    }

    @Override
    public void doOnClickListener(View v) {

        switch (v.getId()) {
            case R.id.iv_right: {
                // If no page has been loaded yet, the share screen gets a null "sports" extra.
                SportsDetection mShareSportsDetection=null;
                if(mSportsDetectionMap!=null){
                    mShareSportsDetection=mSportsDetectionMap.get(mDateList.get(currentIndex));
                }

                Intent shareIntent = new Intent(mContext, SportsShareActivity.class);
                Bundle shareBundle = new Bundle();
                shareBundle.putSerializable("sports", mShareSportsDetection);
                shareIntent.putExtras(shareBundle);
                startActivity(shareIntent);
                break;
            }
            case R.id.iv_right2:
                Intent setTargetStepIntent = new Intent(mContext, SetStep.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(setTargetStepIntent, 1);
                break;
            case R.id.iv_right3:
                showTimePopupWindow();
                break;
            case R.id.iv_left:
                finish();
                break;
            // These two ids come from page views handed in through clickView. setCurrentPager
            // drops moves past either end.
            case R.id.tv_up_day:
                setCurrentPager(currentIndex - 1);
                break;
            case R.id.tv_next_day:
                setCurrentPager(currentIndex + 1);
                break;
            // Month arrows of the calendar popup. mCanlendarView exists only after
            // showTimePopupWindow has built it.
            case R.id.iv_lefts:
                setCurrentTime(mCanlendarView.clickLeftMonth());
                break;
            case R.id.iv_rights:
                setCurrentTime(mCanlendarView.clickRightMonth());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Any other result code from SetStep leaves the screen as it is.
                if (resultCode == 3) {
                    initView();// 刷新
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setCurrentTime(String data) {
        // Expects at least year and month separated by '-'. A string of the form YYYY-MM-… is
        // shown as YYYY年MM月, and a string with no '-' has no dats[1] and throws.
        String[] dats = data.split("-");
        mTimePP.setText(dats[0] + "年" + dats[1] + "月");
    }

    private void setCurrentPager(int position) {
        if (mSportsList != null && mSportsList.size() > 0) {
            // Positions outside the list are ignored, for example -1 from indexOf when seeDate has
            // no page, or "previous" on page 0. The jump is not animated.
            if (position >= 0 && position < mSportsList.size()) {
                mSportsViewPager.setCurrentItem(position, false);
                // Also set here because setCurrentItem to the page already shown does not call
                // onPageSelected.
                currentIndex = position;
            }
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            // Adds today's page from the upload reply. The rank request that follows is for one
            // TimeTools.OneDay before now.
            case SEDNMSG_CHENGGONG:
                JSONObject data = (JSONObject) msg.obj;
                if (data != null) {
                    SportsDetection sportsDetetion = new SportsDetection(data);
                    addDateList(sportsDetetion);
                }
                checkType = CheckType.SLIDINGLOOK;
                postGetRank(TimeTools.getUndreLineFormat(System.currentTimeMillis() - TimeTools.OneDay));
                break;
            case SENDMSG_DELETE_STEPCOUNT_DATA:
                deleteSetpCount();
                break;
            case SEDNMSG_POST_RANK_SUCCESS:
                JSONObject datas = (JSONObject) msg.obj;
                // currday is only added when it has a "self" object.
                JSONObject currenDay = datas.optJSONObject("currday");
                JSONObject self = currenDay != null ? currenDay.optJSONObject("self") : null;
                if (currenDay != null && self != null) {
                    SportsDetection crrrend = new SportsDetection(currenDay);
                    // Only a calendar tap moves seeDate to the returned day, so the refresh below
                    // lands on it.
                    if(checkType == CheckType.CLICKLOOK) {
                        seeDate = crrrend.getSelfDateStr();
                    }
                    addDateList(crrrend);
                }
                JSONArray rightdays = datas.optJSONArray("rightdays");
                if (rightdays != null && rightdays.length() > 0) {
                    SportsDetection rightday;
                    // The final page order comes from the date sort in addDateList, not from the
                    // order of these two loops.
                    for (int i = 0; i < rightdays.length(); i++) {
                        rightday = new SportsDetection(rightdays.optJSONObject(i));
                        addDateList(rightday);
                    }
                }

                JSONArray leftdays = datas.optJSONArray("leftdays");
                if (leftdays != null && leftdays.length() > 0) {
                    SportsDetection leftday;
                    for (int i = leftdays.length()-1; i >=0; i--) {
                        leftday = new SportsDetection(leftdays.optJSONObject(i));
                        addDateList(leftday);
                    }
                }
                // Until the first edge request has arrived, the pager jumps to the last page.
                // After that it stays on seeDate.
                if(isFirst) {
                    updateViewPager(false);
                } else {
                    updateViewPager(true);
                }
                break;
            case SENDMSG_GET_RANK_DATE:
                // A date already in mLoadList is dropped. The first unloaded date only sets
                // isFirst and is not fetched, and later ones start postGetRank.
                String date = msg.obj.toString();
                if(!mLoadList.contains(date)) {
                    if (isFirst) {
                        postGetRank(date);
                    }else {
                        isFirst = true;
                    }
                }
                break;
            default:
                break;
        }

    }

    private void addDateList(SportsDetection sports) {
        try {
            // Both containers are created together on first use. mDateList itself comes from
            // initView.
            if (mSportsList == null) {
                mSportsList = new ArrayList<>();
                mSportsDetectionMap = new HashMap<>();
            }
            // A day without a "self" object has no date and gets no page.
            if (sports.getSelfDateStr() == null) {
                return;
            }
            long time = TimeTools.getLongByUnderLineFormat(sports.getSelfDateStr());
            // Same date string: the page at that index is replaced, so both lists keep their
            // length and order.
            int index = mDateList.indexOf(sports.getSelfDateStr());
            if(index != -1) {
                mDateList.set(index, sports.getSelfDateStr());
                mSportsList.set(index, sports);
            } else {
                // New date: inserted at the same sorted position in both lists, keeping index i of
                // one matched to index i of the other.
                int position = getInsertPosition(sports, time);
                mDateList.add(position, sports.getSelfDateStr());
                mSportsList.add(position, sports);
            }
            mSportsDetectionMap.put(sports.getSelfDateStr(), sports);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds where a new date goes in the ascending mDateList by comparing parsed times. The caller
     * has already ruled out an equal date string.
     */
    private int getInsertPosition(SportsDetection sports , long timeIndex) {
        int index = 0;
        try {
            if(mDateList.size() == 0)   {
                return index;
            }
            if(mDateList.size() == 1) {
                long time = TimeTools.getLongByUnderLineFormat(mDateList.get(0));
                if(time < timeIndex) {
                    return 1;
                } else if(time == timeIndex){
                    mDateList.set(0, sports.getSelfDateStr());
                    return index;
                } else{
                    return 0;
                }
            }
            // Example with pages for days 1, 3 and 5. Day 4 fails the gap test at i=0, which sets
            // index to 3, then passes at i=1 and returns 2. Day 0 stays below the first page and
            // gets 0. Day 6 ends the loop with 3, which appends it.
            for(int i=0;i<mDateList.size()-1;i++) {
                long timei = TimeTools.getLongByUnderLineFormat(mDateList.get(i));
                long time2 = TimeTools.getLongByUnderLineFormat(mDateList.get(i+1));
                if((timeIndex > timei) && (timeIndex < time2)) {
                    return i+1;
                } else if(timeIndex < TimeTools.getLongByUnderLineFormat(mDateList.get(0))) {
                    index = 0;
                } else {
                    index = mDateList.size();
                }
            }

        } catch (ParseException e) {
            // A parse failure returns the index reached so far, or 0 if none was reached.
            e.printStackTrace();
        }
        return index;
    }

    private void updateViewPager(boolean isfirst) {
        if(mSportsList != null) {
            // The adapter is built once and keeps a reference to mSportsList, so later inserts
            // appear after notifyDataSetChanged.
            if(mAdapter == null) {
                mAdapter = new MySportsViewpagerStateFragment(mFragmentManager, mSportsList, this);
                mSportsViewPager.setAdapter(mAdapter);
            } else{
                mAdapter.notifyDataSetChanged();
                // Keeps the seeDate page on screen after pages were inserted before it. A -1 from
                // indexOf is ignored by setCurrentPager.
                setCurrentPager(mDateList.indexOf(seeDate));
            }
            if (isfirst) {
                // When isfirst is true this overrides the move above and shows the newest day.
                setCurrentPager(mSportsList.size() - 1);
            }
        }
    }

    /**
     * 删除 暂存的 步数
     */
    private void deleteSetpCount() {
        // Posted to mHandler's queue, so it runs after the messages already queued ahead of it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stepCountDb.deleteStepArr();
            }
        });
    }

    /**
     * 显示 时间选择框
     */
    @SuppressLint("NewApi")
    private void showTimePopupWindow() {
        // The popup, calendar and month label are built once and reused. Later calls just show the
        // popup again, keeping the month last browsed.
        if (mTimePopupWindow == null) {
            mTimePopupWindow = new PopupWindow(mContext);
            mTimePopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_calendar, null);
            ImageView mLeftImage = (ImageView) view.findViewById(R.id.iv_lefts);
            ImageView mRightImage = (ImageView) view.findViewById(R.id.iv_rights);
            mCanlendarView = (CalendarView) view.findViewById(R.id.cv_calendar);
            mTimePP = (TextView) view.findViewById(R.id.tv_time_center);
            mCanlendarView.setSelected(false);
            mCanlendarView.setCalendarData(new Date(System.currentTimeMillis()));
            mTimePP.setText(mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
            // Both arrows are handled by the iv_lefts and iv_rights cases of doOnClickListener.
            mLeftImage.setOnClickListener(this);
            mRightImage.setOnClickListener(this);
            mTimePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupwindow_background));
            mTimePopupWindow.setFocusable(true);
            mTimePopupWindow.setContentView(view);
            mTimePopupWindow.showAsDropDown(findViewById(R.id.ll_main));
            mCanlendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
                @Override
                public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                    // CLICKLOOK makes the rank reply move seeDate to the tapped day. This request
                    // is not checked against mLoadList.
                    checkType = CheckType.CLICKLOOK;
                    postGetRank(mSimpleDateFormat2.format(downDate));
                    dissTimePopupWindow();
                }
            });
        } else {
            mTimePopupWindow.showAsDropDown(findViewById(R.id.ll_main));
        }
    }

    private void dissTimePopupWindow() {
        if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
            mTimePopupWindow.dismiss();
        }
    }

    @Override
    public void clickView(View view) {
        // Pages built with this activity as their ClickUpAndNextDay can register views here.
        // tv_up_day and tv_next_day are handled in doOnClickListener.
        view.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mRqeuestQueue != null) {
            // Stops Volley's dispatchers before the activity is torn down.
            mRqeuestQueue.stop();
        }
        super.onDestroy();
    }

}
