/*
 * Base Activity that gives subclasses a custom title bar, one setup order and shared helpers.
 * onCreate requests the custom title, inflates the layout from getResourceId(), installs
 * activity_mytitle as the title, fills the context fields, registers with ActivityAsyncTask and
 * only then calls initView(), so subclass setup can already use context, mActivity and mContext.
 * Clicks are routed to doOnClickListener and Handler messages to onHandlerListener. onDestroy
 * dismisses the shared dialog and unregisters the activity.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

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
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.base.AbsBasicMethod;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.base.MyDialog;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 此基类包含 Activity的初始化模板
 * 不做多张Activity的重复代码
 *
 */
public abstract class AbsBasicActivity extends Activity implements View.OnClickListener,
		AbsBasicMethod {


	/** LogTools 的TAG **/
	public static final String sTAG = "testtest";
	/** context: 上下文 **/
	public Context context;
	/** Activity, 当前Activity **/
	public Activity mActivity;
	/** MyDialog， 全局对话框 **/
	public MyDialog mydialog;
	/** Handler, 异步任务处理回调 **/
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// The Handler is built during construction on the thread that creates the activity, so its
		// messages run on that looper and go straight to onHandlerListener.
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};
	/** Context - 上下文 **/
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, and the title layout can only be set once the
		// content view exists, which fixes the order of these three calls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 进行自定义设置
		setContentView(getResourceId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_mytitle);
		
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());
		mContext = getApplicationContext();
		context = this;
		mActivity = this;
		// Paired with removeActivity in onDestroy.
		ActivityAsyncTask.getInsatnce().addActivity(this); // 增加一个Activity任务
		initView();
	}

	
	
	public void showToast(String tost) {

		// No toast once the activity is finishing; the toast uses the application context in
		// mContext.
		if (!mActivity.isFinishing()) {
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	/** 显示对话框，复用同一实例 **/
	public void showAlertDialog() {

		// The dialog is built on the first call and reused after that; a call while it is visible
		// or while the activity is finishing does nothing.
		if(!isFinishing()){
			if (mydialog == null) {

				mydialog = new MyDialog(this,R.style.mydialog_style);
	
				mydialog.show();
	
			} else {
				if (!mydialog.isShowing())
					mydialog.show();
	
			}
		}
	}

	/** 取消对话框 **/
	public void cancleAlertDialog() {

		if (mydialog != null) {

			if (mydialog.isShowing())
				mydialog.dismiss();

		}
	}


	/** 发送广播，退出app **/
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.ralvelor.health.reciver.quit");
		// Limiting the broadcast to this package means only this app's receivers get the quit
		// action.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	public void quitAPP1(Context context) {

		Intent intent=new Intent(context,LoginActivity.class);


		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleAlertDialog();
		ActivityAsyncTask.getInsatnce().removeActivity(this); // 去掉当前Activity任务
	}

	/** 网络检查 */
	public boolean isNetWork()
	{
		boolean isConnected = false;
		// Reads the context field set in onCreate. Returns true only when an active network
		// exists, reports connected and is in state CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			if (ni.getState() == NetworkInfo.State.CONNECTED)
				isConnected = true;
		}

		return isConnected;
	}

}
