/*
 * Holds one page of comments on a course, with the reply's status. Getters only; items may be
 * null, so callers check it first.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * 课程的评论列表
 */
public class PerferDetailBean {
    /**
     * Reply status code, read apart from data so a caller can test it before touching the list.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String nickname;
            private String headimgurl;
            private String comment;
            private String createtime;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getComment() {
                return comment;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
