/*
 * Models one assessment question built either from a JSON object or from a Parcel. RiskTypeId
 * picks the layout: type 3 also carries a min/max range, and type 9 holds nested questions in
 * Answerss instead of HealthAnswer options in Answers. Empty or absent arrays become null. Parcel
 * reads must follow writeToParcel's order exactly, and nesting recurses through HealthAnswer's
 * ChildQue.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthAnsers implements Parcelable{


private int Id;
    private int RiskClassId;
    private int RiskTypeId;
    private String RiskName;
    private int max = 0;
    private int min = 0;

	/**
	 * Filled by the JSON constructor only when RiskTypeId is not 9; Answerss is filled only when
	 * it is 9, so at most one of the two lists is non-null after JSON parsing.
	 */
	private List<HealthAnswer> Answers;
	private List<HealthAnsers> Answerss;
	public List<HealthAnsers> getAnswerss() {
		return Answerss;
	}
	public void setAnswerss(List<HealthAnsers> answerss) {
		Answerss = answerss;
	}
	public HealthAnsers(){
		super();
		
	}
	
	
	public HealthAnsers(Parcel parcel){
		super();
		Answerss = new ArrayList<HealthAnsers>();
		this.Id = parcel.readInt();
		this.RiskClassId = parcel.readInt();
		this.RiskTypeId = parcel.readInt();
		this.RiskName = parcel.readString();
		this.max=parcel.readInt();
		this.min=parcel.readInt();
		// The class loaders let readArrayList rebuild nested HealthAnswer and HealthAnsers
		// objects; a list written as null by writeList reads back as null.
		this.Answers = parcel.readArrayList(HealthAnswer.class.getClassLoader());
		this.Answerss = parcel.readArrayList(HealthAnsers.class.getClassLoader());
	}


	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getRiskClassId() {
		return RiskClassId;
	}

	public void setRiskClassId(int riskClassId) {
		RiskClassId = riskClassId;
	}

	public int getRiskTypeId() {
		return RiskTypeId;
	}

	public void setRiskTypeId(int riskTypeId) {
		RiskTypeId = riskTypeId;
	}

	public String getRiskName() {
		return RiskName;
	}

	public void setRiskName(String riskName) {
		RiskName = riskName;
	}

	public List<HealthAnswer> getAnswers() {
		return Answers;
	}

	public void setAnswers(List<HealthAnswer> answers) {
		Answers = answers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeInt(this.RiskClassId);
		dest.writeInt(this.RiskTypeId);
		dest.writeString(this.RiskName);
		// same order as read in HealthAnsers(Parcel)
		dest.writeInt(this.max);
		dest.writeInt(this.min);
		dest.writeList(this.Answers);
		dest.writeList(this.Answerss);

	}
	public static final Parcelable.Creator<HealthAnsers> CREATOR = new Creator<HealthAnsers>() {

		@Override
		public HealthAnsers createFromParcel(Parcel source) {
			return new HealthAnsers(source);
		}

		@Override
		public HealthAnsers[] newArray(int size) {
			return new HealthAnsers[size];
		}

	};

	public static Parcelable.Creator<HealthAnsers> getCreator() {
		return CREATOR;
	}

	/**
	 * Example: {"RiskTypeId":3,"min":1,"max":5,"Answers":[{…}]} gives min 1, max 5 and one
	 * HealthAnswer. A type 9 object with two entries in "Answers" gives two nested HealthAnsers in
	 * Answerss and leaves Answers null.
	 */
	public HealthAnsers(JSONObject jsonObject){
		Id = jsonObject.optInt("Id");
		// This local shadows the Answers field, which is why the field is written through
		// this.Answers below.
		JSONArray Answers = null;
		RiskClassId = jsonObject.optInt("RiskClassId");
		RiskTypeId = jsonObject.optInt("RiskTypeId");
		RiskName = jsonObject.optString("RiskName");
		// Only type 3 reads the range; every other type keeps min and max at 0.
		if(RiskTypeId==3){
            min = jsonObject.optInt("min");
			max = jsonObject.optInt("max");
		}
		Answers = jsonObject.optJSONArray("Answers");
		// type 9 holds nested questions instead of answers
		if (RiskTypeId==9) {
			if(Answers!=null && Answers.length()>0){
            Answerss = new ArrayList<HealthAnsers>();
            for(int i =0;i<Answers.length();i++){
				
				Answerss.add(new HealthAnsers(Answers.optJSONObject(i)));
				
			}
        }else {
           Answerss = null;
        }		
		}
		if (RiskTypeId!=9) {
           if(Answers!=null&&Answers.length()>0){
				this.Answers= new ArrayList<HealthAnswer>();
				for (int i = 0; i < Answers.length(); i++) {
					this.Answers.add(new HealthAnswer(Answers.optJSONObject(i)));
				}
			}else {
				this.Answers = null;
			}
		}
		
	}
	@Override
	public String toString() {
			// Leaves out min, max and both lists.
			return "id="+Id+"\nRiskClassId="+RiskClassId+"\nRiskTypeId="+RiskTypeId+"\nRiskName="+RiskName;
	}
	
}
