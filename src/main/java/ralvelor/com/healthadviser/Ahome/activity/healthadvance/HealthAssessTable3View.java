/*
 * Shows one health-assessment item with a title, a three-choice RadioGroup and three lists of
 * seek-bar rows, of which only the list for the checked choice is visible. setHealthAnser has to
 * run first. It sets the title, builds adapters for the first two lists from the first two answers
 * of a HealthAnsers, and restores a saved choice and its values from JSON. getResult and
 * getJsonResult then read back the checked choice and the values in its list's rows, either as a
 * pipe-separated string or as a JSON object with radio and result keys.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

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

import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAnsers;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAnswer;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessSeekBarAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.MyListView2;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.SeekBarAndTitle;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.StringTools;
import ralvelor.com.healthadviser.R;

/***
 * 健康评估表中带三个选项的子布局
 */
public class HealthAssessTable3View extends LinearLayout {
    private View mView;
    private Context mContext;
    private HealthAssessSeekBarAdapter mAdapter1;
    private HealthAssessSeekBarAdapter mAdpater2;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private TextView mTitleTextView;
    private MyListView2 myListView1;
    private MyListView2 myListView2;
    private MyListView2 myListview3;
    /**
     * Set by setHealthAnser; it supplies the title and the questions for the first two lists.
     */
    private HealthAnsers mHealthAnsers;
    public HealthAssessTable3View(Context context) {
        super(context);
        initView(context);
    }

    public HealthAssessTable3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthAssessTable3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        mContext = context;
        // With this view as the root, the layout is attached to it and inflate returns this same
        // view, so mView and this are one object.
        mView = LayoutInflater.from(context).inflate(R.layout.view_health_assess_table, this);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_selector);
        mRadioButton1 = (RadioButton) mView.findViewById(R.id.raidon_01);
        mRadioButton2 = (RadioButton) mView.findViewById(R.id.raidon_02);
        mRadioButton3 = (RadioButton) mView.findViewById(R.id.raidon_03);
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        myListView1 = (MyListView2) mView.findViewById(R.id.lv_1);
        myListView2 = (MyListView2) mView.findViewById(R.id.lv_2);
        myListview3 = (MyListView2) mView.findViewById(R.id.lv_3);
        // Checking a button shows its list and hides the other two with INVISIBLE, which keeps
        // their space in the layout; the setChecked calls in setHealthAnser also pass through
        // here.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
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
     * Builds the row values in row order by walking from the last row to the first and prepending
     * each, with every value wrapped in its own pair of pipes, so rows giving 2 and 5 yield
     * "|2||5|". getChildAt indexes only attached child views, so every row counted by getCount
     * needs an attached view.
     */
    private String getListResult(ListView listview){
        String result = "";
        for (int i = listview.getCount() - 1; i >= 0; i--){
            SeekBarAndTitle seek = (SeekBarAndTitle) listview.getChildAt(i).findViewById(R.id.seek_title);
            result = "|"+seek.getResult()+"|"+ result;
        }
        return result;
    }
    /**
     * Puts the choice code in front of the list string: "d|" for the first option and "w|" for the
     * second, so the example above gives "d||2||5|". The third option gives the fixed "n|0|0|",
     * and with nothing checked the result is empty.
     */
    public String getResult(){
        String result = "";
        switch (mRadioGroup.getCheckedRadioButtonId()){
            case R.id.raidon_01: //经常
                result = "d|" + getListResult(myListView1);
                break;
            case R.id.raidon_02: //偶尔
                result = "w|" + getListResult(myListView2);
                break;
            case R.id.raidon_03: //无
                result = "n|0|0|";
                break;
            default:
                break;
        }
        return result;
    }
    /**
     * Stores radio as 0, 1 or 3 for the three options, and result as the list string passed
     * through StringTools.getS. With nothing checked, radio stays 0 and result stays empty, which
     * setHealthAnser reads back as the first option.
     */
    public JSONObject getJsonResult(){
        JSONObject json = new JSONObject();
        try {
            int radio = 0;
            String result = "";
            switch (mRadioGroup.getCheckedRadioButtonId()){
                case R.id.raidon_01: //经常
                    radio = 0;
                    result = getListResult(myListView1);
                    break;
                case R.id.raidon_02: //偶尔
                    radio = 1;
                    result = getListResult(myListView2);
                    break;
                case R.id.raidon_03: //无
                    radio = 3;
                    result = "";
                    break;
                default:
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
     * Restores a saved answer before building the adapters. Only the list for the saved choice
     * gets the parsed values and the other list gets null, while a null json leaves every button
     * unchecked. A saved radio of 2 or 3 restores the third option. health needs at least two
     * answers, since entries 0 and 1 feed the first two lists.
     */
    public void setHealthAnser(HealthAnsers health, JSONObject json){
        List<String> list1=null,list2=null;
        if (json!=null){
            int radio = json.optInt("radio");
            switch (radio){
                case 0://经常
                    list1 = StringTools.getListByString(json.optString("result"));
                    mRadioButton1.setChecked(true);
                    break;
                case 1://偶尔
                    list2 = StringTools.getListByString(json.optString("result"));
                    mRadioButton2.setChecked(true);
                    break;
                case 2://无
                case 3://getJsonResult 保存的"无"
                    mRadioButton3.setChecked(true);
                    break;
            }
        }
        mHealthAnsers=health;
        mTitleTextView.setText(health.getRiskName());
        mAdapter1 = new HealthAssessSeekBarAdapter(mHealthAnsers.getAnswers().get(0).getChildQue(),mContext,false,list1);
        mAdpater2 = new HealthAssessSeekBarAdapter(mHealthAnsers.getAnswers().get(1).getChildQue(),mContext,false,list2);
        myListView1.setAdapter(mAdapter1);
        myListView2.setAdapter(mAdpater2);


    }
}
