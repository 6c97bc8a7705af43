package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * Friends/MyFollow reply: the users the current user follows. Plain Gson holder: field names are
 * the JSON keys.
 */
public class MyFollowBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int userid;
        private String username;
        private String headimg;
        private int isfollow;
        private int usertype;

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public int getUsertype() {
            return usertype;
        }
    }
}
