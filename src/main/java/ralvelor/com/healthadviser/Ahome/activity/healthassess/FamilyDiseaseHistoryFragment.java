/*
 * Shows the family disease history questions as a list and lets the host read the answers back.
 * initView binds the views and starts a background task that reads the questions from an asset
 * file. Back on the main thread, each JSON array entry becomes a HealthAnsers, and the list gets a
 * PersonDiseaseHistoryAdapter seeded with earlier answers. Taps on the page buttons go to the host
 * activity when it implements HealthAssessClickView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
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

public class FamilyDiseaseHistoryFragment extends AbsBasicFragment {

    private TextView mUpPagerTextView;
    private TextView mNextPagerTextView;

    private PersonDiseaseHistoryAdapter mAdapter;

    private HealthAssessClickView mClickView;
    private ListView mListView;

    /**
     * Earlier answers handed to the adapter; null when the no-argument constructor was used.
     */
    private List<String> resultList;

    public FamilyDiseaseHistoryFragment() {
    }

    @SuppressLint("ValidFragment")
    FamilyDiseaseHistoryFragment(List<String> saved) {
        resultList = saved;
    }

    private List<HealthAnsers> mListAnsers;

    @Override
    public void initView() {
        mListView = (ListView) mView.findViewById(R.id.lv_result);
        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);

        mUpPagerTextView.setSelected(true);
        mNextPagerTextView.setSelected(true);

        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);

        // getResult and getJsonResult call the adapter, which exists only after this task has
        // finished and found a non-empty array.
        new InitDataAsyncTask().execute("family_disease_history.txt");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_health_assess_result;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host is kept only when it implements the interface; otherwise doOnClickListener
        // drops every tap.
        if (getActivity() instanceof HealthAssessClickView) {
            mClickView = (HealthAssessClickView) getActivity();
        }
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

    public String getJsonResult() {
        return mAdapter.getJsonResult();
    }

    public String getResult() {
        return mAdapter.getResult();
    }

    private class InitDataAsyncTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... file) {
            byte[] b = null;
            try {
                // Reads the whole asset into memory off the main thread; on IOException the error
                // is printed and null is passed on.
                b = FileManager.getByteFromInputStream(getResources().getAssets().open(file[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            try {
                // The bytes are decoded with the platform default charset.
                JSONArray jsonArr = new JSONArray(new String(bytes));
                // An empty array leaves mListAnsers null, so no adapter is set.
                if (jsonArr != null && jsonArr.length() > 0) {
                    mListAnsers = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
                    }
                }

                // Skipped when the fragment has been detached during the load, because the adapter
                // needs the activity's fragment manager.
                if (mListAnsers != null && getActivity() != null) {
                    mAdapter = new PersonDiseaseHistoryAdapter(mListAnsers, context, getActivity().getSupportFragmentManager(), true, resultList);
                    mListView.setAdapter(mAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
