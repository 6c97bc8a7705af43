package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of MerchantMecList: one page of service technicians.
 */
public class MerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Technician id. Xiadan reads it back with getIntExtra("id"), so it stays an int.
             */
            private int mecid;
            private String name;
            /**
             * 0 男, anything else 女.
             */
            private int sex;
            private String mobile;
            /**
             * Star level 0..5.
             */
            private int healthylevel;
            /**
             * Years of work.
             */
            private int workdate;
            /**
             * Price in yuan. Xiadan reads it back with getIntExtra("price"), so it stays an int.
             */
            private int price;
            private String desc;
            private String headimg;

            public int getMecid() {
                return mecid;
            }

            public String getName() {
                return name;
            }

            public int getSex() {
                return sex;
            }

            public String getMobile() {
                return mobile;
            }

            public int getHealthylevel() {
                return healthylevel;
            }

            public int getWorkdate() {
                return workdate;
            }

            public int getPrice() {
                return price;
            }

            public String getDesc() {
                return desc;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
