package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * Reply of sGET_UBOX_INFO: the members of the user's box and the devices bound to it.
 */
public class BeanUboxMain {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String boxid;
        private List<UserinfolistBean> userinfolist;
        private List<HardwareinfolistBean> hardwareinfolist;

        public String getBoxid() {
            return boxid;
        }

        public List<UserinfolistBean> getUserinfolist() {
            return userinfolist;
        }

        public List<HardwareinfolistBean> getHardwareinfolist() {
            return hardwareinfolist;
        }

        /**
         * One member of the box; bindrole "0" marks the box manager.
         */
        public static class UserinfolistBean {
            private String userid;
            private String boxid;
            private String bindrole;
            private String username;
            private String headimg;

            public String getUserid() {
                return userid;
            }

            public String getBoxid() {
                return boxid;
            }

            public String getBindrole() {
                return bindrole;
            }

            public String getUsername() {
                return username;
            }

            public String getHeadimg() {
                return headimg;
            }
        }

        /**
         * One device of the box; hardwaretype "1" blood sugar, "2" blood pressure, "3" body fat.
         * userid, username and headimg are the member currently using it.
         */
        public static class HardwareinfolistBean {
            private String hardwaretype;
            private String hardwareid;
            private String userid;
            private String username;
            private String headimg;

            public String getHardwaretype() {
                return hardwaretype;
            }

            public String getHardwareid() {
                return hardwareid;
            }

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
