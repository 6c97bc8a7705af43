package ralvelor.com.healthadviser.aPeopleCentre.bean;

import java.util.List;

/**
 * Reply of the spent health-money log (UserCenter/SpendCreditLogs), one page of items.
 */
public class MoneyBean {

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
         * One spending: the order it paid for, the credits spent and when.
         */
        public static class ItemsBean {

            private String orderno;
            private int value;
            private String createtime;

            public String getOrderno() {
                return orderno;
            }

            public int getValue() {
                return value;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
