/*
 * Moves everything through one value, the header's top margin. At -headerHeight only the content
 * shows; at 0 the header sits above the content; at -headerHeight - footerHeight the content is
 * pushed up and the footer shows. onInterceptTouchEvent takes a drag away from the content once
 * the content cannot scroll further that way. onTouchEvent follows the finger at half speed and
 * starts a refresh when the finger is lifted past the bar's height. The host then ends the refresh
 * with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package ralvelor.com.healthadviser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

/**
 * 下拉刷新、上拉加载的容器。在 XML 中包住一个可滚动的控件 (ListView、ScrollView 等，高度 match_parent)：
 * 内容在顶部时下拉出现头部，松开后回调 OnHeaderRefreshListener；内容在底部时上拉出现尾部，
 * 松开后回调 OnFooterRefreshListener。刷新完成后调用 onHeaderRefreshComplete / onFooterRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Direction of the current pull, chosen once per gesture and reset on each ACTION_DOWN and on
     * release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /** 手指移动距离与头部/尾部露出距离之比 */
    private static final float RESISTANCE = 0.5f;

    private View mHeaderView, mFooterView;
    private TextView mHeaderText, mFooterText;
    private ProgressBar mHeaderProgress, mFooterProgress;
    private int mHeaderHeight, mFooterHeight;
    private View mContentView;

    private int mTouchSlop;
    private float mDownY;
    private int mPullState = PULL_NONE;
    /**
     * While this is true, intercept leaves touches to the content and onTouchEvent swallows them.
     * No second refresh can start until a complete method clears it.
     */
    private boolean mRefreshing = false;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A finger moving less than this many pixels from the down point does not start a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderView = buildBar(context, mHeaderProgress, mHeaderText);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterText = new TextView(context);
        mFooterView = buildBar(context, mFooterProgress, mFooterText);
        mHeaderText.setText(R.string.pull_to_refresh_pull);
        mFooterText.setText(R.string.pull_to_refresh_footer_pull);
    }

    /**
     * A centred row with a small spinner (shown only while refreshing) and a label.
     */
    private View buildBar(Context context, ProgressBar progress, TextView text) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        // At density 2, 15 dp gives 30 px above and below each bar and 15 px between the spinner
        // and its label.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(0, padding, 0, padding);
        progress.setVisibility(View.GONE);
        bar.addView(progress);
        text.setPadding(padding / 2, 0, 0, 0);
        bar.addView(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child declared in XML.
        mContentView = getChildAt(0);
        // Measuring with UNSPECIFIED gives each bar its natural height before the first layout,
        // and the pull thresholds and margins depend on that height.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The header keeps a fixed height and starts hidden above the top edge; the footer sits
        // below the bottom edge and is pulled into view by moving the header further up.
        mHeaderView.measure(unspecified, unspecified);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        headerParams.topMargin = -mHeaderHeight;
        // Index 0 puts the header before the content; the footer is appended after it. These views
        // are added only in onFinishInflate, so the container works as intended only when it is
        // inflated from XML.
        addView(mHeaderView, 0, headerParams);
        mFooterView.measure(unspecified, unspecified);
        mFooterHeight = mFooterView.getMeasuredHeight();
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    private boolean contentAtTop() {
        // With no content view, both edges count as reached.
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        return mContentView == null || !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh, the drag stays with the content.
                if (mRefreshing) {
                    return false;
                }
                // deltaY is measured from the ACTION_DOWN point. A pull is taken only once it
                // passes the touch slop, the content is at that edge and a listener exists for
                // that direction; otherwise the content keeps scrolling.
                float deltaY = e.getY() - mDownY;
                if (deltaY > mTouchSlop && contentAtTop() && mOnHeaderRefreshListener != null) {
                    mPullState = PULL_DOWN;
                    return true;
                }
                if (deltaY < -mTouchSlop && contentAtBottom() && mOnFooterRefreshListener != null) {
                    mPullState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshing) {
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty area.
                mDownY = e.getY();
                mPullState = PULL_NONE;
                // Returning true here keeps the rest of the gesture coming to this view even over
                // an empty area.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The offset is half the finger's distance from the down point. With a 60 px
                // header, the release text appears once the finger has moved 120 px down.
                int offset = (int) ((e.getY() - mDownY) * RESISTANCE);
                // A gesture that reached here without intercept, such as one that started over an
                // empty area, takes its direction from its first move.
                if (mPullState == PULL_NONE) {
                    if (offset > 0 && mOnHeaderRefreshListener != null) {
                        mPullState = PULL_DOWN;
                    } else if (offset < 0 && mOnFooterRefreshListener != null) {
                        mPullState = PULL_UP;
                    }
                }
                if (mPullState == PULL_DOWN) {
                    // Clamping keeps a pull-down from becoming a pull-up when the finger goes back
                    // above its start; the header simply hides again.
                    offset = Math.max(offset, 0);
                    setHeaderTopMargin(-mHeaderHeight + offset);
                    mHeaderText.setText(offset >= mHeaderHeight
                            ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
                } else if (mPullState == PULL_UP) {
                    offset = Math.min(offset, 0);
                    // A pull-up moves the margin below -headerHeight, which shifts the content up
                    // and brings the footer in from the bottom. With a 60 px header and offset
                    // -40, the margin is -100.
                    setHeaderTopMargin(-mHeaderHeight + offset);
                    mFooterText.setText(-offset >= mFooterHeight
                            ? R.string.pull_to_refresh_footer_release : R.string.pull_to_refresh_footer_pull);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int offset = (int) ((e.getY() - mDownY) * RESISTANCE);
                // A refresh starts only on ACTION_UP past the bar's height. A shorter pull or an
                // ACTION_CANCEL returns to the resting margin.
                if (mPullState == PULL_DOWN && offset >= mHeaderHeight
                        && e.getAction() == MotionEvent.ACTION_UP) {
                    startHeaderRefresh();
                } else if (mPullState == PULL_UP && -offset >= mFooterHeight
                        && e.getAction() == MotionEvent.ACTION_UP) {
                    startFooterRefresh();
                } else {
                    setHeaderTopMargin(-mHeaderHeight);
                }
                mPullState = PULL_NONE;
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Setting the layout params again requests a new layout, which moves the header, content and
     * footer together.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private void startHeaderRefresh() {
        mRefreshing = true;
        // Margin 0 shows the whole header above the content while the refresh runs.
        setHeaderTopMargin(0);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(R.string.pull_to_refresh_refreshing);
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void startFooterRefresh() {
        mRefreshing = true;
        // This margin pushes the content up by exactly the footer's height, so the footer stays
        // fully in view during the load.
        setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.pull_to_refresh_footer_refreshing);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    /**
     * Hides the header again after a pull-down refresh has finished.
     */
    public void onHeaderRefreshComplete() {
        // Clearing the flag lets new pulls through again; the header returns to its resting margin
        // above the top edge.
        mRefreshing = false;
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.pull_to_refresh_pull);
    }

    /**
     * Hides the footer again after a pull-up load has finished.
     */
    public void onFooterRefreshComplete() {
        // Uses the same resting margin as the header case, which also pulls the content back down
        // over the footer.
        mRefreshing = false;
        setHeaderTopMargin(-mHeaderHeight);
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.pull_to_refresh_footer_pull);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
