/*
 * Holds one expert booking: the expert's name and title, advice count, price, description, notice,
 * and the list of time slots. Slot status is the only value here that can change after the reply
 * is read, through setStatus, so a screen can mark a slot in place.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * Reply of HealthMaster/GetYJDetail: an expert booking and its time slots.
 */
public class YuejianDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String healthyname;
        private String title;
        private int adviceno;
        /**
         * Price as a double; any rounding for display is left to the caller.
         */
        private double price;
        private String abouthm;
        private String notice;
        /**
         * The time slots in the order received; this class neither sorts nor filters them.
         */
        private List<DatelistBean> datelist;

        public String getHealthyname() {
            return healthyname;
        }

        public String getTitle() {
            return title;
        }

        public int getAdviceno() {
            return adviceno;
        }

        public double getPrice() {
            return price;
        }

        public String getAbouthm() {
            return abouthm;
        }

        public String getNotice() {
            return notice;
        }

        public List<DatelistBean> getDatelist() {
            return datelist;
        }

        /**
         * One time slot. status: 0 taken, 1 free, 2 chosen on this screen.
         */
        public static class DatelistBean {

            /**
             * Slot id, used to tell slots apart; begintime and overtime stay as text.
             */
            private int id;
            private int status;
            private String begintime;
            private String overtime;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            /**
             * The only setter in the file: it changes the slot in memory and sends nothing
             * anywhere.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getBegintime() {
                return begintime;
            }

            public String getOvertime() {
                return overtime;
            }
        }
    }
}
