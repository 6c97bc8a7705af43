/*
 * Holds a response made of a status code, a time string and a list of DataBean records, each
 * describing one person. A record covers name, class and level, head and thumbnail image paths,
 * seniority, totals, specialty, chat id, advice level and price, and a star total. Every member is
 * a plain field with a getter and setter and no checks, so int fields read 0 and the others read
 * null until set.
 */
package ralvelor.com.healthadviser.aPeopleCentre.bean;

import java.util.List;

public class MyguanzhuBean {

    private int status;
    private String time;
    /**
     * This field stays null until setData is called, so callers must check it before iterating;
     * getData returns the stored list itself, not a copy.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being a static nested class, a record can be created without an enclosing MyguanzhuBean
     * instance.
     */
    public static class DataBean {

        private int id;
        private String healthname;
        private int healthclass;
        private String healthlevel;
        private String headimgpath;
        private int seniority;
        private int totalno;
        private String specialty;
        private String easemobid;
        private String majorspec;
        /**
         * These four share one source line but are ordinary private fields, each with its own
         * getter and setter below.
         */
        private int advicelevel;private int adviceprice;private String thumbimg;private int starleveltotal;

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

        /**
         * The advice price is a whole int, and no currency or unit is attached to it here.
         */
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
    }
}
