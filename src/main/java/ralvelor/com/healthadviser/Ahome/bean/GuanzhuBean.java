package ralvelor.com.healthadviser.Ahome.bean;

/**
 * Reply of HealthMaster/FollowHM. Only the status is read.
 */
public class GuanzhuBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
