/*
 * Holds one record as plain mutable objects: an outer object with a status code, a time string and
 * one data object, which in turn carries the record's fields and a list of image entries. Each
 * getter returns the stored value or reference as set, and each setter stores its argument with no
 * checks, so null, empty or negative values pass through unchanged. The classes fill in nothing
 * themselves; callers or a reflection-based mapper must set fields before reading them, or object
 * fields read as null and ints as zero. The nested classes are static, so each can be created
 * without an outer instance.
 */
package ralvelor.com.healthadviser.aCircleHealth.bean;

import java.util.List;

public class Circlebean_tupian {

    /**
     * Stays null until setData is called, so callers of getData must allow for a null result.
     */
    private DataBean data;
    private int status;
    private String time;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Carries the record's own fields; the outer object only wraps one of these alongside status
     * and time.
     */
    public static class DataBean {

        private int circleid;
        private String senddate;
        private int userid;
        private String nickname;
        private String headimgpath;
        private String content;
        private int circletype;
        private int praisecount;
        private String interval;
        /**
         * These three flags are kept as int rather than boolean, and the code puts no range on
         * them, so any int value is stored and returned as given.
         */
        private int ispraise;
        private int isfollow;
        private int iscollect;
        private String thumbimg;
        private List<ImagepathBean> imagepath;
        /**
         * The wildcard leaves the element type open, so readers get elements typed as Object and
         * must cast them, while the setter accepts a list of any element type.
         */
        private List<?> praiseheadimglist;

        public int getCircleid() {
            return circleid;
        }

        public void setCircleid(int circleid) {
            this.circleid = circleid;
        }

        public String getSenddate() {
            return senddate;
        }

        public void setSenddate(String senddate) {
            this.senddate = senddate;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgpath() {
            return headimgpath;
        }

        public void setHeadimgpath(String headimgpath) {
            this.headimgpath = headimgpath;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCircletype() {
            return circletype;
        }

        public void setCircletype(int circletype) {
            this.circletype = circletype;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public String getInterval() {
            return interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        public int getIspraise() {
            return ispraise;
        }

        public void setIspraise(int ispraise) {
            this.ispraise = ispraise;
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

        public String getThumbimg() {
            return thumbimg;
        }

        public void setThumbimg(String thumbimg) {
            this.thumbimg = thumbimg;
        }

        /**
         * Returns the very list that was set, not a copy, so changes made through the result show
         * up in this object; null comes back if nothing was set.
         */
        public List<ImagepathBean> getImagepath() {
            return imagepath;
        }

        public void setImagepath(List<ImagepathBean> imagepath) {
            this.imagepath = imagepath;
        }

        public List<?> getPraiseheadimglist() {
            return praiseheadimglist;
        }

        public void setPraiseheadimglist(List<?> praiseheadimglist) {
            this.praiseheadimglist = praiseheadimglist;
        }

        /**
         * Each entry keeps its own circleid, separate from the enclosing record's, and nothing
         * here checks that the two match.
         */
        public static class ImagepathBean {

            private int circleid;
            private String imgpath;
            private String thumbpath;

            public int getCircleid() {
                return circleid;
            }

            public void setCircleid(int circleid) {
                this.circleid = circleid;
            }

            public String getImgpath() {
                return imgpath;
            }

            public void setImgpath(String imgpath) {
                this.imgpath = imgpath;
            }

            public String getThumbpath() {
                return thumbpath;
            }

            /**
             * String concatenation turns null fields into the text null inside the quotes, so
             * circleid 5, imgpath "a" and no thumbpath give ImagepathBean{circleid=5, imgpath='a',
             * thumbpath='null'}.
             */
            @Override
            public String toString() {
                return "ImagepathBean{" +
                        "circleid=" + circleid +
                        ", imgpath='" + imgpath + '\'' +
                        ", thumbpath='" + thumbpath + '\'' +
                        '}';
            }

            public void setThumbpath(String thumbpath) {
                this.thumbpath = thumbpath;
            }
        }
    }
}
