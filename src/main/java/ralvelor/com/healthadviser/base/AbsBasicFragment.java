/*
 * Base for support fragments that share the activity helpers. onCreateView inflates the subclass
 * layout into mView, sets both context fields from the host activity, calls initView and returns
 * mView. Messages and clicks go to the subclass; unlike the activity bases, it does not register
 * with ActivityAsyncTask.
 */
package ralvelor.com.healthadviser.base;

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
import ralvelor.com.healthadviser.tools.LogTools;

public abstract class AbsBasicFragment extends Fragment implements
		View.OnClickListener, AbsBasicMethod {

	public View mView;

	public static final String sTAG = "testtest";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mView is assigned before initView so subclasses can look up their views in it; it is
		// inflated without a parent, and the fragment manager attaches it after the return.
		mView = inflater.inflate(getResourceId(), null);
		mContext = getActivity().getApplicationContext();
		context = getActivity();
		LogTools.LogInfo(sTAG, " activity : " + this.getClass().getName());
		// 调用抽象的初始化UI方法
		initView();
		return mView;
	}

	public void showToast(String tost) {
		// Requires the fragment to be attached, since getActivity() is dereferenced.
		if (!getActivity().isFinishing())
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
	}

	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.ralvelor.health.reciver.quit");
		// Uses mContext, so it works only after onCreateView has run.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	// 美观的dialog
	public MyDialog mydialog;
	// 本身的环境
	public Context context;
	// 应用级别的环境
	public Context mContext;

	/**
	 * 显示dialog
	 */
	public void showAlertDialog() {
		if (!getActivity().isFinishing()) {
			if (mydialog == null) {
				// Owned by the host activity, created once and reused.
				mydialog = new MyDialog(getActivity(), R.style.mydialog_style);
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

	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog when the fragment itself is destroyed, not when only its view goes.
		cancleAlertDialog();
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
		return mNetworkInfo != null && mNetworkInfo.isConnected()
				&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
}
