package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Endpoint table for the app. Each REQ_* or other path constant is a relative part meant for
 * getUrl, getPath, or a fixed prefix such as BASE_USER_PHOTO.
 */
public class UriHelper {
	private static String HTTP_IP = "api.example/";
	
	private static String HTTPS_IP = "api.example/";

	private static String BASE_PATH = "http://wap.example/cc/wap/";
	
	public static String SERVICE_PATH = "http://service.example/";
	
	//图片服务器地址
	public static String BASE_IP_IMAGE = "http://image.example/";

	public static String getPath(String path) {
		return BASE_PATH + path;
	}

	/**
	 * Whether a page is on the app's own page servers (getPath or SERVICE_PATH), the only pages that
	 * the web views carrying the app's JS bridge load in place.
	 */
	public static boolean isAppPage(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && (host.equalsIgnoreCase(Uri.parse(BASE_PATH).getHost())
				|| host.equalsIgnoreCase(Uri.parse(SERVICE_PATH).getHost()));
	}

	/**
	 * Opens a page that is not the app's own in the system's browser, away from the bridge, and
	 * says whether it did; an app page is left for the caller to load.
	 */
	public static boolean openOutside(Context context, String url) {
		if (isAppPage(url)) {
			return false;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	/**
	 * A bridge's loadUrl, called on the bridge's thread: on the activity's UI thread, an app page
	 * loads in the view and any other address opens outside.
	 */
	public static void loadInBridgeView(final Activity activity, final WebView view, final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!openOutside(activity, url)) {
					view.loadUrl(url);
				}
			}
		});
	}
	

	private static String HTTP_DOMAIN = "http://"+HTTP_IP;

	private static String HTTPS_DOMAIN = "https://"+HTTPS_IP;

	public static String BASE_URL = HTTPS_DOMAIN +"cc/mobile/";

	public static String BASE_HTTP_URL = HTTP_DOMAIN +"cc/mobile/";
	
	/**
	 * The HTTPS domain root, without the "cc/mobile/" segment.
	 */
	public static String BASE_IP = HTTPS_DOMAIN;
	
	public static String BASE_USER_PHOTO = HTTP_DOMAIN;

	public static String getUrl(String part) {
				return BASE_URL + part;
	}

	/**
	 * Points every base at one server root (manifest meta-data CC_SERVER_URL, read by
	 * CcApplication): the API under cc/mobile/, pages under cc/wap/ and service/, images under
	 * image/. A blank root keeps the defaults.
	 */
	public static void setServer(String root) {
		if (root == null || root.trim().isEmpty()) {
			return;
		}
		BASE_IP = BASE_USER_PHOTO = root;
		BASE_URL = BASE_HTTP_URL = root + "cc/mobile/";
		BASE_PATH = root + "cc/wap/";
		SERVICE_PATH = root + "service/";
		BASE_IP_IMAGE = root + "image/";
	}
	
	/**
	 * Values are path fragments, not full URLs. Renaming a value changes the request path sent to
	 * the server.
	 */
	public static final String REQ_POST_LOGIN = "login";//登录
	public static final String REQ_POST_SMY_LOGIN = "smyLogin";//和微门户一体化登录
	public static final String REQ_GET_CATEGOTY = "services/categoty";//获取分类
	public static final String REQ_POST_REIGST = "register";//注册
	public static final String REQ_GET_PROVINCE = "region/province";//获取省信息
	public static final String REQ_GET_CITY = "region/city";//获取市信息
	public static final String REQ_GET_COUNTY = "region/county";//获取区信息
	public static final String REQ_GET_DISTRICT = "region/district";//获取街道信息
	public static final String REQ_GET_COMMUNITY = "region/community";//获取小区信息
	public static final String REQ_GET_CONTENTLIST = "contentlist";//获取资讯列表
	public static final String HOME_SERVICE = "services/getIndexService";//首页服务
	public static final String REQ_GET_HOTACTIVITY = "index/hotActivity";//活动列表
	public static final String REQ_POST_LOGOUT = "logout";//注销
	public static final String REQ_GET_PROPERTYINFON = "region/getPropertyInfo";//获取物业电话
	public static final String REQ_GET_USERINFO = "user/info";//获取用户信息
	public static final String REQ_GET_USERSIGNIN = "user/signIn";//用户签到
	public static final String REQ_POST_RESETPASS = "resetPwd";//重置密码
	public static final String REQ_POST_RESETPHONE = "resetMobile";//修改手机号
	public static final String REQ_POST_UPLOADLOG = "receiveLogs";//postlog问题
	
	public static final String REQ_GET_LATESTVER = "version/latestVer";//获取最新版本信息
	public static final String REQ_GET_DOWNLOAD = "version/download";//下载最新版本
	public static final String REQ_GET_WELFARELIST = "welfarelist";//获取福利列表
	public static final String REQ_GET_ACTIVITYLIST = "activitylist";//获取活动列表
	public static final String REQ_GET_WELFARDETAIL = "welfare";//获取福利详情
	public static final String REQ_GET_YELLOLIST = "yellowpagelist";//获取电话列表
	public static final String REQ_GET_ACTIVITYDETAIL = "activity";//获取活动详情
	public static final String REQ_POST_APPLYACTIVITY = "applyActivity";//活动报名
	public static final String REQ_GET_COMMUNITY_SEARCH = "communitylist";//搜索小区列表
	public static final String REQ_GET_NEWS_SEARCH = "content/index";//获取新闻资讯列表
	public static final String REQ_GET_NEWS_DETAIL_SEARCH = "content";//新闻资讯详情
	public static final String REQ_GET_COMMENTLIST = "comment/list";//评论列表
	public static final String REQ_POST_COMMENTADD = "comment/add";//添加评论
	public static final String REQ_GET_POSTCOUNT="comment/count";//首页发帖数量
	public static final String REQ_GET_ISMYFAVORITE = "content/isMyFavorite";//判断是否收藏
	public static final String REQ_POST_ADDFAVORITE = "addFavorite";//添加收藏
	public static final String REQ_POST_CANCELFAVORITE = "cancelFavorite";//取消收藏
	public static final String REQ_POST_CANCELACTIVITY = "cancelActivity";//取消活动
	public static final String REQ_POST_GUEST_LOGIN = "guestLogin";//游客登陆
	public static final String REQ_GET_COMMUNITY_SERVICES = "services/communityServices";//服务列表(根据userId)
	public static final String REQ_GET_MORESREVICES = "services/getMoreService";//更多服务
	public static final String REQ_GET_GETMYFAVORITE = "getMyFavorite";//活动收藏
	
	/**
	 * The REQ_GET/REQ_POST prefix is only a naming habit. The HTTP method is chosen by whichever
	 * HttpUtil call uses the constant.
	 */
	public static final String REQ_GET_GETAPPLYNUM = "getApplyNum";
	public static final String REQ_GET_GETWEATHER = "getWeather";//天气
	public static final String REQ_POST_UPLOADIMG = "user/uploadImg";//修改头像

	public static final String REQ_POST_FINDUSERIMG = "findUserImg";//人脸对比接口
	public static final String REQ_GET_INTEGRAL = "integral/getIntegral";//个人积分
	public static final String REQ_GET_TOPNEWS ="index/topNews";
	public static final String NEW_LIST ="newsList"; 
	public static final String HOME_VOIDCE ="homeVoice"; 
	public static final String REQ_POST_MYADVICES = "getMyAdvices";
	public static final String REQ_GET_DELADVICE = "deleteAdvices";
	///首页不知道是什么
	public static final String INDEX = "index"; 
	public static final String REQ_GET_GETMYSHARE = "getMyShare";
	//分享内容
	public static final String REQ_POST_SHARECONTENT = "shareContent";
	//首页动画
	public static final String REQ_GETT_ADVERTISING = "indexAnimation";
	//首页优惠
	public static final String REQ_GETT_PREFERENTIALINFO = "preferentialInfo";
	//添加家庭成员
	public static final String REQ_POST_ADDFAMILYMEMBER = "family/addFamilyMember";
	//家庭成员列表
	public static final String REQ_GET_FAMILY_MEMBERLIST= "family/familyMemberList";
	//家庭移除成员
	public static final String REQ_GET_REMOVE_MEMBERLIST= "family/removeFamilyMember";
	//权限接口
	public static final String REQ_POST_CHECKISJOINACTIVITY = "checkIsJoinActivity";
	//申请福利
	public static final String REQ_POST_APPLYRWELFARE = "applyWelfare";
	//我的活动
		public static final String REQ_GET_MYACTIVITY = "myActivity";
		 //我的福利
		 public static final String REQ_GET_MYWELFARE = "myWelfare";
		 //我的活动评论
		 public static final String REQ_GET_MYCOMMENT = "myComment";
		 //发送短信验证码
		 public static final String REQ_GET_VERTIFYCODE = "sendAuthCode";
		 //账号申诉
		 public static final String REQ_POST_FINDPASS = "getBackPwd";
		 //开放建议
		 public static final String REQ_GET_OPENADVICES = "content/openAdvices";
		 //提交建议
		 public static final String REQ_POST_SUBMITADVICE = "submitAdvice";
		 //小区对应服务
		 public static final String REQ_GET_SERVICECLASSFY = "services/category";
		 //获取物业配置信息
		 public static final String REQ_GET_COMMUNITYINFO = "region/getCommunityInfo";
		 //获取经常使用的服务及频率
		 public static final String REQ_GET_FREQUENCYSERVICE = "user/frequencyService";
		 //添加关注的服务
		 public static final String REQ_POST_ADDFOCUSSERVICE = "user/addFocusServices";
		 //取消对服务的关注
		 public static final String REQ_POST_CANCELFOCUSSERVICE = "user/cancelFocusServices";
		 //获取我的关注的服务列表
		 public static final String REQ_GET_FOCUSSERVICE = "user/myFocusServices";
		 //查看服务记录
		 public static final String REQ_GET_SERVICERECORD = "user/viewServiceRecord";
		 //更新小区环境
		 public static final String REQ_POST_UPDATECOMMUNITY = "user/updateCommunity";
		 //更新个人信息
		 public static final String REQ_POST_UPDATEUSER = "user/update";
		 
		//=================南京话题============================
		 
		 
		//  活动图片上传
		 public static final String REQ_POST_PHOTOS = "services/photoContent/upload";
		 //  主题列表
		 public static final String REQ_GET_THEME_LIST = "/services/photoContent/getThemeList";
		 //  主题活动获取
		 public static final String REQ_GET_THEME_ACTIVITYLIST = "/services/photoContent/activityList";
		 //  贡献列表获取
		 public static final String REQ_GET_THEME_CONTRIBUTELIST = "/services/photoContent/getContributeList";
		 //  获取主题详情
		 public static final String REQ_GET_THEME_DETAIL = "/services/photoContent/getTheme";
		 //  点赞接口
		 public static final String REQ_GET_PRAISE = "/services/photoContent/praiseContent";
		 //  取消点赞
		 public static final String REQ_GET_CANCEL_PRAISE = "/services/photoContent/cancelPraise";
		 //  判断用户是否点赞
		 public static final String REQ_GET_CHECKPRAISE = "/services/photoContent/checkUserIsPraise";
		 //自定义社区服务菜单明细
		 public static final String REQ_GET_CUSTOM_COMMUNITY_SERVICE = "/services/getCommunityService";
		 //商户商品分类
		 public static final String REQ_GET_SHOP_CATEGORY = "/services/getBusinessCategory";
//家庭邻友圈 商品列表
		public static final String REQ_GET_SHOP_LIST = "/services/getBusinessService";
		
//二期接口
	//获取话题
		public static final String REQ_GET_TAGS = "/getTags";
//根据话题获取资讯
		public static final String REQ_GET_TAGS_NEWS = "/getContentByTag";		
		//投票获取问题列表
		public static final String  REQ_GET_VOTE_QUESTION = "vote/questionList";
		//查看自己提交过的问题列表
		public static final String  REQ_GET_VOTE_MY_QUESTION = "vote/getAllQuestions"; 
		//查看问题详情
		public static final String  REQ_GET_VOTE_QUESTION_DETAIL = "vote/getQuestion"; 
		//提交问题
		public static final String  REQ_POST_VOTE_SAVE = "vote/saveQuestion"; 
		//是否可以提交问题
		public static final String  REQ_GET_VOTE_JUDGE = "vote/judgeQuestion";

		

}
