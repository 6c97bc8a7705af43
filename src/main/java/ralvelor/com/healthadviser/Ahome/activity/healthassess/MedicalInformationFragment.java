/*
 * Questionnaire page for medical information: a background task reads question definitions from
 * the medical_information.txt asset and splits them between a seek-bar list and a disease-history
 * list. Both lists can be pre-filled from a saved JSON string given to the constructor. getResult
 * and getJsonResult read the answers back from those lists. Clicks are forwarded to the host
 * activity when it implements HealthAssessClickView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.health.adapter.PersonDiseaseHistoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class MedicalInformationFragment extends AbsBasicFragment {

	private TextView					mUpPagerTextView;
	private TextView					mNextPagerTextView;
	private TextView					mCommitTextView;
	private MyListView					mListView;
	private MyListView  listview2;
	private HealthAssessClickView		mClickView;
	private List<HealthAnsers>			mListAnsers;
	private PersonDiseaseHistoryAdapter	mAdapter;
	private HealthAssessSeekBarAdapter mAdapter2;
	/**
	 * A JSON array string: element 0 holds the seek-bar answers and element 1 the disease answers.
	 * Empty means nothing is pre-filled.
	 */
	private String reultRes = "";

	public MedicalInformationFragment() {
	}

	@SuppressLint("ValidFragment")
	MedicalInformationFragment(String saved) {
		reultRes = saved;
	}

	@Override
	public void initView() {
		mUpPagerTextView = mView.findViewById(R.id.tv_up_pager);
		mNextPagerTextView = mView.findViewById(R.id.tv_next_pager);
		mCommitTextView = mView.findViewById(R.id.tv_commit);
		mListView = mView.findViewById(R.id.lv_2);
		listview2 = mView.findViewById(R.id.lv_1);
		mUpPagerTextView.setSelected(true);
		// Sex value 1 selects the next-page button and hides commit; any other value shows commit,
		// so this page is the last step.
		if (UserManager.getInsatance(mContext).getMemsex() == 1) {
			mNextPagerTextView.setSelected(true);
			mCommitTextView.setVisibility(View.GONE);
		} else {
			mCommitTextView.setVisibility(View.VISIBLE);
		}
		mUpPagerTextView.setOnClickListener(this);
		mNextPagerTextView.setOnClickListener(this);
		mCommitTextView.setOnClickListener(this);
		// Both adapters stay null until this task finishes, so getResult and getJsonResult depend
		// on that load having completed.
		new InitDataAsync().execute("medical_information.txt");
	}

	@Override
	public void initData() {

	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_medical_information;
	}

	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (this.getActivity() instanceof HealthAssessClickView) {
			mClickView = (HealthAssessClickView) this.getActivity();
		}
	}

	/**
	 * Reads each row's SeekBarAndTitle from listview2's child views, walking backwards and
	 * prepending. For example, results a and b give "|b|" and then "|a||b|", which keeps
	 * top-to-bottom order.
	 */
	private String getSeekResult(){
		String resutl = "";
		if(mAdapter2 !=null){
			for(int i = mAdapter2.getCount()-1;i>=0;i--){
				SeekBarAndTitle seek= (SeekBarAndTitle) listview2.getChildAt(i).findViewById(R.id.seek_title);
				resutl =  "|"+seek.getResult()+"|"+resutl;
			}
		}
		return resutl;
	}

	@Override
	public void doOnClickListener(View view) {
		if (mClickView != null) {
			mClickView.haClick(view);
		}
	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	private class InitDataAsync extends AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] b = null;
			try {
				// The whole asset is read into memory; an IOException leaves the result null.
				b = FileManager.getByteFromInputStream(getResources().getAssets().open(params[0]));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Skips the UI work if the fragment was detached while the file was loading.
			if (getActivity() == null) {
				return;
			}
			try {
				JSONArray jsonArr = new JSONArray(new String(result));
				if (jsonArr != null && jsonArr.length() > 0) {
					mListAnsers = new ArrayList<HealthAnsers>();
					for (int i = 0; i < jsonArr.length(); i++) {
						mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
					}
				}
				if (mListAnsers != null) {
					List<String> list1 = null;
					List<String> list2 = null;
					if (!TextUtils.isEmpty(reultRes)) {
						JSONArray jsonSA = new JSONArray(reultRes);
						// The saved entries are taken by position: index 0 goes to the seek-bar
						// list and index 1 to the disease list.
						list1 = StringTools.getListByString(jsonSA.optJSONObject(0).optString("result"));
						list2 = StringTools.getListByString(jsonSA.optJSONObject(1).optString("result"));
					}

					// Fixed split: entries 0 to 11 go to the seek-bar adapter and entries 12 and
					// 13 to the disease adapter, so the asset needs at least 14 entries or subList
					// throws.
					mAdapter2 = new HealthAssessSeekBarAdapter(mListAnsers.subList(0,12), context,
							true, list1);
					mAdapter = new PersonDiseaseHistoryAdapter(mListAnsers.subList(12,14),
							context, getActivity().getSupportFragmentManager(),
							true, list2);
					listview2.setAdapter(mAdapter2);
					mListView.setAdapter(mAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Joins the seek-bar string and the disease adapter's string into one plain result with no
	 * separator added between them.
	 */
	public String getResult() {
		return getSeekResult()+ mAdapter.getResult();
	}
	public String getJsonResult(){

		// Builds a two-element array in the same shape reultRes is read in, so a saved result can
		// later pre-fill this page.
		JSONArray jsonArr = new JSONArray();
		try {
			JSONObject jsonObjec1 = new JSONObject();
			jsonObjec1.put("result", StringTools.DislodgeLongLineStartAndEnd(StringTools.getS( getSeekResult()),"|"));
			jsonArr.put(jsonObjec1);

			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("result", StringTools.getS( mAdapter.getResult()));
			jsonArr.put(jsonObject2);

		} catch (Exception e) {
		}
		return jsonArr.toString();

	}



}
