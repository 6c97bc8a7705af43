/*
 * Lets the user file a health check report: a title, a description with a live character count, a
 * check date and one to three images, uploaded together as one request. initView binds the views,
 * sets the date to today and fires a first request to the same endpoint, whose raw reply is shown
 * as a toast. Images come back from the selector through onActivityResult into mResults.
 * shangchuan checks the inputs before addData builds the form fields and file list. Both requests
 * share the tag "sPOST_ADD_PHYSICAL_REPORT", so onDestroy and the back key cancel either one. When
 * opened with a "name" extra, a successful upload returns the new id to the caller with result
 * code 11.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.fangan.Fangan;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 体检报告界面
 *
 */

public class HealthReport extends BaseActivity implements View.OnClickListener {

	EditText edit_report_name;
	EditText edit_report_content;
	TextView tv_report_num;
	ImageView image_report_choose;
	GridView gridview_report;
	Gridreport adapter;
	Context context = this;
	/**
	 * Empty list handed to the adapter when it is created; the grid is later refilled from
	 * mResults through reLoadListView, not through this list.
	 */
	List<String> list = new ArrayList<>();
	ImageView imag_report;
	ImageView image_report_shang;
	ImageView image_report_cha;
	RelativeLayout rel_report_date;
	TextView tv_report_date;
	LinearLayout line_cha,line_shang;
	/**
	 * 0X2DC equals 732, the literal onActivityResult matches to recognise the image selector's
	 * reply, so the two must change together.
	 */
	private final int REQUEST_CODE = 0X2DC;
	/**
	 * Sent as the pageindex query parameter of the first request; nothing here changes it from 1.
	 */
	int pageIndex = 1;
	public Activity mActivity;
	int num = 0;
	TextView tv_my;
	String position = "";
	Intent intent;
	/**
	 * 判断是否体检方案跳转过来
	 */
	boolean isFangan = false;
	@Override
	public int getLayoutId() {

		return R.layout.activity_health_report;
	}

	@Override
	public void initView() {
		// Only whether the "name" extra is present matters; its value is never read. This same
		// Intent object is later given the new report id and passed back through setResult.
		intent=getIntent();
		if(intent.getStringExtra("name")!=null){
			isFangan = true;
		}

		gridview_report = (GridView) findViewById(R.id.gridview_report);
		 adapter = new Gridreport(context, list);
		gridview_report.setAdapter(adapter);

		tv_my= (TextView) findViewById(R.id.tv_my);
		tv_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_cha = new Intent(context, MyReport.class);
				startActivity(intent_cha);
			}
		});
		imag_report = (ImageView) findViewById(R.id.imag_report);

		image_report_choose = (ImageView) findViewById(R.id.image_report_choose);

		image_report_shang = (ImageView) findViewById(R.id.image_report_shang);
		image_report_cha = (ImageView) findViewById(R.id.image_report_cha);

		edit_report_name = (EditText) findViewById(R.id.edit_report_name);
		edit_report_content = (EditText) findViewById(R.id.edit_report_content);
		tv_report_num = (TextView) findViewById(R.id.tv_report_num);
		tv_report_date = (TextView) findViewById(R.id.tv_report_date);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, hence the +1, and nothing is zero padded: month index 2
		// and day 5 give "-3-5" after the year.
		tv_report_date.setText(year+"-"+(month+1)+"-"+day);
		rel_report_date = (RelativeLayout) findViewById(R.id.rel_report_date);
		/**
		 * 上传
		 */
		line_shang= (LinearLayout) findViewById(R.id.line_shang);
		/**
		 * 查看方案
		 */
		line_cha= (LinearLayout) findViewById(R.id.line_cha);

		imag_report.setOnClickListener(this);
		line_cha.setOnClickListener(this);
		line_shang.setOnClickListener(this);
		imag_report.setOnClickListener(this);
		rel_report_date.setOnClickListener(this);
		image_report_choose.setOnClickListener(this);
		image_report_shang.setOnClickListener(this);
		image_report_cha.setOnClickListener(this);
		edit_report_name.setOnClickListener(this);
		edit_report_content.setOnClickListener(this);
		edit_report_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The counter follows the content length, so 12 characters show "12/100".
				tv_report_num.setText(s.length() + "/100");
			}
		});
		// Fires as soon as the views are bound; its reply reaches the user only as a toast.
		loadnetWork();

	}

	/**
	 * Calls the upload endpoint with uid, pageindex and the user token as query parameters, under
	 * the shared call tag. A successful body is read on the network thread, and its raw text is
	 * toasted on the UI thread. A failed response only has its body closed.
	 */
	private void loadnetWork() {
		OkHttpClientHelper.getDataAsync(this, Contract.sPOST_ADD_PHYSICAL_REPORT + "?uid="
				+ UserManager.getInsatance(context).getId() + "&pageindex" + "=" + pageIndex+"&ut="+ UserManager.getInsatance(context).getToken(),
				new Callback() {

					@Override
					public void onFailure(Request request, IOException e) {

					}

					@Override
					public void onResponse(Response response) throws IOException {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {


							}
						});

						if (response.isSuccessful()) {
							ResponseBody body = response.body();
							if (body != null) {
								final String data = body.string();
								try {
									JSONObject jsonObject = new JSONObject(data);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.toastL(context,data);
									}
								});
							}
						} else {
							response.body().close();
						}
					}

				}, "sPOST_ADD_PHYSICAL_REPORT");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag is shared by both requests, so a pending upload is also dropped when the screen
		// is destroyed.
		OkHttpClientHelper.cancelCall("sPOST_ADD_PHYSICAL_REPORT");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_report:
			finish();
			break;
		// 时间
		case R.id.rel_report_date:

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog picker = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
							// Writes the picked date in the same unpadded y-m-d form as the
							// default; addData sends this text as both CreateTime and
							// PhysicalTime.
							tv_report_date.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);

						}
					}, year, month, day);

			Date date = new Date();
			long stime = date.getTime();
			// Caps the picker at the current moment so no future check date can be chosen; the
			// dialog opens on today.
			picker.getDatePicker().setMaxDate(stime);
			picker.show();
			break;
		case R.id.image_report_choose:
			Intent intent = new Intent(context, ImagesSelectorActivity.class);
			// The limit of 3 matches the largest case that addData turns into files.
			intent.putExtra("selector_max_image_number", 3);
			intent.putExtra("selector_min_image_size", 100000);
			intent.putExtra("selector_show_camera", true);
			// Passing the current picks back in keeps earlier choices selected; onActivityResult
			// then replaces mResults with the selector's returned list.
			intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.line_shang:
			shangchuan();
			break;
		case R.id.image_report_shang:

			shangchuan();
			break;
		case R.id.line_cha:
			Intent intent1=new Intent(context,Fangan.class);
			startActivity(intent1);

			break;
		case R.id.image_report_cha:
			Intent intent_cha = new Intent(context, Fangan.class);
			startActivity(intent_cha);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传
	 */
	private void shangchuan() {
		// Checks run in order and only the first failure is shown, so an empty title hides any
		// missing content or images.
		if (TextUtils.isEmpty(edit_report_name.getText())) {
			showToast("请填写体检报告名称");
		} else if (TextUtils.isEmpty(edit_report_content.getText())) {
			showToast("请填写体检报告内容");
		} else if (mResults.size() == 0) {
			showToast("请添加图片");
		} else {
			addData();
		}

	}

	private void addData() {
		Map<String, String> map = new HashMap<>();
		// The user id fills both Id and UserId, and the date text fills both CreateTime and
		// PhysicalTime; Status is always sent as "1".
		map.put("Id", UserManager.getInsatance(context).getId() + "");
		map.put("UserId", UserManager.getInsatance(context).getId() + "");
		map.put("TitleName", edit_report_name.getText() + "");
		map.put("CauseNote", edit_report_content.getText() + "");
		map.put("CreateTime", tv_report_date.getText() + "");
		map.put("Status", "1");
		map.put("PhysicalTime", tv_report_date.getText() + "");
		map.put("UT", UserManager.getInsatance(context).getToken());
		File[] files = new File[mResults.size()];
		String[] name = new String[mResults.size()];
		// Each path becomes a File plus its bare file name, the text after the last separator:
		// "/sdcard/DCIM/a.jpg" gives "a.jpg". The cases cover one to three picks, the range the
		// selector allows.
		switch (mResults.size()) {
		case 1:
			files = new File[] { new File(mResults.get(0)) };
			name[0] = mResults.get(0).substring(
					mResults.get(0).lastIndexOf(File.separator) + 1);
			break;
		case 2:
			files = new File[] { new File(mResults.get(0)),
					new File(mResults.get(1)) };
			name[0] = mResults.get(0).substring(
					mResults.get(0).lastIndexOf(File.separator) + 1);
			name[1] = mResults.get(1).substring(
					mResults.get(1).lastIndexOf(File.separator) + 1);
			break;
		case 3:

			files = new File[] { new File(mResults.get(0)),
					new File(mResults.get(1)), new File(mResults.get(2)) };
			name[0] = mResults.get(0).substring(
					mResults.get(0).lastIndexOf(File.separator) + 1);
			name[1] = mResults.get(1).substring(
					mResults.get(1).lastIndexOf(File.separator) + 1);
			name[2] = mResults.get(2).substring(
					mResults.get(2).lastIndexOf(File.separator) + 1);
			break;

		default:
			break;
		}
		// The dialog opened here is closed when the upload ends or by the back key.
		showAlertDialog();
		try {
			OkHttpClientHelper.postUploadFilesAsync(context,
					Contract.sPOST_ADD_PHYSICAL_REPORT, map, files, name,
					new Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
							uploadFailed();
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// Runs on the network callback thread: the body is read and parsed
							// here, and only the view work moves to the UI thread.
							if (response.isSuccessful()) {
								ResponseBody body = response.body();
								if (body != null) {
									try {
										final String data1 = body.string();
										LogUtils.i("report>>>>>>", data1);
										final JSONObject data =new JSONObject(data1);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Only status 0 (success) and 3 (quit()) are acted
												// on. Any other status closes the dialog and reports failure.
												switch (data.optInt("status")) {
													case 0:
														// Emptying the form and mResults means a second tap
														// cannot resend the same images, since shangchuan
														// requires a title, content and at least one image.
														edit_report_name.setText("");
														edit_report_content.setText("");
														mResults.clear();
														gridview_report.setVisibility(View.GONE);
														adapter.reLoadListView(mResults, true);

														if (mydialog.isShowing()) {
															mydialog.dismiss();
														}

														showToast("上传体检报告成功");

														final String id=data.optString("data");
														// A caller that passed a "name" extra receives the
														// "data" field of the reply under the "id" key, with
														// result code 11, and this screen closes.
														if(isFangan){
															intent.putExtra("id",id);
															setResult(11,intent);
															finish();
														}
														break;
													case 3:
														quit();
														break;
													default:
														uploadFailed();
														break;
												}
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
										uploadFailed();
									}
								}
							} else {
								// Closing the body releases the response before the failure is
								// reported.
								response.body().close();
								uploadFailed();
							}
						}

					}, "sPOST_ADD_PHYSICAL_REPORT");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from network callbacks, where views may not be
	 * touched. It tolerates a null or already closed dialog.
	 */
	private void uploadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mydialog != null && mydialog.isShowing()) {
					mydialog.dismiss();
				}
				showToast("上传体检报告失败");
			}
		});
	}

	/**
	 * 接收onActivityResult()传递过来的参数
	 */
	private ArrayList<String> mResults = new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 732 equals REQUEST_CODE, so only the image selector's replies are handled here; a
			// cancelled selection leaves mResults and the grid unchanged.
			case 732:
				// 获取返回的图片列表
				if (resultCode == Activity.RESULT_OK) {
					// clear() empties the old list object before the field points at the
					// selector's new list. The grid is shown and reloaded only when that list is
					// non-empty, and hidden otherwise.
					mResults.clear();
					mResults= data.getStringArrayListExtra("selector_results");
					if (mResults.size() != 0) {
						gridview_report.setVisibility(View.VISIBLE);

						// 判断SD卡是否可用
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {

						} else {

						}
						adapter.reLoadListView(mResults, true);
					}
					else {
						gridview_report.setVisibility(View.GONE);
					}
				}
					break;

			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the upload dialog is showing, back closes it, cancels the tagged calls, toasts the
		// cancellation and consumes the key, so the screen stays open. Otherwise the key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mydialog != null && mydialog.isShowing()){
                mydialog.dismiss();
                OkHttpClientHelper.cancelCall("sPOST_ADD_PHYSICAL_REPORT");
				ToastUtils.toastS(context,"您取消了上传");
				return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}

}
