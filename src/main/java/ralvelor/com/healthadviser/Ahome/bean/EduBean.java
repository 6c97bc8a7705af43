/*
 * Holds the two lists of one education-home reply: the featured classrooms shown in the carousel
 * and the knowledge articles. Every class here has getters only, so fields carry just what is
 * written into them from outside; a list that is never filled stays null and a number stays 0, so
 * callers must check the lists before iterating.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * 健康教育首页 (ClassRoom/RoomKnowledge)：轮播的精选课堂和按需查看的知识列表
 */
public class EduBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<KnowledgelistBean> knowledgelist;
        private List<RoomdetailBean> roomdetail;

        public List<KnowledgelistBean> getKnowledgelist() {
            return knowledgelist;
        }

        public List<RoomdetailBean> getRoomdetail() {
            return roomdetail;
        }

        /**
         * One knowledge article. begintime is kept as the text it arrives in and is never parsed
         * to a date here.
         */
        public static class KnowledgelistBean {
            private int id;
            private String title;
            private String content;
            private String imgpath;
            private String begintime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImgpath() {
                return imgpath;
            }

            public String getBegintime() {
                return begintime;
            }
        }

        /**
         * One featured classroom: id picks it, imagepath is its carousel picture, and type is an
         * int code passed through unchanged.
         */
        public static class RoomdetailBean {
            private int id;
            private String imagepath;
            private int type;

            public int getId() {
                return id;
            }

            public String getImagepath() {
                return imagepath;
            }

            public int getType() {
                return type;
            }
        }
    }
}
