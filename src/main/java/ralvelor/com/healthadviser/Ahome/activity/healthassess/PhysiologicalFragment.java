/*
 * Builds the physiological page of the health assessment from the bundled asset physiological.txt:
 * one seek-bar question followed by three table views. initView binds the views and starts
 * InitDataAsync. That task reads the asset off the main thread, then parses it into HealthAnsers
 * and fills the four widgets in order, restoring earlier answers from resultStr. Button clicks are
 * passed to the HealthAssessClickView given to the constructor. getResult and getJsonResult read
 * the widgets back in the same order, so the first four asset entries map to the seek bar and
 * tables 1, 2 and 3.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 健康评测 生理检测
 */

public class PhysiologicalFragment extends AbsBasicFragment {

    private List<HealthAnsers> mListAnsers;

    private TextView mUpPagerTextView;
    private TextView mNextPagerTextView;
    private TextView mCommitTextView;

    private SeekBarAndTitle mTitle1;
    private HealthAssessTable2View mTableView1;
    private HealthAssessTable2View mTableView2;
    private HealthAssessTable2View mTableView3;

    /**
     * Holds a JSON array in the format produced by getJsonResult; an empty string means there are
     * no earlier answers to restore.
     */
    private String resultStr = "";

    private HealthAssessClickView mClickView;

    public PhysiologicalFragment() {
    }

    /**
     * The no-argument constructor leaves mClickView null, which is why doOnClickListener checks it
     * before forwarding.
     */
    @SuppressLint("ValidFragment")
    PhysiologicalFragment(HealthAssessClickView click, String result) {
        mClickView = click;
        resultStr = result;
    }
    @Override
    public void initView() {
        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);
        mCommitTextView = (TextView) mView.findViewById(R.id.tv_commit);
        mTitle1 = (SeekBarAndTitle) mView.findViewById(R.id.seek_1);
        mTableView1 = (HealthAssessTable2View) mView.findViewById(R.id.table_1);
        mTableView2 = (HealthAssessTable2View) mView.findViewById(R.id.table_2);
        mTableView3 = (HealthAssessTable2View) mView.findViewById(R.id.table_3);
        mUpPagerTextView.setSelected(true);
        // When the stored member sex value equals 1, the next-page button is shown unselected and
        // the commit button is made visible.
        if(UserManager.getInsatance(mContext).getMemsex() == 1){
            mNextPagerTextView.setSelected(false);
            mCommitTextView.setVisibility(View.VISIBLE);
        }
        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);
        mCommitTextView.setOnClickListener(this);
        // The argument is a path inside the app's assets folder.
        new InitDataAsync().execute("physiological.txt");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_physiological;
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

    /**
     * Joins the four answers with pipes, for example "120|x|y|z". It only works after
     * InitDataAsync has filled the widgets.
     */
    public String getResult() {
        return mTitle1.getResult() + "|" + mTableView1.getResult() + "|" + mTableView2.getResult() + "|" + mTableView3.getResult();
    }

    /**
     * Element 0 is {"type":2,"result":<seek value>}, followed by each table's own JSON. This is
     * the same index order that onPostExecute reads back. A failure is swallowed, and whatever was
     * added before it is still returned.
     */
    public String getJsonResult() {
        JSONArray jsonArr = new JSONArray();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("type", 2);
            json1.put("result", mTitle1.getResult());
            jsonArr.put(json1);
            jsonArr.put(mTableView1.getJsonResult());
            jsonArr.put(mTableView2.getJsonResult());
            jsonArr.put(mTableView3.getJsonResult());
        } catch (Exception e) {

        }
        return jsonArr.toString();
    }

    private class InitDataAsync extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... params) {
            byte[] b = null;
            try {
                // On IOException the task returns null.
                b = FileManager.getByteFromInputStream(getResources().getAssets().open(params[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            try {
                JSONArray jsonArr = new JSONArray(new String(result));
                if (jsonArr != null && jsonArr.length() > 0) {
                    mListAnsers = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
                    }
                }
                if (mListAnsers != null) {
                    int seekNumber = 0;
                    JSONObject json1 = null;
                    JSONObject json2 = null;
                    JSONObject json3 = null;
                    // The seek value comes from element 0's "result" string parsed as an int.
                    // Elements 1 to 3 go to the tables, and any missing element stays null.
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONArray jsonArrS = new JSONArray(resultStr);
                        if (jsonArrS != null && jsonArrS.length() > 0) {
                            seekNumber = Integer.valueOf(jsonArrS.optJSONObject(0).optString("result"));
                            json1 = jsonArrS.optJSONObject(1);
                            json2 = jsonArrS.optJSONObject(2);
                            json3 = jsonArrS.optJSONObject(3);
                        }
                    }
                    // true puts the grey background on the seek-bar title.
                    mTitle1.setInitData(mListAnsers.get(0),true,  seekNumber);
                    mTableView1.setList(mListAnsers.get(1), json1);
                    mTableView2.setList(mListAnsers.get(2), json2);
                    mTableView3.setList(mListAnsers.get(3), json3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
