/*
 * Passes the new vertical offset to one optional listener each time the ScrollView scrolls.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position on every scroll.
 */
public class MyScrollView extends ScrollView {

    private onScrollYListener mListener;

    public interface onScrollYListener {
        void onScroll(int y);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollYListener(onScrollYListener listener) {
        mListener = listener;
    }

    /**
     * Calling super first keeps ScrollView's own handling. Only t, the new top offset in pixels,
     * is passed on; a null listener means nothing is reported.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScroll(t);
        }
    }
}
