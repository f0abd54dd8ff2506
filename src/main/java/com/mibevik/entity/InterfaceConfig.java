/*
 * Gathers, as public static String fields, the keys that name server API endpoints, and defines a
 * serializable bean holding a configuration reply: a code, a message, a version, an area and a
 * list of InterfaceUrl entries. Most keys take a module.action form, such as "user.get_base_info",
 * where the part before the dot is the module and the rest is the action. A group near the end
 * uses names ending in ".action" instead. The class's own methods never read the keys. They only
 * get, set and print the five instance fields, which stay null until their setters run.
 */
package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets instances pass through Java object serialization. Static fields,
 * including every key below, are not part of the serialized form, so only area, code, msg, version
 * and urlList travel. Writing an instance succeeds only if the list held in urlList and each
 * InterfaceUrl in it are serializable as well.
 */
public class InterfaceConfig  implements Serializable {
	/**
	 * Serialization compares this number with the one recorded in a stream. Changing it makes
	 * earlier serialized instances fail to read back, with InvalidClassException.
	 */
	private static final long serialVersionUID = -4943596269595205500L;
	// 启动API/config.urls配置文件
	public static String CONFIG_URLS = "config.urls";

	// *****API启动页*******//
	// 登录接口
	public static String LOGIN = "login";
	// 注册接口
	public static String REGISTER = "register";

	// *****user:用户接口*******//
	// 获取用户基本信息接口
	public static String USER_GET_BASE_INFO = "user.get_base_info";
	// 设置用户的基本信息接口
	public static String USER_SET_BASE = "user.set_base";
	// 用户设置区域接口
	public static String USER_SET_AREA = "user.set_area";
	// 解绑电话接口
	public static String USER_UNBIND_TEL = "user.unbind_tel";
	// 解绑邮箱接口
	public static String USER_UNBIND_EMAIL = "user.unbind_email";
	// 获取用户通讯方式接口
	public static String USER_GET_CONTACT = "user.get_contact";
	// 设置用户扩展信息接口
	public static String USER_SET_EXT = "user.set_ext";
	// 获取用户个人配置接口
	public static String USER_GET_PRICONF = "user.get_priconf";
	// 设置用户的配置信息接口
	public static String USER_SET_CONF = "user.set_conf";

	// user.get_common
	public static String USER_GET_COMMON = "user.get_common";
	/**
	 * Hobby keys sit in the user module like the keys above: here the module is "user" and the
	 * action is "get_rand_hobby".
	 */
	public static String USER_GET_RAND_HOBBY = "user.get_rand_hobby";
	/**
	 * Shares the "user." prefix with the other user keys, so only the part after the dot tells it
	 * apart from USER_GET_RAND_HOBBY.
	 */
	public static String USER_GET_HOBBY = "user.get_hobby";

	// *****verify:认证接口*******//
	// 密码找回请求发送验证码接口
	public static String VERIFY_REQ_SEND_CODE = "verify.req_send_code";
	// 密码找回验证验证码接口
	public static String VERIFY_VERIFY_CODE = "verify.verify_code";
	// 验证完成后重置密码接口
	public static String VERIFY_RESET_PASS = "verify.reset_pass";

	// *****area:地区接口*******//
	// 获取所有国家地区接口
	public static String AREA_GET_COUNTRY_LIST = "area.get_country_list";
	// 可用的国家地区信息接口
	public static String AREA_GET_COUNTRY = "area.get_country";
	// 获取指定国家的省份接口
	public static String AREA_GET_PROVINCE = "area.get_province";
	// 获取指定省份的城市信息接口
	public static String AREA_GET_CITY = "area.get_city";

	// *****lbs:用户位置服务*******//
	// 获取其他用户接口
	public static String LBS_GET_NEARBY = "lbs.get_nearby";
	// 清除用户位置信息接口
	public static String LBS_CLEAR_LOCATION = "lbs.clear_location";
	// 更新用户位置接口
	public static String LBS_UPDATE_LOCATION = "lbs.update_location";
	//nearby_repair_shop
	public static String LBS_GET_NEARBY_REPAIRSHOP = "lbs.get_nearby_repairshop";

	// *****其它*******//
	// 获取用户信息接口
	public static String USER_SEARCH = "user.search";
	// 获取用户头像接口
	public static String USER_GET_FACE = "user.get_face";
	// 设置用户头像接口
	public static String USER_SET_FACE = "user.set_face";
	// 添加好友消息接口
	public static String FRIEND_ADD = "friend.add";
	// 确认加入好友接口
	public static String FRIEND_ENSURE_ADD = "friend.ensure_add";
	//version.last
	public static String VERSION_LAST = "version.last";
	//version.latest
	public static String VERSION_LATEST = "version.latest";
	//public.users
	public static String PUBLIC_USERS = "public.users";
	//file.upload
	public static String FILE_UPLOAD = "file.upload";
	
	// group*******//
	public static String GROUP_QUIT = "group.quit";
	
	/**
	 * Like GROUP_QUIT above, this key carries no description, so its value string is the only
	 * record of the action it names.
	 */
	public static String GROUP_LIST = "group.list";
	
	/**
	 * Each key is a non-final static field, not a compile-time constant. Other classes therefore
	 * read its current value at run time rather than a copy inlined when they were compiled, and a
	 * reassignment anywhere reaches every reader.
	 */
	public static String GROUP_CREATE = "group.create";
	//群组收纳 group_invite
	public static String GROUP_INVITE = "group.invite";
	//群组资料 group_member
	public static String GROUP_MEMBER = "group.member";
	//群组成员资料 group_member_detail
	public static String GROUP_MEMBER_DETAIL = "group.member_detail";
	//群主解散 group_relieve
	public static String GROUP_RELIEVE = "group.relieve";
	//踢出群组 group_kicked
	public static String GROUP_KICKED = "group.kicked";
	
	// blacklist*******//
	//添加到黑名单 blacklist_add
	public static String BLACKLIST_ADD = "blacklist.add";
	//获取黑名单列表 blacklist_list
	public static String BLACKLIST_LIST = "blacklist.list";
	//移除黑名单 blacklist_delete
	public static String BLACKLIST_DELETE = "blacklist.delete";
	//判定黑名单否 blacklist_is_blacklist
	public static String BLACKLIST_IS_BLACKLIST = "blacklist.is_blacklist";

	//好友列表 friend_list
	public static String FRIEND_LIST = "friend.list";
	//好友信息 friend_detail
	public static String FRIEND_DETAIL = "friend.detail";
	//好友挥一挥 friend_waggle
	public static String FRIEND_WAGGLE = "friend.waggle";
	//删除好友 friend_delete
	public static String FRIEND_DELETE = "friend.delete";	
	//好友备注名称修改 friend_rename
	public static String FRIEND_RENAME = "friend.rename";
	//新增手机通讯录 friend_mobilebook
	public static String FRIEND_MOBILEBOOK = "friend.mobilebook";
	
	// *****soft*******//
	// 关注/取消关注公众号
	public static String PUBACCOUNT_USER_ATTENTION_PUB = "pubaccount.user_attention_pub";
	/**
	 * Counterpart of PUBACCOUNT_USER_ATTENTION_PUB, whose comment above covers both following and
	 * unfollowing. The two keys differ only in the action after "pubaccount.".
	 */
	public static String PUBACCOUNT_USER_REMOVE_PUB = "pubaccount.user_remove_pub";
	//绑定产品到指定公众账号
	public static String PUBACCOUNT_USER_BIND_PUB = "pubaccount.user_bind_pub";
	//解绑指定公众号
	public static String PUBACCOUNT_USER_UNBIND_PUB = "pubaccount.user_unbind_pub";
	//产品在公众号等待绑定或解绑的条件
	public static String PRODUCT_PUB_APPLY_BIND_PUB = "product_pub.apply_bind_pub";
	//产品在公众号等待绑定或解绑的解除
	public static String PRODUCT_PUB_UNBIND_PUB = "product_pub.unbind_pub";
	//获取已关注的公众号列表
	public static String PUBACCOUNT_LIST_PUB = "pubaccount.list_pub";
	//根据公众号ID获取详情
	public static String PUBACCOUNT_PUB_DETAIL = "pubaccount.pub_detail";
	//模糊查询公众号
	public static String PUBACCOUNT_SEARCH_LIKE = "pubaccount.search_like";
	//通过关注ID，键入技师ID
	public static String PUBACCOUNT_PID_BYT = "pubaccount.pid_byt";
	//查询关注该公众号的所有技师
	public static String PUBACCOUNT_LIST_TECH_BYP = "pubaccount.list_tech_byp";
	
	//产品注册接口地址配置变量
	public static String USER_GETPRODUCTS = "user.getproducts";
	
	//当车预警消息接口
	public static String WARNING_GET_ITEMS = "warning.get_items";
	//车预警消息读取状态改变
	public static String WARNING_SETWARNING = "warning.setwarning";
	//当车预警参数设置
	public static String WARNING_SET_PARAM = "warning_set_param";
	
	//获取故障码列表
	public static String DATASTREAM_GETFAULTCODES = "datastream.getfaultcodes";
	//获取车系统的数据流
	public static String DATASTREAM_GETSYSDATASTREAM = "datastream.getsysdatastream";
	//obd诊断 OBD数据流
	public static String DATASTREAM_GETOBDDATALIST = "datastream.getobddatalist";
	//获取多个车系统数据流
	public static String DATASTREAM_GETDFDATALISTT = "datastream.getdfdatalistt";
	
	
	//------------Vehicle维修档案接口------------//	
    // 查找车辆信息
    public static String VEHICLE_FIND = "vehicle.find";
    
    // 添加车辆信息
    public static String VEHICLE_ADD = "vehicle.add";
    
    // 修改车辆信息
    public static String VEHICLE_SET = "vehicle.set";
    
    // 删除车辆信息
    public static String VEHICLE_DEL = "vehicle.del";
    
    //-----------------违章查询接口---------------//
    public static String PECCANCY_FIND = "peccancy.find";
    
    //--------------------账号接口----------------------//
    //获取指定版本配置
    public static String ACCOUNT_GET_DATA = "account.get_data";   
    /**
     * Account keys share the "account." prefix. Only the action part, "add_amount" here, separates
     * them.
     */
    public static String ACCOUNT_ADD_AMOUNT = "account.add_amount";
    public static String ACCOUNT_MULIT_ADD = "account.mulit_add";
    
     /** 
     * 车辆检测
     */
    public static String VEHICLE_EXAMINATION = "vehicle.examination";
    /**
     * 获取车辆接口
     */
    public static String CONFIGURE_GET_CARS = "configure.get_cars";
    
    /**
     * 公共专家接口
     */
    public static String EXPERT_GET_CARS = "public_expert.get_cars";
    /**
     * Constant names here begin with EXPERT_ while their values begin with "public_expert.". For
     * example, EXPERT_GET_CARS holds "public_expert.get_cars", so searching by constant name and
     * by key text gives different hits.
     */
    public static String EXPERT_GET_TECH_INFO = "public_expert.get_tech_info";
    /**
     * Pairs with EXPERT_GET_TECH_INFO: same public_expert module, with get_ versus modify_ as the
     * action verb.
     */
    public static String EXPERT_MODIFY_TECH_INFO = "public_expert.modify_tech_info";
    
    /**
     * Like the other expert keys, this one and the next carry no comment; their value strings
     * alone describe the actions.
     */
    public static String EXPERT_SET_EXPERT_INFO = "public_expert.set_expert_info";
    public static String EXPERT_GET_CAR_CLASSIFICATION = "public_expert.get_car_classification";
    
    
    /**
     * 车辆配置接口
     */
    public static String CONFIGURE_CONFIG_CARS = "configure.config_cars";
    
    /**
     * 产品注册成功后的回调接口
     */
    public static String PRODUCT_REGIST_PRODUCT = "product.regist_product";
    
    /**
     * ***new_diag、vin程序中的one_key_diag***
     */
    //查询那些车系在软件版本中支持一键诊断功能
    public static String ONE_KEY_DIAG_GET_CAR_BRAND_LIST_FOR_DBSCAR_PRO = "one_key_diag.get_car_brand_list_for_dbscar_pro";
    //服务器端一键诊断智能返回需要检测的路径，具体检测程序由客户端实现
    public static String ONE_KEY_DIAG_BEGIN_ONE_KEY_DIAG_CALC = "one_key_diag.begin_one_key_diag_calc";
    //客户端每完成一次检测后，将现场数据传递给服务器，服务器经过计算，返回给客户端进一步的检测路径以及故障最后结果
    public static String ONE_KEY_DIAG_ONE_KEY_DIAG_CALC = "one_key_diag.one_key_diag_calc";
    //查询语言和版本支持的软件有适配一键诊断的所有软件
    public static String ONE_KEY_DIAG_GET_SOFT_INFO_FOR_DBSCAR_PRO = "one_key_diag.get_soft_info_for_dbscar_pro";
    //获取各个版本各个语言中每辆车系都由对应的一键诊断程序
    public static String ONE_KEY_DIAG_GET_CONFIGED_ALL_INFO = "one_key_diag.get_configed_all_info";
    //获取每辆车系当前配置的一键诊断程序的ini文件路径
    public static String ONE_KEY_DIAG_GET_CONFIGED_INI_FILE_INFO = "one_key_diag.get_configed_ini_file_info";
    //从服务器上获取当前用户可用的对应车系里面最高的诊断程序版本
    public static String ONE_KEY_DIAG_GET_DIAG_SOFT_MAX_VERSION_BY_SERIAL_NO = "one_key_diag.get_diag_soft_max_version_by_serial_no";
    
    /**
     * ********post********
     */
    public static String POST_PUBLISH = "post.publish";
    /**
     * Post keys from POST_PUBLISH down to POST_GET_NOSEE all begin with "post."; only the action
     * after the dot varies, "transpond" here.
     */
    public static String POST_TRANSPOND = "post.transpond";
    public static String POST_DELETE = "post.delete";
    /**
     * Comment and attitude keys come in add/delete pairs with matching stems, for example
     * "post.comment_add" and "post.comment_delete".
     */
    public static String POST_COMMENT_ADD = "post.comment_add";
    public static String POST_COMMENT_DELETE = "post.comment_delete";
    public static String POST_ATTITUDE_ADD = "post.attitude_add";
    public static String POST_ATTITUDE_DELETE = "post.attitude_delete";
    public static String POST_SELF = "post.self";
    public static String POST_FRIENDS = "post.friends";
    public static String POST_GET = "post.get";
    public static String POST_MESSAGE = "post.message";
    //上传文件
    public static String POST_FILE = "post.file";
    public static String POST_OWNER = "post.owner";
    public static String POST_CONDITION = "post.condition";
    public static String POST_TECHNICIAN = "post.technician";
    /**
     * Set and get config keys form a pair, in the same set_/get_ pattern as the blacklist and
     * nosee keys after them.
     */
    public static String POST_SET_CONFIG = "post.set_config";
    public static String POST_GET_CONFIG = "post.get_config";
    
    //设置黑名单
    public static String POST_SET_BLACKLIST = "post.set_blacklist";
    //获取黑名单
    public static String POST_GET_BLACKLIST = "post.get_blacklist";
    //设置NoSee
    public static String POST_SET_NOSEE = "post.set_nosee";
    //获取NoSee
    public static String POST_GET_NOSEE = "post.get_nosee" ;
    
    /**
     * *******帮助与反馈********
     */
    
    //意见反馈
    public static String HELP_FEEDBACK = "feedback.post";
    
    /**
     * *****地图*****
     */
    public static String MAP_MAP_POINT_RECTIFY = "map.map_point_rectify";
    
    /**
     * *****车辆信息*****
     */
    //保存我的车辆
    public static String MINE_CAR_SAVE_MINE_CAR_INFO = "mine_car.save_mine_car_info";
    
    //查询我的车辆
    public static String MINE_CAR_QUERY_MINE_CAR_INFO = "mine_car.query_mine_car_info";
    
    //更新我的车辆
    public static String MINE_CAR_UPDATE_MINE_CAR = "mine_car.update_mine_car";
    
    //删除我的车辆
    public static String MINE_CAR_REMOVE_MINE_CAR = "mine_car.remove_mine_car";
    
    //查询X431的车系信息
    public static String MINE_CAR_QUERY_X431_CAR_SERIES = "mine_car.query_x431_car_series";
    
    /**
     * *****定位接口*****
     */
    //获取历史行车记录
    public static String GPS_INFO_GET_HISITORY_POSITION_RECORD = "gps_info.get_hisitory_position_record";
    
    //获取车辆行驶的里程信息
    public static String GPS_INFO_GET_MILEAGE = "gps_info.get_mileage";
    
    //获取附近可以帮我加油的人
    public static String LBS_MILEAGE_SERVICE_GET_NEARBY = "lbs_mileage_service.get_nearby";
    
    //获取车辆当前的位置信息
    public static String GPS_INFO_GET_DATA = "gps_info.get_data";
    
    /**
     * *****报告接口*****
     */
    //报告上传（车)
    public static String REPORT_UPLOAD = "report.upload";
    
    //报告下载（车)
    public static String REPORT_QUERY = "report.query";
    
    /**
     * *****违章接口*****
     */
    
    /**
     * 城市车辆违章查询
     */
    public static String PECCANCY_TEMP_FIND = "peccancy.temp_find";
    
    /**
     * *全国违章查询
     */
    public static String PECCANCY_QUERY = "peccancy.query";
    
    /**
     * *****诊断报告接口*****
     */
    //诊断报告上传
    public static String REPORT_UPLOAD_DIAGNOSTIC = "report.upload_diagnostic";
    
    //诊断报告下载
    public static String REPORT_QUERY_DIAGNOSTIC = "report.query_diagnostic";
    
    /**
     * *****查询车类型*****
     */
    public static String MINE_CAR_QUERY_CAR_TYPE = "mine_car.query_car_type";
    
    /**
     * ******预警信息******
     */
    //我的VIP列表
    public static String MY_VIP_LIST = "product_pub.golo_list_base_info";
    
    //我关注的客户列表
    public static String MY_FOCUSCLIENT_LIST = "pubaccount_service.user_attention_pub";
    
    //获取技师的ID
    public static String MY_TECH_ID = "pubaccount.pid_byt";
    
    //根据技师ID获取评价信息
    public static String POST_GET_PUBLIC_EVALUATION = "public_expert.get_customer_review_for_tech";
    
		//获取技师详细信息
		public static String PUBLIC_EXPERT_GET_TECH_DETAIL = "public_expert.get_tech_detail";
    
    //获取VIP用户的详细信息
    public static String MY_VIP_USER_INFO = "product_pub.golo_detail_info";

    //获取预警历史新接口
    public static String WARNING_INFO = "client.get_history";
	//预警信息状态读取
	public static String WARNING_STATE = "client.read";
    
    /**
     * ****远程诊断服务***
     */
    public static String REMOTEDIAG_ADDRESS = "remote_diagnostics_service.get_address";
    /**
     * 选配下载
     */
    public static String DIAGSOFT_DOWNLOAD = "diagsoft.download";
    /*********************公共*************************************************/
    /**
     * 下载公共程序
     */
    public static String PUBLICSOFT_DOWNLOAD = "downloadpublicsoftws.action";
    /**
     * 下载文档
     */
    public static String PUBLICSOFT_DOWNLOAD_DOCUMENT = "downloadDocumentWs.action";
    /**
     * 下载手机程序
     */
    public static String PUBLICSOFT_DOWNLOAD_PHONE_SOFT= "downloadPhoneSoftWs.action";
    /**
     * 下载诊断程序
     */
    public static String PUBLICSOFT_DOWNLOAD_DIAG_SOFT = "downloadDiagSoftWs.action";
    /*****************打折**********************************************************/
    public static String DISCOUNT_SHOW_DISCOUNT_INFO = "showSysDiscountInfo.action";
    /********************paypal 支付**********************************************************/
    public static String PAYPAL_MOBILE_PAYPAL = "enterMobilePaypal.action";
    
    /********************alipay 支付**********************************************************/
    public static String ALIPAY_MOBILE_ALIPAY = "enterMobileAlipay.action";
    
    /********************alipay 接收通知**********************************************************/
    public static String ALIPAY_NOTIFY_RECEIVER = "alipayRSANotifyReceiver.action";
    
    //接口基础地址标识
    public static String BASIC_URL = "api.x431";
    /**
     * Like LOGIN and REGISTER, this value has no dot, so it has no module part. It is also the
     * only camelCase value without the ".action" suffix used by the keys just above.
     */
    public static String NORMAL_PURCHASE_STATE = "getNormalPurchaseState";

	/**
	 * Instance state starts here. Each field is written only through its setter, with no checks,
	 * so null or empty strings are stored exactly as given.
	 */
	private String area;
	/**
	 * code and msg are kept as plain strings. Nothing in this class compares code with any value,
	 * so deciding what a given code means is left to whoever reads it.
	 */
	private String code;
	private String msg;
	private String version;
	/**
	 * Holds whatever list reference setUrlList last received; it is null until then.
	 */
	private List<InterfaceUrl> urlList;

	/**
	 * Returns null until setCode has run.
	 */
	public String getCode() {
		return code;
	}

	public String getArea() {
		return area;
	}

	/**
	 * Stores the reference as passed, so null or an empty string simply replaces the previous
	 * area.
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Returns the stored list object itself, not a copy, so adding or removing entries through the
	 * result changes this instance's contents and what toString prints.
	 */
	public List<InterfaceUrl> getUrlList() {
		return urlList;
	}

	/**
	 * Keeps the caller's list rather than a copy: later changes the caller makes to that list show
	 * up through getUrlList and toString.
	 */
	public void setUrlList(List<InterfaceUrl> urlList) {
		this.urlList = urlList;
	}

	/**
	 * Setters may run in any order and any number of times; the last call for each field wins.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Prints fields in the order code, msg, version, area, urlList, which differs from their
	 * declaration order. A null field appears as the text "null".
	 */
	@Override
	public String toString() {
		// urlList is rendered through the list's own toString, so each InterfaceUrl contributes
		// its own toString text. An empty list prints "urlList=[]" and an unset one prints
		// "urlList=null".
		return "InterfaceConfig [code=" + code + ", msg=" + msg + ", version=" + version + ", area=" + area + ", urlList=" + urlList + "]";
	}
}
