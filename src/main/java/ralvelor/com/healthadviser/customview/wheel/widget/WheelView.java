/*
 * Shows a vertical strip of item views from a WheelViewAdapter with the current item in the middle
 * slot. The strip is thrown away and rebuilt whenever the adapter, its data, the visible count,
 * the cyclic flag or the current item changes. Touch drags become whole-row steps of
 * setCurrentItem, and scrolling listeners hear when a drag starts and ends. onDraw marks the
 * middle row with two lines above and below it.
 */
package ralvelor.com.healthadviser.customview.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.customview.wheel.adapter.WheelViewAdapter;

/**
 * A vertical wheel: shows the visible items around the current one, the current one in the middle
 * between two lines; dragging up or down moves the current item by one row per row dragged.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private float lastY;
    private float dragged;

    /**
     * Registered with each adapter in setViewAdapter, so a data-change notification from the
     * adapter rebuilds the rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A non-cyclic wheel clamps to 0..count-1. A cyclic one wraps: with 10 items, -1 becomes ((-1
     * % 10) + 10) % 10 = 9 and 12 becomes 2. With no adapter or no items, the index is only stored
     * (never below 0) and nothing is rebuilt.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // visibleItems / 2 rows go on each side of the current one, so an even count such as 4
        // still gives 2 + 1 + 2 = 5 rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // A cyclic wheel shows neighbours wrapped round the ends. Otherwise, positions before
            // 0 or past the end get blank rows, which keeps the current item in the middle slot.
            int index = cyclic && count > 0 ? ((i % count) + count) % count : i;
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's height is shared evenly among the rows, with a floor of 1 so the division by
        // rowHeight further down can never divide by zero.
        int rowHeight = getChildCount() == 0 ? 1 : Math.max(1, getHeight() / getChildCount());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // dragged grows when the finger moves up, so an upward drag moves to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Only whole rows are applied and the rest is kept for the next move: with 40 px
                // rows, 100 px dragged gives rows = 2 and leaves 20 px.
                int rows = (int) (dragged / rowHeight);
                if (rows != 0) {
                    dragged -= rows * rowHeight;
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int half = visibleItems / 2;
        // Child half is the current item, because rebuild adds exactly half rows before it.
        if (getChildCount() > half) {
            View middle = getChildAt(half);
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }
}
