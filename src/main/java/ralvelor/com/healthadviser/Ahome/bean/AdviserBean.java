/*
 * Holds a paged list of advisers: status and time at the top, then a page with counts and a list
 * of items, each item describing one adviser. It has only fields with getters and setters, plus a
 * toString on items, and does no checking or computing. Int fields read 0 and object fields read
 * null until set.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

public class AdviserBean {

    /**
     * data stays null until setData is called, so callers must check it before reading the page.
     */
    private DataBean data;
    /**
     * status is stored as given, and nothing here checks it.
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

    public static class DataBean {

        /**
         * The four paging numbers are kept independently. With totalcount 45 and pagesize 10,
         * nothing here sets totalpage to 5, so each getter returns whatever value was stored.
         */
        private int totalcount;
        private int pageindex;
        private int pagesize;
        private int totalpage;
        /**
         * items stays null until setItems is called, and the list passed in is kept by reference,
         * not copied.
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
         * Describes one adviser. String fields such as healthname and headimgpath may be null,
         * while the int fields default to 0.
         */
        public static class ItemsBean {

            private int id;
            private String healthname;
            private int healthclass;
            /**
             * healthlevel is text, while healthclass, advicelevel and adviceprice are ints.
             */
            private String healthlevel;
            private String headimgpath;
            private int seniority;
            private int totalno;
            private String specialty;
            private String easemobid;
            private String majorspec;
            private int advicelevel;
            private int adviceprice;
            private String thumbimg;
            private int starleveltotal;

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

            /**
             * Lists every field in declaration order and quotes the string fields. A null name
             * prints as 'null', and an item with id 7 starts ItemsBean{id=7, healthname=.
             */
            @Override
            public String toString() {
                return "ItemsBean{" +
                        "id=" + id +
                        ", healthname='" + healthname + '\'' +
                        ", healthclass=" + healthclass +
                        ", healthlevel='" + healthlevel + '\'' +
                        ", headimgpath='" + headimgpath + '\'' +
                        ", seniority=" + seniority +
                        ", totalno=" + totalno +
                        ", specialty='" + specialty + '\'' +
                        ", easemobid='" + easemobid + '\'' +
                        ", majorspec='" + majorspec + '\'' +
                        ", advicelevel=" + advicelevel +
                        ", adviceprice=" + adviceprice +
                        ", thumbimg='" + thumbimg + '\'' +
                        ", starleveltotal=" + starleveltotal +
                        '}';
            }
        }
    }
}
