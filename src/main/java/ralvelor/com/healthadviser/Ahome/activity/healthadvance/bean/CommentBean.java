/*
 * Holds the parsed comment-list reply: data wraps the total comment count and a list of comments,
 * each with avatar, text, author name, creation time and a star code. Only getters exist, so keys
 * missing from a reply leave fields at 0 or null.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of MerchantSerCommentList: the comment total and one page of comments on a service.
 */
public class CommentBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The count across all comments, which can exceed the size of the one page in commentlist.
         */
        private int totalcomment;
        /**
         * Null when the reply has no list, so callers must check it before iterating.
         */
        private List<CommentlistBean> commentlist;

        public int getTotalcomment() {
            return totalcomment;
        }

        public List<CommentlistBean> getCommentlist() {
            return commentlist;
        }

        public static class CommentlistBean {

            /**
             * Avatar image address of the commenter; null when absent.
             */
            private String headimg;
            private String comment;
            private String memname;
            /**
             * "yyyy-MM-dd..." text; the list shows its first ten characters.
             */
            private String createtime;
            /**
             * 0 很满意, 1 基本满意, 2 不满意.
             */
            private int starlevel;

            public String getHeadimg() {
                return headimg;
            }

            public String getComment() {
                return comment;
            }

            public String getMemname() {
                return memname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public int getStarlevel() {
                return starlevel;
            }
        }
    }
}
