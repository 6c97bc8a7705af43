package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * Reply of sGET_PHYSICAL_PROJECT: the user's physical-exam orders, each with its item counts per
 * exam category.
 */
public class BeanProject {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderno;
        private int paystatus;
        private double actualprice;
        private double orderprice;
        private double discountprice;
        private double savemoney;
        private String createtime;
        private List<ItemdetailBean> itemdetail;

        public String getOrderno() {
            return orderno;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public double getActualprice() {
            return actualprice;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public double getDiscountprice() {
            return discountprice;
        }

        public double getSavemoney() {
            return savemoney;
        }

        public String getCreatetime() {
            return createtime;
        }

        public List<ItemdetailBean> getItemdetail() {
            return itemdetail;
        }

        /**
         * One exam category of the order: itemid is the category (0 to 6), itemcount how many
         * items of it the order holds.
         */
        public static class ItemdetailBean {
            private int itemid;
            private int itemcount;

            public int getItemid() {
                return itemid;
            }

            public int getItemcount() {
                return itemcount;
            }
        }
    }
}
