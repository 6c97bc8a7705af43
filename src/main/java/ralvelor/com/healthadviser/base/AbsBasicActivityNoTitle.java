/*
 * Base for full-screen AppCompat activities. Before the layout is set, onCreate drops the title,
 * hides the navigation bar on API 16 and up, and makes the status and navigation bars translucent.
 * It then sets the subclass layout, fills the context fields, registers with ActivityAsyncTask and
 * calls initView. Messages, clicks, toasts, the shared dialog and the quit broadcast work as in
 * AbsBasicActivity.
 */
package ralvelor.com.healthadviser.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.tools.LogTools;

public abstract class AbsBasicActivityNoTitle extends AppCompatActivity
		implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};

	/**
	 * InlinedApi silences lint for the system UI and translucency constants that newer platforms
	 * define.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT < 16) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			View decorView = getWindow().getDecorView();
			// Hide the navigation bar.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 状态栏透明
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Applied at every API level, so translucent status and navigation are requested even
		// below 19.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// 加载activity
		setContentView(getResourceId());
		LogTools.LogInfo(sTAG, " activity : " + this.getClass().getName());
		// Set before initView so subclasses can use them there; mContext is the application
		// context.
		mContext = getApplicationContext();
		context = this;
		mActivity = this;
		ActivityAsyncTask.getInsatnce().addActivity(this);
		// 调用抽象的初始化UI方法
		initView();
	}

	public void showToast(String tost) {
		if (!mActivity.isFinishing())
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
	}

	// 事件监听
	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	/** 美观的dialog */
	public MyDialog mydialog;
	// 环境对象
	public Context context;
	// application
	public Context mContext;
	// activity
	public Activity mActivity;

	/**
	 * 显示dialog
	 */
	public void showAlertDialog() {
		if (!isFinishing()) {
			if (mydialog == null) {
				// Created lazily with this activity as owner and reused on later calls.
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
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Here the dialog is dismissed before super.onDestroy, and unregistering comes last.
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
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		// Relies on context, which onCreate sets; returns false when no network is active.
		return mNetworkInfo != null && mNetworkInfo.isConnected()
				&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
}
