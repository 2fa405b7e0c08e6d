/*
 * Holds the app's shared constants: action names for the web page bridge, intent extras and
 * broadcast actions, Handler message codes, preference keys and size limits. The nested Action
 * class builds most of its broadcast action strings by prefixing the application package name. The
 * nested Extra class holds intent extra keys. Nothing here runs beyond static initialization, but
 * Action's initializer reads MOAApp, so it runs when an Action field is first used.
 */
package com.talletia.xinlebao.utils;

import com.talletia.xinlebao.moa.MOAApp;

public class Constant {
	/**
	 * These short action names are plain identifiers with no package prefix. ACTION_MENU_ADDNew
	 * and ACTION_MENU_ADD differ only by the New suffix.
	 */
	public static final String ACTION_GET_INFO = "getUserInfo"; // 获取用户信息
	public static final String ACTION_LOCATION = "getLocation";	// 获取经纬度
	public static final String ACTION_SHARE = "share"; // 分享
	public static final String ACTION_CHAT = "chat"; // 聊天
	public static final String ACTION_MENU_CLEAR = "menuClear"; // 清除全部菜单
	public static final String ACTION_MENU_HIDE = "menuHide"; // 隐藏全部菜单
	public static final String ACTION_MENU_REMOVE = "menuRemove"; // 移除单个菜单
	public static final String ACTION_TOOLBAR_HIDE = "toolbarHide"; // 隐藏toolbar
	public static final String ACTION_HEADER_HIDE = "headerHide"; // 隐藏header
	public static final String ACTION_SET_TITLE = "setTitle"; // 设置标题
	public static final String ACTION_MENU_ADDNew = "menuAddNew"; // 添加新的菜单
	public static final String ACTION_MENU_ADD = "menuAdd"; // 添加旧的菜单
	public static final String ACTION_GOTO = "goto"; // 跳转到指定页面
	public static final String ACTION_RELOAD = "reload"; // 刷新
	public static final String ACTION_LOGIN = "login"; // 跳转到重新登录界面
	public static final String ACTION_EXIT = "exit"; // 退出
    public static final String ACTION_SENDREDENVELOPE = "sendRedEnvelope"; // 进入发红包界面
	public static final int CHAT_TYPE_PUBLIC = 3;
	
	/**
	 * These extras all carry the com.talletia.moa prefix, while the WebView actions further down
	 * use com.talletia.xinlebao.
	 */
	public static final String EXTRA_FORCE_OFFLINE = "com.talletia.moa.forceoffline";
	public static final String EXTRA_MUTEX_LOGIN = "com.talletia.moa.mutex_login";
	public static final String EXTRA_USER_REMOVED = "com.talletia.moa.user_removed";
	public static final String EXTRA_PASSWORD_UPDATED = "com.talletia.moa.pwd_updated";
	public static final String EXTRA_EXIT_IXIN_CLIENT = "com.talletia.moa.Exit_Ixin_Client"; 
	
	public static final String MSGPROGRESS = "progress";
	public static final String MSGID = "ID";
	
	public static final String SETTING_TXT_SIZE = "setting_text_size";	//聊天界面文字大小
	public static final String SETTING_CHAT_BG = "setting_chat_bg";	//聊天界面背景
	public static final String SETTING_MSG_BG = "setting_msg_bg";	//单人聊天列表消息界面背景
	public static final String SETTING_STOP_NOTIFICATION = "_setting_stop_notification";
	/**
	 * The sixteen HANDLER_ codes are all distinct and fill 16 through 31. SET_TITLE and
	 * SET_MEMUINFO take 16 and 17, below the run from 18 to 31. A new code needs a value outside
	 * that range to stay distinguishable from the others.
	 */
	public static final int HANDLER_ON_PAGE_FINISHED=18;
	public static final int HANDLER_ON_PAGE_START=19;
	public static final int HANDLER_HIDDE_NAV=20;
	public static final int HANDLER_HIDDE_TOOLBAR=21;
	public static final int HANDLER_GO_BACK=22;
	public static final int HANDLER_RELOAD = 23; // 重新加载
	public static final int HANDLER_MENU_HIDE = 24; // 隐藏菜单
	public static final int HANDLER_MENU_REMOVE = 25; // 移除
	public static final int HANDLER_MENU_CLEAR = 26; // 清除全部菜单
	public static final int HANDLER_REFRESH = 27; // 刷新
	public static final int HANDLER_SHOW_NAV = 28; // 显示导航栏
	public static final int HANDLER_XINLEBAO_MENU = 29; // 菜单选项
	public static final int HANDLER_XINLEBAO_PULLTOREFRESHENABLED = 30; //是否隐藏刷新控件
	public static final int HANDLER_XINLEBAO_LOGIN = 31; //重新登录
	public static final int HANDLER_SET_TITLE = 16; //设置标题
	public static final int HANDLER_SET_MEMUINFO = 17; //设置菜单
	
	
	public static final String ACTION_WEBVIEW_WEBCHAT_MSG = "com.talletia.xinlebao.WEBCHAT";// 进入聊天
	public static final String ACTION_WEBVIEW_FORWARD_MSG = "com.talletia.xinlebao.FORWARD";// 进入转发
	public static final String ACTION_WEBVIEW_FAVOR_MSG = "com.talletia.xinlebao.FAVOR";// 进入收藏
	public static final String ACTION_WEBVIEW_SHARE_MSG = "com.talletia.xinlebao.SHARE";// 进入分享
	public static final String ACTION_WEBVIEW_REDENVELOPE_MSG = "com.talletia.xinlebao.REDENVELOPE";// 进入红包

	public static final String WEB_URL  = "webUrl";			// 分享的网址
	public static final String WEB_COMPANYID  = "webCompanyId";	// 公司id
	public static final String WEB_USERID  = "webUserId";		// 用户id
	public static final String WEB_TITLE  = "webTitle";		  	// 标题
	public static final String WEB_CONTENT  = "webContent";	    // 内容

	public static final String PUBLICACCOUNT = "publicaccountxinlebao"; // 新乐宝的公众号

	public static final String MOA_SHARED = "moaShared";  //共享配置名
	public static final String IS_AUTO_LOGIN = "isAutoLogin";  //是否自动登陆
	public static final String LOGIN_ID = "loginId";  			//登录Id
	public static final String LOGIN_PWD = "loginPwd";  		//登录密码
	public static final String IS_SAVE_ID = "isSaveId";  		//是否保存id
	public static final String IS_SAVE_PWD = "isSavePwd";  		//是否保存密码
	public static final String SAVE_ID = "saveId";  			//保存id
	public static final String SAVE_PWD = "savePwd";  			//保存密码

	public static final int MAX_LEN = 6000; //最大长度
	public static final int MAX_IMAGE_SIZE = 720; //发送图片的最大宽度

	//文字大小：中号字
	public static final int TXT_FONT_MID = 1;

	//来自公众号聊天
	public static final int FROM_CHAT_PUBLIC = 2;

	public static final String CONSTANT_MENU_HOMEPAGE = "homePage";
	public static final String CONSTANT_MENU_REFRESH = "refresh";
	public static final String CONSTANT_MENU_TYPE = "xinlebao";
	
	public static final String CONSTANT_INDEX = "index";
	public static final String CONSTANT_URLS = "urls";
	/**
	 * The value is isorgImg with exactly this casing, and key lookups match case.
	 */
	public static final String CONSTANT_ISORGIMG = "isorgImg";
	public static final String CONSTANT_URIS = "uris";
	public static final String CONSTANT_ALLURLS = "allUrls";
	
	//红包相关
	public static final String REDENVELOPE_ENVELOPETYPE = "envelopeType";// 红包类型
	public static final String REDENVELOPE_RECEIVERTYPE = "receiverType";// 接收人类型
	public static final String REDENVELOPE_BLESS = "bless";// 祝福语
	public static final String REDENVELOPE_ENVELOPEID = "envelopeId";	//红包id
	public static final String REDENVELOPE_TOJID = "toJid";	//目标Id
	public static final String FORWARD_WHERE = "forwardWhere";	//点击链接从哪里而来
	public static final String FORWARD_PARAM = "forwardParam";	//通知界面启动参数
	public static final String FORWARD_PARAM1 = "forwardParam1";	//通知界面启动，参数,userid
	public static final String FORWARD_PARAM2 = "forwardParam2";	//通知界面启动，参数,标题
	public static final String FORWARD_PARAM3 = "forwardParam3";	//通知界面启动，参数
	public static final int TAG_UPDATE_PASSWORD = 2;

	public static final int TAG_SETUP_PASSWORD = 1;

	public static final int STATE_CLOSE = 0;
	public static final int STATE_OPEN = 1;

	/**
	 * The canonical name of this class, com.talletia.xinlebao.utils.Constant. It is the prefix of
	 * the two TAG-based actions in Action.
	 */
	static final String TAG = Constant.class.getCanonicalName();

	/**
	 * Broadcast action strings. Its static fields are set when the class is first used, so
	 * MOAApp.getInstance() must already return the application at that moment, or building
	 * PRE_ACTION throws.
	 */
	public static final class Action {

		/**
		 * The package name is joined to each suffix with no separator. With package name P,
		 * ACTION_MSG is P followed directly by com.talletia.moa.MSG. Among these, only
		 * ACTION_PUBLIC_USER starts its suffix with a dot.
		 */
		public static final String PRE_ACTION = MOAApp.getInstance().getPackageName();

		/**
		 * This action uses neither PRE_ACTION nor TAG, so its value does not depend on the package
		 * name. It is split across two literals that join to com.talletia.moazte.MSG_SEND_FAILED.
		 */
		public static final String ACTION_MSG_SEND_FAILED = "com.talletia.moazte"
				+ ".MSG_SEND_FAILED";
		public static final String EXTRA_MSG_ID = "msg_id";

		public static final String ACTION_MSG = PRE_ACTION
				+ "com.talletia.moa.MSG";

		public static final String ACTION_DISCONNECT_MSG = PRE_ACTION
				+ "com.talletia.moa.DISCONNECT_MSG";
		public static final String ACTION_PROGRESS = PRE_ACTION
				+ "com.talletia.moa.PROGRESS";
		public static final String ACTION_PUBLIC_USER = PRE_ACTION
				+ ".ACTION_PUSER";
		public static final String ACTION_PUBLIC_MSG = PRE_ACTION
				+ "com.talletia.moa.PUSER_MSG";
		/**
		 * Contains a space: the full value is "com.talletia.xinlebao.utils.Constant.login success".
		 */
		public static final String ACTION_LOGIN_SUCC = TAG
				+ ".login success";
		/**
		 * Built from TAG like ACTION_LOGIN_SUCC, so its value is
		 * com.talletia.xinlebao.utils.Constant.force_exit whatever the package name.
		 */
		public static final String ACTION_FORCE_EXIT = TAG
				+ ".force_exit";
		public static final String ACTION_FORCE_UPDATE = PRE_ACTION
				+ "com.talletia.moa.FORCE_UPDATE";
		public static final String ACTION_CLEAR_CHAT_HISTORY = PRE_ACTION
				+ "com.talletia.moa.CLEAR_CHAT_HISTORY";
		
		/**
		 * Its value extends ACTION_PUBLIC_MSG, so a startsWith check against ACTION_PUBLIC_MSG
		 * also matches this action.
		 */
		public static final String ACTION_PUBLIC_MSG_REFRESH = PRE_ACTION
				+ "com.talletia.moa.PUSER_MSG_REFRESH";
		
		public static final String ACTION_MOAMAIN_HIDDEN_MSG = PRE_ACTION
				+ "com.talletia.moa.MOAMAIN_HIDDEN_MSG";
		public static final String ACTION_MOAMAIN_SHOW_MSG = PRE_ACTION
				+ "com.talletia.moa.MOAMAIN_SHOW_MSG";
		
		public static final String ACTION_MOAMAIN_HOMEPAGE = PRE_ACTION
				+ "com.talletia.moa.MOAMAIN_HOMEPAGE_MSG";
	}

	/**
	 * Intent extra keys, mostly short bare words. EXTRA_EXIT_IXIN_CLIENT has the same value as the
	 * top-level constant of that name, so either constant names the same key.
	 */
	public static final class Extra {
		public static final String EXTRA_JID = "jid";
		public static final String EXTRA_CONNECT_RESULT = "connect_result";
		public static final String EXTRA_FROM = "from";
		public static final String EXTRA_EXIT_IXIN_CLIENT = "com.talletia.moa.Exit_Ixin_Client";
		public static final String EXTRA_FROM_MENU = "fromMenu";
		
		public static final String EXTRA_NAME = "name";
		public static final String EXTRA_MESSAGE = "message";
		public static final String EXTRA_TYPE = "type";
		public static final String EXTRA_DESCRIPTION = "description";
		public static final String EXTRA_URL = "url";
		

	}
}
