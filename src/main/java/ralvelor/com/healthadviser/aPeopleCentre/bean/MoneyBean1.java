package ralvelor.com.healthadviser.aPeopleCentre.bean;

import java.util.List;

/**
 * Reply of the earned health-money log (UserCenter/GainCreditLogs), one page of items.
 */
public class MoneyBean1 {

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
         * One gain: what it was for, the credits earned and when.
         */
        public static class ItemsBean {

            private String typename;
            private int value;
            private String createtime;

            public String getTypename() {
                return typename;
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
