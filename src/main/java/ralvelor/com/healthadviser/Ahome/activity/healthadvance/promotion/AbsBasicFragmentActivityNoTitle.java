/*
 * Base FragmentActivity that removes the title bar and, from API 16 on, hides the navigation bar
 * before setting the layout from getResourceId. onCreate then fills mContext, mActivity and
 * mFragmentManager, registers the activity with ActivityAsyncTask and finally calls initView, so
 * subclasses can use all of these inside initView. onDestroy removes it from that registry again.
 * Toast, loading dialog, quit broadcast, network check and a Handler forwarding to
 * onHandlerListener mirror the fragment base class.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicMethod;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.base.MyDialog;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 继承于FragmentActivity 基础类 去掉标题栏 自已添加
 * */
public abstract class AbsBasicFragmentActivityNoTitle extends FragmentActivity implements View.OnClickListener,
		AbsBasicMethod {
	public static final String sTAG = "testtest";
	/**
	 * Application级别的Context
	 * */
	public Context mContext;
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;
	/**
	 * 全局mActivity，使用方法与使用Acitivty.this一样
	 * */
	public Activity mActivity;
	public MyDialog mydialog;

	/**
	 * 界面初始化时调用的方法
	 * */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this has to stay ahead of the layout call.
		requestWindowFeature
        (Window.FEATURE_NO_TITLE); //隐藏标题栏  
		// Below API 16 only the no-title request is made; from 16 on the navigation bar is hidden
		// through a system UI flag, which Android clears again when the user touches the screen.
		if (Build.VERSION.SDK_INT < 16) {
			// 隐藏标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			View decoView = getWindow().getDecorView();
			// Hide the navigation bar.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decoView.setSystemUiVisibility(uiOptions);

		}
		// The layout is set before initView so findViewById in subclasses finds the views.
		setContentView(getResourceId());
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());
		mContext = getApplicationContext();
		mActivity = this;
		mFragmentManager = getSupportFragmentManager();
		// 加入Activity管理类
		ActivityAsyncTask.getInsatnce().addActivity(this);
		// Runs last so every field above is already set and the activity is already registered.
		initView();
	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	/** 吐司提示 **/
	public void showToast(String tost) {
		if (!mActivity.isFinishing()) {
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates the dialog once against this activity and reuses it; unlike the fragment version
	 * there is no isFinishing check.
	 */
	public void showAlertDialog() {
		if (mydialog == null) {
			mydialog = new MyDialog(this, R.style.mydialog_style);
			mydialog.show();
		} else if (!mydialog.isShowing()) {
			mydialog.show();
		}
	}

	public void cancleAlertDialog() {
		if (mydialog != null && mydialog.isShowing()) {
			mydialog.dismiss();
		}
	}

	/**
	 * @Title: quitAPP
	 * @Description: 发送广播 app退出登录
	 */
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.ralvelor.health.reciver.quit");
		intent.setPackage(mActivity.getPackageName());
		// setPackage limits delivery to receivers inside this app.
		mActivity.sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		ActivityAsyncTask.getInsatnce().removeActivity(this);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};
	/**
	 * 判断网络是否已连接
	 * */
	public boolean isNetWork() {
		// Uses the application context, so the check works from any point after onCreate.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
}
