/*
 * Wraps one day's guidance entry from JSON and splits its '|'-separated description into a list of
 * lines.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 每日：食材指导
 *
 */

public class FoodGuideTimeLine {

    private int advid; // 数据ID
    private String datastr; // 数据时间
    private String guidancedec; // 指导描述，以'|'为分隔符
    private List<String> mList;

    public FoodGuideTimeLine(JSONObject json) {
        advid = json.optInt("advid");
        datastr = json.optString("datastr");
        guidancedec = json.optString("guidancedec");

        // An empty or missing description gives a null list; "a|b|c" gives [a, b, c]. The '|' is
        // escaped because split takes a regex, and Arrays.asList returns a fixed-size list backed
        // by the array.
        if(TextUtils.isEmpty(guidancedec)) {
            mList = null;
        } else {
            String[] guidArr = guidancedec.split("\\|");
            mList = Arrays.asList(guidArr);
        }
    }

    public List<String> getmList() {
        return mList;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    public int getAdvid() {
        return advid;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public String getDatastr() {
        return datastr;
    }

    public void setDatastr(String datastr) {
        this.datastr = datastr;
    }

    public String getGuidancedec() {
        return guidancedec;
    }

    public void setGuidancedec(String guidancedec) {
        this.guidancedec = guidancedec;
    }
}
