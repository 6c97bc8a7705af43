package ralvelor.com.healthadviser.customview.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item and empty-item views for a wheel, taking a convertView to reuse. Observers hear of
 * data changes.
 */
public interface WheelViewAdapter {
	
	/**
	 *获取项目数
	 */
	public int getItemsCount();
	
	/**
	 * 返回指定索引的View
	 * @return the wheel item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 返回空项的View
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册数据更改
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 *注销数据
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
