package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * Friends/FansList reply: the recent fans and all fans of the current user. Both lists hold the
 * same row type. Plain Gson holder: field names are the JSON keys.
 */
public class FansBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AllfansBean> newfans;
        private List<AllfansBean> allfans;

        public List<AllfansBean> getNewfans() {
            return newfans;
        }

        public List<AllfansBean> getAllfans() {
            return allfans;
        }

        public static class AllfansBean {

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
}
