package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import java.util.List;

/**
 * Reply of sGET_PHYSICAL_PROJECT_RESULT: the exam items of one category in an order, with the
 * order's saving and total price.
 */
public class ProjectDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double savemoney;
        private double sumprice;
        private List<PlanitemBean> planitem;

        public double getSavemoney() {
            return savemoney;
        }

        public double getSumprice() {
            return sumprice;
        }

        public List<PlanitemBean> getPlanitem() {
            return planitem;
        }

        /**
         * One exam item: its name, what it checks, and its price.
         */
        public static class PlanitemBean {
            private String itemname;
            private String itemcontent;
            private double itemprice;

            public String getItemname() {
                return itemname;
            }

            public String getItemcontent() {
                return itemcontent;
            }

            public double getItemprice() {
                return itemprice;
            }
        }
    }
}
