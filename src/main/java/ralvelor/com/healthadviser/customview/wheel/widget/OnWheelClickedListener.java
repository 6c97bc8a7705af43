/*
 * Callback receiving the wheel and the index of the clicked item.
 */
package ralvelor.com.healthadviser.customview.wheel.widget;

public interface OnWheelClickedListener {

	/**
	 * 在点击后调用
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
