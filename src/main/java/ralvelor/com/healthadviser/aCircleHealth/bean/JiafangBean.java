/*
 * Holds one order's detail as a single data object: numeric status codes and counts, the contact
 * and place details as strings, a price as a double and a date range as unparsed strings. All
 * fields are read-only after parsing.
 */
package ralvelor.com.healthadviser.aCircleHealth.bean;

/**
 * Detail of one home-visit order, as read by aPeopleCentre.activity.Tijiandetail. Plain Gson
 * holder: field names are the JSON keys, unset fields stay null or 0.
 */
public class JiafangBean {

    /**
     * Null when the reply has no data key, so check it before calling any getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * paystatus, status, score, ordertype and goodscount read 0 when missing, so a real 0
         * can't be told apart from an absent key.
         */
        private int paystatus;
        private int status;
        private int score;
        private String orderno;
        private String phyname;
        private String phymobile;
        private String phyaddress;
        private String phyitem;
        /**
         * Held as a double, so a JSON price such as 99.9 is kept as the nearest double value, not
         * an exact decimal.
         */
        private double actualprice;
        private String content;
        private String imgpath;
        private String typename;
        private String vercode;
        /**
         * startdate and enddate keep the server's text as is; nothing here parses them.
         */
        private String startdate;
        private String enddate;
        private String easemobid;
        private String healthyname;
        private int ordertype;
        private int goodscount;

        public int getPaystatus() {
            return paystatus;
        }

        public int getStatus() {
            return status;
        }

        public int getScore() {
            return score;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPhyname() {
            return phyname;
        }

        public String getPhymobile() {
            return phymobile;
        }

        public String getPhyaddress() {
            return phyaddress;
        }

        public String getPhyitem() {
            return phyitem;
        }

        public double getActualprice() {
            return actualprice;
        }

        public String getContent() {
            return content;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getTypename() {
            return typename;
        }

        public String getVercode() {
            return vercode;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getEasemobid() {
            return easemobid;
        }

        public String getHealthyname() {
            return healthyname;
        }

        public int getOrdertype() {
            return ordertype;
        }

        public int getGoodscount() {
            return goodscount;
        }
    }
}
