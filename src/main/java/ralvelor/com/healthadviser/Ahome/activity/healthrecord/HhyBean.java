/*
 * Holds a reply made of an integer status, a time string and a list of nested records, each with
 * an integer id and seven string fields. Every member is a plain getter and setter pair with no
 * checks or conversion, so null or empty values come back exactly as they were stored.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import java.util.List;

public class HhyBean {

    private int status;
    private String time;

    /**
     * getData returns this list reference itself, and it stays null until setData is called.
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
     * Being static, a record can be created without an enclosing HhyBean instance.
     */
    public static class DataBean {
        private int phyid;
        private String phyname;
        private String phypeople;
        private String phymobile;
        private String address;
        /**
         * Both date fields are kept as raw strings, and no format is parsed or checked here.
         */
        private String morningdate;
        private String afternoondate;
        private String imgpath;

        public int getPhyid() {
            return phyid;
        }

        public void setPhyid(int phyid) {
            this.phyid = phyid;
        }

        public String getPhyname() {
            return phyname;
        }

        public void setPhyname(String phyname) {
            this.phyname = phyname;
        }

        public String getPhypeople() {
            return phypeople;
        }

        public void setPhypeople(String phypeople) {
            this.phypeople = phypeople;
        }

        public String getPhymobile() {
            return phymobile;
        }

        public void setPhymobile(String phymobile) {
            this.phymobile = phymobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMorningdate() {
            return morningdate;
        }

        public void setMorningdate(String morningdate) {
            this.morningdate = morningdate;
        }

        public String getAfternoondate() {
            return afternoondate;
        }

        public void setAfternoondate(String afternoondate) {
            this.afternoondate = afternoondate;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }
    }
}
