/*
 * Holds one parsed page of courses as a list in DataBean. Each course entry has an id, a title, a
 * description and an image path, exposed through getters only.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import java.util.List;

/**
 * Reply of sportsCourseList: one page of sport courses.
 */
public class SportMainBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * SportMainAdapter reads title, desc and imgpath from each entry to fill a row.
         */
        public static class ItemsBean {

            private int id;
            private String title;
            private String desc;
            private String imgpath;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getImgpath() {
                return imgpath;
            }
        }
    }
}
