package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.List;

/**
 * Reply of MerchantServiceType: the home-service categories, one tab each in Healthshangmen.
 */
public class Tbean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String typename;

        public int getId() {
            return id;
        }

        public String getTypename() {
            return typename;
        }
    }
}
