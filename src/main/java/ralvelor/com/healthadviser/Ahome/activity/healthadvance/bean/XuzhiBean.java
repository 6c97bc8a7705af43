/*
 * Read-only from the outside: there are getters but no setters and no constructor with arguments,
 * so every field keeps whatever it held when the object was built. A value absent from the source
 * stays null for the strings and lists and 0 for price and servicedate.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of MerchantServiceDetail: one home service with its texts, pictures and notes. TieDetail,
 * Xiangqing and Xuzhi each read their own part of it.
 */
public class XuzhiBean {

    /**
     * Null until set from outside; getData() returns it unchanged, so a caller reading an empty
     * reply has to check for null before going on.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each getter returns the stored reference itself, so a caller that changes a returned list
     * changes this bean for every other reader.
     */
    public static class DataBean {

        private String servicename;
        /**
         * Price in yuan.
         */
        private int price;
        private String sertimeslot;
        /**
         * Length of the service in minutes.
         */
        private int servicedate;
        private String applypeople;
        private String serdesc;
        private String imgpath;
        private List<String> imgprocess;
        private List<String> matter;
        private List<String> notice;
        private List<String> tabootips;
        private List<String> statement;

        public String getServicename() {
            return servicename;
        }

        public int getPrice() {
            return price;
        }

        public String getSertimeslot() {
            return sertimeslot;
        }

        public int getServicedate() {
            return servicedate;
        }

        public String getApplypeople() {
            return applypeople;
        }

        public String getSerdesc() {
            return serdesc;
        }

        public String getImgpath() {
            return imgpath;
        }

        public List<String> getImgprocess() {
            return imgprocess;
        }

        public List<String> getMatter() {
            return matter;
        }

        public List<String> getNotice() {
            return notice;
        }

        public List<String> getTabootips() {
            return tabootips;
        }

        public List<String> getStatement() {
            return statement;
        }
    }
}
