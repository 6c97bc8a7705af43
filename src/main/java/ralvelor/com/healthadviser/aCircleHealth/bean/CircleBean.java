/*
 * Holds one parsed page of circle posts as a list of rows, each row carrying the author, the text,
 * the media and the viewer's follow, collect and praise flags with their counts. A row keeps
 * picture paths in its imagepath list, a single path in videopath, and a list of avatar URLs in
 * praiselist. The circletype codes also decide which detail reply applies: Circlebean_wenzi for a
 * text post and CircleBean_shipin for a video post.
 */
package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

/**
 * One page of circle posts, as returned by Friends/MyCircleList, Friends/MyCollect and
 * Friends/MyRelease. Plain Gson holder: field names are the JSON keys, unset fields stay null or 0.
 */
public class CircleBean {

    /**
     * Stays null when the reply has no data key, which Gson tells apart from an empty list for an
     * empty array, so check for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * circleid and userid read 0 if their keys are missing, so 0 can't be told apart from an
         * absent id.
         */
        private int circleid;
        private int userid;
        private String name;
        private String interval;
        private String content;
        private String headimgpath;
        private String easemobid;
        private String videopath;
        /**
         * 0 text, 1 pictures, 2 video.
         */
        private int circletype;
        /**
         * Only isfollow, iscollect, ispraise and praisecount have setters, so a row can be changed
         * in place after parsing; every other value stays as the server sent it.
         */
        private int isfollow;
        private int iscollect;
        private int ispraise;
        private int praisecount;
        private int commentcount;
        private int usertype;
        /**
         * Both lists stay null when their key is absent rather than becoming empty.
         */
        private List<ImagepathBean> imagepath;
        private List<PraiselistBean> praiselist;

        public int getCircleid() {
            return circleid;
        }

        public int getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getInterval() {
            return interval;
        }

        public String getContent() {
            return content;
        }

        public String getHeadimgpath() {
            return headimgpath;
        }

        public String getEasemobid() {
            return easemobid;
        }

        public String getVideopath() {
            return videopath;
        }

        public int getCircletype() {
            return circletype;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIscollect() {
            return iscollect;
        }

        public void setIscollect(int iscollect) {
            this.iscollect = iscollect;
        }

        public int getIspraise() {
            return ispraise;
        }

        public void setIspraise(int ispraise) {
            this.ispraise = ispraise;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public int getUsertype() {
            return usertype;
        }

        public List<ImagepathBean> getImagepath() {
            return imagepath;
        }

        public List<PraiselistBean> getPraiselist() {
            return praiselist;
        }

        public static class ImagepathBean {

            private String imgpath;

            public String getImgpath() {
                return imgpath;
            }

            @Override
            public String toString() {
                // Prints only the path, e.g. ImagepathBean{imgpath='a.jpg'}.
                return "ImagepathBean{imgpath='" + imgpath + "'}";
            }
        }

        public static class PraiselistBean {

            private String headimgurl;

            public String getHeadimgurl() {
                return headimgurl;
            }
        }
    }
}
