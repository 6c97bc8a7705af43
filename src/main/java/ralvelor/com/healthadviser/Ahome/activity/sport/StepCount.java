package ralvelor.com.healthadviser.Ahome.activity.sport;

/**
 * One row of the SETPCOUNT table: the steps of a user on a day ("date" is yyyy-MM-dd), with the
 * last batch's start and end times in milliseconds.
 */
public class StepCount {

    private int id;
    private long step;
    /**
     * Steps not yet uploaded (the uploads send it as "cleanstep").
     */
    private long disstep;
    private long time;
    private long userid;
    private long starttime;
    private long endtime;
    private double distatnce;
    private double calories;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public long getDisstep() {
        return disstep;
    }

    public void setDisstep(long disstep) {
        this.disstep = disstep;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public double getDistatnce() {
        return distatnce;
    }

    public void setDistatnce(double distatnce) {
        this.distatnce = distatnce;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
