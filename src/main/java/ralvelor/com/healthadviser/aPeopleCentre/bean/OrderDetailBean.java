/*
 * Wraps the reply's data object, whose DataBean carries every field of one order: number and type,
 * title and text, price and counts, pay and progress codes, start and end dates, names, phone
 * numbers and an address. Every field has only a getter, so a reader sees exactly what was filled
 * in.
 */
package ralvelor.com.healthadviser.aPeopleCentre.bean;

/**
 * Reply of the order detail by order number. Which fields are filled depends on ordertype.
 */
public class OrderDetailBean {

    /**
     * Null until filled; check it before reading any detail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderno;
        private int ordertype;
        private String typename;
        private String title;
        private String content;
        private String advice;
        private String imgpath;
        /**
         * Kept as text, as in OrderBean, and must be parsed before any sum.
         */
        private String actualprice;
        /**
         * Unfilled int fields such as score or goodscount read as 0, so 0 cannot tell an absent
         * value from a real zero.
         */
        private int score;
        private int goodscount;
        private int paymode;
        private int paystatus;
        private int status;
        private int issuccess;
        /**
         * Both dates stay as the strings the reply gives; nothing here parses or checks them.
         */
        private String startdate;
        private String enddate;
        /**
         * An int here but a String in OrderBean.OrderlistBean, so the same id needs converting
         * when passed from one to the other.
         */
        private int healthyid;
        private String healthyname;
        private String easemobid;
        private String username;
        private String phone;
        private String address;
        private String phyname;
        private String phymobile;

        public String getOrderno() {
            return orderno;
        }

        public int getOrdertype() {
            return ordertype;
        }

        public String getTypename() {
            return typename;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAdvice() {
            return advice;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getActualprice() {
            return actualprice;
        }

        public int getScore() {
            return score;
        }

        public int getGoodscount() {
            return goodscount;
        }

        public int getPaymode() {
            return paymode;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public int getStatus() {
            return status;
        }

        public int getIssuccess() {
            return issuccess;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public int getHealthyid() {
            return healthyid;
        }

        public String getHealthyname() {
            return healthyname;
        }

        public String getEasemobid() {
            return easemobid;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getPhyname() {
            return phyname;
        }

        public String getPhymobile() {
            return phymobile;
        }
    }
}
