/*
 * Text data source for a wheel: an item count, a string for each index and a maximum length.
 */
package ralvelor.com.healthadviser.customview.wheel.widget;

public interface WheelAdapter {

	/**
	 * 获取数组中的元素个数
	 */
	public int getItemsCount();

	/**
	 * 获取数组元素
	 */
	public String getItem(int index);


	/**
	 * 获取数组最大长度
	 */
	public int getMaximumLength();
}
