/*
 * Collects the HTTP endpoint addresses the client calls, each held as a public static String built
 * once by joining a base address and a path. Nearly all fields start from sDOMAIN. Two start from
 * the older base sDOMAIN1, and a few are absolute addresses or a bare relative path. Java runs
 * these initializers in textual order when the class is first used, so the base fields must stay
 * above every field that reads them. The fields are not final, and each derived field keeps the
 * string made at class load, so reassigning sDOMAIN at runtime does not change addresses already
 * built.
 */
package ralvelor.com.healthadviser.contracts;

/**
 * Has only static fields and no declared constructor, so callers read an address as
 * Contract.sGET_LOGIN and the like without creating an instance.
 */
public class Contract {
    /**
     * Base for most paths. It ends in a slash, so each path below is appended without a leading
     * one: sDOMAIN + "user/Login" gives the base followed directly by user/Login. Changing this
     * initializer in source moves every endpoint built from it, because those copies are made at
     * class initialization.
     */
    public static String sDOMAIN = "http://api.healthadviser.example/SDK_V2.6/";

    /**
     * Second base, read only by sGET_CIRCLE_LIST1 and sGET_CIRCLE_GET_DETAIL1. Keep it declared
     * before them, since a static initializer may not read a later-declared field by its simple
     * name.
     */
    public static String sDOMAIN1 = "http://api.healthadviser.example/SDK_V2.5.2/";

    // 检查一下更新版本
    public static String sGET_UPDAT_APK = sDOMAIN + "jpush/GetEditonInfo?source=0&etype=1";
    /**
     * Absolute download address that is not derived from sDOMAIN, so changing the base leaves it
     * pointing at the same host.
     */
    public static String sGET_DOWN_NEW_APK = "http://imgtest.healthadviser.example/upload/Edition/Fml/SXHealth.apk";

    //登陆接口
    public static String sGET_REGISTER = sDOMAIN + "user/CheckVerifyCode";
    /**
     * Requests a verification code, while sGET_REGISTER checks one. Unlike the fields ending in
     * '=', this address has no value slot, so anything the call needs is supplied outside the
     * string.
     */
    public static String sGET_REQUEST_CODE = sDOMAIN + "user/GetVerifyCode";
    /**
     * Login path under the same base. The lower-case 'user' segment matches sGET_REGISTER, while
     * other fields in this class spell it 'User' or 'USER' and keep that spelling as written.
     */
    public static String sGET_LOGIN = sDOMAIN + "user/Login";

    // 获取新闻列表
    public static String sGET_NEWSLIST = sDOMAIN + "news/GetList?pageIndex=";
    // 创建新闻网页路径
    public static String sLOAD_NEWSRESULT = sDOMAIN + "news/index/";

    // 获得所有的健康管家
    public static String sGET_DOCTOR_LIST2 = sDOMAIN + "HealthMaster/GetHMList";
    /**
     * Full health-master list, a different action from GetHMList in the field above, although both
     * sit under the same controller.
     */
    public static String sGET_DOCTOR_LIST = sDOMAIN + "HealthMaster/GetMsrAllList";
    /**
     * Prefix ending in 'Id=', so the caller appends the id: sGET_HEALTHMANAGERIFO + 42 ends in
     * GetMsrDetail?Id=42. An empty append leaves the Id value blank.
     */
    public static String sGET_HEALTHMANAGERIFO = sDOMAIN + "HealthMaster/GetMsrDetail?Id=";
    /**
     * Detail path with no query slot, unlike sGET_HEALTHMANAGERIFO above, so a bare value cannot
     * simply be appended to it.
     */
    public static String HealthMasterGetHMServiceDetail = sDOMAIN + "HealthMaster/GetHMServiceDetail";


    // 获取专家列表
    public static String sGET_EXPERT_CONSULT = sDOMAIN + "Expert/GetExpertAllList?pageindex=";
    /**
     * Expert detail has no 'Id=' suffix. The list before it ends in 'pageindex=' and expects the
     * page number appended, so appending 1 gives GetExpertAllList?pageindex=1.
     */
    public static String sPost_EXPERT_INFO = sDOMAIN + "Expert/GetExpertDetail";
    // 获取专家服务订单
    public static String sGET_PAYRECORD = sDOMAIN + "Order/GetPayMAList?";
    // 预约专家服务
    public static String sPOST_EXPERT_SUBSCRIBE = sDOMAIN + "Order/CreateMAOrder";

    // 获取健康专家留言
    public static String sGET_EXPERT_MESSAGE = sDOMAIN + "Expert/GetExpertComment?Id=";
    /**
     * Health-master comments use a different controller from the expert comments above and carry
     * no 'Id=' slot, so the two fields are not interchangeable.
     */
    public static String HealthMasterGethmcomment = sDOMAIN + "HealthMaster/Gethmcomment";

    // 对健康专家进行留言
    public static String sPOST_ADD_COMMENT_MESSAGE = sDOMAIN + "Expert/AddComment";

    // 健康管家历史记录
    public static String sGET_HEALTH_CONSULT_HISTORY = sDOMAIN + "HealthMaster/GetServiceLogs?uid=";
    // 更换健康管家方法
    public static String sPOST_CHANGE_HEALTH = sDOMAIN + "HealthMaster/UserChangeMsr";


    // 获取问答题目
    public static String sGET_LOADER_ANSWER_DATA = sDOMAIN + "Archives/GetList";
    /**
     * Submits answers. The update path below is a separate action, so a first submission and a
     * later change go to different addresses.
     */
    public static String sPOST_ANSWER_RESULT = sDOMAIN + "Archives/SubArchives";
    // 更新问答题
    public static String sPOST_ANSWER_RESULT_UPDATE = sDOMAIN + "Archives/UpdateArchives";

    // 获取建议
    public static String sGET_CLASS_LIST = sDOMAIN + "Archives/GetClassList";

    // 获取首页的时事
    public static String sGET_LOOPER = sDOMAIN + "News/LoopNews";

    // 创建订单
    public static String sCREATE_ORDER_CODE = sDOMAIN + "order/CreateOrderNo";
    //根据 request参数来确定主题和内容
    public static String sADD_PAY_LOG = sDOMAIN + "order/AddPayLog";


    // 积分消费记录
    public static String UserCenterSpendCreditLogs = sDOMAIN + "UserCenter/SpendCreditLogs";
    // 积分获取记录
    public static String UserCenterGainCreditLogs = sDOMAIN + "UserCenter/GainCreditLogs";

    // 开通VIP的接口
    public static String sOPEN_VIP = sDOMAIN + "order/MemUpgrade";
    // 上门体验
    public static String sHEALTH_VISITOR = sDOMAIN + "order/HealthVisitor";

    // 获取课本中的集十九聚焦
    public static String sGET_EDUCATION_MAIN = sDOMAIN + "ClassRoom/RoomKnowledge";
    // 获取课本中的新闻头条
    public static String NewsGetLoopKnows = sDOMAIN + "News/GetLoopKnows";
    // 获取聊天页面中人员 列表
    public static String sGET_CHAT_USER_LIST = sDOMAIN + "ClassRoom/GetRoomUserList";
    // 获取加入课堂的界面中课堂 列表的信息
    public static String sGET_EDUCATION_GUANZHU = sDOMAIN + "ClassRoom/Enrolled";
    // 获取自动进入教室中课堂 列表的信息
    public static String sGET_EDUCATION_GUANZHU_AUTO = sDOMAIN + "ClassRoom/InRoom";
    // 获取讲堂详细信息
    public static String sGET_EDUCATION_ROOM_DETAIL = sDOMAIN + "ClassRoom/GetRoomDetail";
    // 进入教室前的界面
    public static String sGET_EDUCATION_ROOM_IN = sDOMAIN + "ClassRoom/RoomIn";
    // 获取即将结束的 课堂列表
    public static String sGET_EDUCATION_ROOM_WILL_OVER = sDOMAIN + "ClassRoom/GetList";
    // 获得课堂中的评论
    public static String sGET_EDUCATION_ROOM_GET_COMMENTS = sDOMAIN + "ClassRoom/GetRoomCommentList";
    // 课堂中的评论
    public static String sGET_EDUCATION_ROOM_ADD_COMMENTS = sDOMAIN + "ClassRoom/AddComment";


    // 获取资讯的列表
    public static String sGET_HEALTH_KNOWLEDGE = sDOMAIN + "Knowledge/GetList?pageIndex=";
    // 资讯中的详细详情
    public static String sWEB_HEALTH_KNOWLEDGE_INFO = sDOMAIN + "Knowledge/Index?Id=";

    // 检查该手机号码是否是会员
    public static String sPOST_PEOPLE_PHONENUMBER = sDOMAIN + "Friends/CheckFriends";
    // 获取添加的朋友列表
    public static String sGET_FRIEND_LIST = sDOMAIN + "Friends/UserFriendList";
    // 关注或者取消关注
    public static String sGET_CHANGE_ATTENTION_STATUS = sDOMAIN + "Friends/Attention";


    // 获取朋友圈列表
    public static String sGET_CIRCLE_LIST = sDOMAIN + "Friends/MyCircleList";

    /**
     * Same path as sGET_CIRCLE_LIST but built on sDOMAIN1, so the two differ only in the base
     * version segment.
     */
    public static String sGET_CIRCLE_LIST1 = sDOMAIN1 + "Friends/MyCircleList";
    // 点赞
    public static String sGET_USER_PRISE = sDOMAIN + "Friends/UserPraise";

    // 收藏列表
    public static String FriendsMyCollect = sDOMAIN + "Friends/MyCollect";
    // 获取发布的列表
    public static String FriendsMyRelease = sDOMAIN + "Friends/MyRelease";

    // 发表评论
    public static String SPOST_CIRCLE_ADD_COMMENT = sDOMAIN + "Friends/AddComment";
    // 获取评论列表
    public static String sGET_CIRCLE_COMMENT_LIST = sDOMAIN + "Friends/GetCommentList";
    /**
     * Holds exactly the same string as sGET_CIRCLE_COMMENT_LIST above, both built on sDOMAIN.
     * Unlike sGET_CIRCLE_LIST1 and sGET_CIRCLE_GET_DETAIL1, it does not switch to sDOMAIN1. Other
     * pairs also repeat a path, such as sGET_ORDER_HOMESERVICE and OrderHomeService, or
     * sGET_MYORDER_LIST and sGET_ORDER_LIST.
     */
    public static String sGET_CIRCLE_COMMENT_LIST1 = sDOMAIN + "Friends/GetCommentList";

    //关注获取取消关注请求
    public static String sGET_GUAnzhu = sDOMAIN + "Friends/FollowUser";
    //获取关注朋友的的评论列表
    public static String FriendsUserHomePage = sDOMAIN + "Friends/UserHomePage";

    /**
     * Circle detail on the current base. Its twin below targets sDOMAIN1 with the same path.
     */
    public static String sGET_CIRCLE_GET_DETAIL = sDOMAIN + "Friends/GetCircleDetail";
    /**
     * Same path as the field above on the older base, so choosing between the two picks the base
     * version, not the action.
     */
    public static String sGET_CIRCLE_GET_DETAIL1 = sDOMAIN1 + "Friends/GetCircleDetail";
    // 删除当前博文
    public static String sGET_CIRCLE_DEL = sDOMAIN + "Friends/DelCircle";
    // 获取用户详情信息
    public static String sGET_USERINFO_BY_PHONENUMBER = sDOMAIN + "Friends/SearchFriend?mobile=";

    //获取当前用户关注列表
    public static String FriendsMyFollow = sDOMAIN + "Friends/MyFollow";
    //获取当前用户  的健康管家关注列表
    public static String HealthMasterMyFollow = sDOMAIN + "HealthMaster/MyFollow";


    // 直接添加扫描二维码或者扫描的类别
    public static String sGET_ADD_SCANNING_FRIEND = sDOMAIN + "Friends/QrAdd";
    // 根据手机号码添加邀请朋友
    public static String sGET_ADD_VIP_FRIEND = sDOMAIN + "Friends/AddInvReg";

    // 添加非会员用户
    public static String sPOST_ADD_FRIEND = sDOMAIN + "Friends/AddNotRegUser";
    // 直接添加用户
    public static String sGET_ADD_MOBILE_USER = sDOMAIN + "Friends/AddNoRegister";

    // 获取健康评估详情
    public static String sGET_HEALTH_ASSESS = sDOMAIN + "Assessment/GetAssessmentDetail";
    // 健康评估结果
    public static String sWEB_HEALTH_ASSESS_RESULT = sDOMAIN + "Assessment/Index";
    // 体检信息的记录查询
    public static String sGET_PHYSICAL_RECORD = sDOMAIN + "Assessment/GetExamReport";
    // 体检项目和医院的查询
    public static String sGET_PHYSICAL_PROJECT = sDOMAIN + "Assessment/GetPlanOrder";
    // 体检结果分析详情
    public static String sGET_PHYSICAL_PROJECT_RESULT = sDOMAIN + "assessment/GetChirldItem";
    /**
     * Adds an exam report. 'Assessment' here and lower-case 'assessment' in
     * sGET_PHYSICAL_PROJECT_RESULT are both kept exactly as written.
     */
    public static String sPOST_ADD_PHYSICAL_REPORT = sDOMAIN + "Assessment/AddExamReport";


    // 添加朋友圈
    public static String sPOST_ADD_FRIEND_CIRCLE = sDOMAIN + "Friends/AddCircle";
    // 收藏文章的接口
    public static String UserCollectionAddCollect = sDOMAIN + "UserCollection/AddCollect";
    // 完善安全和个人信息
    public static String sPOST_UPDATE_USER_INFO = sDOMAIN + "User/UpdateById";
    // 添加运动健康信息
    public static String sPOST_SPORT_DETECTION_INFO = sDOMAIN + "Sports/InstallOrUpdate";

    // 健康个人中心的df
    public static String sGET_CHART_DATA = sDOMAIN + "ChartsData/chartdata";


    // 登录后方面的接口
    public static String sPOST_CHANGE_PASSWORD = sDOMAIN + "user/ForgotPassword";
    // 上传意见反馈的接口
    public static String sPOST_COMMIT_FEEDBACK = sDOMAIN + "user/addfeedback";

    // 保存用户头像的地址
    public static String userUpdUserInfo = sDOMAIN + "user/UpdUserInfo";


    // 保存图片的路径
    public static String sPOST_UPDATE_USERHEADER = sDOMAIN + "Image/ImageUpload";

    // 获取当前的所在地信息
    public static String sGET_LOCATION_INFO = sDOMAIN + "city/index?";
    // 根据环信的id获取用户的信息
    public static String sGET_EASEUSER_BY_EASEID = sDOMAIN + "USER/GetByEasemob";

    // 根据二维码获取用户信息,添加好友
    public static String sGET_CODE = sDOMAIN + "Friends/QrGetUser?qrcode=";
    /**
     * Bare relative path with no base, so it is not a complete address by itself. A caller must
     * prefix a base: sDOMAIN + sGET_CODE1 + code gives the same text as sGET_CODE + code.
     */
    public static String sGET_CODE1 = "Friends/QrGetUser?qrcode=";
    /**
     * Same action as sGET_CODE, but with lower-case 'friends' and no 'qrcode=' slot, so the code
     * cannot be appended to it as a bare value.
     */
    public static String sGET_USERINFO_BYQRCODE = sDOMAIN + "friends/QrGetUser";

    // 获取健康管家服务评论的内容
    public static String sGET_HEALTH_MANAGER_COMMENT = sDOMAIN + "HealthMaster/GetMsrComment";

    // 添加商家服务评论
    public static String MerchantAddSerComment =sDOMAIN+ "Merchant/AddSerComment";


    // 添加健康管家对健康管家进行评论
    public static String sGET_ADD_HEALTHA_MANAGER_COMMENT = sDOMAIN + "HealthMaster/AddComment";

    // 获取朋友的留言
    public static String sGET_FRIEND_MESSAGE = sDOMAIN + "RelativesGroup/GetGetInvitation";
    // 获取经常去的地方
    public static String sGET_ALAWAYS_LOCATIONS = sDOMAIN + "UserAddress/GetAddressList";
    // 添加朋友
    public static String sGET_ADD_FRIEND = sDOMAIN + "Friends/AgreeOrRefuse";


    // 根据uid获取到收到消息的通知
    public static String sGET_NOTIFICATION_COUNT = sDOMAIN + "jpush/GetByUser";
    // 根据id更新数据的地址
    public static String sGET_UPDATE_NOTIFICATION = sDOMAIN + "jpush/UpdateByUser";

    //添加地址
    public static String sPOUT_ADD_ADDRESS = sDOMAIN + "UserAddress/AddAddress";
    // 修改地址
    public static String sPOST_UPDATE_ADDRESS = sDOMAIN + "UserAddress/UpdateAddress";

    // 获取朋友的信息
    public static String sGET_MYFRIEND_INFO = sDOMAIN + "User/GetUserInfoDetail?id=";

    // 获取我的订单列表
    public static String sGET_MYORDER_LIST = sDOMAIN + "order/MyOrder";
    // 通过h环信id获取数据信息
    public static String sGET_ADD_MOBILE = sDOMAIN + "friends/addbymobile";

    //  HealthMaster/IsChanged48?uid=12
    public static  String sGET_IS_48_CHANGEMANAGER = sDOMAIN + "HealthMaster/IsChanged48?uid=";

// 判断健康管家是否在线
    public static  String sGET_USERMANAGER_IS_ONLINE = sDOMAIN + "Easemob/OnlineStatus";


    // 商家上门服务订单
    public static String sGET_ORDER_HOMESERVICE = sDOMAIN + "Order/HomeService";
    // 根据服务编码获取服务名称和评分信息
    public static String MerchantServiceType = sDOMAIN + "Merchant/ServiceType";
    // 商家服务列表
    public static String MerchantServiceList = sDOMAIN + "Merchant/ServiceList";
    // 获取商家列表信息
    public static String MerchantMecList = sDOMAIN + "Merchant/MecList";
    // 获取商家详细评论内容
    public static String MerchantServiceDetail = sDOMAIN + "Merchant/ServiceDetail";
    // 获取商品尽兴评论
    public static String MerchantSerCommentList = sDOMAIN + "Merchant/SerCommentList";
    // 服务套餐微信支付
    public static String OrderHomeService = sDOMAIN + "Order/HomeService";
    // 健康计划微信支付
    public static String OrderHealthyPlan = sDOMAIN + "Order/HealthyPlan";
//    分析报告
    public static String AssessmentReportAnalysis = sDOMAIN + "Assessment/ReportAnalysis";


    // 位置接口
    public static String merchantmerchantlist=sDOMAIN+"merchant/merchantlist";

    // 商铺接口
    public static String merchantMerDetail=sDOMAIN+"merchant/MerDetail";

    // 商铺评论接口地址
    public static String merchantmerchantinfo=sDOMAIN+"merchant/merchantinfo";

    // 商铺评论页
    public static String merchantMerComment=sDOMAIN+"merchant/MerComment";

    // 客服添加家庭
    public static  String sGET_FAMILY_VISIT = sDOMAIN + "Order/HealthVisitor";

    // 商城 列表
    public static String sGET_PRODECT_LIST = sDOMAIN + "ProductClass/getProdectClass";
    // 商品根据id查询产品
    public static String sGET_GETPRODUCT_BYID = sDOMAIN + "ProductInfo/GetProductAttrById";
    // 提交商城订单
    public static String sPOST_COMMIT_SHOP_ORDER = sDOMAIN + "MallOrder/CreateOrderByProduct";


    /**
     * Order/CreateOrderByProduct sits under a different controller from
     * MallOrder/CreateOrderByProduct in sPOST_COMMIT_SHOP_ORDER above, so the two fields are not
     * aliases.
     */
    public static String OrderCreateOrderByProduct=sDOMAIN+"Order/CreateOrderByProduct";
    // 支付宝支付
    public static String sPOST_ADD_PAY_ORDER = sDOMAIN + "MallOrder/AddPayLog";
    // 根据id进行排序
    public static String sGET_SORT_PRODUCT_BY_ID = sDOMAIN + "ProductInfo/GetProductLsitByMonthCount";
    // 创建订单
    public static String sGET_CREATE_PRODUCT_ID = sDOMAIN + "MallOrder/GenerationOrderNo";
    // 获取商场首页
    public static String sGET_MALL_HOME = sDOMAIN + "ProductInfo/GetSpreadList";


    // 获取健康讲堂的mv详情
    public static String sGET_HEALTH_EDUCATION_MV_LIST = sDOMAIN + "WeRoom/WeRoomList";
    // 使用现有id获取健康讲堂mv的详情
    public static String sGET_HEALTH_EDUCATION_MV_DTAILS = sDOMAIN + "WeRoom/WeRoomInfo";

    // 进行检举的http访问接口
    public static String sPOST_REPORTS = sDOMAIN + "Friends/Reports";

    // 添加用户的信息
    public static String sPOST_ADDLOGS = sDOMAIN + "user/AddLogs";

    // 获取当日活跃度排名
    public static String sGET_SPORTS_GETTODAY = sDOMAIN + "sports/GetTodayRank";

    // 获取运动活跃度
    public static String sPOST_SPORTS_RANK = sDOMAIN + "sports/Rank";


    // 获取首页饮食信息
    public static String sGET_FOODS_COUNTDAYS = sDOMAIN + "foods/CountDays";
    // 获取近三日饮食信息
    public static String sGET_EATING_RECORD = sDOMAIN + "foods/NoteList";
    // 删除饮食记录
    public static String foodsDelete = sDOMAIN + "foods/Delete";


    // 食物热量的接口
    public static String sGET_FOODS_ADVICEDETAIL = sDOMAIN + "foods/AdviceDetail";

    // 饮食记录的添加列表
    public static String  sGET_FOODS_GETLIST= sDOMAIN + "foods/GetList";

    // 饮食记录的Insert 接口
    public static String sPOST_INSERT_EATING_RECORD = sDOMAIN + "foods/insertFoodNote";


    // 第一次进行第三方检测
    public static String sWEB_ASSESS_THIRD = sDOMAIN + "riskapp/index.html";


    // 使用协议
    public static String sWEB_USE_AGREEMENT = sDOMAIN + "Helper/RegAgreement";
    // 健康检测评估
    public static String sPOST_COMMIT_HEALTH_ASSESS = sDOMAIN + "VFYQRisk/Send";



    // 商城健康
    public static String sWEB_MALL_HEALTH_PROJECT = "http://wap.koudaitong.com/v2/feature/pmiy6ynj";
    // 健康产品
    public static String sWEB_MALL_HEALTH_PRODUCT = "http://wap.koudaitong.com/v2/feature/j5vaehyf";

    /**
     * Risk count path on the current base. The two mall addresses just above are absolute and
     * independent of sDOMAIN, and this field returns to the usual base-plus-path pattern.
     */
    public static String sGET_PEOPLE_COUNT = sDOMAIN + "vfyqrisk/GetRiskCount";









// 检查该设备是否真的有数据
    public static String sGET_ONLINE_RECORD_HASVALUE = sDOMAIN + "UMobile/GetHasValue";

    /**
     * The query values uid=1 and source=0 are fixed inside the string, so reading this field
     * always gives those values. The next field has the same path with 'UMobile' casing and no
     * query, for callers that add their own parameters.
     */
    public static String UMobileData = sDOMAIN + "Umobile/UMobileData?uid=1&source=0";
    public static String sWEB_ONLINE_RECORD_VALUE = sDOMAIN + "UMobile/UMobileData";

    // 根据用户的id查询设备的数据
    public static String sPOST_UBOX_REGISTER = sDOMAIN + "UBox/BindBoxByUserId";
    // 获取设备的数据
    public static String sGET_UBOX_INFO = sDOMAIN + "UBox/GetUboxInfoByUserId";
    // 血压标识
    public static String sWEB_BLOOD_PRESURE = sDOMAIN + "UMobile/BPreassure";
    // 血糖标识
    public static String sWEB_BLOOD_SUGAR = sDOMAIN +"UMobile/BSugar";
    // 体重
    public static String sWEB_WEIGHT_INFO = sDOMAIN + "UMobile/weight";
    // 身体指标历程
    public static String sHISTORICAL_DATAILS = sDOMAIN +"UMobile/GetBodyIndex";

    // 获取未曾绑定设备的情况
    public static  String sGET_UNBUILDING_EQUIPMENT_INFO = sDOMAIN +"UMobile/GetUserBoxInfo";
    // 绑定盒子的硬件id
    public static  String sGET_BUILDING_EQUIPMENT = sDOMAIN + "BoxInstrumentBind/BindBoxByInstrumentId";
    // 自定义绑定盒子的硬件id
    public static String sGET_UNBUILD_EQUIPMENT = sDOMAIN + "UBox/UnbindBoxHardware";

    // 如果正在使用当中
    public static  String sGET_UBOXDEVICE_USEING = sDOMAIN + "UBox/UseDevice";
    // 选择没有绑定的设备的
    public static String sGET_UNBUILDING_BOX = sDOMAIN + "UMobile/UserUnBindBox";


    // 使用中间层对类型进行记录
    public static  String sGET_MOILE_VFYQRISK_GETNEWLYRISK = sDOMAIN + "Mobile/VFYQRisk/GetNewlyRisk";

    /**
     * Expiry check under 'user'. Like every field here it is public and non-final, so any class
     * may reassign it at runtime and later readers see the new value.
     */
    public  static  String sGET_UT_IsExpired = sDOMAIN + "user/IsExpired";

    // 进行手工录入的吕
    public static String sGET_MANUAL_ADD_DATA = sDOMAIN + "UMobile/ManualAddData";
    // 获取历史数据的列表
    public static String sGET_HISTORY_DATA = sDOMAIN +"UMobile/GetHistroyData";

    // 获取父链名称列表
    public static String sGET_GET_STAGE_LIST  =sDOMAIN +"Mobile/VFYQRisk/GetStageList";
    /**
     * Lower-case variant that sits beside the 'Mobile/VFYQRisk/GetStageList' path above. The final
     * segments differ (GetStageList and GetStageListTwo), so these are two actions, not one
     * endpoint spelled two ways.
     */
    public static String sGET_GET_STAGE_LIST2  =sDOMAIN +"mobile/vfyqrisk/GetStageListTwo";
    // 保存步骤的结果
    public static String sPOST_SAVE_STAGE = sDOMAIN + "Mobile/VFYQRisk/StageAnswer";

    // 使用卡片来打开会员资格的证
    public static String sGET_OPENVIP_BY_CARD = sDOMAIN + "order/usecard";

    // 提交订单
    public static String sPOST_INSERT_ALL_ORDER = sDOMAIN + "Order/InsertAllOrder";
    // 使用订单号码找到订单详情
    public static String sGET_DETAIL_BY_ORDERNO = sDOMAIN + "Order/GetOrderDetail?orderNo=";
    // (支付成功后)再获取详情
    public static  String sGET_CENTER_DETAIL_BY_ORDERNO = sDOMAIN + "order/GetOrdercenterDetail?orderno=";
    // 获取我的订单列表
    public static String sGET_ORDER_LIST = sDOMAIN + "order/MyOrder";
    // 删除订单
    public static String sGET_DELETE_ORDER = sDOMAIN + "order/DelOrder?orderno=";


    // 取消订单
    public static  String OrderCancelOrder=sDOMAIN +"Order/CancelOrder?orderno=";

    //  第三方登陆提交数据
    public static String sPOST_THIRD_PARTY_LOGIN = sDOMAIN + "User/ThirdPartyLogin";

    // 第三方登录获取验证码 (第三方登录用)
    public static String sPOST_CHECK_TP_VERITY_CODE = sDOMAIN + "user/CheckTPVerifyCode";
    // 第三方登陆用验证验证码
    public static  String sPOST_CHECK_VERITY_CODE =sDOMAIN +"user/CheckVerifyCode";


    //  第三方登陆用手机号进行补充资料
    public static String sPOST_THIRD_PARTY_ADD = sDOMAIN + "user/ThirdPartyAdd";

    // 第三方登陆提交数据(并添加) 如果没有绑定
    public static String sPOST_PHONE_USER_REGISTER = sDOMAIN + "user/UserRegister";

    // 使用手机号进行绑定微信 qq
    public static String sGET_USER_TP_LIST = sDOMAIN + "user/GetUserTPList";

    // 绑定当前的手机号
    public static String sPOST_USER_BIND_TP_USER =sDOMAIN + "user/BindTPUser";

    // 0绑定手机号
    public static  String sPOST_CHANGE_PHONE = sDOMAIN +"user/ChangePhone";


    // 客服购买打印器
    public static String OrderCreateYJ = sDOMAIN + "Order/CreateYJ";



//    体验VIP创建订单
    public static   String OrderHealthAdviser=sDOMAIN + "Order/HealthAdviser";

    //    创建订单
    public static   String WeRoomBuyRoom=sDOMAIN + "WeRoom/BuyRoom";

    // 根据运动主题获取课程列表
    public static String sportsCourseList = sDOMAIN + "sports/CourseList";

    // 获取课程详细信息
    public static  String sportsCourseinfo =sDOMAIN +"sports/Courseinfo";

    // 单个运动的详细信息
    public static String sportsActionDetail = sDOMAIN + "sports/ActionDetail";

    // 取消收藏
    public static String  FriendsDelCollection=sDOMAIN +"Friends/DelCollection";

    // 商家在 服务套餐详情中调用的获得多，套餐服务列表 包月
    public static String  HealthMasterEngageList=sDOMAIN + "HealthMaster/EngageList";

    // 保存用户签到的积分
    public static String UserInsertCredit=sDOMAIN +"User/InsertCredit";
    // 预约健康管家
    public static String OrderEngageHealthy = sDOMAIN + "Order/EngageHealthy";
    // 健康管家的模糊搜索
    public static String HealthMasterGetMsrAllListbyIn=sDOMAIN + "HealthMaster/GetMsrAllListbyIn";
    // 评估报表发送信息
    public static String AssessmentPhyList=sDOMAIN + "Assessment/PhyList";

    // 确认订单
    public static String OrderSureOrder=sDOMAIN + "Order/SureOrder?orderno=";

    // 获取当前用户环信的好友列表信息 提交环信用户组
    public static String EasemobContacts=sDOMAIN + "Easemob/Contacts";

    // 第三方我的身份证信息
    public static  String userUserExtend=sDOMAIN + "user/UserExtend";
}
