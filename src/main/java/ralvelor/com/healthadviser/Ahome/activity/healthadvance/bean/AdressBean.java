package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of sGET_ALAWAYS_LOCATIONS: one page of the user's saved addresses.
 */
public class AdressBean {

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

            private int id;
            private String username;
            private String contact;
            private String area;
            /**
             * 1 marks the default address, 0 any other (Addadress sends 1 or 2; the edit screen ticks
             * its box for any value but 0).
             */
            private int isdefault;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getContact() {
                return contact;
            }

            public String getArea() {
                return area;
            }

            public int getIsdefault() {
                return isdefault;
            }
        }
    }
}
