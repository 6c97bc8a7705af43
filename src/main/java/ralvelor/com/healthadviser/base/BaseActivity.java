/*
 * Base AppCompat activity with a translucent status bar. It sets the layout from getLayoutId,
 * registers with AppManager, then runs initView followed by initData. It also offers the dialog
 * and toast helpers and tells AppManager on back press. quit restarts the app's launch activity
 * after clearing user info.
 */
package ralvelor.com.healthadviser.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.usermanager.UserManager;

public abstract class BaseActivity extends
		AppCompatActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 状态栏透明
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(getLayoutId());
		// mContext is static, so each new BaseActivity overwrites it and it refers to the latest
		// one.
		mContext = this;
		mActivity = this;
		AppManager.getAppManager().addActivity(this);
		init();
	}

	public abstract int getLayoutId();

	public abstract void initView();

	public static Context mContext;
	Activity mActivity;
	/** 美观的dialog */
	public MyDialog mydialog;

	/**
	 * 显示dialog
	 */
	public void showAlertDialog() {
		if (!isFinishing()) {
			if (mydialog == null) {
				mydialog = new MyDialog(this, R.style.mydialog_style);
				mydialog.show();
			} else {
				if (!mydialog.isShowing())
					mydialog.show();
			}
		}
	}

	public void showToast(String tost) {
		if (!mActivity.isFinishing())
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取消dialog
	 */
	public void cancleAlertDialog() {
		if (mydialog != null && mydialog.isShowing())
			mydialog.dismiss();
	}

	/**
	 * Called after setContentView, so views exist in initView; initData follows and is empty
	 * unless overridden.
	 */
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

	/**
	 * 安全退出
	 */
	public void quit() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// User info is cleared before the launch activity comes up; CLEAR_TOP removes activities
		// above it if it is already in the task.
		UserManager.getInsatance(getBaseContext()).clearUserInfo();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
