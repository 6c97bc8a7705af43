/*
 * Plain data holder that Gson fills from the list reply in YuejianFragment: a top-level status and
 * time, a data object with paging counts, and an items array of per-expert records. Gson matches
 * JSON keys to these field names by reflection, so a field whose name no longer matches its key
 * simply stays at its default. Keys absent from the reply leave ints at 0, the double at 0.0, and
 * objects, strings and lists null. The getters and setters only read and write the fields.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import java.util.List;

public class bean {

    /**
     * Null when the reply has no "data" object, which is why YuejianFragment checks it before
     * reading items.
     */
    private DataBean data;
    /**
     * Parsed here, but YuejianFragment does not read it.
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
     * Static so Gson can build it without an enclosing bean instance; the same holds for
     * ItemsBean.
     */
    public static class DataBean {

        /**
         * Paging figures copied from the reply as they are; no code here derives or checks them.
         */
        private int totalcount;
        private int pageindex;
        private int pagesize;
        private int totalpage;
        /**
         * Null when "items" is absent and empty for an empty array. YuejianFragment reads
         * positions 1 and 5 only when the list holds at least six entries.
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
         * One record of the items array; of its fields, YuejianFragment reads healthname and
         * totalno.
         */
        public static class ItemsBean {

            private int id;
            private String healthname;
            private int healthclass;
            private String healthlevel;
            private String headimgpath;
            private String certificatepath;
            private int seniority;
            /**
             * Read from item 5 of a reply and shown in a toast by YuejianFragment.
             */
            private int totalno;
            private String specialty;
            private String majorspec;
            private String thumbimg;
            private int starleveltotal;
            private int advicelevel;
            /**
             * Held as a double, so a price sent with decimals keeps them; a missing key gives 0.0.
             */
            private double adviceprice;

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

            public String getCertificatepath() {
                return certificatepath;
            }

            public void setCertificatepath(String certificatepath) {
                this.certificatepath = certificatepath;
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

            public String getMajorspec() {
                return majorspec;
            }

            public void setMajorspec(String majorspec) {
                this.majorspec = majorspec;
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

            public int getAdvicelevel() {
                return advicelevel;
            }

            public void setAdvicelevel(int advicelevel) {
                this.advicelevel = advicelevel;
            }

            public double getAdviceprice() {
                return adviceprice;
            }

            public void setAdviceprice(double adviceprice) {
                this.adviceprice = adviceprice;
            }
        }
    }
}
