package ralvelor.com.healthadviser.Ahome.activity.healthassess;

/**
 * Implemented by listeners that react while a progress bar is dragged.
 */
public interface OnProgressBarListener {
	/**
	 * 监听拖动 
	 * @param index 下标
	 * @param maxcount 最大值
	 */
	void onProgressChange(int index,int maxcount);

}
