/*
 * Builds the diet page of the health assessment from a JSON asset and turns the user's choices
 * back into a pipe-separated string or a JSON array. The first asset entry fills a table list,
 * entries 1 to 11 fill a question list, and the first answer of the last entry supplies child
 * questions for a seek-bar list. That list is shown only while the drinking option is checked. A
 * saved JSON result given to the constructor is split into a seed for each list before the
 * adapters are made. Results are read from the rows' child views, so the asset must be loaded and
 * the lists laid out first. Taps on the page buttons go to the host.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvelor.health.adapter.PersonDiseaseHistoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.HealthAssessTable3View;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;

/**
 * 饮食
 */
public class FoodFragment extends AbsBasicFragment {

    private MyListView mListView1;
    private TextView mTitle1TextView;
    private MyListView mListView2;

    private TextView mUpPagerTextView;
    private TextView mNextPagerTextView;

    private HealthAssessTable3Adapter mAdapter1;
    private PersonDiseaseHistoryAdapter madapter2;

    private SeekBarParentAdapter mAdapter3;

    private MyListView mMyLV1;
    private MyListView mMyLV2;
    private TextView mTitleTextView;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;

    private List<HealthAnsers> mListAnsers;

    private HealthAssessClickView mClickView;

    /**
     * A JSON array string written earlier by getJsonResult, or empty for a blank form.
     */
    private String resutlStr = "";

    public FoodFragment() {
    }

    @SuppressLint("ValidFragment")
    FoodFragment(String saved) {
        resutlStr = saved;
    }

    @Override
    public void initView() {

        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);

        mTitle1TextView = (TextView) mView.findViewById(R.id.tv_title1);
        mListView1 = (MyListView) mView.findViewById(R.id.lv_mylist1);

        mListView2 = (MyListView) mView.findViewById(R.id.lv_mylist2);

        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);

        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_selector);
        mRadioButton1 = (RadioButton) mView.findViewById(R.id.raidon_01);
        mRadioButton2 = (RadioButton) mView.findViewById(R.id.raidon_02);

        mMyLV1 = (MyListView) mView.findViewById(R.id.lv_1);
        mMyLV2 = (MyListView) mView.findViewById(R.id.lv_2);

        mUpPagerTextView.setSelected(true);
        mNextPagerTextView.setSelected(true);

        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);

        // The labels read "drinks" and "never drinks".
        mRadioButton1.setText("喝酒");
        mRadioButton2.setText("从不喝酒");

        mTitleTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the first option shows the seek-bar list; the second shows mMyLV2 in its
                // place.
                switch (i) {
                    case R.id.raidon_01:
                        mMyLV1.setVisibility(View.VISIBLE);
                        mMyLV2.setVisibility(View.GONE);
                        break;
                    case R.id.raidon_02:
                        mMyLV2.setVisibility(View.VISIBLE);
                        mMyLV1.setVisibility(View.GONE);
                        break;
                }
            }
        });

        new InitDataAsyncTask().execute("food.txt");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_food;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getActivity() instanceof HealthAssessClickView) {
            mClickView = (HealthAssessClickView) getActivity();
        }
    }

    @Override
    public void doOnClickListener(View v) {
        if (mClickView != null) {
            mClickView.haClick(v);
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    /**
     * Walks rows from last to first and wraps the text built so far. Rows A and B give "B||" after
     * B, then "A|B|||".
     */
    private String getResult1() {

        String result = "";

        HealthAssessTable3View view;
        for (int i = mListView1.getCount() - 1; i >= 0; i--) {
            view = (HealthAssessTable3View) mListView1.getChildAt(i).findViewById(R.id.table3);
            result = view.getResult() + "|" + result + "|";
        }

        return result;
    }

    /**
     * Walks each parent row and its seek bars from last to first. One parent with bars x and y
     * gives "|y|", then "|x|y||".
     */
    private String getAdapter3Result() {

        String result = "";

        for (int i = mMyLV1.getCount() - 1; i >= 0; i--) {
            MyListView listview = (MyListView) mMyLV1.getChildAt(i).findViewById(R.id.lv_marks_parent);
            for (int j = listview.getCount() - 1; j >= 0; j--) {
                SeekBarAndTitle seek = (SeekBarAndTitle) listview.getChildAt(j).findViewById(R.id.seek_title);
                result = "|" + seek.getResult() + result + "|";
            }
        }

        return result;
    }

    /**
     * For "drinks" the result is "1|" plus the seek-bar text plus "|". For "never drinks" it is a
     * fixed "2" followed by ten zeros. With neither option checked it is empty.
     */
    private String getResult3() {
        String result = "";

        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.raidon_01:
                result = "1" + "|" + getAdapter3Result() + "|";
                break;
            case R.id.raidon_02:
                result = "|2|0|0|0|0|0|0|0|0|0|0|";
                break;
        }

        return result;
    }

    public String getResult() {
        // Joins the table text, the question-list text and the drinking part with "|". madapter2
        // is set only by the load task, so this must be called after the load.
        return getResult1() + "|" + madapter2.getResult() + "|" + getResult3();
    }

    public String getJsonResult() {
        JSONArray jsonArr = new JSONArray();
        try {
            HealthAssessTable3View view;
            // Table rows are added last row first; the load step puts them back in order with
            // add(0, ...).
            for (int i = mListView1.getCount() - 1; i >= 0; i--) {
                view = (HealthAssessTable3View) mListView1.getChildAt(i).findViewById(R.id.table3);
                jsonArr.put(view.getJsonResult());
            }

            // The question adapter's JSON string goes through StringTools first, and its objects
            // are appended after the table rows.
            JSONArray json2Arr = new JSONArray(StringTools.DislodgeLongLineStartAndEnd(madapter2.getJsonResult(), "|"));
            if (json2Arr != null && json2Arr.length() > 0) {
                for (int i = 0; i < json2Arr.length(); i++) {
                    jsonArr.put(json2Arr.optJSONObject(i));
                }
            }

            JSONObject json3 = new JSONObject();
            // 0 when "drinks" is checked, otherwise 1, including when no option is checked.
            json3.put("radio", mRadioGroup.getCheckedRadioButtonId() == R.id.raidon_01 ? 0 : 1);

            // The seek-bar text is stored even when "never drinks" is checked.
            json3.put("result", StringTools.DislodgeLongLineStartAndEnd(getAdapter3Result(), "|"));
            jsonArr.put(json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArr.toString();
    }

    private class InitDataAsyncTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... file) {
            byte[] b = null;
            try {
                b = FileManager.getByteFromInputStream(getResources().getAssets().open(file[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Stops when the fragment has been detached during the load, because the question
            // adapter needs the activity's fragment manager.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONArray jsonArr = new JSONArray(new String(bytes));
                if (jsonArr != null && jsonArr.length() > 0) {
                    mListAnsers = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        mListAnsers.add(new HealthAnsers(jsonArr.optJSONObject(i)));
                    }
                }

                if (mListAnsers != null) {
                    HealthAnsers hAns1;
                    List<JSONObject> mList1 = null;
                    List<String> mList2 = null;
                    List<String> mList3 = null;
                    // Layout of a stored JSON result: indices 0 to 9 refill the table from its
                    // last row to its first, as getJsonResult writes them, and the
                    // "result" fields of indices 10 to 20 refill the question list. The last
                    // entry's "result" refills the seek bars.
                    if (!TextUtils.isEmpty(resutlStr)) {
                        JSONArray jsonArrs = new JSONArray(resutlStr);
                        if (jsonArrs != null && jsonArrs.length() > 0) {
                            mList1 = new ArrayList<>();
                            mList2 = new ArrayList<>();
                            mList3 = new ArrayList<>();
                            for (int i = 0; i < jsonArrs.length(); i++) {
                                JSONObject json = jsonArrs.optJSONObject(i);
                                if (i < 10) {
                                    // Putting each row at the front undoes the last-to-first order
                                    // that getJsonResult used.
                                    mList1.add(0, json);
                                } else if (i >= 10 && i < 21) {
                                    mList2.add(json.optString("result"));
                                }

                                // This check is separate from the branches above, so in an array
                                // of 21 or fewer entries the last entry also feeds mList1 or
                                // mList2.
                                if (i == jsonArrs.length() - 1) {
                                    List<String> l = StringTools.getListByString(json.optString("result"));
                                    if (l != null && l.size() > 0) {
                                        String s = "";
                                        for (int j = 0; j < l.size(); j++) {
                                            s += l.get(j) + "|";
                                            // Groups items two at a time: a, b, c, d become "a|b|"
                                            // and "c|d|". An odd last item is never added.
                                            if ((j + 1) % 2 == 0) {
                                                mList3.add(s);
                                                s = "";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Entry 0 describes the table, and its riskName becomes the list title.
                    hAns1 = mListAnsers.get(0);
                    mTitle1TextView.setText(hAns1.getRiskName());
                    mAdapter1 = new HealthAssessTable3Adapter(hAns1.getAnswerss(), context, mList1);

                    // subList(1, 12) takes entries 1 through 11, so the asset needs at least 12
                    // entries.
                    madapter2 = new PersonDiseaseHistoryAdapter(mListAnsers.subList(1, 12), context, getActivity().getSupportFragmentManager(), true, mList2);

                    hAns1 = mListAnsers.get(mListAnsers.size() - 1);
                    mTitleTextView.setText(hAns1.getRiskName());
                    // The last entry's first answer holds the child questions for the seek-bar
                    // list.
                    mAdapter3 = new SeekBarParentAdapter(hAns1.getAnswers().get(0).getChildQue(), context, false, mList3);

                    // mList1 to mList3 are null here when nothing was saved, so each adapter then
                    // starts without a seed.
                    mListView1.setAdapter(mAdapter1);
                    mListView2.setAdapter(madapter2);
                    mMyLV1.setAdapter(mAdapter3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
