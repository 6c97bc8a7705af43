package ralvelor.com.healthadviser.chat;

/** The partner of the chat being opened: set by the screen that starts the chat. */
public class MyChatUser {
    private static MyChatUser myChatUser;
    private String userid;
    private String name;

    public static MyChatUser getInsatance() {
        if (myChatUser == null) {
            myChatUser = new MyChatUser();
        }
        return myChatUser;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
