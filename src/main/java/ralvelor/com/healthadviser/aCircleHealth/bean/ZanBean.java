package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * Friends/PraiseList reply as read by the detail screen's avatar strip. Plain Gson holder: field
 * names are the JSON keys.
 */
public class ZanBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String headimgurl;

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
