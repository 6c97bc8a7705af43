/*
 * Models one answer option with an id, display text and a mark, plus optional follow-up questions
 * in ChildQue, built from JSON or from a Parcel. A missing or empty "ChildQue" array gives null,
 * and each entry of a non-empty one becomes a HealthAnsers, which may itself contain more answers.
 * Parcel fields go in the order RiskId, Content, Mark, ChildQue in both directions.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthAnswer implements Parcelable{

	private int RiskId;
	private String Content;
	private String Mark;
	private List<HealthAnsers> ChildQue;
	
	public HealthAnswer(){}
	/**
	 * The opt getters give 0 for a missing RiskId and "" for a missing Content or Mark, so absent
	 * keys do not throw.
	 */
	public HealthAnswer(JSONObject jsonObject){
		RiskId = jsonObject.optInt("RiskId");
		Content = jsonObject.optString("Content");
		Mark = jsonObject.optString("Mark");
		JSONArray ChildQue = jsonObject.optJSONArray("ChildQue");
		if (ChildQue!=null&&ChildQue.length() > 0) {
			this.ChildQue = new ArrayList<HealthAnsers>();
			for(int i=0;i<ChildQue.length();i++){
				this.ChildQue.add(new HealthAnsers(ChildQue.optJSONObject(i)));
			}
		}else{
			this.ChildQue = null;
		}
    }

	public HealthAnswer(Parcel par){
		RiskId = par.readInt();
		Content = par.readString();
		Mark = par.readString();
		// Must stay in step with writeToParcel; a ChildQue written as null reads back as null.
		ChildQue = par.readArrayList(HealthAnsers.class.getClassLoader());
	
	}
	
	public List<HealthAnsers> getChildQue() {
		return ChildQue;
	}

	public void setChildQue(List<HealthAnsers> childQue) {
		ChildQue = childQue;
	}

	public int getRiskId() {
		return RiskId;
	}

	public void setRiskId(int riskId) {
		RiskId = riskId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(RiskId);
		dest.writeString(Content);
		dest.writeString(Mark);
		dest.writeList(ChildQue);
	}
	public static final Parcelable.Creator<HealthAnswer> CREATOR = new Creator<HealthAnswer>() {

		@Override
		public HealthAnswer createFromParcel(Parcel source) {
			return new HealthAnswer(source);
		}

		@Override
		public HealthAnswer[] newArray(int size) {
			return new HealthAnswer[size];
		}

	};

	public static Parcelable.Creator<HealthAnswer> getCreator() {
		return CREATOR;
	}
	
}
