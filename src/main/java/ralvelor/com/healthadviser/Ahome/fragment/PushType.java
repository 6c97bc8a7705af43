/*
 * Holds the string values that name each kind of push message, one constant per kind.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

/**
 * 推送消息 类型值
 *
 */
public class PushType {
	/**
	 * The name and value differ here; a comparison must use the string value "charpush".
	 */
	public static final String PUSHNOTIFICATION = "charpush";
	public static final String FRIENDREQUEST = "newfriends";
	public static final String NEWS = "news";
	public static final String KNOWLEDGE = "knowledge";
	public static final String CLASSROOM = "classroom";
	/**
	 * The value "HealthVisitor" is case-sensitive and spelled differently from the constant name.
	 */
	public static final String HEALTHVISTOR = "HealthVisitor";

	/** 服务通知(包括续单和增单) */
	public static final String SERVICE = "ServiceLog";

	/** 健康评估通知 */
	public static final String HEALTHASSESSMENT = "HealthyAssessment";

	/** 一键评估服务 */
	public static final String YJModule = "YJModule";

	/** 同意或拒绝通知 服务申请 */
	public static final String AGREEORREFRESH = "AgreeOrRefuse";

	/** 体检挂号 */
	public static final String PHYSICALPROJECT = "PhysicalPlan";

	/**
	 * 主动更新
	 */
	public static final String UInsert = "UInsert";

	/**
	 * 新建体检计划 添加员工 - 提交体检人员
	 */
	public static final String PHYSICALPLANORDER = "PhysicalPlanOrder";

	/**
	 * 预约上门 提交预约服务
	 */
	public static final String HOMESERVICE = "HomeService";

	/**
	 * 会员续费 参加 推送
	 */
	public static final String MEMRENEW = "MemRenew";

	/**
	 * 检测结果推送
	 */
	public static final String HealthyReport = "HealthyReport";

	/**
	 * 检测结果二级页面推送
	 */
	public static final String HealthyReportTwo = "HealthyReportTwo";

	/**
	 * 健康建议推送
	 */
	public static final String HealthyAdvice = "HealthyAdvice";

	/**
	 * 健康计划推送
	 */
	public static final String HealthyPlan = "HealthyPlan";
	/**
	 * 缴费跳转推送
	 */
	public static final String MemUpgrade = "MemUpgrade";
	/**
	 *报名参加活动

	 */
	public static final String EngageHealthy = "EngageHealthy";
}
