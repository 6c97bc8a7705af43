package ralvelor.com.healthadviser.Ahome.fragment;

/**
 * PullToRefreshView刷新数据状态
 *
 */
public class PullToRefreshStatus {

	/** 开始状态 */
	public final static int startStatus = 0x001;
	/** 刷新状态 */
	public final static int refreshStatus = 0x002;
	/** 加载更多状态 */
	public final static int loadDownStatus = 0x003;

}
