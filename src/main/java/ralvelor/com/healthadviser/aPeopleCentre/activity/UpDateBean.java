/*
 * Wraps the reply's data object, and DataBean reads out its member values through getters only;
 * nothing here writes them.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

/**
 * Reply of user/UserExtend: the member fields that are copied into UserManager.
 */
public class UpDateBean {

    /**
     * Null until filled, so check getData() before reading its members.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Absent ints read as 0 and absent strings as null.
         */
        private int usertype;
        private int currentcredit;
        private String servicedate;
        private int healthyid;
        private String hmeasemobid;

        public int getUsertype() {
            return usertype;
        }

        public int getCurrentcredit() {
            return currentcredit;
        }

        public String getServicedate() {
            return servicedate;
        }

        public int getHealthyid() {
            return healthyid;
        }

        public String getHmeasemobid() {
            return hmeasemobid;
        }
    }
}
