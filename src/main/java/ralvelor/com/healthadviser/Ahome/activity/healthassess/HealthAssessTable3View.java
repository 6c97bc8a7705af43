/*
 * Shows one risk section with a title and three radio options. The options toggle three list
 * views, of which the first two hold slider rows. setHealthAnser restores the checked option and
 * saved slider values from JSON. It then builds adapters for the first two answers' child
 * questions. getResult encodes the choice as a letter-prefixed pipe string. getJsonResult stores
 * it as a radio index plus a result string, which setHealthAnser can read back.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;

public class HealthAssessTable3View extends LinearLayout {

    private Context mContext;
    private View mView;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
    private TextView mTitleTextView;
    private MyListView2 myListView1, myListView2, myListview3;
    private HealthAnsers mHealthAnsers;
    private HealthAssessSeekBarAdapter mAdapter1, mAdpater2;

    public HealthAssessTable3View(Context context) {
        super(context);
        initView(context);
    }

    public HealthAssessTable3View(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthAssessTable3View(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(
                R.layout.view_health_assess_table, this);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_selector);
        mRadioButton1 = (RadioButton) mView.findViewById(R.id.raidon_01);
        mRadioButton2 = (RadioButton) mView.findViewById(R.id.raidon_02);
        mRadioButton3 = (RadioButton) mView.findViewById(R.id.raidon_03);
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        myListView1 = (MyListView2) mView.findViewById(R.id.lv_1);
        myListView2 = (MyListView2) mView.findViewById(R.id.lv_2);
        myListview3 = (MyListView2) mView.findViewById(R.id.lv_3);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.raidon_01:
                                myListView1.setVisibility(VISIBLE);
                                myListView2.setVisibility(INVISIBLE);
                                myListview3.setVisibility(INVISIBLE);
                                break;
                            case R.id.raidon_02:
                                myListView2.setVisibility(VISIBLE);
                                myListView1.setVisibility(INVISIBLE);
                                myListview3.setVisibility(INVISIBLE);
                                break;
                            case R.id.raidon_03:
                                myListview3.setVisibility(VISIBLE);
                                myListView2.setVisibility(INVISIBLE);
                                myListView1.setVisibility(INVISIBLE);
                                break;
                        }
                    }
                });
    }

    /**
     * Builds the string backwards so values come out in row order: rows 1, 4 and 0 give
     * "|1||4||0|". It reads each row's child view by index, so every row must be attached to the
     * list at the time of the call.
     */
    private String getListResult(ListView listview) {
        String result = "";
        for (int i = listview.getCount() - 1; i >= 0; i--) {
            SeekBarAndTitle seek = (SeekBarAndTitle) listview.getChildAt(i)
                    .findViewById(R.id.seek_title);
            result = "|" + seek.getResult() + "|" + result;
        }
        return result;
    }

    /**
     * Unlike getJsonResult, the string here is not passed through StringTools.getS. With no option
     * checked the result is empty.
     */
    public String getResult() {
        String result = "";
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.raidon_01:
                result = "d|" + getListResult(myListView1);
                break;
            case R.id.raidon_02:
                result = "w|" + getListResult(myListView2);
                break;
            case R.id.raidon_03:
                // The third option reports a fixed answer without reading any list.
                result = "n|0|0|";
                break;
        }
        return result;
    }

    public JSONObject getJsonResult() {
        JSONObject json = new JSONObject();
        try {
            int radio = 0;
            String result = "";
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.raidon_01:
                    radio = 0;
                    result = getListResult(myListView1);
                    break;
                case R.id.raidon_02:
                    radio = 1;
                    result = getListResult(myListView2);
                    break;
                case R.id.raidon_03:
                    // The third option is saved as radio 3 with an empty result, which getS still
                    // processes before it is stored.
                    radio = 3;
                    result = "";
                    break;
            }
            json.put("radio", radio);
            json.put("result", StringTools.getS(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Restores the option before creating the adapters, so the parsed values reach the
     * constructor's progress list. Only the list for the saved option gets values; the other stays
     * null, so its rows start at 0. A JSON object with no "radio" key makes optInt return 0 and
     * checks the first option.
     */
    public void setHealthAnser(HealthAnsers health, JSONObject json) {
        List<String> list1 = null, list2 = null;
        if (json != null) {
            int radio = json.optInt("radio");
            switch (radio) {
                case 0:
                    list1 = StringTools.getListByString(json.optString("result"));
                    mRadioButton1.setChecked(true);
                    break;
                case 1:
                    list2 = StringTools.getListByString(json.optString("result"));
                    mRadioButton2.setChecked(true);
                    break;
                case 2:
                case 3:
                    // getJsonResult stores the third option as 3
                    mRadioButton3.setChecked(true);
                    break;
            }
        }
        mHealthAnsers = health;
        mTitleTextView.setText(health.getRiskName());
        // Requires at least two answers on health, since indexes 0 and 1 are read directly; the
        // third list view receives no adapter here.
        mAdapter1 = new HealthAssessSeekBarAdapter(mHealthAnsers.getAnswers().get(0).getChildQue(), mContext, false, list1);
        mAdpater2 = new HealthAssessSeekBarAdapter(mHealthAnsers.getAnswers().get(1).getChildQue(), mContext, false, list2);
        myListView1.setAdapter(mAdapter1);
        myListView2.setAdapter(mAdpater2);
    }
}
