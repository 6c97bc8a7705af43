/*
 * Holds the adviser's overall rating and one page of comments. The comments sit one level deeper
 * than in the other beans, inside commentlist, so reading them takes
 * getData().getCommentlist().getItems(), and each of the three steps may return null.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * Reply of HealthMaster/Gethmcomment: the adviser's praise rate and one page of comments.
 */
public class YuejianComments {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The overall rating as an int, separate from each comment's own starlevel.
         */
        private int starleveltotal;
        private CommentlistBean commentlist;

        public int getStarleveltotal() {
            return starleveltotal;
        }

        public CommentlistBean getCommentlist() {
            return commentlist;
        }

        /**
         * Wrapper around the page of comments; nothing in it but the items list.
         */
        public static class CommentlistBean {

            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {

                private String nickname;
                private String createtime;
                private String comment;
                /**
                 * This commenter's own rating; usertype is an int code carried through unchanged.
                 */
                private int starlevel;
                private int usertype;
                private String headimgurl;

                public String getNickname() {
                    return nickname;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public String getComment() {
                    return comment;
                }

                public int getStarlevel() {
                    return starlevel;
                }

                public int getUsertype() {
                    return usertype;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }
            }
        }
    }
}
