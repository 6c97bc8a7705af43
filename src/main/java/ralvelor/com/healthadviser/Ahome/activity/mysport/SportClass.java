/*
 * Holds one parsed course in DataBean: its title and description, plus an action list whose
 * entries carry an id, a title and an image path. Grldview_class displays the title and image path
 * of each action. Fields have only getters, so their values come from whatever fills the object
 * from the reply.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import java.util.List;

/**
 * Reply of sportsCourseinfo: one course with its title, description and actions.
 */
public class SportClass {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String desc;
        private List<ActionlistBean> actionlist;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<ActionlistBean> getActionlist() {
            return actionlist;
        }

        /**
         * One action entry of the course; the getters return the stored fields unchanged.
         */
        public static class ActionlistBean {

            private int id;
            private String title;
            private String imgpath;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImgpath() {
                return imgpath;
            }
        }
    }
}
