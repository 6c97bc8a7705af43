/*
 * Screen that loads the user's eating records from the server with Volley and shows them in a list
 * whose empty view is a no-data image. initView wires the title bar, adapter and receiver and
 * requests records with an empty date; onResume and the add-eatingrecord broadcast request them
 * again. A calendar popup lets the user step months and pick a day, which requests that day's
 * records and closes the popup. delete posts a removal through OkHttpClientHelper and reloads on
 * success, and onDestroy unregisters the receiver and stops the request queue.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.RecodeAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.RecordBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.tools.TimeTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * @Description:饮食记录
 */
@SuppressLint("SimpleDateFormat")
public class EatingRecordActivity extends AbsBasicActivity {
	/**
	 * 控件id
	 */
	private ImageView mLeftIamgView;
	private TextView mCenterTextview;
	private ImageView mRight2ImageView;
	private ImageView mRightImageView;
	private ListView mEatingRecordListview;
	private ImageView mNoDataIamgeView;

	private CalendarView mCanlendarView;
	private TextView mTimePP;

	/**
	 * dataList
	 */
	private List<RecordBean.DataBean> mListRecord = new ArrayList<>();
	private RecodeAdapter mAdapter;

	/**
	 * 配置
	 */
	private static final int SENDMSG_GET_EATING_RECORD_FAILE = 0;
	/**
	 * Only the failure code is sent, through mHandler, and onHandlerListener takes no action for
	 * it.
	 */
	private static final int SENDMSG_GET_EATING_RECORD_SUCCESS = 1;
	private PopupWindow mTimePopupWindow;
	private static final int FLAG_UPDATE_ITEM = 1001;

	/**
	 * 操作实例
	 */
	private RequestQueue mRequestQueue;
	/**
	 * mSimpleDateFormat builds the popup header as year年month月; mSimpleDateFormat2 builds the
	 * yyyy-MM-dd value sent as todate.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月");
	private SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd");

	@Override
	public void initView() {
		// The queue lives for the whole activity and is stopped in onDestroy.
		this.mRequestQueue = Volley.newRequestQueue(mContext);
		mLeftIamgView = (ImageView) findViewById(R.id.iv_left);
		mCenterTextview = (TextView) findViewById(R.id.tv_center);
		mRight2ImageView = (ImageView) findViewById(R.id.iv_right2);
		mRightImageView = (ImageView) findViewById(R.id.iv_right);
		mEatingRecordListview = (ListView) findViewById(R.id.lv_eating_record);
		mNoDataIamgeView = (ImageView) findViewById(R.id.iv_no_data);

		mLeftIamgView.setImageResource(R.drawable.left_finish);
		mCenterTextview.setText("饮食记录");
		mRight2ImageView.setImageResource(R.drawable.rili_sport);
		mRightImageView.setImageResource(R.drawable.report_shangchuan);

		mLeftIamgView.setOnClickListener(this);
		mRightImageView.setOnClickListener(this);
		mRight2ImageView.setOnClickListener(this);

		// The adapter is backed by mListRecord; the ListView shows mNoDataIamgeView whenever the
		// adapter is empty.
		mAdapter = new RecodeAdapter(context, mListRecord, this);
		mEatingRecordListview.setAdapter(mAdapter);
		mEatingRecordListview.setEmptyView(mNoDataIamgeView);

		// On first launch onResume follows initView, so two identical empty-date requests are
		// made.
		getEatingRecord("");

		myBroadCast = new UpdateEatingRecord();
		IntentFilter mIntentFilter = new IntentFilter(
				"com.ralvelor.health.health.promotion.add.eatingrecord");
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(myBroadCast, mIntentFilter);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		getEatingRecord("");
		super.onResume();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_eating_record;
	}

	/**
	 * 从服务器上面拿到饮食记录，并显示
	 * 
	 * @param date
	 *            日期
	 */
	private void getEatingRecord(final String date) {
		// Without a network only a toast is shown; no dialog is opened and no request is queued.
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
			return;
		}
		showAlertDialog();
		// Query carries uid, todate and the ut token; todate is empty for the default load or a
		// yyyy-MM-dd day from the calendar, neither of which needs URL encoding.
		String url = Contract.sGET_EATING_RECORD + "?uid="
				+ UserManager.getInsatance(mContext).getId() + "&todate="
				+ date + "&ut="
				+ UserManager.getInsatance(mContext).getToken();
		LogTools.LogDebug("testtest", "获取饮食记录url  " + url);
		// Volley delivers these callbacks on the main thread, so the runOnUiThread below only
		// defers the reload to a later turn of the main loop.
		StringRequest stringRequesut = new StringRequest(url, new Response.Listener<String>() {

					@Override
					public void onResponse(final String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Status 0 with a data array reloads the list; status 0 without one
							// sends the failure message and shows the no-data image; status 3
							// broadcasts quit; any other status is read and ignored.
							if (json.optInt("status") == 0) {
								JSONArray data = json.optJSONArray("data");
								if (data != null) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The full response text is parsed a second time with
											// Gson into RecordBean; only its data list is handed
											// to the adapter.
											RecordBean bean = getListFromData1(response);
											List<RecordBean.DataBean> _list = bean.getData();
											mAdapter.reLoadListView((_list), true);
										}
									});
								} else {
									mHandler.sendEmptyMessage(SENDMSG_GET_EATING_RECORD_FAILE);
									showNoData();
								}
							} else if (json.optInt("status") == 3) {
								quitAPP();
							} else {
								json.optInt("status"); // 获取错误码
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try, so the dialog is dismissed even when the response is
						// not valid JSON.
						cancleAlertDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 请求失败
						cancleAlertDialog();
						LogTools.LogDebug("testtest", "获取饮食记录   error  "+ error.getMessage());
					}
				});
		mRequestQueue.add(stringRequesut);
	}

	private RecordBean getListFromData1(String data) {
		Gson gson = new Gson();
		// The anonymous TypeToken on a non-generic class gives the same type as RecordBean.class.
		RecordBean bean_detail = gson.fromJson(data,
				new TypeToken<RecordBean>() {
				}.getType());
		return bean_detail;
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_right: // 上传饮食记录
			Intent uploadRecordIntent = new Intent(mContext,
					UploadDietRecordsActivity.class);
			startActivity(uploadRecordIntent);
			break;
		case R.id.iv_right2: // 显示日历
			showTimePopupWindow();
			break;
		case R.id.iv_left: // 点击返回按钮
			finish();
			break;
		// iv_lefts and iv_rights live in the calendar popup, so these cases can only fire after
		// showTimePopupWindow has set mCanlendarView and mTimePP.
		case R.id.iv_lefts: // 上一月
			setCurrentTime(mCanlendarView.clickLeftMonth());
			break;
		case R.id.iv_rights: // 下一月
			setCurrentTime(mCanlendarView.clickRightMonth());
			break;
		default:
			break;
		}
	}

	/**
	 * Expects a year-month string from the calendar: a value of the form YYYY-MM is split on "-"
	 * and shown as YYYY年MM月; a string without "-" would make dats[1] throw.
	 */
	private void setCurrentTime(String data) {
		String[] dats = data.split("-");
		mTimePP.setText(dats[0] + "年" + dats[1] + "月");
	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case SENDMSG_GET_EATING_RECORD_FAILE: // 获取饮食记录失败

			break;

		default:
			break;
		}
	}

	/**
	 * @Title: delete
	 * @Description: 删除饮食记录
	 * @param iiid
	 */
	public void delete(int iiid) {
		// Form pairs for the delete call: user id, the record id as noteid and the token;
		// "foodsDelete" is passed as the helper's last argument.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + UserManager.getInsatance(mContext).getId());
		map.put("noteid", "" + iiid);
		map.put("ut", UserManager.getInsatance(mContext).getToken());
		OkHttpClientHelper.postKeyValuePairAsync(mContext, Contract.foodsDelete,
				map, new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request request, IOException e) {

					}

					@Override
					public void onResponse(com.squareup.okhttp.Response response) throws IOException {
						if (response.isSuccessful()) {
							ResponseBody body = response.body();
							if (body != null) {
								// string() reads and closes the body, which is why only the
								// unsuccessful branch closes it explicitly.
								final String dat = body.string();
								try {
									final JSONObject jsonObject = new JSONObject(dat);
									// getEatingRecord touches views and the dialog, so the result
									// is handled on the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (jsonObject.optInt("status") == 0) {
												// After a successful delete the list is reloaded
												// with an empty date, not with the day the calendar
												// last selected.
												getEatingRecord("");
											}
											LogUtils.i("delete>>>>>",dat);
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (response.body() != null) {
							response.body().close();
						}
					}
				},"foodsDelete");
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	private void showTimePopupWindow() {
		// The popup and calendar are built once; later calls only show the same window again,
		// keeping whatever month the user last stepped to.
		if (mTimePopupWindow == null) {
			mTimePopupWindow = new PopupWindow(mContext);
			mTimePopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_calendar, null);
			ImageView mLeftImage = (ImageView) view.findViewById(R.id.iv_lefts);
			ImageView mRightImage = (ImageView) view.findViewById(R.id.iv_rights);
			mCanlendarView = (CalendarView) view.findViewById(R.id.cv_calendar);
			mTimePP = (TextView) view.findViewById(R.id.tv_time_center);
			mCanlendarView.setSelected(false);
			// Calendar and header both start at the current month.
			mCanlendarView.setCalendarData(new Date(System.currentTimeMillis()));
			mTimePP.setText(mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
			mLeftImage.setOnClickListener(this);
			mRightImage.setOnClickListener(this);

			mTimePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupwindow_background));
			// Focusable lets the popup take key events such as back while it is shown.
			mTimePopupWindow.setFocusable(true);
			mTimePopupWindow.setContentView(view);
			mTimePopupWindow.showAsDropDown(findViewById(R.id.ll_main));
			mCanlendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				@Override
				public void OnItemClick(Date selectedStartDate,
						Date selectedEndDate, Date downDate) {
					// The tapped day is sent as yyyy-MM-dd and the popup is then closed.
					getEatingRecord(mSimpleDateFormat2.format(downDate));
					dissTimePopupWindow();
				}
			});
		} else {
			mTimePopupWindow.showAsDropDown(findViewById(R.id.ll_main));
		}
	}

	private void dissTimePopupWindow() {
		if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
			mTimePopupWindow.dismiss();
		}
	}

	private void showNoData() {
		mNoDataIamgeView.setVisibility(View.VISIBLE);
	}

	private void dissNoData() {
		mNoDataIamgeView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private UpdateEatingRecord myBroadCast;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadCast != null) {
			unregisterReceiver(myBroadCast);
		}
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers so no new requests are started once the activity is
			// gone.
			mRequestQueue.stop();
		}
	}

	class UpdateEatingRecord extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads using the current time formatted by TimeTools.getUndreLineFormat rather than
			// an empty date.
			getEatingRecord(TimeTools.getUndreLineFormat(System.currentTimeMillis()));
		}
	}
}
