package ralvelor.com.healthadviser.Ahome.activity.mysport;

/** A user's step count at a time, stored by MyDB (one row per user) and StepDB. */
public class StepBean {
    private int id;
    private int userId;
    private String time;
    private int step;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
