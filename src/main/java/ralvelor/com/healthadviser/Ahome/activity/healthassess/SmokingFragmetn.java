/*
 * Drives a smoking questionnaire page whose questions come from the bundled asset smoking.txt,
 * with a three-button radio group choosing which of three panels is shown. The first panel pairs a
 * list of child questions 0 to 3 of answer 0 with three seek bars for its child questions 4 to 6.
 * The second pairs one seek bar for child question 0 of answer 1 with a list of the rest, and the
 * third holds no inputs set up here. A JSON string passed to the constructor restores the choice
 * and values, and getResult and getJsonResult read them back, the JSON in the same layout that
 * initView parses. Page-button clicks go to the host activity when it implements
 * HealthAssessClickView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvelor.health.adapter.PersonDiseaseHistoryAdapter;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;

public class SmokingFragmetn extends AbsBasicFragment {


    /**
     * Parsed question set from the asset; it is null when reading or parsing failed, and then
     * initView leaves the panels unfilled.
     */
    private HealthAnsers mHealthAnsers;
    private TextView mTitleTextView, mUpPagerTextView, mNextPagerTextView;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
    private HealthAssessClickView mClickView;
    private MyListView2 mListView, mListView2;
    private SeekBarAndTitle seek1, seek2, seek3, seek21;
    private PersonDiseaseHistoryAdapter mAdapter, mAdapter2;
    private LinearLayout mOneFragmentLayout, mTwoFragmetnLayout, mThreeFragmentLayout;
    /**
     * Panels in radio order, so index 0, 1 and 2 match the position given to changMark; built in
     * initView.
     */
    private View[] mLinearLayouts;
    /**
     * Saved JSON in the getJsonResult layout; it stays empty with the no-argument constructor, so
     * the page starts with default values.
     */
    private String result = "";

    public SmokingFragmetn() {
    }

    @SuppressLint("ValidFragment")
    SmokingFragmetn(String saved) {
        result = saved;
    }

    @Override
    public void initView() {
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_selector);
        mRadioButton1 = (RadioButton) mView.findViewById(R.id.raidon_01);
        mRadioButton2 = (RadioButton) mView.findViewById(R.id.raidon_02);
        mRadioButton3 = (RadioButton) mView.findViewById(R.id.raidon_03);
        mUpPagerTextView = (TextView) mView.findViewById(R.id.tv_up_pager);
        mNextPagerTextView = (TextView) mView.findViewById(R.id.tv_next_pager);
        mListView = (MyListView2) mView.findViewById(R.id.lv_reslut);
        seek1 = (SeekBarAndTitle) mView.findViewById(R.id.seek_view1);
        seek2 = (SeekBarAndTitle) mView.findViewById(R.id.seek_view2);
        seek3 = (SeekBarAndTitle) mView.findViewById(R.id.seek_view3);
        seek21 = (SeekBarAndTitle) mView.findViewById(R.id.seek_view21);
        mListView2 = (MyListView2) mView.findViewById(R.id.lv_reslut2);
        mOneFragmentLayout = (LinearLayout) mView.findViewById(R.id.ll_somking_one);
        mTwoFragmetnLayout = (LinearLayout) mView.findViewById(R.id.ll_smoking_two);
        mThreeFragmentLayout = (LinearLayout) mView.findViewById(R.id.ll_fragment3);
        mUpPagerTextView.setSelected(true);
        mNextPagerTextView.setSelected(true);
        mUpPagerTextView.setOnClickListener(this);
        mNextPagerTextView.setOnClickListener(this);
        // Each check change recolours the buttons and shows the matching panel; it also fires when
        // setChecked restores a saved choice below.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.raidon_01:
                        changMark(0);
                        break;
                    case R.id.raidon_02:
                        changMark(1);
                        break;
                    case R.id.raidon_03:
                        changMark(2);
                        break;
                }
            }
        });
        // Must run before the null check below, since it is what fills mHealthAnsers.
        initDate();
        // Built before any saved radio is checked, because setChecked fires the listener above and
        // changMark walks this array.
        mLinearLayouts = new View[]{mOneFragmentLayout, mTwoFragmetnLayout, mThreeFragmentLayout};
        if (mHealthAnsers != null) {
            JSONArray radionResult = null, radioResult1 = null;
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // optInt yields 0 when "radio" is absent, so an object with no choice, such as
                    // {"type":2} written while nothing was checked, selects the first button with
                    // no saved values.
                    switch (json.optInt("radio")) {
                        case 0:
                            // Only the branch for the saved choice keeps its array; the other
                            // panel gets null and starts at defaults.
                            radionResult = json.optJSONArray("result");
                            mRadioButton1.setChecked(true);
                            break;
                        case 1:
                            radioResult1 = json.optJSONArray("result");
                            mRadioButton2.setChecked(true);
                            break;
                        case 2:
                            mRadioButton3.setChecked(true);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mTitleTextView.setText(mHealthAnsers.getRiskName());
            List<HealthAnswer> ansers = mHealthAnsers.getAnswers();
            // Answer 0 feeds the first panel and answer 1 the second, so the asset needs at least
            // two answers.
            setFragmentOne(ansers.get(0).getChildQue(),radionResult);
            setFragmentTwo(ansers.get(1).getChildQue(),radioResult1);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 按所选选项拼接结果，未选中时返回""
     */
    public String  getResult(){
        // For the first button with an adapter result of A|B and seek results 3, 5 and 0 this
        // gives 1|A|B|3|5|0; the third button gives just 3|.
        String result = "";
        switch (mRadioGroup.getCheckedRadioButtonId()){
            case R.id.raidon_01:
                result = "1|" + getResult1();
                break;
            case R.id.raidon_02:
                result = "2|" + getResult2();
                break;
            case R.id.raidon_03:
                result = "3|";
                break;
        }
        return result;
    }
    /**
     * Writes {"type":2,"radio":n,"result":...} with n from 0 to 2 as initView expects; result is
     * the array from getJsonResult1 or getJsonResult2, or an empty string for the third button.
     * Any exception is swallowed, so a partly filled object can come back, and with nothing
     * checked only "type" is written.
     */
    public String getJsonResult(){
        JSONObject json = new JSONObject();
        try{
            json.put("type", 2);
            switch (mRadioGroup.getCheckedRadioButtonId()){
                case R.id.raidon_01:
                    json.put("result", getJsonResult1());
                    json.put("radio", 0);

                    break;
                case R.id.raidon_02:
                    json.put("result", getJsonResult2());
                    json.put("radio", 1);
                    break;
                case R.id.raidon_03:
                    json.put("result", "");
                    json.put("radio", 2);
                    break;
            }

        } catch (Exception e){}

        return json.toString();
    }
    /**
     * Gives the chosen button text colour #ffffff and the other two #53cac3, then shows only the
     * panel at the same index and hides the others.
     */
    private void changMark(int position) {
        switch (position) {
            case 0:
                mRadioButton1.setTextColor(Color.parseColor("#ffffff"));
                mRadioButton2.setTextColor(Color.parseColor("#53cac3"));
                mRadioButton3.setTextColor(Color.parseColor("#53cac3"));
                break;
            case 1:
                mRadioButton2.setTextColor(Color.parseColor("#ffffff"));
                mRadioButton1.setTextColor(Color.parseColor("#53cac3"));
                mRadioButton3.setTextColor(Color.parseColor("#53cac3"));
                break;
            case 2:
                mRadioButton3.setTextColor(Color.parseColor("#ffffff"));
                mRadioButton2.setTextColor(Color.parseColor("#53cac3"));
                mRadioButton1.setTextColor(Color.parseColor("#53cac3"));
                break;
        }
        for (int i = 0; i < mLinearLayouts.length; i++) {
            if (position == i)
                mLinearLayouts[i].setVisibility(View.VISIBLE);
            else
                mLinearLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * result, when present, is read by position in the order getJsonResult1 writes: entry 0 a
     * pipe-joined list of selections, entries 1 to 3 the seek values, which must parse as integers
     * for Integer.valueOf.
     */
    private void setFragmentOne(List<HealthAnsers> mList,JSONArray result) {
        List<String> list = null;
        int seekNumber1 = 0, seekNumber2 = 0, seekNumber3 = 0;
        if (result != null && result.length() > 0) {
            list = StringTools.getListByString(result.optJSONObject(0).optString("result"));
            seekNumber1 = Integer.valueOf(result.optJSONObject(1).optString("result"));
            seekNumber2 = Integer.valueOf(result.optJSONObject(2).optString("result"));
            seekNumber3 = Integer.valueOf(result.optJSONObject(3).optString("result"));
        }
        // Child questions 0 to 3 go to the list and 4 to 6 to the seek bars, so mList must hold at
        // least seven entries.
        mAdapter = new PersonDiseaseHistoryAdapter(mList.subList(0, 4), context, getActivity().getSupportFragmentManager(), false,list);
        mListView.setAdapter(mAdapter);
        seek1.setInitData(mList.get(4), false,seekNumber1);
        seek2.setInitData(mList.get(5), false,seekNumber2);
        seek3.setInitData(mList.get(6), false,seekNumber3);
    }

    /**
     * Joins the list result and the three seek values with |, in panel order, adding no separators
     * at either end.
     */
    public  String getResult1() {
        return mAdapter.getResult() + "|" + seek1.getResult() + "|" + seek2.getResult() + "|" + seek3.getResult();
    }
    private JSONArray getJsonResult1() {
        JSONArray arr = new JSONArray();
        try {
            JSONObject json1 = new JSONObject();
            // Doubled and outer pipes are removed before saving, so |A||B| is stored as A|B, which
            // getListByString splits back into A and B on restore.
            json1.put("result", StringTools.DislodgeLongLineStartAndEnd(mAdapter.getResult(),"|"));
            json1.put("type", 0);
            arr.put(json1);
            JSONObject json2 = new JSONObject();
            json2.put("result", seek1.getResult());
            // type 1 marks a seek value and type 0 a list result; the restore path reads only by
            // position.
            json2.put("type", 1);
            arr.put(json2);
            JSONObject json3 = new JSONObject();
            json3.put("result", seek2.getResult());
            json3.put("type", 1);
            arr.put(json3);
            JSONObject json4 = new JSONObject();
            json4.put("result", seek3.getResult());
            json4.put("type", 1);
            arr.put(json4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Saved order is the reverse of the first panel: entry 0 is the seek value, which must parse
     * as an integer, and entry 1 the list string, matching getJsonResult2.
     */
    private void setFragmentTwo(List<HealthAnsers> mList,JSONArray result) {
        List<String> list = null;
        int seekNumber1 = 0;
        if (result != null && result.length() > 0) {
            seekNumber1 = Integer.valueOf(result.optJSONObject(0).optString("result"));
            list = StringTools.getListByString(result.optJSONObject(1).optString("result"));
        }
        // Child question 0 is the seek bar and every later one goes to the list.
        seek21.setInitData(mList.get(0), false,seekNumber1);
        mAdapter2 = new PersonDiseaseHistoryAdapter(mList.subList(1, mList.size()), context, getActivity().getSupportFragmentManager(), false,list);
        mListView2.setAdapter(mAdapter2);
    }

    /**
     * 返回第二项的结果
     */
    public String  getResult2() {
        // Seek value first, then the list result, joined by a single |.
        return seek21.getResult() + "|" + mAdapter2.getResult();
    }

    private JSONArray getJsonResult2() {
        JSONArray arr = new JSONArray();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("result", seek21.getResult());
            json1.put("type", 1);
            arr.put(json1);
            JSONObject json2 = new JSONObject();
            json2.put("result", StringTools.DislodgeLongLineStartAndEnd(mAdapter2.getResult(),"|"));
            json2.put("type", 0);
            arr.put(json2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Only the first object of the asset array is used; on a read or parse failure the exception
     * is printed and mHealthAnsers stays null.
     */
    private void initDate() {
        try {
            // Reads the whole asset into bytes and decodes it with the platform default charset.
            byte[] b = FileManager.getByteFromInputStream(getResources().getAssets().open("smoking.txt"));
            JSONArray array = new JSONArray(new String(b));
            mHealthAnsers = new HealthAnsers(array.optJSONObject(0));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_smoking;
    }

    @Override
    public void onAttach(Context context) {
        // mClickView is set only when the host activity implements HealthAssessClickView;
        // otherwise doOnClickListener drops page-button clicks.
        super.onAttach(context);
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
