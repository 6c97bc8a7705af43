package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

/**
 * One day in the date strip of TimePick: "MM-dd", the weekday text and whether it is selected.
 */
public class TimeBean {

    private String date;
    private String week;
    private boolean check;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
