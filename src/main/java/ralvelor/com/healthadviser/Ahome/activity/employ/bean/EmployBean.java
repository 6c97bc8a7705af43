/*
 * Plain mutable holders shaped like a paged response: a status and a time at the top, with data
 * carrying paging counts and a list of items. Each ItemsBean is one list entry, whose fields
 * EmployListadapter reads to fill a row and to build the detail intent. No member validates or
 * derives anything; every getter returns the stored field and every setter overwrites it.
 */
package ralvelor.com.healthadviser.Ahome.activity.employ.bean;

import java.util.List;

public class EmployBean {

    /**
     * This stays null until setData is called, so callers reading getData() must handle null.
     */
    private DataBean data;
    /**
     * The int fields across these classes stay 0 until set.
     */
    private int status;
    private String time;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Holds paging information and the items of one page.
     */
    public static class DataBean {

        private int totalcount;
        private int pageindex;
        private int pagesize;
        private int totalpage;
        /**
         * This list holds the items for one page.
         */
        private List<ItemsBean> items;

        public int getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One entry in the list, holding the fields that a row displays and that the detail screen
         * receives.
         */
        public static class ItemsBean {

            /**
             * The adapter sends this as a string extra named "hmid".
             */
            private int id;
            private String healthname;
            private int healthclass;
            private String healthlevel;
            /**
             * The adapter hands this value to Glide to load the row's head image.
             */
            private String headimgpath;
            private int seniority;
            private int totalno;
            private String specialty;
            /**
             * The adapter passes this as the "moid" extra.
             */
            private String easemobid;
            private String majorspec;
            /**
             * The adapter passes this as the "Advicelevel" extra.
             */
            private int advicelevel;
            /**
             * The adapter passes this as the "price" extra, as an int.
             */
            private int adviceprice;
            private String thumbimg;
            /**
             * The adapter shows this with a trailing % sign, so 95 displays as 95%.
             */
            private int starleveltotal;
            /**
             * The adapter maps 1 and 2 to two different button labels and leaves other values
             * alone. The value also travels as the "edge" extra.
             */
            private int isengage;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getHealthname() {
                return healthname;
            }

            public void setHealthname(String healthname) {
                this.healthname = healthname;
            }

            public int getHealthclass() {
                return healthclass;
            }

            public void setHealthclass(int healthclass) {
                this.healthclass = healthclass;
            }

            public String getHealthlevel() {
                return healthlevel;
            }

            public void setHealthlevel(String healthlevel) {
                this.healthlevel = healthlevel;
            }

            public String getHeadimgpath() {
                return headimgpath;
            }

            public void setHeadimgpath(String headimgpath) {
                this.headimgpath = headimgpath;
            }

            public int getSeniority() {
                return seniority;
            }

            public void setSeniority(int seniority) {
                this.seniority = seniority;
            }

            public int getTotalno() {
                return totalno;
            }

            public void setTotalno(int totalno) {
                this.totalno = totalno;
            }

            public String getSpecialty() {
                return specialty;
            }

            public void setSpecialty(String specialty) {
                this.specialty = specialty;
            }

            public String getEasemobid() {
                return easemobid;
            }

            public void setEasemobid(String easemobid) {
                this.easemobid = easemobid;
            }

            public String getMajorspec() {
                return majorspec;
            }

            public void setMajorspec(String majorspec) {
                this.majorspec = majorspec;
            }

            public int getAdvicelevel() {
                return advicelevel;
            }

            public void setAdvicelevel(int advicelevel) {
                this.advicelevel = advicelevel;
            }

            public int getAdviceprice() {
                return adviceprice;
            }

            public void setAdviceprice(int adviceprice) {
                this.adviceprice = adviceprice;
            }

            public String getThumbimg() {
                return thumbimg;
            }

            public void setThumbimg(String thumbimg) {
                this.thumbimg = thumbimg;
            }

            public int getStarleveltotal() {
                return starleveltotal;
            }

            public void setStarleveltotal(int starleveltotal) {
                this.starleveltotal = starleveltotal;
            }

            public int getIsengage() {
                return isengage;
            }

            public void setIsengage(int isengage) {
                this.isengage = isengage;
            }
        }
    }
}
