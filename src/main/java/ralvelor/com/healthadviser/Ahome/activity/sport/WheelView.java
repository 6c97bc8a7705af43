package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: a ScrollView of text rows that snaps to the row in the middle. The middle row
 * is the selection; setOffset sets how many rows show above and below it.
 */
public class WheelView extends ScrollView {

    /**
     * Told the index (in the list given to setItems) and the text of the row the wheel settles on.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout mContainer;
    private List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mItemHeight;
    /**
     * Index in mItems of the middle row.
     */
    private int mSelectedIndex;
    private OnWheelViewListener mListener;
    private int mLastScrollY;

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != mLastScrollY) {
                // Still moving (a fling): look again shortly.
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (mItemHeight == 0) {
                return;
            }
            int index = Math.round(getScrollY() / (float) mItemHeight);
            index = Math.max(0, Math.min(index, mItems.size() - 1));
            int target = index * mItemHeight;
            if (target != getScrollY()) {
                smoothScrollTo(0, target);
                mLastScrollY = target;
                postDelayed(this, 50);
                return;
            }
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        mContainer.removeAllViews();
        // Empty rows above and below let the first and last item reach the middle.
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createRow(""));
        }
        for (String item : mItems) {
            mContainer.addView(createRow(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createRow(""));
        }
        TextView first = (TextView) mContainer.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = mItemHeight * (mOffset * 2 + 1);
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mSelectedIndex = 0;
        refreshRows(0);
    }

    /**
     * Moves the wheel to the item at this index of the list given to setItems.
     */
    public void setSeletion(final int position) {
        mSelectedIndex = position;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshRows(t);
    }

    /**
     * Highlights the row nearest the middle at this scroll position.
     */
    private void refreshRows(int scrollY) {
        if (mItemHeight == 0) {
            return;
        }
        int middle = Math.round(scrollY / (float) mItemHeight) + mOffset;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tv = (TextView) mContainer.getChildAt(i);
            tv.setTextColor(i == middle ? Color.parseColor("#53cac3") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            removeCallbacks(mSettleCheck);
            postDelayed(mSettleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
