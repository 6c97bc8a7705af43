/*
 * Builds a serializable summary of one user's step ranking from a server JSON object. It holds the
 * user's own record under "self", the distance and calorie totals, a rank-change label, and a
 * history list of SportsRank entries. Fields missing from the JSON take the opt* defaults, 0 or
 * "". A null object leaves every field at its Java default with an empty history. The getters and
 * setters only read and write the fields.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsDetection implements Serializable{
    private static final String sTAG = "testtest";
    private int selfId;
    private String selfNickName; 
    private String selfHeadImg;
    private long selfStep; 
    private String selfDateStr;
    private int selfRank; 
    private int selfGoalSetp; 
    private int distances;
    private int calorie;
    /**
     * Holds the "第N名" wrapping when the self date is today, and the raw changedrank text
     * otherwise.
     */
    private String changedrank; 
    /**
     * Empty by default, but the constructor sets it to null when the JSON has no rankhistory or an
     * empty one, so callers must handle both cases.
     */
    private List<SportsRank> rankhistory = new ArrayList<SportsRank>();
    
    
    public SportsDetection(JSONObject obj) {
        super();
        if (obj != null) {
            
            JSONObject self = obj.optJSONObject("self");
            // Without a self object, selfDateStr stays null and changedrank is left undecorated.
            if (self != null) {
                
                this.selfId = self.optInt("id");
                this.selfNickName = self.optString("nickname");
                this.selfHeadImg = self.optString("headimg");
                this.selfStep = self.optLong("step");
                // Keeps at most the first 10 characters. A shorter or missing value (optString gives "")
                // is kept whole.
                String datestr = self.optString("datestr");
                this.selfDateStr = datestr.substring(0, Math.min(10, datestr.length()));
                this.selfRank = self.optInt("rank");
                this.selfGoalSetp = self.optInt("goalstep");
            }
            this.distances = obj.optInt("distances");
            this.calorie = obj.optInt("calorie");
            
            // 当天的数据显示为“第N名”
            if (this.selfDateStr != null && this.selfDateStr.trim().equals(TimeTools.getUndreLineFormat(System.currentTimeMillis()))) {
                // A missing changedrank gives "" here, so the label reads "第名".
                this.changedrank = "第" + obj.optString("changedrank") + "名";
            } else {
                this.changedrank = obj.optString("changedrank");
            }
            
            JSONArray jarry = obj.optJSONArray("rankhistory");
            
            if (jarry != null && jarry.length() > 0) {
                for (int i = 0; i < jarry.length() ; i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed to SportsRank as it is.
                    this.rankhistory.add(new SportsRank(jarry.optJSONObject(i)));
                }
            }else{
            	this.rankhistory = null;
            }
        }
    }
    public int getSelfId() {
        return selfId;
    }
    public void setSelfId(int selfId) {
        this.selfId = selfId;
    }
    public String getSelfNickName() {
        return selfNickName;
    }
    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName;
    }
    public String getSelfHeadImg() {
        return selfHeadImg;
    }
    public void setSelfHeadImg(String selfHeadImg) {
        this.selfHeadImg = selfHeadImg;
    }
    public long getSelfStep() {
        return selfStep;
    }
    public void setSelfStep(long selfStep) {
        this.selfStep = selfStep;
    }
    public String getSelfDateStr() {
        return selfDateStr;
    }
    public void setSelfDateStr(String selfDateStr) {
        this.selfDateStr = selfDateStr;
    }
    public int getSelfRank() {
        return selfRank;
    }
    public void setSelfRank(int selfRank) {
        this.selfRank = selfRank;
    }
    public int getSelfGoalSetp() {
        return selfGoalSetp;
    }
    public void setSelfGoalSetp(int selfGoalSetp) {
        this.selfGoalSetp = selfGoalSetp;
    }

    public int getDistances() {
        return distances;
    }
    public void setDistances(int distances) {
        this.distances = distances;
    }
    public int getCalorie() {
        return calorie;
    }
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
    public String getChangedrank() {
        return changedrank;
    }
    public void setChangedrank(String changedrank) {
        this.changedrank = changedrank;
    }
    public List<SportsRank> getRankhistory() {
        return rankhistory;
    }
    public void setRankhistory(List<SportsRank> rankhistory) {
        this.rankhistory = rankhistory;
    }
    
    
}
