/*
 * Paired callbacks for when a wheel starts scrolling and when it stops.
 */
package ralvelor.com.healthadviser.customview.wheel.widget;

public interface OnWheelScrollListener {

	 /**
     * 滚动开始调用
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束调用
     */
    void onScrollingFinished(WheelView wheel);
}
