package ralvelor.com.healthadviser.Ahome.activity.mysport;

/**
 * Keeps today's step count and rank from the last upload for the life of the process, so SportMain
 * can show them before its next upload answers.
 */
public class UserStep {

    private static UserStep instance;

    private int step;
    private int num;

    private UserStep() {
    }

    public static synchronized UserStep getInstance() {
        if (instance == null) {
            instance = new UserStep();
        }
        return instance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Today's rank.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
