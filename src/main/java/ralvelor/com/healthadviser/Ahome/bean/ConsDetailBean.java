/*
 * Holds one adviser's detail reply: status and time, plus a data object with the adviser's name,
 * level, price, image path, about text, service content and notice, an advice count and a follow
 * flag. It has only plain fields with getters and setters, and nothing is checked or computed.
 * Ints read 0 and strings null until set.
 */
package ralvelor.com.healthadviser.Ahome.bean;

public class ConsDetailBean {

    /**
     * data stays null until setData is called, so reading getData().getId() first needs a null
     * check.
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

    public static class DataBean {

        private int id;
        private String healthname;
        /**
         * advicelevel is a String here, unlike the int field of the same name in AdviserBean's
         * items, so a value moves between the two only by converting it.
         */
        private String advicelevel;
        private int adviceprice;
        private String headimgpath;
        private String abouthm;
        private String servicecontent;
        private String servicenotice;
        private int adviceno;
        /**
         * isfollow is an int, and nothing here limits it to particular values.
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
