/*
 * Questionnaire page for personal disease history: a background task reads the
 * person_disease_history.txt asset, turns each element into a HealthAnsers, and shows them through
 * a PersonDiseaseHistoryAdapter pre-filled with resultList. The bottom bar stays hidden until the
 * list has been parsed. Answers are read back through the adapter, and clicks are forwarded to a
 * host activity that implements HealthAssessClickView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.health.adapter.PersonDiseaseHistoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;

public class PersonDiseaseHistoryFragment extends AbsBasicFragment{
	
	private ListView mListView;
	private TextView mUpPagerTextView;
	private TextView mNextPagerTextView;
	private HealthAssessClickView mClickView;
	private RelativeLayout mBottomRelativeLayout;
	private List<HealthAnsers> mListAnsers;
	private PersonDiseaseHistoryAdapter mAdapter;
	/**
	 * Saved answers passed to the adapter for pre-filling; they stay null when the no-argument
	 * constructor is used.
	 */
	private List<String> resultList;

	public PersonDiseaseHistoryFragment() {
	}

	@SuppressLint("ValidFragment")
	PersonDiseaseHistoryFragment(List<String> saved) {
		resultList = saved;
	}

	@Override
	public void initView() {
		mListView =  mView.findViewById(R.id.lv_result);
		mUpPagerTextView =  mView.findViewById(R.id.tv_up_pager);
		mNextPagerTextView = mView.findViewById(R.id.tv_next_pager);
		mBottomRelativeLayout = mView.findViewById(R.id.rl_bottom);
		// Marks the previous-page button as not selected and the next-page button as selected.
		mUpPagerTextView.setSelected(false);
		mNextPagerTextView.setSelected(true);
		mUpPagerTextView.setOnClickListener(this);
		mNextPagerTextView.setOnClickListener(this);
		// Hidden so the navigation bar cannot be used before the question list exists;
		// onPostExecute shows it again.
		mBottomRelativeLayout.setVisibility(View.GONE);
		new InitDataAsyncTask().execute("person_disease_history.txt");
	}

	@Override
	public void initData() {
	
	}
	
	/**
	 * Both getters delegate to mAdapter, which is only assigned in onPostExecute, so they need the
	 * load to have finished.
	 */
	public String getResult(){
		return mAdapter.getResult();
	}

	public String getJsonResult(){
		return mAdapter.getJsonResult();
	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_health_assess_result;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(this.getActivity() instanceof HealthAssessClickView){
			mClickView = (HealthAssessClickView) this.getActivity();
		}
	}

	@Override
	public void doOnClickListener(View view) {
		if(mClickView!=null){
			mClickView.haClick(view);
		}
	}

	@Override
	public void onHandlerListener(Message msg) {
		
	}
	
	
	private class InitDataAsyncTask extends AsyncTask<String, Void, byte[]>{

		@Override
		protected byte[] doInBackground(String... params) {
			byte [] b = null;
			try {
				b = FileManager.getByteFromInputStream(getResources().getAssets().open(params [0]));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Stops if the fragment was detached while the file was loading, since getActivity()
			// is needed below.
			if (getActivity() == null) {
				return;
			}
			// Logs only whether the asset bytes were read.
			if (result!=null){
				Log.i("PersonDiseaseHistoryFragment", "onPostExecute: >>>>>"+result.toString());
			}else {
				Log.i("PersonDiseaseHistoryFragment", "onPostExecute: >>>>>空");
			}
			try {
				JSONArray jsonArr = new JSONArray(new String(result));
				if(jsonArr!=null && jsonArr.length()>0){
					mListAnsers = new ArrayList<HealthAnsers>();
					for(int i=0;i<jsonArr.length();i++){
						mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
					}
				}
				if(mListAnsers!=null){
					// Reads all entries from the asset, with no fixed split as in
					// MedicalInformationFragment.
					mAdapter = new PersonDiseaseHistoryAdapter(mListAnsers, context, getActivity().getSupportFragmentManager(), true,resultList);
					mListView.setAdapter(mAdapter);
				}
				// Shown after any parse that succeeds, even an empty one; a JSONException skips
				// this line and leaves the bar hidden.
				mBottomRelativeLayout.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
