/*
 * Plain Activity counterpart of BaseActivity: translucent status bar at every level, layout from
 * getLayoutId, registration with AppManager, then initView and initData.
 */
package ralvelor.com.healthadviser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public abstract class BaseActivity1 extends Activity{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(getLayoutId());
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		init();
	}

	public abstract int getLayoutId();

	public abstract void initView();

	/**
	 * Static and separate from BaseActivity's mContext; it holds the latest BaseActivity1.
	 */
	public static Context mContext;

	private final void init() {
		initView();
		initData();
	}

	public void initData() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppManager.getAppManager().finishActivity();
	}
}
