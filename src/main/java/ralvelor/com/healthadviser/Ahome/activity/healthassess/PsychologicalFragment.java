/*
 * Shows the psychological questions of the health assessment, loaded from the asset
 * psychological.txt, in a ListView backed by PersonDiseaseHistoryAdapter and seeded with
 * previously saved answers. Loading runs in InitDataAsync: the file is read in the background and
 * the adapter is built on the main thread. Clicks are passed to the host activity when it
 * implements HealthAssessClickView. getResult and getJsonResult delegate to the adapter, so they
 * work only after loading has finished.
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

/**
 * 健康评测 中的心理测试
 */

public class PsychologicalFragment extends AbsBasicFragment {
    private List<HealthAnsers> mListAnsers;

    private ListView mListView;

    private TextView mUpPagerTextView;
    private TextView mNextPagerTextView;

    /**
     * Saved answers handed to the adapter; null when the no-argument constructor is used.
     */
    private List<String> resultList;

    public PsychologicalFragment() {
    }

    @SuppressLint("ValidFragment")
    PsychologicalFragment(List<String> saved) {
        resultList = saved;
    }

    private HealthAssessClickView mClickView;

    private PersonDiseaseHistoryAdapter mAdapter;

    @Override
    public void initView() {
        mListView = (ListView) mView.findViewById(R.id.lv_result);
        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);
        mUpPagerTextView.setSelected(true);
        mNextPagerTextView.setSelected(true);
        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);
        new InitDataAsync().execute("psychological.txt");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_health_assess_result;
    }

    /**
     * The click target is the host activity, picked up here rather than passed in, so forwarding
     * stays off for hosts that don't implement the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    private class InitDataAsync extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... params) {
            byte[] b = null;
            try {
                b = FileManager.getByteFromInputStream(getResources().getAssets().open(params[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // The task can finish after the fragment has been detached. The adapter needs the
            // activity's support fragment manager, so the result is dropped in that case.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONArray jsonArr = new JSONArray(new String(result));
                if (jsonArr != null && jsonArr.length() > 0) {
                    mListAnsers = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
                    }
                }
                if (mListAnsers != null) {
                    // The adapter receives the parsed questions, the host's fragment manager and
                    // the saved answers to restore.
                    mAdapter = new PersonDiseaseHistoryAdapter(mListAnsers, context, getActivity().getSupportFragmentManager(),true, resultList);
                    mListView.setAdapter(mAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mAdapter is set only in onPostExecute, so both getters depend on loading having completed.
     */
    public String getJsonResult() {
        return mAdapter.getJsonResult();
    }

    public String getResult() {
        return mAdapter.getResult();
    }

}
