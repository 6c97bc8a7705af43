/*
 * Runs the welcome screen. A splash layer is shown, given an animation after two seconds and
 * hidden 0.4 seconds later, and the welcome button is sized from the screen width. Meanwhile the
 * saved user token is checked with the server in the background. The result lands in isToken and
 * UserManager on the UI thread, and clickView reads it to choose between LoginActivity and
 * MainActivity. The base class calls initView from onCreate after the layout is set, so every
 * findViewById here sees the inflated views.
 */
package ralvelor.com.healthadviser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.usermanager.UserToken;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class WelcomActivity extends AbsBasicActivityNoTitle implements
		SpringListener {
	private RequestQueue mRequestQueue;

	private Intent mIntent;

	/**
	 * Message codes for handler: code 1 starts the splash animation and schedules code 0, which
	 * hides the splash layer.
	 */
	private static final int SENDMSG_UT_EXPIRD = 0;
	private static final int SENDMSG_UT_NO_EXPIRED = 1;

	Context context = this;

	private ImageView button_welcome;

	private SharedPreferences mIsFirstSharedPreferences;
	private TextView text_welcome;
	LinearLayout qidong;
	Animation animation;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SENDMSG_UT_NO_EXPIRED:
				qidong.setAnimation(animation);
				// Gives the animation 400 ms to play before the next message hides the layer, so
				// the splash disappears 2400 ms after initView.
				handler.sendEmptyMessageDelayed(SENDMSG_UT_EXPIRD, 400);
				break;
			case SENDMSG_UT_EXPIRD:
				qidong.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Set only from the token check's response. It stays false when there is no token, the request
	 * fails, the status is not 0 or data is missing, and a false value sends the welcome button to
	 * LoginActivity.
	 */
	boolean isToken = false;

	@Override
	public void initView() {
		qidong = (LinearLayout) findViewById(R.id.qidong);

		handler.sendEmptyMessageDelayed(SENDMSG_UT_NO_EXPIRED, 2000);
		// 启动动画
		animation = AnimationUtils.loadAnimation(context, R.anim.danchu);

		button_welcome = (ImageView) findViewById(R.id.button_welcome);
		// 获取手机屏幕像素

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams f = button_welcome.getLayoutParams();
		// Scales the button to 175/720 of the screen width and keeps it square; on a 1080 px wide
		// screen that is 1080 * 175 / 720 = 262 px after integer division.
		f.width = width * 175 / 720;
		f.height = width * 175 / 720;

		button_welcome.setLayoutParams(f);
		text_welcome = (TextView) findViewById(R.id.text_welcome);
		text_welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				// Marks the user with setYouke(true) before MainActivity starts; unlike clickView,
				// this path does not finish the welcome screen.
				UserManager.getInsatance(context).setYouke(true);
				startActivity(intent);

			}
		});

		// 动画初始化
		// 创建物理系统实例等动画初始化
		SpringSystem mSpringSystem = SpringSystem.create();
		// The spring eases toward the end value 1, calling onSpringUpdate as it moves.
		Spring mSpring = mSpringSystem.createSpring();
		mSpring.addListener(this);
		mSpring.setEndValue(1);
		login();
	}

	/**
	 * Skipped entirely without a saved token, leaving isToken false. The OkHttp callback runs off
	 * the main thread, so the body is read there and only the parsed result is applied inside
	 * runOnUiThread.
	 */
	private void login() {
		if (UserToken.getInsatance().getToken() != null) {
			OkHttpClientHelper.getDataAsync(mContext,
					Contract.sGET_UT_IsExpired + "?ut="
							+ UserToken.getInsatance().getToken(),
					new com.squareup.okhttp.Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							if (response.isSuccessful()) {
								final ResponseBody body = response.body();
								if (body != null) {
									final String dat = body.string();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											LogUtils.i("loginwel", dat);
											try {
												JSONObject jsonObject = new JSONObject(
														dat);
												// Only status 0 counts as an answer: data then gives
												// isToken, and the whole object goes to UserManager,
												// which clickView later queries through getId,
												// getEasemobid and getPassword.
												if (jsonObject
														.optInt("status") == 0) {
													isToken = jsonObject
															.optBoolean("data");
													UserManager
															.getInsatance(context)
															.setJson(jsonObject);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
								}
							} else {
								// Closes the body of an unsuccessful response so its connection is
								// released.
								response.body().close();
							}
						}

					}, "sGET_UT_IsExpired");
		}
	}

	@Override
	public void initData() {
		mIsFirstSharedPreferences = mContext.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		mRequestQueue = Volley.newRequestQueue(mContext);
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_welcom;
	}

	@Override
	public void doOnClickListener(View view) {

	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	// 跳转到相应的界面activity
	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.button_welcome:
			// Three outcomes: without a valid token, LoginActivity; with a valid token and a
			// positive UserManager id, the chat login starts and MainActivity opens at once
			// without waiting for its callback; otherwise LoginActivity. Each path then finishes
			// this screen.
			if (isToken == false) {
				mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
			} else {
				if (UserManager.getInsatance(context).getId() > 0) {
					// 登录环信

					EMChatManager.getInstance().login(
							UserManager.getInsatance(mContext).getEasemobid(),
							UserManager.getInsatance(mContext).getPassword(),
							new EMCallBack() {
								
								@Override
								public void onSuccess() {
									
									LogTools.LogDebug(
											sTAG, "登录环信成功");
								}
								
								@Override
								public void onProgress(int arg0, String arg1) {
									
								}
								
								@Override
								public void onError(int arg0, String arg1) {
									LogTools.LogDebug(
											sTAG, "登录环信失败 arg0="+arg0+"arg1="+arg1);
								}
							});
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {
					mIntent = new Intent(this, LoginActivity.class);
					startActivity(mIntent);
				}
			}

			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// mRequestQueue exists only if initData ran; stopping it ends its dispatcher threads.
			mRequestQueue.stop();
		}
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		// 物理运动的逻辑
		float value = (float) spring.getCurrentValue();
		// Maps the spring value from the range 0..1 onto 1..0.5; a value of 0.5 gives 0.75.
		float mDrawOffset = 1f - (0.5f) * value;

	}

	@Override
	public void onSpringAtRest(Spring spring) {
	}

	@Override
	public void onSpringActivate(Spring spring) {
	}

	@Override
	public void onSpringEndStateChange(Spring spring) {
	}

}
