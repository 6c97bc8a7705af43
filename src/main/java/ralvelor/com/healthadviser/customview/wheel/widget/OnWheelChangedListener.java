/*
 * Callback for a wheel's value change, receiving both the old and the new value.
 */
package ralvelor.com.healthadviser.customview.wheel.widget;

public interface OnWheelChangedListener {

	/**
	 * 在变化后调用
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
