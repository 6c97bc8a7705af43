/*
 * Plain data holder for a paged response: an envelope with status, time and a DataBean, which
 * carries the page index, page size, page and item totals and a list of ItemsBean records. Every
 * class here is only fields with getters and setters, with no checks or logic, so unset ints read
 * as 0 and unset Strings and the items list read as null. The nested classes are static, so a
 * DataBean or ItemsBean can be built without an enclosing instance.
 */
package ralvelor.com.healthadviser.Ahome.bean.bean;

import java.util.List;

public class AdviserBean {

    /**
     * Null until setData is called; nothing in this class creates a DataBean.
     */
    private DataBean data;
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
     * One page of results; the four int counters are stored as given and are never checked against
     * each other or against the size of items.
     */
    public static class DataBean {

        private int pageindex;
        private int pagesize;
        private int totalpage;
        private int totalcount;
        /**
         * setItems stores the caller's list reference and getItems hands back that same object, so
         * a change made through either side shows through the other.
         */
        private List<ItemsBean> items;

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

        public int getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One record of the page; each field is independent and has no default beyond Java's zero
         * or null.
         */
        public static class ItemsBean {

            private String certificatepath;
            private String headimgpath;
            private String thumbimg;

            private String healthname;
            private String majorspec;
            private int healthclass;
            private int seniority;
            private String specialty;
            private int adviceprice;
            private String healthlevel;

            /**
             * advicelevel is an int here, while ConsDetailBean.DataBean holds a field of the same
             * name as a String, so values moving between the two need converting.
             */
            public int getAdvicelevel() {
                return advicelevel;
            }

            public void setAdvicelevel(int advicelevel) {
                this.advicelevel = advicelevel;
            }

            /**
             * Declared below its accessors, which Java permits, since field order does not affect
             * access from methods.
             */
            private int advicelevel;

            public int getAdviceprice() {
                return adviceprice;
            }

            public void setAdviceprice(int adviceprice) {
                this.adviceprice = adviceprice;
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

            public int getSeniority() {
                return seniority;
            }

            public void setSeniority(int seniority) {
                this.seniority = seniority;
            }

            public String getSpecialty() {
                return specialty;
            }

            public void setSpecialty(String specialty) {
                this.specialty = specialty;
            }

            public String getHealthlevel() {
                return healthlevel;
            }

            public void setHealthlevel(String healthlevel) {
                this.healthlevel = healthlevel;
            }

            public String getCertificatepath() {
                return certificatepath;
            }

            public void setCertificatepath(String certificatepath) {
                this.certificatepath = certificatepath;
            }

            public String getHeadimgpath() {
                return headimgpath;
            }

            public void setHeadimgpath(String headimgpath) {
                this.headimgpath = headimgpath;
            }

            public String getThumbimg() {
                return thumbimg;
            }

            public void setThumbimg(String thumbimg) {
                this.thumbimg = thumbimg;
            }

            public String getMajorspec() {
                return majorspec;
            }

            public void setMajorspec(String majorspec) {
                this.majorspec = majorspec;
            }

            public int getTotalno() {
                return totalno;
            }

            public void setTotalno(int totalno) {
                this.totalno = totalno;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Like advicelevel, these fields sit below accessors that already use them; each is a
             * plain int stored as given.
             */
            private int starleveltotal;
            private int totalno;
            private int id;

            public int getStarleveltotal() {
                return starleveltotal;
            }

            public void setStarleveltotal(int starleveltotal) {
                this.starleveltotal = starleveltotal;
            }
        }
    }
}
