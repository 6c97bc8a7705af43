package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import java.util.List;

/**
 * Reply of the notification list (sGET_NOTIFICATION_COUNT). The callers only parse it.
 */
public class MessageBean {

    private int status;
    private List<DataBean> data;

    public static class DataBean {

        private String pid;
        private String type;
        private String alert;
        private String title;
    }
}
