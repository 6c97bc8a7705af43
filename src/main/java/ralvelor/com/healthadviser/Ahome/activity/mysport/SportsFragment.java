/*
 * Shows one day's step data and ranking for a single LeftdaysBean: steps against the goal on a
 * round progress bar, calories, distance, date, nickname, avatar, rank text and a rank list.
 * newInstance builds the fragment and puts the bean into its arguments, and onCreate reads the
 * bean back from there and takes the host as a SportViewPager. onCreateView inflates the layout,
 * then initView binds every widget from the bean, then updateActivityData refreshes the progress
 * bar, the rank list and the next-day arrow. That order is required, because updateActivityData
 * uses the adapter and views that initView creates. The previous-day and next-day arrows report
 * their clicks to the host activity, not to this fragment.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.sport.MyScrollView;
import ralvelor.com.healthadviser.Ahome.activity.sport.TimeTools;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.customview.MyListView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * SportsFragment
 * 单日运动数据与排名
 */
public class SportsFragment extends MyBase implements View.OnClickListener {


    ImageView iamge_jibie;
    RelativeLayout line_sport;
    LinearLayout line_sport_progress;
    Context context;
    //卡路里、公里数
    TextView tv_qianjiao;
    private TextView tv_gongli;


    //头像
    private CustomImageView mHeaderCImageView;
    // 昵称、等级
    TextView username, userjibie, mRankTextView;
    //翻页与日期
    private TextView mUpDayTextView, mNextDayTextView, mDateTextView;
    private MyListView lv;
    private ListsportAdapter mAdpater;
    //底部目标与实时进度
    private RoundProgressBar roundPBar;
    //当前步数
    private TextView tv_step;
    //目标步数
    private TextView tv_target_step;
    //--未实现
    private TextView mCaloreTextView;
    //排名列表
    List<SportBean.DataBean.LeftdaysBean.RankhistoryBean> mList = new ArrayList<SportBean.DataBean.LeftdaysBean.RankhistoryBean>();
    View mView;
    SportBean.DataBean.LeftdaysBean bean;
    /**
     * Host that receives the day-arrow clicks; onCreate replaces the constructor's value with the
     * current host activity.
     */
    SportViewPager activity;
    private MyScrollView mScrollView;


    public SportsFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes arguments. When the
     * framework re-creates the fragment it uses the empty constructor, and onCreate takes bean and
     * activity from the arguments and the host.
     */
    @SuppressLint("ValidFragment")
    public SportsFragment(SportBean.DataBean.LeftdaysBean bean, SportViewPager activity) {
        this.bean = bean;
        LogUtils.i("viewpager<<<", bean.toString());
        this.activity = activity;
    }

    /**
     * The bean is kept in a field and in the arguments Bundle, which outlive a re-creation.
     */
    public static SportsFragment newInstance(SportBean.DataBean.LeftdaysBean bean, SportViewPager activity) {
        SportsFragment f = new SportsFragment(bean, activity);
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment built without them gets null from
        // getArguments() and throws here.
        bean = (SportBean.DataBean.LeftdaysBean) getArguments().getSerializable("bean");
        // The cast throws ClassCastException if the hosting activity is not a SportViewPager.
        activity = (SportViewPager) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the container.
        mView = inflater.inflate(getResourceId(), null);
        context = getActivity().getApplicationContext();
        // The second assignment wins, so context is the hosting activity, which the adapter and
        // Glide then receive.
        context = getActivity();
        initView();
        // Runs after initView because it needs the adapter, progress bar and next-day view created
        // there.
        updateActivityData(bean);
        return mView;
    }


    /**
     * 初始化控件
     */
    public void initView() {
        line_sport_progress = (LinearLayout) mView.findViewById(R.id.line_sport_progress);
        //底部目标步数
        tv_target_step = (TextView) line_sport_progress.findViewById(R.id.tv_target_step);
        //底部当前步数
        tv_step = (TextView) line_sport_progress.findViewById(R.id.tv_step);
        //底部 RoundProgressBar
        roundPBar = (RoundProgressBar) line_sport_progress.findViewById(R.id.roundPBar1);
        //赋值给控件
        roundPBar.setProgress(bean.getSelf().getStep());
        // These values are set again by updateActivityData, which also replaces a zero or negative
        // goal.
        roundPBar.setMax(bean.getSelf().getGoalstep());
        //将值复制给控件
        tv_step.setText(bean.getSelf().getStep() + "");
        tv_target_step.setText(bean.getSelf().getGoalstep() + "");
        mScrollView = (MyScrollView) mView.findViewById(R.id.sv_scroll);
        //卡路里运动消耗
        tv_qianjiao = (TextView) mView.findViewById(R.id.tv_qianjiao);
        tv_qianjiao.setText(bean.getCalorie());
        //翻页
        mUpDayTextView = (TextView) mView.findViewById(R.id.tv_up_day);
        mNextDayTextView = (TextView) mView.findViewById(R.id.tv_next_day);
        mDateTextView = (TextView) mView.findViewById(R.id.tv_date);
        // Keeps at most the first ten characters, the length of a yyyy-MM-dd date. A shorter
        // datestr is kept whole and a missing one shows nothing.
        String datestr = bean.getSelf().getDatestr() != null ? bean.getSelf().getDatestr() : "";
        mDateTextView.setText(datestr.substring(0, Math.min(10, datestr.length())));
        //底部目标显示--默认不显示
        line_sport = (RelativeLayout) mView.findViewById(R.id.line_sport);
        line_sport.setVisibility(View.GONE);
        //行程-公里
        tv_gongli = (TextView) mView.findViewById(R.id.tv_gongli);
        tv_gongli.setText(bean.getDistances());
        //头像
        mHeaderCImageView = (CustomImageView) mView.findViewById(R.id.image_head);
        //等级
        mRankTextView = (TextView) mView.findViewById(R.id.userjibie);
//添加动画
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mUpDayTextView.setAnimation(alphaAnimation);
        mNextDayTextView.setAnimation(alphaAnimation);
        // the pager's activity turns to the day before or after
        mUpDayTextView.setOnClickListener(activity);
        mNextDayTextView.setOnClickListener(activity);
        // The adapter works on the bean's own rank list.
        mList = bean.getRankhistory();
        lv = (MyListView) mView.findViewById(R.id.lv);
        mAdpater = new ListsportAdapter(mList, context);
        lv.setAdapter(mAdpater);
        mAdpater.notifyDataSetChanged();
        // The list is disabled, so it takes no input.
        lv.setEnabled(false);
        //头像--昵称
        Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(mHeaderCImageView);
        username = (TextView) mView.findViewById(R.id.username);
        username.setText(bean.getSelf().getNickname());
        iamge_jibie = (ImageView) mView.findViewById(R.id.iamge_jibie);
        // The level icon shows for any user type other than 0.
        if (UserManager.getInsatance(context).getUsertype() != 0) {
            iamge_jibie.setVisibility(View.VISIBLE);
        } else {
            iamge_jibie.setVisibility(View.GONE);
        }

        userjibie = (TextView) mView.findViewById(R.id.userjibie);
        // userjibie and mRankTextView both look up R.id.userjibie, so they are the same view.
        userjibie.setText(bean.getChangedrank());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 底部RoundProgressBar赋值
     *
     * @param max   最大值
     * @param total 当前值
     */
    private void updateRoundProgress(int max, int total) {
        // A goal of zero or less is replaced so the bar can still be drawn. For example, max 0
        // with total 350 becomes max 350, a full bar, and max 0 with total 0 becomes max 100, an
        // empty bar. A positive max is kept even when total exceeds it.
        if (max <= 0) {
            if (total > 0) {
                max = total;
            } else {
                max = 100;
            }
        }
        // The max is set before the progress so the new progress is measured against the new goal.
        roundPBar.setMax(max);
        roundPBar.setProgress(total);
    }

    /**
     * 计算更新运动数据
     *
     * @param sportsdetection 运动数据内容
     */
    private void updateActivityData(SportBean.DataBean.LeftdaysBean sportsdetection) {
        // Any exception is caught and logged. The first failure skips the remaining updates and
        // never reaches the caller.
        try {
            if (sportsdetection != null) {
                //变化底部当前值和目标值
                updateRoundProgress(sportsdetection.getSelf().getGoalstep(), sportsdetection.getSelf().getStep());

                if (mCaloreTextView != null) {
                    mCaloreTextView.setText(sportsdetection.getDistances() + "米  | " + sportsdetection.getCalorie() + "千卡");
                }
                // Hands the day's rank history to the adapter in place of the list set in
                // initView.
                mAdpater.reLoadListView(sportsdetection.getRankhistory(), true);
                Log.i("SportsFragment", "SportsFragment: ...." + sportsdetection.getRankhistory().toString());
                // Both dates are turned into longs with TimeTools. The next-day arrow is selected
                // only when the shown day is earlier than today.
                if (TimeTools.getLongByUnderLineFormat(sportsdetection.getSelf().getDatestr())
                        < TimeTools.getLongByUnderLineFormat(TimeTools.getUndreLineFormat(System.currentTimeMillis()))) {
                    mNextDayTextView.setSelected(true);
                } else {
                    mNextDayTextView.setSelected(false);
                }
            }
        } catch (Exception e) {
            Log.e("SportsFragment", "updateActivityData failed", e);
        }
    }

    /**
     * Creates the adapter on mlist only when none exists. Otherwise the existing adapter is just
     * told to redraw its current data.
     */
    private void updateRankList(List<SportBean.DataBean.LeftdaysBean.RankhistoryBean> mlist) {
        if (mAdpater == null) {
            mAdpater = new ListsportAdapter(mlist, context);
            lv.setAdapter(mAdpater);
        } else {
            mAdpater.notifyDataSetChanged();
        }
    }

    /**
     * Layout that onCreateView inflates.
     */
    public int getResourceId() {
        return R.layout.fragment_sports;
    }

    @Override
    public void onClick(View v) {
        // The day arrows' listener is set to the host activity in initView, so their clicks do not
        // reach this method.
        switch (v.getId()) {
            case R.id.tv_up_day:
                break;
            case R.id.tv_next_day:
                break;
        }
    }


}
