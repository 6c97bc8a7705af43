/*
 * Base for support FragmentActivity screens with a custom title bar. onCreate requests the title
 * feature, sets the layout, installs activity_mytitle, fills the context fields and
 * mFragmentManager, registers with ActivityAsyncTask and calls initView. Clicks and handler
 * messages go to the subclass. quitAPP1 adds a way to reopen WelcomActivity.
 */
package ralvelor.com.healthadviser.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 抽象基类 activity 实现公共方法，抽象所有activity的公共方法
 * 
 */
public abstract class AbsBasicFragmentActivity extends FragmentActivity
		implements AbsBasicMethod, View.OnClickListener {

	public static final String sTAG = "testtest";
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 告诉系统启用渲染图窗口特色
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getResourceId());

		// Only valid after setContentView, with the feature requested before it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_mytitle);
		LogTools.LogInfo(sTAG, " activity : " + this.getClass().getName());
		mContext = getApplicationContext();
		mActivity = this;
		context = this;
		// Ready before initView, so subclasses can begin fragment transactions there.
		mFragmentManager = getSupportFragmentManager();

		// Registered so ActivityAsyncTask.quitApp can finish this activity; onDestroy removes it
		// again.
		ActivityAsyncTask.getInsatnce().addActivity(this);

		// 调用抽象的初始化UI方法
		initView();

	}

	// 事件监听
	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	public void showToast(String tost) {
		// Requires onCreate to have set mActivity; skipped while the activity is finishing.
		if (!mActivity.isFinishing())
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
	}

	/** 美观的dialog */
	public MyDialog mydialog;

	public Context context;
	// 设置全局唯一的Context对象
	public Context mContext;
	public Activity mActivity;

	/**
	 * 显示dialog
	 */
	public void showAlertDialog() {
		if (!isFinishing()) {
			if (mydialog == null) {
				// Created once, then shown again whenever it is hidden.
				mydialog = new MyDialog(this, R.style.mydialog_style);
				mydialog.show();
			} else {
				if (!mydialog.isShowing())
					mydialog.show();
			}
		}
	}

	/**
	 * 取消dialog
	 */
	public void cancleAlertDialog() {
		if (mydialog != null && mydialog.isShowing())
			mydialog.dismiss();
	}

	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.ralvelor.health.reciver.quit");
		// Limited to this package, so only this app's receivers hear it.
		intent.setPackage(mActivity.getPackageName());
		mActivity.sendBroadcast(intent);
	}
	
	public void quitAPP1() {
		Intent intent = new Intent(context, WelcomActivity.class);
		// Starts WelcomActivity on top of the stack; no activity is finished here.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before super.onDestroy, then unregisters.
		cancleAlertDialog();
		super.onDestroy();
		ActivityAsyncTask.getInsatnce().removeActivity(this);
	}
	
	/**
	 * 判断当前网络状态
	 * 
	 * @return true 表示可用 false 不可用
	 */
	public boolean isNetWork() {
		// Uses the application context, unlike the activity bases that use context; false when no
		// network is active.
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isConnected()
				&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
}
