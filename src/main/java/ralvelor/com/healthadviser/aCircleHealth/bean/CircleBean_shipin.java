/*
 * Holds the detail of one video post: the author's id, nickname and avatar, the text, the praise
 * count, the interval string, the viewer's three flags and videopath. It matches Circlebean_wenzi
 * field for field apart from videopath. Unlike CircleBean's rows it uses nickname rather than name
 * and has no setters, so its values are read-only after parsing.
 */
package ralvelor.com.healthadviser.aCircleHealth.bean;

/**
 * Friends/GetCircleDetail reply for a video post (circletype 2). Plain Gson holder: field names are
 * the JSON keys, unset fields stay null or 0.
 */
public class CircleBean_shipin {

    /**
     * One object here, not a list; it is null when the key is missing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int userid;
        private String nickname;
        private String headimgpath;
        private String content;
        private int praisecount;
        private String interval;
        private int ispraise;
        private int isfollow;
        private int iscollect;
        private String videopath;

        public int getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgpath() {
            return headimgpath;
        }

        public String getContent() {
            return content;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public String getInterval() {
            return interval;
        }

        public int getIspraise() {
            return ispraise;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public int getIscollect() {
            return iscollect;
        }

        public String getVideopath() {
            return videopath;
        }
    }
}
