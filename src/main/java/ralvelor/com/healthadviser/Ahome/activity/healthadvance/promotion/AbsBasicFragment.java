/*
 * Base fragment that inflates the layout named by getResourceId and stores the application context
 * and the hosting activity, then calls initView before returning the view. Subclasses get a short
 * toast, one reusable loading dialog, a quit broadcast limited to the app's own package, a network
 * check and a Handler that passes messages to onHandlerListener. Clicks on any view that uses this
 * fragment as listener go to doOnClickListener, and the dialog is dismissed when the fragment is
 * destroyed.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicMethod;
import ralvelor.com.healthadviser.base.MyDialog;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 继承于Fragment 基础类
 * */
public abstract class AbsBasicFragment extends Fragment implements View.OnClickListener, AbsBasicMethod {
	public static final String sTAG = "testtest";

	/**
	 * Application级别的Context
	 * */
	public Context mContext;

	/**
	 * 当前Fragment渲染出来的视图View
	 * */
	public View mView;
	public MyDialog mydialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout parameters are not taken
		// from the container; mView must be set here because initView runs before this method
		// returns.
		mView = inflater.inflate(getResourceId(), null);
		// mContext is the application context used for toasts and the quit broadcast, while
		// context keeps the activity itself, which isNetWork relies on, so both are valid only
		// once onCreateView has run.
		mContext = getActivity().getApplicationContext();
		context = getActivity();
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());
		initView();
		return mView;
	}

	public Context context;
	/**
	 * @Title: showToast
	 * @Description: 吐司提示
	 * @param tost
	 */
	public void showToast(String tost) {
		// The toast is skipped while the host activity is finishing.
		if (!getActivity().isFinishing()) {
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Title: quitAPP
	 * @Description: 发送广播 app退出登录
	 */
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.ralvelor.health.reciver.quit");
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * The dialog is created lazily once against the host activity and reused; later calls only
	 * show it again if it is hidden, and nothing is shown while the activity is finishing.
	 */
	public void showAlertDialog() {
		if (!getActivity().isFinishing()) {
			if (mydialog == null) {
				mydialog = new MyDialog(getActivity(), R.style.mydialog_style);
				mydialog.show();
			} else {
				if (!mydialog.isShowing()) {
					mydialog.show();
				}
			}
		}
	}

	public void cancleAlertDialog() {
		if (mydialog != null && mydialog.isShowing()) {
			mydialog.dismiss();
		}
	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible loading dialog so it does not outlive the fragment.
		cancleAlertDialog();
	}

	/**
	 * 把消息转交给onHandlerListener处理
	 * */
	public Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs the fragment,
		// normally the main thread, so onHandlerListener runs there.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};
	public boolean isNetWork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists, reports connected and is in state CONNECTED; no
		// active network gives false.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	

}
