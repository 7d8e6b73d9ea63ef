/*
 * Collects the reply field names and result codes used when reading server responses, plus the
 * backend endpoint URLs. BASE_API_URL comes from the system property beisu.api.url, with a fixed
 * fallback host. Each endpoint from MAIN_LOGIN_GUIDEIMG on is that base with a path appended. All
 * of these are static fields set once, in declaration order, when the class first loads, so each
 * URL string is fixed at that moment; reassigning BASE_API_URL later does not change them.
 */
package com.galtavex.beisu.utils;

/**
 * 网路请求，返回值信息
 * 
 * */
public class NetConfig {
	/** 【成功返回】 */
	public final static String RESPONSE_CODE = "code";
	/**
	 * Key holding the message text; TaskUtils reads it for reply codes 1 to 3, and reads
	 * RESPONSE_DATA for code 0.
	 */
	public final static String RESPONSE_msg = "msg";
	public final static String RESPONSE_DATA = "data";
	public final static int SUCCESS = 1;// 请求成功
	public final static int ERROR_DATA = 2;// 数据错误
	public final static int ERROR_NET = 3;// 网络错误，连接超时
	public final static int ERROR_EXECPTION = 4;// 服务器错误，请稍后再试
	public final static int ERROR_LOGIN = 5;// 登录失效
	public static String BASE_API_URL1 = "https://test.app.example/app";
	/**
	 * Read only once at class initialization, so beisu.api.url has to be set before NetConfig is
	 * first used; when the property is absent, getProperty returns the second argument.
	 */
	public static String BASE_API_URL = System.getProperty("beisu.api.url", "https://www.app.example/app");
	
	// 拼接url地址
	public static String MAIN_LOGIN_GUIDEIMG = BASE_API_URL+ "/user/guideImg";
	public static String MAIN_LOGIN_ISUSER = BASE_API_URL+ "/user/isuserexist";
	public static String MAIN_LOGIN_SENDCODE = BASE_API_URL+ "/user/sendcode";
	public static String MAIN_LOGIN_REGISTER = BASE_API_URL+ "/user/register";
	public static String MAIN_LOGIN_LOGIN = BASE_API_URL+ "/user/login";
	public static String MAIN_LOGIN_RESETPASS = BASE_API_URL+ "/user/resetpass";
	public static String MAIN_LOGIN_VERIFY = BASE_API_URL+ "/user/verify";
	
	// 修改密码
	public static String MAIN_LOGIN_UPDATEPWD = BASE_API_URL+ "/userinfo/updatepwd";
	// 首页课程列表
	public static String MAIN_LOGIN_INDEXCOURSELIST = BASE_API_URL+"/course/indexcourselist";
	// indexcourselist2
	public static String MAIN_LOGIN_INDEXCOURSELIST2= BASE_API_URL+"/course/indexcourselist2";
	// 获取导航图标
	public static String MAIN_LOGIN_NAVIMG = BASE_API_URL+"/course/navimg";
	/**
	 * Course list paths; each ...2 constant names its own server path rather than being an alias
	 * of the one before it.
	 */
	public static String MAIN_LOGIN_COURSELIST = BASE_API_URL+"/course/courselist";
	public static String MAIN_LOGIN_COURSELIST2 = BASE_API_URL+"/course/courselist2";
	

	
	public static String MAIN_COURSE_COURSEINFO = BASE_API_URL+"/course/courseinfo";
	public static String MAIN_COURSE_COURSEREPLY= BASE_API_URL+"/course/coursereply";
	public static String MAIN_COURSE_COURSECOLLECT= BASE_API_URL+"/course/coursecollect";
	/**
	 * Grouped with the MAIN_COURSE names, but it points under /article, not /course.
	 */
	public static String MAIN_COURSE_GETINDEXMENU= BASE_API_URL+"/article/getindexmenu";
	public static String MAIN_COURSE_COURSEREPLYLIST= BASE_API_URL+"/course/coursereplylist";
	public static String MAIN_COURSE_GRADELIST=BASE_API_URL+"/course/gradelist";
	public static String MAIN_COURSE_COURSELISTMENU=BASE_API_URL+"/course/courselistmenu";
	public static String MAIN_COURSE_SEARCHCOURSE=BASE_API_URL+"/course/searchcourse";

	public static String MAIN_COURSE_HISTORYSEARCH=BASE_API_URL+"/course/historysearch";
	public static String MAIN_COURSE_DELHISTORYSEARCH=BASE_API_URL+"/course/delhistorysearch";
	public static String MAIN_COURSE_HOTSEARCH=BASE_API_URL+"/course/hotsearch";
	public static String MAIN_COURSE_INFORMREPLY=BASE_API_URL+"/course/informreply";
	public static String MAIN_ARTICLE_INDEXARTICLELIST=BASE_API_URL+"/article/indexarticlelist";
	public static String MAIN_ARTICLE_ARTICLEURL= BASE_API_URL+"/article/articleurl";
	public static String MAIN_ARTICLE_ARTICLECOLLECT= BASE_API_URL+"/article/articlecollect";
	public static String MAIN_ARTICLE_GETTOPMENU=BASE_API_URL+"/article/gettopmenu";
	/**
	 * Despite the MAIN_COURSE prefix, this searches articles under /article.
	 */
	public static String MAIN_COURSE_SEARCHARTICLE=BASE_API_URL+"/article/searcharticle";

	
	public static String MAIN_FIND_DISCOVERYLIST= BASE_API_URL+"/article/discoverylist";
	// 修改个人资料中的头像
	public static String MAIN_USERINFO_UPDATEAVARAR= BASE_API_URL+"/userinfo/updateavatar";
	
	// 帮助与反馈、帮助
	public static String MAIN_USERINFO_ASK= BASE_API_URL+"/userinfo/ask";
	public static String MAIN_USERINFO_EDITINFO= BASE_API_URL+"/userinfo/editinfo";
	public static String MAIN_USERINFO_GETPUSHLIST= BASE_API_URL+"/userinfo/getpushlist";
	
	// 视频专属课程，视频列表
	public static String MAIN_USERINFO_VIDEOARTICLE= BASE_API_URL+"/userinfo/videoarticle";
	public static String MAIN_USERINFO_OPINION= BASE_API_URL+"/userinfo/opinion";
	
	// 我的个人信息
	public static String MAIN_USERINFO_INFO= BASE_API_URL+"/userinfo/info";
	// 我的积分
	public static String MAIN_USERINFO_TASKLIST=BASE_API_URL+"/user/tasklist";
	public static String MAIN_USERINFO_ROOKTASKLIST=BASE_API_URL+"/user/rookietasklist";
	
	/**
	 * The points endpoints span two prefixes: integral sits under /userinfo, while integraltask,
	 * integrallist, integralmall and integralconsume sit under /user.
	 */
	public static String MAIN_USERINFO_INTEGRALTASK=BASE_API_URL+"/user/integraltask";
	public static String MAIN_USERINFO_INTEGRAL=BASE_API_URL+"/userinfo/integral";
	public static String MAIN_USERINFO_INTEGRALLIST=BASE_API_URL+"/user/integrallist";
	public static String MAIN_USER_INTEGRALMALL=BASE_API_URL+"/user/integralmall";
	public static String MAIN_USER_INTEGRALCONSUME=BASE_API_URL+"/user/integralconsume";
	/**
	 * TaskUtils calls this with a bundle of uid, key and type, then reads the code, data and msg
	 * fields of the reply.
	 */
	public static String MAIN_USER_ACHIEVETASK=BASE_API_URL+"/user/achievetask";
	// English point-read books and units, the point-read guide flag, a course package's lessons (code 2000 = success)
	public static String HOME_CECI=BASE_API_URL+"/home/ceci";
	public static String HOME_UNIT=BASE_API_URL+"/home/unit";
	/**
	 * Unlike the other endpoints, this path has no section segment and hangs directly off the base
	 * URL.
	 */
	public static String EList_Of_YinDao=BASE_API_URL+"/guiderecord";
	public static String COURSE_COURSEDIRECTORY=BASE_API_URL+"/course/coursedirectory";
	
	public static String url_prefix = "";
	/**
	 * Plain field-name strings; MAIN_CODE holds the same text "code" as RESPONSE_CODE, so a
	 * request field and the reply status share one key name.
	 */
	public static String MAIN_MOBILE = "mobile";
	public static String MAIN_TYPE = "type";
	public static String MAIN_CODE = "code";
	public static String MAIN_SOURCE = "regsource";
	public static String MAIN_CHANNEL = "regchannel";
	public static String MAIN_USER_NAME = "username";
	public static String MAIN_USER_PASSWORD = "password";
	public static String MAIN_KEY = "key";
	public static String MAIN_ID = "id";

	

}
