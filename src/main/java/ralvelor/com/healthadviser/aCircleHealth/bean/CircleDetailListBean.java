/*
 * Holds the comment rows of one post together with a comment count, both inside a single data
 * object. Each row names two parties by id and by name, with the text, a time string and an image
 * path. All values are read-only after parsing.
 */
package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * Friends/GetCommentList reply: the comments of one circle post. Plain Gson holder: field names
 * are the JSON keys, unset fields stay null or 0.
 */
public class CircleDetailListBean {

    /**
     * Null when the reply has no data key; check it before reading the list or the count.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CirclecommentlistBean> circlecommentlist;
        /**
         * Read from its own key, not from the list size, and 0 when the key is missing.
         */
        private int commentcount;

        public List<CirclecommentlistBean> getCirclecommentlist() {
            return circlecommentlist;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public static class CirclecommentlistBean {

            private int fromuserid;
            /**
             * The from and to ids and names are two separate parties per row; a missing key reads
             * 0 for an id and null for a name.
             */
            private int touserid;
            private String fromname;
            private String toname;
            private String content;
            private String commenttime;
            private String imgpath;

            public int getFromuserid() {
                return fromuserid;
            }

            public int getTouserid() {
                return touserid;
            }

            public String getFromname() {
                return fromname;
            }

            public String getToname() {
                return toname;
            }

            public String getContent() {
                return content;
            }

            public String getCommenttime() {
                return commenttime;
            }

            public String getImgpath() {
                return imgpath;
            }
        }
    }
}
