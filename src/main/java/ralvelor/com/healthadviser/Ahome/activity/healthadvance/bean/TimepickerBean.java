package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

/**
 * One half-hour slot in the time grid of TimePick, "HH:mm", and whether it is selected.
 */
public class TimepickerBean {

    private String time;
    private boolean ischeck;

    public TimepickerBean(String time, boolean ischeck) {
        this.time = time;
        this.ischeck = ischeck;
    }

    public String getTime() {
        return time;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
