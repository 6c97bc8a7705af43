package ralvelor.com.healthadviser.base;

import android.os.Message;
import android.view.View;

/**
 * 抽象基类 activity 实现公共方法，抽象所有activity的公共方法
 * 
 */
public interface AbsBasicMethod {
	// 加载布局
	public int getResourceId();

	// 初始化UI界面
	public void initView();

	// 初始化数据

	public void initData();

	// 事件处理
	public void doOnClickListener(View view);

	// 处理消息
	public void onHandlerListener(Message msg);

}
