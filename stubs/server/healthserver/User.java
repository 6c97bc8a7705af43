// Part of the replacement backend: a member; the fields are the keys the app reads (UserManager.setJson).
package healthserver;

import java.util.HashMap;
import java.util.Map;

public class User {
    public int id;
    public int currentcredit;
    public int healthid;
    public String memmobile = "";
    public String memname = "";
    public String nickname = "";
    public String address = "";
    /** As sent by the profile screen: 1 male, 0 female; -1 until set. */
    public int memsex = -1;
    /** The login password; the app also uses it as the chat (Easemob) password. */
    public String password = "";
    public int usertype;
    public String headimgurl = "";
    public String registrationtime = "";
    public String birthday = "";
    public String weight = "0";
    public int height;
    public String svrenddate = "";
    public int provid;
    public int ctid;
    public int areaid;
    public String examinationreport = "";
    public String completestatus = "0";
    public int memage;
    public int source;
    public String easemobid = "";
    public String sign = "";
    public String qrcode = "";
    public String circlebg = "";
    public long targetstep = 6000;
    public String healtheasemobid = "";

    /** Third-party accounts bound to this user: tptype (1 QQ, 2 WeChat, 3 Sina) to tpid. */
    public final transient Map<String, String> thirdParty = new HashMap<>();
}
