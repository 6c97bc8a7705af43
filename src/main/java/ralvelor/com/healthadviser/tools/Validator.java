/*
 * Collects app-wide constants: a settings name, broadcast action strings for refresh, quit and
 * login events, and a mobile-number regex, plus one mutable static flag.
 */
package ralvelor.com.healthadviser.tools;

public class Validator {

    /**
     * Mutable and static, so its value is shared across the whole process and held only in memory.
     */
    public static boolean isQuit = false;
    public final static String SETTING = "setting";
    public final static String QUIT_APP_ACTION = "android.intent.action.MAIN";//退出全局广播
    public static final String LOGINT_ACTION = "com.ralvelor.health.login";//登录的全局广播
    public static final String UPDATE_MESSGAE_ACTION = "com.ralvelor.health.activity.update.message";//刷新消息列表
    public static final String UPDATE_CIRCLELIST_ACTION = "com.ralvelor.health.circle.list.update";//刷新圈子列表
    public static final String DELETE_CIRCLE_ACTION = "com.ralvelor.health.circle.delete";//删除帖子
    public static final String UPDATE_MYFRIENDLIST = "com.ralvelor.health.fragment.update.myfrient.list";//加好友成功后刷新好友列表
    public static final String UPDATE_VIP_STATUS_ACTION = "com.ralvelor.health.fragment.update.vip.status";//刷新VIP状态的广播
    public static final String UPDATE_PHYSICAL_RECORD_LIST_ACTION = "com.shexin.health.onlin.record.updata";//刷新预测中的体检记录
    public static final String UPDATE_SECOND_ONLINE = "com.shexin.health.onlin.record.update";//刷新常规评估中的体检记录
    public static final String BASEIC_RECORD_UPDATE_STATUS = "com.shexin.health.onlin.record.updata.status";//修改常规评估中建议的回复状态
    public static final String HEALTH_CONSULT_UPDATE_COMMENT_LIST_ACTION = "com.ralvelor.health.health.consult.update.comment";//刷新评论
    public static final String UPLOAD_EATING_RECORD = "com.ralvelor.health.health.promotion.add.eatingrecord";//上传饮食记录
    /**
     * Matches exactly eleven digits: a prefix of 13, 17 or 18 followed by any digit, or 15
     * followed by any digit except 4, then eight more digits; the class [^4,\D] also excludes a
     * comma, which the digit rule already rules out.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$";
}
