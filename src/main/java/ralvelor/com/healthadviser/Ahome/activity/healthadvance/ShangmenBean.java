/*
 * Holds the parsed service-list reply: data is a list of DataBean, each one service with its id,
 * name, picture, length, people, order count and rating share. Only getters exist, so any key
 * missing from a reply leaves its field at 0 or null, and data itself is null when the reply has
 * no list.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import java.util.List;

/**
 * Reply of MerchantServiceList: the home services of one category.
 */
public class ShangmenBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays 0 when the reply omits the id, so 0 cannot tell a real service from a missing one.
         */
        private int id;
        private String sername;
        private String imgpath;
        /**
         * Length of the service in minutes.
         */
        private int serdate;
        private String serpeople;
        /**
         * Number of orders, 0 when absent.
         */
        private int ordercount;
        /**
         * Share of good ratings in percent.
         */
        private int startotal;

        public int getId() {
            return id;
        }

        public String getSername() {
            return sername;
        }

        public String getImgpath() {
            return imgpath;
        }

        public int getSerdate() {
            return serdate;
        }

        public String getSerpeople() {
            return serpeople;
        }

        public int getOrdercount() {
            return ordercount;
        }

        public int getStartotal() {
            return startotal;
        }
    }
}
