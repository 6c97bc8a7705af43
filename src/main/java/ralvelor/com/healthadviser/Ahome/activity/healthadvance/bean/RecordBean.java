package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of sGET_EATING_RECORD: the user's eating records, each with up to three pictures.
 */
public class RecordBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * Meal type 1..7, the position in the upload screen's type grid plus one.
         */
        private int diettypeid;
        /**
         * "yyyy-MM-ddTHH:mm:ss" text.
         */
        private String createtime;
        private String note;
        private List<ImagesBean> images;

        public int getId() {
            return id;
        }

        public int getDiettypeid() {
            return diettypeid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getNote() {
            return note;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {

            /**
             * URL of the original picture.
             */
            private String oripic;

            public String getOripic() {
                return oripic;
            }
        }
    }
}
