/*
 * Runs a sports-and-sleep questionnaire page whose questions come from the asset
 * sports_and_sleep.txt, loaded off the main thread by InitDataAsync and bound to views when the
 * load ends. The first three parsed items become seek-bar groups in one list, item 3 fills a
 * second list, item 4 a single seek bar and item 5 a third list. A saved JSON array given to the
 * constructor restores values, and getJsonResult writes one back in the order the loader reads it;
 * getResult gives a pipe-joined string instead. Page-button clicks go to the host activity when it
 * implements HealthAssessClickView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 运动与睡眠
 */
public class SportsAndSleepFragment extends AbsBasicFragment {


    private HealthAssessClickView mClickView;
    private TextView mUpPagerTextView, mNextPagerTextView;
    private MyListView mListView, mListView2, mListView3;
    /**
     * One entry per object in the asset; null until loading ends with a non-empty array, and
     * getResult returns "" while it is null.
     */
    private List<HealthAnsers> mListAnsers;
    private PersonDiseaseHistoryAdapter mAdapter2, mAdapter3;
    private SeekBarParentAdapter mAdapter1;
    private SeekBarAndTitle mSeekBarTitle;
    /**
     * Saved JSON array in the getJsonResult layout; it stays empty with the no-argument
     * constructor.
     */
    private String resultStr = "";

    public SportsAndSleepFragment() {
    }

    @SuppressLint("ValidFragment")
    SportsAndSleepFragment(String saved) {
        resultStr = saved;
    }

    @Override
    public void initView() {
        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);
        mListView = (MyListView) mView.findViewById(R.id.lv_result);
        mListView2 = (MyListView) mView.findViewById(R.id.lv_result2);
        mListView3 = (MyListView) mView.findViewById(R.id.lv_result3);
        mUpPagerTextView.setSelected(true);
        mNextPagerTextView.setSelected(true);
        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);
        mSeekBarTitle = (SeekBarAndTitle) mView.findViewById(R.id.seekbar);
        // Adapters and mListAnsers are set only once this task posts its result, so reading
        // answers has to wait for it.
        new InitDataAsync().execute("sports_and_sleep.txt");
    }


    @Override
    public void initData() {

    }

    /**
     * Reads the named asset into bytes in the background; an IOException is printed and null is
     * passed to onPostExecute.
     */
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
            // If the fragment was detached before the load ended, binding is skipped.
            if (getActivity() == null) {
                return;
            }
            Log.i("", "onPostExecute: " + result.toString());
            try {
                JSONArray array = new JSONArray(new String(result));
                if (array != null && array.length() > 0) {
                    mListAnsers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        mListAnsers.add(new HealthAnsers(array.optJSONObject(i)));
                    }
                }
                if (mListAnsers != null) {
                    List<String> mSeekBarP = null, mAdapter2List = null, mAdapter3List = null;
                    int seekbar = 0;
                    if (!TextUtils.isEmpty(resultStr)) {
                        // A saved array is read by position in the order getJsonResult writes:
                        // 0..2 seek group strings, last group first, 3 second list, 4 seek bar
                        // integer, 5 third list. Entry 4 must parse as an integer.
                        JSONArray arrs = new JSONArray(resultStr);
                        if (arrs != null && arrs.length() > 0) {
                            mSeekBarP = new ArrayList<>();
                            mAdapter2List = new ArrayList<>();
                            mAdapter3List = new ArrayList<>();
                            // Taking entries 2, 1, 0 hands the groups to the adapter in their list
                            // order.
                            mSeekBarP.add(arrs.optJSONObject(2).optString("result"));
                            mSeekBarP.add(arrs.optJSONObject(1).optString("result"));
                            mSeekBarP.add(arrs.optJSONObject(0).optString("result"));
                            mAdapter2List.add(arrs.optJSONObject(3).optString("result"));
                            seekbar = Integer.valueOf(arrs.optJSONObject(4).optString("result"));
                            mAdapter3List.add(arrs.optJSONObject(5).optString("result"));
                        }
                    }


                    // Items 0 to 2 are groups, 3 and 5 lists and 4 the seek bar, so the asset must
                    // hold at least six items; subList and get throw otherwise, and only
                    // JSONException is caught here.
                    mAdapter1 = new SeekBarParentAdapter(mListAnsers.subList(0, 3), context, true, mSeekBarP);
                    mListView.setAdapter(mAdapter1);
                    mSeekBarTitle.setInitData(mListAnsers.get(4), true,seekbar);
                    mAdapter2 = new PersonDiseaseHistoryAdapter(mListAnsers.subList(3, 4), context, getActivity().getSupportFragmentManager(), true,mAdapter2List);
                    mListView2.setAdapter(mAdapter2);
                    mAdapter3 = new PersonDiseaseHistoryAdapter(mListAnsers.subList(5, 6), context, getActivity().getSupportFragmentManager(), true, mAdapter3List);
                    mListView3.setAdapter(mAdapter3);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks groups and rows backwards and prepends, so values end up in forward order, each step
     * adding a trailing |. One group with values 2 and 4 builds |2|4||, and dropping the first
     * character gives 2|4||. Rows are read from child views, so every group and row must have a
     * view laid out.
     */
    private String getResult1() {
        String result = "";
        List<HealthAnsers> lsit = mListAnsers.subList(0, 3);
        for (int i = lsit.size() - 1; i >= 0; i--) {
            MyListView listview = (MyListView) mListView.getChildAt(i).findViewById(R.id.lv_marks_parent);
            for (int j = listview.getCount() - 1; j >= 0; j--) {
                SeekBarAndTitle seek = (SeekBarAndTitle) listview.getChildAt(j).findViewById(R.id.seek_title);
                result = "|" + seek.getResult() + result + "|";
            }
        }
        String result1 = result.substring(1);
        LogUtils.i("提交答案结果", result);
        LogUtils.i("提交答案结果", result1);
        return result1;
    }

    /**
     * Writes one entry per seek group, last group first, then the second list, the seek bar value
     * and the third list, the order the loader reads back. Per group, values 2 and 4 build |2|4||,
     * which DislodgeLongLineStartAndEnd turns into 2|4. Exceptions are swallowed, so before
     * loading ends this returns [] and restoring from that leaves every value at its default.
     */
    public String getJsonResult(){
        JSONArray jsonArr = new JSONArray();
        try {
            List<HealthAnsers> lsit = mListAnsers.subList(0, 3);
            for (int i = lsit.size() - 1; i >= 0; i--) {
                MyListView listview = (MyListView) mListView.getChildAt(i).findViewById(R.id.lv_marks_parent);
                String result = "";
                for (int j = listview.getCount() - 1; j >= 0; j--) {
                    SeekBarAndTitle seek = (SeekBarAndTitle) listview.getChildAt(j).findViewById(R.id.seek_title);
                    result = "|" + seek.getResult() + result + "|";
                }
                JSONObject json = new JSONObject();
                json.put("result", StringTools.DislodgeLongLineStartAndEnd(result,"|"));
                jsonArr.put(json);
            }
            JSONObject json2 = new JSONObject();
            json2.put("result", StringTools.DislodgeLongLineStartAndEnd(mAdapter2.getResult(),"|"));
            jsonArr.put(json2);
            JSONObject json3 = new JSONObject();
            json3.put("result", mSeekBarTitle.getResult());
            jsonArr.put(json3);
            JSONObject json4 = new JSONObject();
            json4.put("result", StringTools.DislodgeLongLineStartAndEnd(mAdapter3.getResult(),"|"));
            jsonArr.put(json4);
        } catch (Exception e){}
        return jsonArr.toString();
    }

    public String getResult() {
        String result = "";
        if (mListAnsers != null) {
            // Concatenates the group string, the second list, a | and the seek bar value, then the
            // third list.
            result = getResult1() + mAdapter2.getResult() + "|" + mSeekBarTitle.getResult() + mAdapter3.getResult();
        }
        return result;
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_sports_and_sleep;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clicks are forwarded only when the host implements HealthAssessClickView.
        if (getActivity() instanceof HealthAssessClickView) {
            mClickView = (HealthAssessClickView) getActivity();
        }
    }

    @Override
    public void doOnClickListener(View view) {
        if (mClickView != null)
            mClickView.haClick(view);
    }
}
