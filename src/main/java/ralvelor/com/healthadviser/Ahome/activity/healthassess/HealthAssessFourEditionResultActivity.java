/*
 * Walks the user through the assessment questionnaire in a paged view, with one fragment per
 * section. There are seven sections, plus a physiological one when getMemsex() is 1. Saved answers
 * arrive in the "data" extra as a '$'-separated string, which DisposeResult splits into
 * mResultList to seed each fragment. The next button sends the current page's JSON answers to the
 * stage-save endpoint through Volley, and the page advances only on a success message. Commit
 * joins every fragment's getResult into one numbered, comma-separated string and launches
 * HealthAssessCommitLoading. currentPager is kept in step by the page listener and drives the up
 * and next buttons.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.MyFragmentPagerAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragmentActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 健康评估 历史问卷查看 提交结果  暂缓答案
 */
public class HealthAssessFourEditionResultActivity extends AbsBasicFragmentActivity implements HealthAssessClickView {

	/**
	 * Both codes are posted after a stage save, but onHandlerListener acts only on the success
	 * code.
	 */
	private static final int SENDMSG_COMMIT_RESULT_FAILE = 0;
	private static final int SENDMSG_COMMIT_RESULT_SUCCESS = 1;
	private ImageView mLeftImageView;
	private TextView mCenterTextView;
	/**
	 * Stays null until haClick receives the commit view; CanCommit and NoCanCommit do nothing
	 * while it is null.
	 */
	private TextView mCommitTextView;
	private CustomViewPager mEditionViewPager;
	private RequestQueue mRequestQueue;
	private List<Fragment> mFragmentsList;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private static final int COMMIT_FLAG = 10;
	/**
	 * Slot i holds the saved answers of section i+1; null means that section has nothing saved.
	 */
	private List<String> mResultList;
	private String[] pageNames;

	@Override
	public void initView() {
		Intent intent =getIntent();
		mRequestQueue = Volley.newRequestQueue(mContext);
		if (intent.getStringExtra("name")!=null) {
			isfang = true;
		}
		String result = getIntent().getStringExtra("data");
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mEditionViewPager = (CustomViewPager) findViewById(R.id.vp_edition_result);
		mLeftImageView.setImageResource(R.drawable.left_finish);
		mCenterTextView.setText("个人疾病史");

		mResultList = new ArrayList<>();
		// Filled with eight nulls so DisposeResult can set by index. A saved string with more than
		// eight segments would go past the list.
		for ( int i = 0; i < 8; i ++ ) {
			mResultList.add(null);
		}
		// Must run before the fragments are built, because each page is given its entry.
		DisposeResult(result);

		// Page names must match the fragment count below, because onPageSelected indexes pageNames
		// by position.
		if ( UserManager.getInsatance(mContext).getMemsex() == 1) {
			pageNames = new String[]{"个人疾病史", "家族疾病史", "吸烟", "膳食", "运动和睡眠", "心理", "体检信息", "生理"};
		}else{
			pageNames = new String[]{"个人疾病史", "家族疾病史", "吸烟", "膳食", "运动和睡眠", "心理", "体检信息"};
		}
		mLeftImageView.setOnClickListener(this);
		mFragmentsList = new ArrayList<>();
		// Sections 1, 2 and 6 receive a list of answers from getListByString; the others receive
		// the string itself.
		mFragmentsList.add(new PersonDiseaseHistoryFragment(getListByString(StringTools.getJsonS(mResultList.get(0)))));
		mFragmentsList.add(new FamilyDiseaseHistoryFragment(getListByString(StringTools.getJsonS(mResultList.get(1)))));
		mFragmentsList.add(new SmokingFragmetn(StringTools.getJsonS(mResultList.get(2))));
		mFragmentsList.add(new FoodFragment(StringTools.getJsonS(mResultList.get(3))));
		mFragmentsList.add(new SportsAndSleepFragment(StringTools.getJsonS(mResultList.get(4))));
		mFragmentsList.add(new PsychologicalFragment(getListByString(StringTools.getJsonS(mResultList.get(5)))));
		mFragmentsList.add(new MedicalInformationFragment(StringTools.getJsonS(mResultList.get(6))));
		if ( UserManager.getInsatance(mContext).getMemsex() == 1) {
			mFragmentsList.add(new PhysiologicalFragment(this, StringTools.getJsonS(mResultList.get(7))));
		}
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentsList);
		mEditionViewPager.setAdapter(mFragmentPagerAdapter);
		// Setting the limit to the page count keeps every page instantiated instead of destroying
		// distant ones.
		mEditionViewPager.setOffscreenPageLimit(mFragmentsList.size());
		mEditionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mCenterTextView.setText(pageNames[position]);

				// This listener is the only place currentPager changes; programmatic
				// setCurrentItem calls also reach it.
				currentPager = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		if ( !TextUtils.isEmpty(result) ) {
			try {
				mEditionViewPager.setCurrentItem(0, false);

			} catch (Exception e) {

			}
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * 处理结果
	 */
	private void DisposeResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			// substring(1) drops the leading character, and "\\$" splits on a literal dollar sign.
			// For example, "$a$b$c" becomes "a", "b" and "c", and trailing empty segments are
			// discarded by split.
			String[] strS = result.substring(1).split("\\$");
			for (int i = 0; i < strS.length; i++) {
				mResultList.set(i, strS[i]);
				LogTools.LogError("testtest", i + " === " + strS[i]);
			}

		}
	}

	/**
	 * 得到担数组 选择的答案
	 */
	private List<String> getListByString(String ansers) {
		List<String> list = new ArrayList<>();
		try {
			if (!TextUtils.isEmpty(ansers)) {
				// Each element is read as an object's "result" field. An element that is not an
				// object throws inside the loop, which is caught, so the items read so far are
				// returned.
				JSONArray arra = new JSONArray(ansers);
				if (arra != null && arra.length() > 0) {
					for (int j = 0; j < arra.length(); j++) {
						list.add(arra.optJSONObject(j).optString("result"));
					}
				}
			}
		} catch (Exception e) {

		}

		return list;
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_four_edition_result;
	}

	@Override
	public void doOnClickListener(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_commit:
				// The commit view is disabled while this runs and re-enabled on both the
				// no-network and the launched branches.
				NoCanCommit();
				if (!isNetWork()) {
					showToast(getString(R.string.please_check_you_network));
					CanCommit();
					break;
				}

				Intent commitIntent = new Intent(mContext, HealthAssessCommitLoading.class);

				commitIntent.putExtra("result", getCommitResult());
				// With isfang, "name" makes the loading screen store the PDF URL instead of
				// downloading it. This activity then finishes at once instead of waiting for the
				// result.
				if (isfang) {
					commitIntent.putExtra("name", "0");

					startActivityForResult(commitIntent , COMMIT_FLAG);
					finish();
				} else {
					startActivityForResult(commitIntent , COMMIT_FLAG);
				}
				CanCommit();
				break;
			case R.id.tv_up_pager:
				// Going back a page only moves the pager; nothing is saved.
				if (currentPager>0){
					mEditionViewPager.setCurrentItem(currentPager-1);
				}
				break;

			case R.id.tv_next_pager: {
				String resutl;
				// The current page's fragment is cast by index, so each case must match the order
				// in which fragments were added. Case 7 exists only when the physiological page
				// was added.
				switch (currentPager) {
				 case 0:
					resutl = ((PersonDiseaseHistoryFragment) mFragmentsList.get(0)).getJsonResult();
					LogTools.LogDebug("testtest", "个人疾病史json答案   " + resutl);
					commitPagerResult(resutl, 0);
					break;
				case 1:// 家族疾病史
					resutl = ((FamilyDiseaseHistoryFragment) mFragmentsList.get(1)).getJsonResult();
					LogTools.LogDebug("testtest", "家族疾病史json答案   " + resutl);
					commitPagerResult(resutl, 1);
					break;
				case 2:// 吸烟
					resutl = ((SmokingFragmetn) mFragmentsList.get(2)).getJsonResult();
					LogTools.LogDebug("testtest", "吸烟 json答案  " + resutl);
					commitPagerResult(resutl, 2);
					break;

				case 3:// 膳食
					resutl = ((FoodFragment) mFragmentsList.get(3)).getJsonResult();
					LogTools.LogDebug("testtest", "膳食json答案  " + resutl);
					commitPagerResult(resutl, 3);
					break;
				case 4:// 运动和睡眠
					resutl = ((SportsAndSleepFragment) mFragmentsList.get(4)).getJsonResult();
					LogTools.LogDebug("testtest", "运动和睡眠json答案   " + resutl);
					commitPagerResult(resutl, 4);
					break;
				case 5:// 心理
					resutl = ((PsychologicalFragment) mFragmentsList.get(5)).getJsonResult();
					LogTools.LogDebug("testtest", "心理史json答案   " + resutl);
					commitPagerResult(resutl, 5);
					break;
				case 6:// 体检信息
					resutl = ((MedicalInformationFragment) mFragmentsList.get(6)).getJsonResult();
					LogTools.LogDebug("testtest", "体检信息json答案   " + resutl);
					commitPagerResult(resutl, 6);
					break;
					case 7:// 生理
						resutl = ((PhysiologicalFragment) mFragmentsList.get(7)).getJsonResult();
						LogTools.LogDebug("testtest", "生理json 答案  " + resutl);
						commitPagerResult(resutl, 7);
						break;

				default:
					break;
				}


			}
			break;

			default:
				break;
		}
	}

	/**
	 * 暂存评估结果
	 */
	private void commitPagerResult(final String result, final int pager) {
		// Without a network, only a toast is shown and the pager stays on its page.
		if ( !isNetWork() ) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			// The dialog is dismissed in both the response and the error listener.
			showAlertDialog();
			String url = Contract.sPOST_SAVE_STAGE;
			LogTools.LogDebug("testtest", "暂缓答案 url  " + url);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						if ( jsonObject.optInt("status") == 0 ) {
							mHandler.sendEmptyMessage(SENDMSG_COMMIT_RESULT_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(SENDMSG_COMMIT_RESULT_FAILE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(SENDMSG_COMMIT_RESULT_FAILE);
						e.printStackTrace();
					}
					cancleAlertDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					mHandler.sendEmptyMessage(SENDMSG_COMMIT_RESULT_FAILE);
					cancleAlertDialog();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("uid", "" + UserManager.getInsatance(mContext).getId());
					// pageIndex is zero-based, matching the pager position, while getCommitResult
					// numbers sections from 1.
					map.put("pageIndex", "" + pager); // pageIndex表示第几
					map.put("answerStr", result);
					map.put("source", "0");
					LogTools.LogDebug("testtest", "暂存答案params   " + map.toString());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
	}

	/**
	 * 获取所有问卷的提交结果
	 */
	private String getCommitResult() {
		// Each section's answers get a 1-based prefix, such as "1:" for personal disease history.
		String result1 = "1:" + ((PersonDiseaseHistoryFragment) mFragmentsList.get(0)).getResult();
		String result2 = "2:" + ((FamilyDiseaseHistoryFragment) mFragmentsList.get(1)).getResult();
		String result3 = "3:" + ((SmokingFragmetn) mFragmentsList.get(2)).getResult();
		String result4 = "4:" + ((FoodFragment) mFragmentsList.get(3)).getResult();
		String result5 = "5:" + ((SportsAndSleepFragment) mFragmentsList.get(4)).getResult();
		String result6 = "6:" + ((PsychologicalFragment) mFragmentsList.get(5)).getResult();
		String result7 = "7:" + ((MedicalInformationFragment) mFragmentsList.get(6)).getResult();

		String result = getS(result1) + "," + getS(result2) + "," + getS(result3) + ","
			+ getS(result4) + "," + getS(result5) + "," + getS(result6) + "," + getS(result7);
		if ( UserManager.getInsatance(mContext).getMemsex() == 1 ) {
			String result8 = "8:" + ((PhysiologicalFragment) mFragmentsList.get(7)).getResult();
			result = result + "," + getS(result8);
		}
		LogTools.LogError("testtest", "提交答案结果      " + result);
		return result;
	}

	private String getS(String rest) {
		// One replace pass can leave doubled bars, so the loop runs until none remain. For
		// example, "a||||b" becomes "a||b" and then "a|b".
		while (rest.indexOf("||") != -1) {
			rest = rest.replace("||", "|");
		}
		return rest;
	}

	boolean isfang = false;

	private void CanCommit() {
		if ( mCommitTextView != null ) {
			mCommitTextView.setEnabled(true);
		}
	}

	private void NoCanCommit() {
		if ( mCommitTextView != null ) {
			mCommitTextView.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( mRequestQueue != null ) {
			mRequestQueue.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMMIT_FLAG){
			if (resultCode == RESULT_OK){
				finish();
			}
		}
	}

	private int currentPager = 0;

	@Override
	public void onHandlerListener(Message msg) {
		switch ( msg.what ) {
			case SENDMSG_COMMIT_RESULT_SUCCESS:
				// On the last page a successful save does not advance the pager.
				if ( currentPager < mFragmentsList.size() - 1 ) {
					mEditionViewPager.setCurrentItem(currentPager + 1);
				}
				break;
		}
	}

	@Override
	public void haClick(View v) {
		doOnClickListener(v);
		if ( v.getId() == R.id.tv_commit ) {
			mCommitTextView = (TextView) v;
		}
	}

}
