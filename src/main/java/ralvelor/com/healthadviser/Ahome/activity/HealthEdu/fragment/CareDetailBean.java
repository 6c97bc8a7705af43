/*
 * Holds the parsed course-detail reply: data wraps one DataBean carrying the course, its purchase
 * flag, view count, audio or video path, lecturer fields and a list of further courses. The
 * classes have only getters, no setters or constructors, so every field keeps its default (0 or
 * null) unless it is filled by name from outside, and a key missing from a reply leaves it that
 * way.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import java.util.List;

/**
 * 课程详情：课程信息、视频地址、讲师介绍和尾部推荐的课程
 */
public class CareDetailBean {
    /**
     * Null when the reply carried no data object, so callers must check it before reading the
     * course.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isbuy;
        private String name;
        private int viewcount;
        private String description;
        private String createtime;
        private String voicepath;
        private String expertname;
        private int seniority;
        private String specialty;
        private String majorspec;
        /**
         * Courses listed after the detail; null rather than empty when the reply has no such list.
         */
        private List<FineroomlistBean> fineroomlist;

        public int getIsbuy() {
            return isbuy;
        }

        public String getName() {
            return name;
        }

        public int getViewcount() {
            return viewcount;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getVoicepath() {
            return voicepath;
        }

        public String getExpertname() {
            return expertname;
        }

        public int getSeniority() {
            return seniority;
        }

        public String getSpecialty() {
            return specialty;
        }

        public String getMajorspec() {
            return majorspec;
        }

        public List<FineroomlistBean> getFineroomlist() {
            return fineroomlist;
        }

        /**
         * One listed course: its id, title, view count and cover image address.
         */
        public static class FineroomlistBean {
            private int id;
            private String title;
            private int viewcount;
            private String imagepath;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getViewcount() {
                return viewcount;
            }

            public String getImagepath() {
                return imagepath;
            }
        }
    }
}
