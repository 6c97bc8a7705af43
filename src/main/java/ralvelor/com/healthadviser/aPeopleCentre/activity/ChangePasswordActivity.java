/*
 * Runs a phone-verification screen for recovering or changing a password. The user enters a phone
 * number, requests an SMS code, then sends the number and code to the server to be checked. Every
 * request goes through one Volley queue, created in initView and stopped in onDestroy. The JSON
 * replies, read through "status"/"error" or "data", decide whether a toast appears, the resend
 * countdown starts, the next activity opens or a reusable message dialog shows. initView must run
 * before any click, because it assigns the views, the queue and the timer that the click handler
 * uses.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.BindPhoneSecondActivity;
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 找回密码
 * 
 */
public class ChangePasswordActivity extends AbsBasicActivityNoTitle {

	/**
	 * One queue carries all three requests; onDestroy stops it together with the countdown timer.
	 */
	private RequestQueue questQueue;
	
	private LinearLayout mAgreeMentLinearlayout;
    
	/**
	 * Locks the get-code button for 120 seconds, but is started only after the server reports the
	 * code request succeeded.
	 */
	private TimeCount mTimeCount;
	
	private PasswordEditText mPhonePEdt;
	
	private PasswordEditText mCodePEdt;
	
	private TextView mNextStepTextView;
	
	private TextView mAgreementTextView;
	
	private TextView mGetCodeTextView;
	
	private CheckBox mAgreementCheckBox;
	
	/**
	 * Built on first use in showmMessageAlertDialog and reused after that.
	 */
	private AlertDialog mMessageAlertDialog;
	
	/**
	 * Read from the "title" extra; when it equals "修改密码" the phone field is filled from the stored
	 * user and locked, otherwise the user types it.
	 */
	private String title;
	private ImageView mLeftImageView;
	private TextView mCenterTextView;
	private TextView mRightTextView;

	@Override
	public void initView() {
		questQueue = Volley.newRequestQueue(mContext);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			title = bundle.getString("title");
		}
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mRightTextView = (TextView) findViewById(R.id.tv_right);
		
		mPhonePEdt = (PasswordEditText) findViewById(R.id.pedt_phone);
		mCodePEdt = (PasswordEditText) findViewById(R.id.pedt_code);
		mNextStepTextView = (TextView) findViewById(R.id.tv_next_step);
		mAgreementTextView = (TextView) findViewById(R.id.tv_agreenment);
		mGetCodeTextView = (TextView) findViewById(R.id.tv_get_code);
		mAgreementCheckBox = (CheckBox) findViewById(R.id.chb_agreement);
		mAgreeMentLinearlayout = (LinearLayout) findViewById(R.id.ll_agreement);
		// The agreement row is hidden, so its checkbox listener below has effect only if the row
		// is shown again.
		mAgreeMentLinearlayout.setVisibility(View.GONE);
		
		mLeftImageView.setImageResource(R.drawable.finish_call);
		mCenterTextView.setText(title);
		mRightTextView.setText("取消");
		
		if(title.equals("修改密码")){
			mPhonePEdt.setText(UserManager.getInsatance(mContext).getMemmobile());
			mPhonePEdt.setEnable(false);	
		}else{
			mPhonePEdt.setEnable(true);
		}
		
		mGetCodeTextView.setOnClickListener(this);
		mLeftImageView.setOnClickListener(this);
		mRightTextView.setOnClickListener(this);
		mAgreementTextView.setOnClickListener(this);
		mNextStepTextView.setOnClickListener(this);
		
		// With 1000 ms ticks the label counts down in whole seconds, e.g. 65000 ms remaining
		// becomes "65" followed by the after_second_send text.
		mTimeCount = new TimeCount(120000, 1000);
		mPhonePEdt.setHint("输入手机号");
		mPhonePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Eleven digits is exactly the length the phone pattern in doOnClickListener accepts: a
		// three-digit prefix plus eight digits.
		mPhonePEdt.setMaxSize(11);
		
		mCodePEdt.setHint("输入验证码");
		mCodePEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		mCodePEdt.setMaxSize(6);
		// Enables the next-step button when both fields are non-empty, but it is checked only when
		// the code text changes, so editing just the phone field does not re-evaluate it.
		mCodePEdt.setTextChangedSize(new PasswordEditText.TextChangeSize() {
			@Override
			public void afterChange(CharSequence s) {
				if (TextUtils.isEmpty(mPhonePEdt.getText())
						|| s == null || s.length() <= 0) {
					noCanNextStep();
				} else {
					canNextStep();
				}

			}
		});
		
		mAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking always disables the button; checking enables it unless both fields
				// are empty, so one filled field is enough here.
				if(isChecked){
					if(TextUtils.isEmpty(mPhonePEdt.getText()) && TextUtils.isEmpty(mCodePEdt.getText())){
						noCanNextStep();
					}else{
						canNextStep();
					}
				}else{
					noCanNextStep();
				}
			}
		});
	}
	@Override
	public void initData() {
	}
	
	private void canNextStep(){
		mNextStepTextView.setEnabled(true);
	}
	
	private void noCanNextStep(){
		mNextStepTextView.setEnabled(false);
	}
	@Override
	public int getResourceId() {
		return R.layout.regist_layout;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		if (questQueue != null) {
			questQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * An inner class, so its callbacks can reach mGetCodeTextView directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { 
			mGetCodeTextView.setText("获取验证码");
			mGetCodeTextView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick sets clickable to false again; only onFinish restores the label and makes
			// the button clickable.
			mGetCodeTextView.setClickable(false);
			mGetCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.after_second_send));
		}
	}

	@Override
	public void doOnClickListener(View view) {
		// Accepts 11-digit numbers starting 13x, 15x with x not 4, 17x or 18x; the class [^4,\D]
		// excludes 4, a comma and any non-digit.
		final Pattern mPhonNumberPattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$");
		switch (view.getId()) {
		// Checks in order: empty number, pattern mismatch, no network; only a number that passes
		// all three is sent.
		case R.id.tv_get_code:
				final String phoneNumber = mPhonePEdt.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					showToast("手机号不能为空！");
				} else {
					Matcher mPhoneNumberMathcer = mPhonNumberPattern.matcher(phoneNumber);
					if (mPhoneNumberMathcer.matches()) {
						if (isNetWork()) {
							getCodeByPhoneNumberAndPassword(phoneNumber);
						} else {
							showToast(getString(R.string.please_check_you_network));
						}
					} else {
						showToast("请输入正确的手机号！");
					}
				}
			break;
		case R.id.tv_next_step:
				final String numberPhone = mPhonePEdt.getText().toString();
				final String code = mCodePEdt.getText().toString();
				if (TextUtils.isEmpty(numberPhone)) {
					showToast("手机号不能为空！");
				} else {
					Matcher mathces = mPhonNumberPattern.matcher(numberPhone);
					if (mathces.matches()) {
						if (TextUtils.isEmpty(code)) {
							showToast("验证码不能为空！");
						} else {
								// No network check here; postCheckPhone does its own and shows the
								// same toast.
								postCheckPhone(numberPhone, code);
						}
					} else {
						showToast("请输入正确的手机号！");
					}
				}
			break;
			
		// tv_ok and tv_cancle live in the message dialog's view, which registers this activity as
		// their click listener.
		case R.id.tv_ok:
			dissDialog();
			break;
		case R.id.tv_agreenment:
			Intent intent = new Intent();
			intent.setClass(ChangePasswordActivity.this, Use_agreementActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			finish();
			break;
		// Opens the login screen, closes the dialog and finishes this screen, so back does not
		// return here.
		case R.id.tv_cancle:
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
			dissDialog();
			finish();
			break;

		}
	}
	


	

	/**
	 * POSTs phone, code and codetype "2" while a progress dialog shows. data 0 opens
	 * BindPhoneSecondActivity with the phone and code plus tpid "0" and tptype "-1". data 1 shows
	 * the message dialog. Any other value only hides the progress dialog.
	 */
	private void postCheckPhone(final String phone, final String code) {
		String url = Contract.sPOST_CHECK_VERITY_CODE;
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			LogTools.LogDebug("testtest", "验证登录手机验证码 url   " + url);
			showAlertDialog();
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// optInt falls back to 0, so a reply without a numeric "data" takes the
						// first branch.
						int data = json.optInt("data");
						if (data == 0) {
							Intent setPasswordInent = new Intent(mContext,BindPhoneSecondActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("phone", phone);
							bundle.putString("tpid", "0");
							bundle.putString("code", code);
							bundle.putString("tptype", "-1");
							setPasswordInent.putExtras(bundle);
							startActivity(setPasswordInent);
							
						} else if (data == 1) {
							showmMessageAlertDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try block even when parsing failed, because the catch only
					// prints the trace.
					cancleAlertDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(getString(R.string.network_access_faile));
					cancleAlertDialog();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Sent as the form-encoded body of the POST.
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phone);
					map.put("code", code);
					map.put("codetype", "2");
					LogTools.LogDebug("testtest", "验证登录手机验证码  params   " + map.toString());
					return map;
				}
			};
			questQueue.add(stringRequest);
		}
	}
	
	/**
	 * Both dialog buttons route back into doOnClickListener; later calls re-show the same instance
	 * instead of inflating again.
	 */
	private void showmMessageAlertDialog(){
		if(mMessageAlertDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dlg_bind_phone_messssage, null);
			view.findViewById(R.id.tv_ok).setOnClickListener(this);
			view.findViewById(R.id.tv_cancle).setOnClickListener(this);
			mMessageAlertDialog = builder.create();
			// Called after create and before show, with zero spacing so the inflated layout fills
			// the dialog.
			mMessageAlertDialog.setView(view, 0, 0, 0, 0);
			mMessageAlertDialog.show();
		}else{
			mMessageAlertDialog.show();
		}
	}
	
	private void dissDialog(){
		// The isShowing check makes a second dismiss harmless, e.g. when a button is tapped again.
		if(mMessageAlertDialog!=null &&mMessageAlertDialog.isShowing()){
			mMessageAlertDialog.dismiss();
		}
	}
	/**
	 * 获取验证码
	 * @param phoneNumber
	 */
	private void getCodeByPhoneNumberAndPassword(final String phoneNumber) {
		// A GET with the number in the query string; callers pass only numbers that matched the
		// digit pattern.
		String url = Contract.sGET_REQUEST_CODE+"?phone="+phoneNumber+"&type=2";
		LogTools.LogDebug("testtest", "获取验证码接口 url : " + url);
		StringRequest stringReequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogTools.LogDebug("testtest", "获取验证码 success: " + response);
				try {
					JSONObject json = new JSONObject(response);
					// status 0 starts the countdown; status 1 with error 1001 shows the message
					// dialog; errors 1010, 1006 and 1002 give specific toasts; everything else, an
					// unparsable body included, gives the generic failure toast.
					if (json.optInt("status") == 0) {
						mTimeCount.start();
					}else if(json.optInt("status") == 1 && json.optInt("error") == 1001 ){
						showmMessageAlertDialog();
					}else if(json.optInt("status") == 1 && json.optInt("error") == 1010 ){
						showToast("验证码获取时间间隔太短，2分钟后重试!");
					}else if(json.optInt("status") == 1 && json.optInt("error") == 1006 ){
						showToast("用户不存在!");
					}else if(json.optInt("status") == 1 && json.optInt("error") == 1002 ){
						showToast("手机格式不正确!");
					}else{
						showToast("获取验证码失败!");
					}
				} catch (JSONException e) {
					showToast("获取验证码失败!");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogTools.LogDebug("testtest", "获取验证码 error: " + error.getMessage());
				showToast("获取验证码失败!");
			}
		});
		questQueue.add(stringReequest);
	}
	
	/**
	 * Messages sent to this activity's handler are ignored.
	 */
	@Override
	public void onHandlerListener(Message msg) {

	}
	/**
	 * 点击注册做的事情
	 * @param numberPhone
	 * @param password
	 * @param requestCode
	 */
	private void registerUserInfo(final String numberPhone,final String password,final String requestCode){
		// POSTs phone, code, pwd and source "2" while the progress dialog shows, and maps
		// status/error to toasts. Both callbacks hide the progress dialog.
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			showAlertDialog();
			String url = Contract.sGET_REGISTER;
			LogTools.LogDebug("testtest", "  注册 url  : " + url);
			StringRequest stringReequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("testtest", "register susscee:" + response);
					try {
						JSONObject json = new JSONObject(response);
						// The order of checks matters: status 0 means success, and only status 1
						// is matched against the error codes 1004, 1001, 1002 and 1003.
						if (json.optInt("status") == 0) {
							showToast("注册成功!");
						}else if(json.optInt("status") == 1 && json.optInt("error") == 1004 ){
							showToast("验证码错误!");
						}else if(json.optInt("status") == 1 && json.optInt("error") == 1001 ){
							showToast("用户已存在!");
						}else if(json.optInt("status") == 1 && json.optInt("error") == 1002 ){
							showToast("手机号格式不正确!");
						}else if(json.optInt("status") == 1 && json.optInt("error") == 1003 ){
							showToast("验证码已过期!");
						}else{
							showToast("注册失败!");
						}
					} catch (JSONException e) {
						// A parse failure shows no toast; the progress dialog is still hidden
						// below.
						e.printStackTrace();
					}
					cancleAlertDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("testtest", "register error:" + error.getMessage());
					showToast(getString(R.string.loader_faile));
					cancleAlertDialog();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone",numberPhone);
					map.put("code",requestCode);
					map.put("pwd",password);
					map.put("source","2");
					// the password is left out of the log
					LogTools.LogDebug("testtest", "注册请求params  : phone=" + numberPhone + ", source=2");
					return map;
				}
			};
			questQueue.add(stringReequest);
		}
	}
}
