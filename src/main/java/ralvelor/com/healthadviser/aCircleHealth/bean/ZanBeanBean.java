package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * Friends/PraiseList reply as read by the praise list screen: who praised a post. Plain Gson
 * holder: field names are the JSON keys.
 */
public class ZanBeanBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String headimgurl;
        private String name;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName() {
            return name;
        }
    }
}
