/*
 * Plain data holder for a single detail response: status and time plus one DataBean record rather
 * than a list, with only getters and setters and no checks or logic. Unset ints read as 0 and
 * unset Strings as null.
 */
package ralvelor.com.healthadviser.Ahome.bean.bean;

public class ConsDetailBean {

    private int status;
    private String time;
    /**
     * Null until setData is called; nothing here creates one.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own; each setter stores its value as given.
     */
    public static class DataBean {

        private int id;
        private String healthname;
        /**
         * A String here, unlike the int advicelevel in AdviserBean's ItemsBean, so code moving a
         * value between the two has to convert it.
         */
        private String advicelevel;
        private int adviceprice;
        private String headimgpath;
        private String abouthm;
        private String servicecontent;
        private String servicenotice;
        private int adviceno;
        /**
         * Stored as a plain int; nothing in this class limits it to particular values.
         */
        private int isfollow;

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

        public String getAdvicelevel() {
            return advicelevel;
        }

        public void setAdvicelevel(String advicelevel) {
            this.advicelevel = advicelevel;
        }

        public int getAdviceprice() {
            return adviceprice;
        }

        public void setAdviceprice(int adviceprice) {
            this.adviceprice = adviceprice;
        }

        public String getHeadimgpath() {
            return headimgpath;
        }

        public void setHeadimgpath(String headimgpath) {
            this.headimgpath = headimgpath;
        }

        public String getAbouthm() {
            return abouthm;
        }

        public void setAbouthm(String abouthm) {
            this.abouthm = abouthm;
        }

        public String getServicecontent() {
            return servicecontent;
        }

        public void setServicecontent(String servicecontent) {
            this.servicecontent = servicecontent;
        }

        public String getServicenotice() {
            return servicenotice;
        }

        public void setServicenotice(String servicenotice) {
            this.servicenotice = servicenotice;
        }

        public int getAdviceno() {
            return adviceno;
        }

        public void setAdviceno(int adviceno) {
            this.adviceno = adviceno;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }
    }
}
