/*
 * Shows one risk section with a title and a two-option radio group. The group toggles which of two
 * lists is visible. setList fills the first list from the first answer's child questions,
 * restoring saved slider values from a JSON object's "result" string. getResult and getJsonResult
 * read the chosen option and return it as a pipe-delimited string or as JSON. Either way, option
 * one reads each slider in the first list and option two reports a zero for each of its rows.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;

public class HealthAssessTable2View extends LinearLayout {

    private Context mContext;
    private View mView;
    private TextView mTitleTextView;
    private RadioGroup mRadioGroup;
    private MyListView mListView1;
    private MyListView mListView2;
    private HealthAnsers healthansers;
    private HealthAssessSeekBarAdapter madapter;

    public HealthAssessTable2View(Context context) {
        super(context);
        initView(context);
    }

    public HealthAssessTable2View(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthAssessTable2View(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Must run after initView, which every constructor calls, because it writes into the title
     * view and the first list view.
     */
    public void setList(HealthAnsers list, JSONObject json) {
        healthansers = list;
        mTitleTextView.setText(healthansers.getRiskName());
        mTitleTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));
        madapter = new HealthAssessSeekBarAdapter(healthansers.getAnswers().get(0).getChildQue(), mContext, false, getListByJson(json));
        mListView1.setAdapter(madapter);
    }

    /**
     * Returns null when json is null; the adapter then gives every row a progress of 0.
     */
    public List<String> getListByJson(JSONObject json) {
        List<String> mList = null;
        if (json != null) {
            mList = StringTools.getListByString(json.optString("result"));
        }
        return mList;
    }

    private void initView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.view_health_assess_table2, this);
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_selector);
        mListView1 = (MyListView) mView.findViewById(R.id.lv_1);
        mListView2 = (MyListView) mView.findViewById(R.id.lv_2);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.raidon_01:
                                mListView1.setVisibility(VISIBLE);
                                mListView2.setVisibility(INVISIBLE);
                                break;
                            case R.id.raidon_02:
                                mListView2.setVisibility(VISIBLE);
                                mListView1.setVisibility(INVISIBLE);
                                break;
                        }
                    }
                });
    }

    /**
     * Walks the rows from last to first, prepending each value so the string ends up in row order.
     * Example: rows reading 2 and 7 give "|2||7|" before StringTools.getS is applied. It reads
     * child views by index, so it depends on every row being attached to the list.
     */
    private String getResult1() {
        String result = "";
        for (int i = mListView1.getCount() - 1; i >= 0; i--) {
            SeekBarAndTitle seek = (SeekBarAndTitle) mListView1.getChildAt(i).findViewById(R.id.seek_title);
            result = "|" + seek.getResult() + "|" + result;
        }
        return StringTools.getS(result);
    }

    /**
     * Reads no sliders: it emits "|0|" once per row counted in the first list. Three rows give
     * "|0||0||0|" before getS.
     */
    private String getResult2() {
        String result = "";
        for (int i = mListView1.getCount() - 1; i >= 0; i--) {
            result = "|0|" + result;
        }
        return StringTools.getS(result);
    }

    /**
     * Prefixes "1|" or "2|" to mark the option. With no button checked neither case matches and an
     * empty string is returned.
     */
    public String getResult() {
        String result = "";
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.raidon_01:
                result = "1|" + getResult1();
                break;
            case R.id.raidon_02:
                result = "2|" + getResult2();
                break;
        }
        return result;
    }

    public JSONObject getJsonResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 2);
            // Any state other than the first button checked, including none checked, is stored as
            // radio 1 with the zero-filled result.
            json.put("radio", mRadioGroup.getCheckedRadioButtonId() == R.id.raidon_01 ? 0 : 1);
            json.put("result", mRadioGroup.getCheckedRadioButtonId() == R.id.raidon_01 ? getResult1() : getResult2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
