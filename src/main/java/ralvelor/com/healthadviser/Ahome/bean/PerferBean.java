/*
 * Holds one list of courses, each with its id, name, description, view count and picture. Only
 * getters exist, so the list is null until something fills it.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * 优选课堂 / 微课的课程列表
 */
public class PerferBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private int id;
            private String name;
            private String description;
            /**
             * viewcount is an int, so it is read as a whole number and never formatted here.
             */
            private int viewcount;
            private String imagepath;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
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
