/*
 * Mirrors three nested reply levels, data, then commentlist, then items, with one ItemsBean per
 * review holding the writer's nickname and head image, the text, the time, usertype and starlevel.
 */
package ralvelor.com.healthadviser.aPeopleCentre.bean;

import java.util.List;

/**
 * Reply of an adviser's reviews (HealthMaster/Gethmcomment): one page under data.commentlist.
 */
public class PingJiaBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CommentlistBean commentlist;

        /**
         * Each level can be null, so reaching items takes a check at data, at commentlist and at
         * items.
         */
        public CommentlistBean getCommentlist() {
            return commentlist;
        }

        public static class CommentlistBean {

            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {

                private String nickname;
                private String createtime;
                private int usertype;
                private String comment;
                private String headimgurl;
                /**
                 * An int, 0 when the review carries no level.
                 */
                private int starlevel;

                public String getNickname() {
                    return nickname;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public int getUsertype() {
                    return usertype;
                }

                public String getComment() {
                    return comment;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }

                public int getStarlevel() {
                    return starlevel;
                }
            }
        }
    }
}
