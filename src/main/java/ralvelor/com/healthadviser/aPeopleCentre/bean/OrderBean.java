/*
 * Wraps the reply's data object: DataBean holds one page of order rows beside the nopay, noservice
 * and nocomment counts, and OrderlistBean describes each row. All members are private with getters
 * only, so nothing in this class fills or changes them.
 */
package ralvelor.com.healthadviser.aPeopleCentre.bean;

import java.util.List;

/**
 * Reply of the order list: the orders of one kind and state, plus the three badge counts.
 */
public class OrderBean {

    /**
     * Null until filled, so getData() must be checked before its members are read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if not filled, which is different from an empty page.
         */
        private List<OrderlistBean> orderlist;
        /**
         * The counts are ints, so an absent count reads as 0, the same as none.
         */
        private int nopay;
        private int noservice;
        private int nocomment;

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public int getNopay() {
            return nopay;
        }

        public int getNoservice() {
            return noservice;
        }

        public int getNocomment() {
            return nocomment;
        }

        /**
         * One order row. healthyid is kept as text because it goes to Comment as the "hmid"
         * String extra.
         */
        public static class OrderlistBean {

            private String orderno;
            private String typename;
            private String imgpath;
            private String content;
            private String createtime;
            /**
             * The price is kept as text, exactly as the reply gives it, so it needs parsing before
             * any arithmetic.
             */
            private String actualprice;
            private int paystatus;
            private int status;
            /**
             * In OrderDetailBean the same id is an int, so moving it between the two needs a
             * conversion.
             */
            private String healthyid;
            private String healthyname;
            private String easemobid;
            private int issuccess;
            private int issell;

            public String getOrderno() {
                return orderno;
            }

            public String getTypename() {
                return typename;
            }

            public String getImgpath() {
                return imgpath;
            }

            public String getContent() {
                return content;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getActualprice() {
                return actualprice;
            }

            public int getPaystatus() {
                return paystatus;
            }

            public int getStatus() {
                return status;
            }

            public String getHealthyid() {
                return healthyid;
            }

            public String getHealthyname() {
                return healthyname;
            }

            public String getEasemobid() {
                return easemobid;
            }

            public int getIssuccess() {
                return issuccess;
            }

            public int getIssell() {
                return issell;
            }
        }
    }
}
