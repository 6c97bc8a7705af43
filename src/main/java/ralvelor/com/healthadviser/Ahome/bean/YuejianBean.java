/*
 * Holds the list of experts that can be booked, one entry per expert with name, level, picture,
 * experience, totals, specialties, rating and price. Only getters exist, so every value comes from
 * outside the class, and a field never filled stays null for text and 0 for numbers.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * 可约见的专家列表 (HealthMaster/GetYJList)
 */
public class YuejianBean {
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
         * id is the entry's own number and expertid the expert's, so the two may differ for the
         * same person.
         */
        public static class ItemsBean {
            private int id;
            private int expertid;
            private String healthname;
            private String healthlevel;
            private String headimgpath;
            private int seniority;
            /**
             * Total count kept as an int exactly as received; no sum is worked out here.
             */
            private int totalno;
            private String specialty;
            private String majorspec;
            private int starleveltotal;
            /**
             * Price is a double, so callers formatting it for display round it themselves.
             */
            private double price;

            public int getId() {
                return id;
            }

            public int getExpertid() {
                return expertid;
            }

            public String getHealthname() {
                return healthname;
            }

            public String getHealthlevel() {
                return healthlevel;
            }

            public String getHeadimgpath() {
                return headimgpath;
            }

            public int getSeniority() {
                return seniority;
            }

            public int getTotalno() {
                return totalno;
            }

            public String getSpecialty() {
                return specialty;
            }

            public String getMajorspec() {
                return majorspec;
            }

            public int getStarleveltotal() {
                return starleveltotal;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
