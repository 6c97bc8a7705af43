/*
 * Base for activities with a custom title bar. onCreate requests the title feature, sets the
 * subclass layout, installs activity_mytitle, fills the context fields, registers with
 * ActivityAsyncTask and only then calls initView. onDestroy dismisses any dialog and unregisters.
 * mHandler messages and view clicks go to onHandlerListener and doOnClickListener.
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
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 抽象基类 activity 实现公共方法，抽象所有activity的公共方法
 * 
 */
public abstract class AbsBasicActivity extends Activity implements
		View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 告诉系统启用渲染图窗口特色
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//加载activity
		setContentView(getResourceId());

		// Must follow setContentView, while requestWindowFeature must precede it; Android rejects
		// a feature request made after content is set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_mytitle);
		// 在 setContentView之后才能调用
		
		LogTools.LogInfo(sTAG, " activity : " + this.getClass().getName());
		// mContext is the application context, used for toasts; context and mActivity are this
		// activity, and all three are set before initView runs.
		mContext = getApplicationContext();
		context = this;
		mActivity = this;
		ActivityAsyncTask.getInsatnce().addActivity(this);
		// 调用抽象的初始化UI方法
		initView();

	}

	public void showToast(String tost) {
		// Needs onCreate to have run, since mActivity is set there; nothing is shown once the
		// activity is finishing.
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
	//环境对象
	public Context context;
	//application
	public Context mContext;
	//activity
	public Activity mActivity;

	
	
	/**
	 * 显示dialog
	 */
	public void showAlertDialog() {
		if (!isFinishing()) {
			// The dialog is created once and reused; later calls just show it again if it is
			// hidden.
			if (mydialog == null) {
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
		// Limited to this package, so only this app's receivers get the quit action.
		intent.setAction("com.ralvelor.health.reciver.quit");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleAlertDialog();
		ActivityAsyncTask.getInsatnce().removeActivity(this);
	}
	
	/**
	 * 判断当前网络状态
	 * @return true 表示可用 false 不可用
	 */
	public boolean isNetWork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		// False when there is no active network or when it is not fully connected.
		return mNetworkInfo != null && mNetworkInfo.isConnected()
				&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

}
