/*
 * Holds one parsed action reply in DataBean: a video path, four lists of text lines, and a list of
 * picture entries. Each picture entry pairs an image path with its text. SportDetailAdapter shows
 * those picture entries as rows. All fields have getters only.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import java.util.List;

/**
 * Reply of sportsActionDetail: one action of a course with its video, the four tip lists and the
 * step pictures.
 */
public class SportDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String videopath;
        /**
         * These four lists are plain lines of text; each getter returns its list as stored.
         */
        private List<String> mainpoint;
        private List<String> breath;
        private List<String> action;
        private List<String> commonproblem;
        /**
         * These are the entries SportDetailAdapter binds: imgpath goes to Glide, desc to the row's
         * text.
         */
        private List<ImglistBean> imglist;

        public String getVideopath() {
            return videopath;
        }

        public List<String> getMainpoint() {
            return mainpoint;
        }

        public List<String> getBreath() {
            return breath;
        }

        public List<String> getAction() {
            return action;
        }

        public List<String> getCommonproblem() {
            return commonproblem;
        }

        public List<ImglistBean> getImglist() {
            return imglist;
        }

        public static class ImglistBean {

            private String imgpath;
            private String desc;

            public String getImgpath() {
                return imgpath;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
