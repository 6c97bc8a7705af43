/*
 * Shows one day's step activity: a round progress bar of steps against the daily goal, distance
 * and calorie text, the user's rank and step count, a ranking list, and arrows for the previous
 * and next day. The day's SportsDetection and the click callback come in through the constructor
 * and are kept in fields. onCreateView inflates the layout, runs initView to find views and build
 * the list adapter, then fills the views through updateActivityData. Clicks on the two arrows are
 * passed to the ClickUpAndNextDay callback, which decides which day to load next.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;
import ralvelor.com.healthadviser.tools.CircleImageView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class SportsFragment extends AbsBasicFragment implements  MyScrollView.onScrollYListener {

    private TextView mUpDayTextView,mNextDayTextView,mDateTextView,mCaloreTextView;
    private RoundProgressBar mRoundProgerssBar;
    private TextView mTargetStepTextView,mStepsTextView,mRankTextView;
    private CircleImageView mHeaderCImageView;

    private MyScrollView mScrollView;
    private MyListView lv;
    private SportsDetection mSportsDetection;
    private ClickUpAndNextDay clickVIew;
    private ListsportAdapter mAdpater;

    /**
     * Starts as an empty list so the adapter built in initView always has a list, even with no
     * detection or no rank history; the constructor replaces it with the detection's history list.
     */
    private List<SportsRank> mList  = new ArrayList<SportsRank>();

    public SportsFragment() {

    }

    /**
     * Both arguments are kept in fields only; when the detection or its rank history is null,
     * mList stays the empty list and nothing is logged.
     */
    @SuppressLint("ValidFragment")
    public SportsFragment(SportsDetection sportsdetection,  ClickUpAndNextDay click) {
        this.mSportsDetection = sportsdetection;
        if (sportsdetection != null){
            if (sportsdetection.getRankhistory() != null){
                mList = sportsdetection.getRankhistory();
            }
        }
        if (sportsdetection != null && sportsdetection.getRankhistory() != null) {
            Log.i("SportsFragment", "SportsFragment: ...." + sportsdetection.getRankhistory().toString());
        }
        clickVIew = click;
    }

    public interface ClickUpAndNextDay {
        void clickView(View v);
    }
    /**
     * Same as calling the two-argument constructor directly.
     */
    public static SportsFragment newInstance(SportsDetection sports,ClickUpAndNextDay c) {
        SportsFragment f = new SportsFragment(sports,c);
        return f;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView, mContext and context are base-class fields set here before initView runs, because
        // initView and the Glide call read them. initView must also run before updateActivityData,
        // which writes into the views and adapter that initView creates.
        mView = inflater.inflate(getResourceId(), null);
        mContext = getActivity().getApplicationContext();
        context = getActivity();
        LogTools.LogInfo("testtest", " activity : " + getClass().getName());
        initView();
        updateActivityData(mSportsDetection);
        return mView;
    }



    @Override
    public void initView() {

        mScrollView = (MyScrollView) mView.findViewById(R.id.sv_scroll);
        mUpDayTextView  = (TextView) mView.findViewById(R.id.tv_up_day);
        mNextDayTextView = (TextView) mView.findViewById(R.id.tv_next_day);
        mDateTextView = (TextView) mView.findViewById(R.id.tv_date);
        mRoundProgerssBar = (RoundProgressBar) mView.findViewById((R.id.roundPBar));
        mCaloreTextView = (TextView) mView.findViewById(R.id.tv_calore);
        mTargetStepTextView = (TextView) mView.findViewById(R.id.tv_target_step);
        mHeaderCImageView = (CircleImageView) mView.findViewById(R.id.image_head);
        mRankTextView = (TextView) mView.findViewById(R.id.tv_rank);
        mStepsTextView = (TextView) mView.findViewById(R.id.tv_bushu);

        mUpDayTextView.setOnClickListener(this);
        mNextDayTextView.setOnClickListener(this);
        mScrollView.setOnScrollYListener(this);

        // The listener fires after every layout pass and passes the current scroll offset to
        // onScroll, so the scroll handler also runs once the page is laid out, not only when the
        // user scrolls.
        mView.findViewById(R.id.layout_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SportsFragment.this.onScroll(mScrollView.getScrollY());
            }
        });


        lv = (MyListView) mView.findViewById(R.id.lv);
        // The adapter gets mList, the same list object the constructor took from the detection.
        mAdpater = new ListsportAdapter(mList,context);
        lv.setAdapter(mAdpater);
        mAdpater.notifyDataSetChanged();
        Glide.with(mContext).load(UserManager.getInsatance(mContext).getHeadimgurl()).into(mHeaderCImageView);

    }

    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(int y) {
    }

    /**
     * A goal of zero or less cannot serve as the maximum. If there are steps, the maximum becomes
     * the step count and the bar shows full: goal 0 and 3500 steps gives max 3500 and progress
     * 3500. With no steps the maximum becomes 100 and the bar shows empty.
     */
    private void updateRoundProgress(int max, int progress) {
        if (max <= 0) {
            if (progress > 0) {
                max = progress;
            } else {
                max = 100;
            }

        }
        mRoundProgerssBar.setMax(max);
        mRoundProgerssBar.setProgress(progress);
    }


    /**
     * A null detection leaves every view unchanged. Any exception is swallowed, so a failure
     * partway through keeps the views set so far and skips the rest.
     */
    private void updateActivityData(SportsDetection sportsdetection) {

        try {
            if (sportsdetection != null) {
                updateRoundProgress(sportsdetection.getSelfGoalSetp(),(int)sportsdetection.getSelfStep());
                // Shows the distance in metres and the calories in kilocalories, separated by a
                // bar.
                mCaloreTextView.setText(sportsdetection.getDistances() + "米  | " + sportsdetection.getCalorie() + "千卡");
                mTargetStepTextView.setText(sportsdetection.getSelfGoalSetp() + "");
                mTargetStepTextView.setText(sportsdetection.getSelfGoalSetp() + "");
                mRankTextView.setText(sportsdetection.getSelfRank() + "");
                mStepsTextView.setText(sportsdetection.getSelfStep() + "");
                mDateTextView.setText(sportsdetection.getSelfDateStr());
                mAdpater.reLoadListView(sportsdetection.getRankhistory(), true);
                Log.i("SportsFragment", "SportsFragment: ...." + sportsdetection.getRankhistory());

                // Today is first formatted in TimeTools' underscore date format, then both dates
                // are parsed the same way, so they compare by day. If the shown day is earlier
                // than today, the next-day arrow is set selected; on today or a later day it is
                // cleared.
                if (TimeTools.getLongByUnderLineFormat(sportsdetection.getSelfDateStr()) <  TimeTools.getLongByUnderLineFormat(TimeTools.getUndreLineFormat(System.currentTimeMillis()))){
                    mNextDayTextView.setSelected(true);
                }else {
                    mNextDayTextView.setSelected(false);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Creates and attaches an adapter for the given list only when none exists. Otherwise it only
     * calls notifyDataSetChanged, and the argument is not used.
     */
    private void updateRankList(List<SportsRank> mlist) {
        if (mAdpater == null) {
            mAdpater = new ListsportAdapter(mlist, context);
            lv.setAdapter(mAdpater);
        } else {
            mAdpater.notifyDataSetChanged();
        }
    }

    @Override
    public int getResourceId() {
        // its own layout: mysport.SportsFragment's fragment_sports holds a CustomImageView as image_head
        return R.layout.fragment_sports_day;
    }

    @Override
    public void doOnClickListener(View v) {
        // Both arrows go to the same callback, which tells them apart by view id. A page that the
        // system recreated through the no-argument constructor hands them to its host activity.
        if (clickVIew == null) {
            clickVIew = (ClickUpAndNextDay) getActivity();
        }
        switch (v.getId()) {
            case R.id.tv_up_day:
                clickVIew.clickView(v);
                break;

            case R.id.tv_next_day:
                clickVIew.clickView(v);
                break;

        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }


}
