/*
 * Holds one user's entry from a rank list, read from a JSON object. Only nickname, avatar and step
 * count have getters; userid and goalstep are read but appear only in toString.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a day's rank list ("rankhistory"). A null object leaves every field at its default.
 */
public class SportsRank implements Serializable {

    private int userid;
    private String nickname;
    private String headimg;
    private long step;
    private int goalstep;

    /**
     * The opt getters put 0 or "" in a field whose key is missing.
     */
    public SportsRank(JSONObject obj) {
        if (obj != null) {
            userid = obj.optInt("userid");
            nickname = obj.optString("nickname");
            headimg = obj.optString("headimg");
            // Steps are read as a long, so large totals are not cut to int.
            step = obj.optLong("step");
            goalstep = obj.optInt("goalstep");
        }
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public long getStep() {
        return step;
    }

    @Override
    public String toString() {
        return "SportsRank{userid=" + userid + ", nickname=" + nickname + ", headimg=" + headimg
                + ", step=" + step + ", goalstep=" + goalstep + "}";
    }
}
