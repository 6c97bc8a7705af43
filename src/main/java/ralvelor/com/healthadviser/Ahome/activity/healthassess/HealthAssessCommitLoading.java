/*
 * Runs the submission step of the health assessment. initView starts the spinner and posts the
 * answer string from the "result" extra, along with the user's id and sex. The server's reply
 * picks one of two paths. If the launching intent carried "name", the returned data is kept as a
 * PDF URL. Otherwise it is downloaded to a local PDF while the seekbar shows progress. Most
 * outcomes are posted as message codes to mHandler, and onHandlerListener turns each code into a
 * toast or the result screen, then finishes. cancelable always holds the request in flight, so the
 * back key and the left button can cancel it.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ralvelor.com.healthadviser.aPeopleCentre.activity.MyProgressCallBack;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.PdfManager;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class HealthAssessCommitLoading extends AbsBasicActivity implements OnProgressBarListener {
	private ImageView mLeftImageView;
	private NumberProgressBar mNumberProgressBar;
	private TextView mCenterTextViwe;
	TextView duoshao;
	private NumberSeekBar mSeekbar;
	RelativeLayout fragmen;
	ImageView image_rou;
	private Cancelable cancelable;

	private String filePath;// 下载到本地文件的路径（包含欲保存到的文件名和格式）

	/**
	 * Message codes for mHandler, switched on in onHandlerListener together with the literal 12
	 * used for the stored-URL path, so none of them may share a value.
	 */
	private final int SENDMSG_POST_SUCCESS = 1001;
	private final int SENDSMG_POST_FIALE = 1000;
	private final int SENDMSG_HEALTHASSESS_DOWNLOAD_FAILE = 999;
	private final int SENDMSG_HEALTHASSESS_POST_FAILE = 998;// 获取服务器返回评估结果为空时
	/**
	 * Static, so it is shared by every instance of this activity; with a pool size of 1, PDF
	 * downloads run one at a time.
	 */
	private static final PriorityExecutor DOWNLOAD_EXECUTOR = new PriorityExecutor(1, true);
	private String result = "";
	private AnimationDrawable mLoadingAnimation;
	private String fielname;

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Any non-null "name" value turns on the store-URL path; the value itself is never read
		// (the edition activity sends "0").
		if (intent.getStringExtra("name") != null) {
			isFangan = true;
		}
		fragmen = (RelativeLayout) findViewById(R.id.fragmen);
		image_rou = (ImageView) findViewById(R.id.image_rou);
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.round); // 加载动画
		LinearInterpolator lin = new LinearInterpolator(); // 设置动画匀速运动
		operatingAnim.setInterpolator(lin);
		image_rou.startAnimation(operatingAnim); // 开始动画
		result = intent.getStringExtra("result");
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mCenterTextViwe = (TextView) findViewById(R.id.tv_center);
		mNumberProgressBar = (NumberProgressBar) findViewById(R.id.number_progress);
		mSeekbar = (NumberSeekBar) findViewById(R.id.seekbar);
		mNumberProgressBar.setOnProgressBarListener(this);
		mNumberProgressBar.setVisibility(View.GONE);
		mLeftImageView.setImageResource(R.drawable.left_finish);
		mCenterTextViwe.setText("健康评估");
		duoshao = (TextView) findViewById(R.id.duoshao);

		mLeftImageView.setOnClickListener(this);
		mSeekbar.setMax(100);
		mSeekbar.setTextColor(Color.WHITE);
		mSeekbar.setTextSize(40);
		// Posting comes last because the callbacks write to views found above, such as mSeekbar
		// and duoshao.
		postCOmmitResult(result);

	}

	@Override
	public void initData() {

	}

	@Override
	public int getResourceId() {
		return R.layout.activity_healthasess_comiting;
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			cancleCommit();
			finish();
			break;
		}
	}

	/**
	 * 提交结果 服务器返回结果
	 *
	 * @param result
	 */
	private void postCOmmitResult(String result) {
		String url = Contract.sPOST_COMMIT_HEALTH_ASSESS;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("str", result);
		params.addBodyParameter("uid", "" + UserManager.getInsatance(mContext).getId());
		params.addBodyParameter("sextype", UserManager.getInsatance(mContext).getMemsex() + "");

		LogTools.LogError("testtest", "提交健康评估 params   " + params.toString());

		cancelable = x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				LogTools.LogError("testtest", " 提交健康评估接口 success   " + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// optInt returns 0 when "status" is absent, so a reply with no status key
					// takes the success branch.
					if (jsonObject.optInt("status") == 0) {
						// optString returns "" for a missing key, so an absent or empty "data" is
						// reported with code 998, not 1000.
						if (TextUtils.isEmpty(jsonObject.optString("data"))) {
							mHandler.sendEmptyMessage(SENDMSG_HEALTHASSESS_POST_FAILE);
						} else {

							if (isFangan) {
								pdfUrl = jsonObject.optString("data");
								mHandler.sendEmptyMessage(12);

							} else {

								downLoadPDF(jsonObject.optString("data"));
							}

						}
					} else  if (jsonObject.optInt("status") == 3){
						// Status 3 is handed to quitAPP, and no message is posted for it.
						quitAPP();
					}else {
						mHandler.sendEmptyMessage(SENDSMG_POST_FIALE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is reported the same way as a failed post, with the retry
					// toast.
					mHandler.sendEmptyMessage(SENDSMG_POST_FIALE);
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LogTools.LogError("testtest", " 提交健康评估接口 error   " + arg0.getMessage());
				// Transport errors share code 1000 with a non-zero status that isn't 3.
				mHandler.sendEmptyMessage(SENDSMG_POST_FIALE);
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}
		});
	}

	boolean isFangan = false;
	/**
	 * Set only on the isFangan path, after data was checked to be non-empty; read in handler case
	 * 12.
	 */
	String pdfUrl;

	/**
	 * 下载pdf文件
	 *
	 * @param url
	 */
	private void downLoadPDF(String url) {
		// The name depends only on the user id, so id 42 gives "42result.PDF". With auto-rename
		// off, every download for that user targets the same path.
		fielname = UserManager.getInsatance(mContext).getId() + "result" + ".PDF";
		filePath = FileManager.getPDFDownPath() + "/" + fielname;
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.setAutoRename(false);
		params.setExecutor(DOWNLOAD_EXECUTOR);// 设置最多只让一个线程同时工作
		params.setSaveFilePath(filePath);
		cancelable = x.http().get(params, new MyProgressCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				super.onLoading(total, current, isDownloading);
				mNumberProgressBar.setMax((int) total);
				mNumberProgressBar.setProgress((int) current);
				// This guard skips the percentage when the length is unknown (0 or less), which
				// avoids dividing by zero. With current 512 and total 2048, this shows "25%" and
				// sets the seekbar to 25.
				if (total > 0) {
					duoshao.setText(current * 100 / total + "%");
					mSeekbar.setProgress((int) (current * 100 / total));
				}

			}

			@Override
			public void onStarted() {
				super.onStarted();
				LogTools.LogError("testtest", "      onStarted   ");
			}

			@Override
			public void onSuccess(File result) {
				super.onSuccess(result);
				LogTools.LogError("testtest", "      onSuccess   ");

				// Code 1001 opens the result screen; failures go through onError below.
				mHandler.sendEmptyMessage(SENDMSG_POST_SUCCESS);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				LogTools.LogError("testtest", "      onError   " + e.getMessage());
				mHandler.sendEmptyMessage(SENDMSG_HEALTHASSESS_DOWNLOAD_FAILE);
			}
		});
	}

	@Override
	public void onProgressChange(int current, int max) {
	}

	/**
	 * Cancels the current request held by cancelable: the post, or the PDF download once it has
	 * started.
	 */
	private void cancleCommit() {
		cancelable.cancel();
		finish();
	}

	/**
	 * 当手机“返回”键被按下时，触发，如果不关注“返回”的状态改变，则可不重写该方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and cancels the request; other keys go to the default
		// handling.
		boolean isConsumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancleCommit();
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		// Every failure code shows a toast and finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		case SENDMSG_HEALTHASSESS_DOWNLOAD_FAILE:
			showToast("评估结果下载失败!");
			finish();
			break;
		case SENDSMG_POST_FIALE:
			showToast("问卷提交失败，请重试!");
			finish();
			break;
		case SENDMSG_HEALTHASSESS_POST_FAILE:
			showToast("评估失败,请重试!");
			finish();
			break;
		case SENDMSG_POST_SUCCESS:// 评估结果下载成功,进入查看结果界面
			Intent intent = new Intent(mContext, HealthAssessFourResult.class);
			intent.putExtra("info", "location");
			startActivity(intent);
			// RESULT_OK tells HealthAssessFourEditionResultActivity to close itself in
			// onActivityResult.
			setResult(RESULT_OK);
			finish();
			break;
		// On the store-URL path, the URL is handed to the PdfManager singleton and this screen
		// closes without opening a result screen.
		case 12:
			if (pdfUrl.length() > 0) {
				PdfManager pdfManager = PdfManager.getInsatance();

				pdfManager.setPdfurl(pdfUrl);

				finish();
			}

			break;
		default:
			break;
		}
	}

}
