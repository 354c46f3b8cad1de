/*
 * Shared constant values: a download folder on external storage, request paths appended to a
 * server host, event and page key strings, and integer codes for item types, request results and
 * download states. Fields in an interface are implicitly public static final. APK_PATH is computed
 * from the external storage directory when the interface is first initialised.
 */
package com.cydero.android.gamemarket.util;

import android.os.Environment;

public interface Constants {
	// site url配置
	String APK_PATH = Environment.getExternalStorageDirectory() + "/95you/game";
	String URL = "www.gamemarket.example";

	 /**
	  * Every request path begins with a slash and goes straight after the host in HttpUtil's POST
	  * and GET methods. The version folder differs from endpoint to endpoint, so each path must
	  * match its server route exactly.
	  */
	 String RQ_VERIFY = "/apiv3/verify.php";

	 String RQ_NET_GAME = "/apiv2/online_game.php";
	 String RQ_GAME_INFO = "/apiv2/gameitem.php";
	 String RQ_SORT = "/apiv2/gameRank.php";
	 String RQ_TYPE = "/apiv2/gameCate.php";
	 String RQ_NEW_SERVER = "/apiv2/server.php";
	 String RQ_NEW_SERVER_INFOR = "/apiv2/server_item.php";
	 String RQ_GAME_NEWS = "/apiv2/gameActive.php";
	 String RQ_GAME_NEWS_MAIN = "/apiv2/activity_top.php";
	 String RQ_GAME_NEWS_INFOR = "/apiv3/activity_item.php";
	 String RQ_SEARCH = "/api/search.php";
	 String RQ_UPDATE = "/api/update.php";
	 String RQ_APP_UPDATE = "/api/gameUpdate.php";
	 String SEND_PUSHID = "/apiv3/pushclick.php";
	 String RQ_KEYWORD = "/apiv3/entry.php";
	 String RQ_MESSAGE_LIST = "/apiv2/information.php";
	 String RQ_MESSAGE_ITEM = "/apiv2/information_item.php";
	 String RQ_PREG = "/user/pregister.php";
	 String RQ_REG = "/user/register.php";
	 String RQ_CHECK_NUM = "/apiv3/sendsms.php";
	 String RQ_GET_TEMP_USER_ID = "/user/getuser.php";

	 String RQ_ALBUM = "/api/special.php";
	
	String RQ_ALBUM_GAME = "/api/specialitem.php";
	
	String RQ_LOGIN = "/user/login.php";
	
	String RQ_MODIFY_PASS = "/user/alterpass.php";
	
	String RQ_RESET_PASS = "/apiv3/resetpass.php";
	
	String RQ_FIRST_PAGE = "/apiv3/display.php";
	
	String RQ_HOME = "/apiv3/index.php";
	
	String RQ_REMARK = "/api/comment.php";
	
	String RQ_REWARD = "/api/lottery.php";
	
	String RQ_REWARD_NUM = "/api/lottery_off.php";
	
	String RQ_PUSH = "/api/push.php";
	
	String RQ_TYPE_HOT = "/apiv2/hot_games.php";
	
	String RQ_TYPE_NEW = "/apiv2/new_games.php";
	
	String SEND_USER_MSG = "/api/winning.php";
	
	String SEND_REMARK = "/api/comment_add.php";
	
	String SEND_INSTALLED = "/api/reportClient.php";
	
	String SEND_DOWNLOAD_STATUS = "/api/gameDown.php";
	
	String RQ_MSG_EDIT = "/api/editinfo.php";
	
	String SEND_ACTIVITY = "/api/reportActive.php";

	String RQ_XIAOBIAN = "/apiv3/xiaobian.php";
	
	/**
	 * These values are plain string tags, not request paths; SEND_API_LOGIN at the end of this
	 * group is a path.
	 */
	String API_LOGIN_SUCCESS = "api_login_success";
	String IN_LIVE = "in_live";
	String IN_REG = "in_register";
	String IN_ACCOUNT_ALREAD_LOGIN = "in_account_alread_login";
	String IN_ACCOUNT_NOT_LOGIN = "in_account_not_login";
	String LOGIN_SUCCESS = "login_success";
	String REG_CHECKNUM = "register_checknum_click";
	String REG_SUCCESS = "register_success";
	String REG_SET_PASS = "register_set_pass";
    String SEND_API_LOGIN = "/api/apiregister.php";
	
	
	// 各页面的KEY配置
	String INFO_MESSAGE_DOWNLOAD = "info_message_download";
	/**
	 * Each string key is paired with one page's download action.
	 */
	String INFO_NEWSERVER_DOWNLOAD = "Info_NewServer_download";
	String INFO_NEWS_DOWNLOAD = "Info_NewsInfo_download";
	String GAME_NEWS_DOWNLOAD = "GameNews_download";
	String GAME_INFO_DOWNLOAD = "GameInfo_download";
	String GAME_SORT_DOWNLOAD = "GameSort_download";
	String GAME_MOST_NEW_DOWNLOAD = "GameMostNew_download";
	String GAME_MOST_HOT_DOWNLOAD = "GameMostHot_download";
	String NET_GAME_NETGAMELIST_DOWNLOAD = "NetGame_NetGameList_download";
	
	String MD5_KEY = "wind";
	
	/**
	 * These are kept as strings, so they can be passed as NameValuePair values without conversion.
	 */
	String CHECK_NUM_FOR_REG = "1";
	String CHECK_NUM_FOR_GETPW = "2";
	
	// 下载广播的Action
	String ACTION = "android.intent.action.95you";
	

	
	String POPSERVER_TAG = "popTag";
	
	int REFRESH_LIST_HEIGHT = 2;
	
	/**
	 * Item type codes 1 to 4 must stay distinct, because code that branches on them compares them
	 * as plain ints.
	 */
	int TYPE_GAME = 1;
	int TYPE_NEWS = 2;
	int TYPE_ALBUM = 3;
	int TYPE_URL = 4;
	
	/**
	 * The download state codes below are not contiguous: there is no 5, so ranges cannot be
	 * assumed.
	 */
	int REQUEST_FAIL = 0;
	int REQUEST_SUCCESS = 1;
	
	
	/**
	 * 0:等待下载
	 * 1:开始下载
	 * 2:下载 
	 * 3:正在下载
	 * 4:暂停
	 * */
	public final static int DOWNLOAD_WAIT = 0,
			DOWNLOAD_START = 1,
			DOWNLOAD_DOWNLOAD = 2,
			DOWNLOAD_DOWNLOADING = 3,
			DOWNLOAD_PAUSE = 4,
			DOWNLOAD_CANCEL = 6,
			DOWNLOAD_FAIL = 7,
			DOWNLOAD_SUCCESS = 8,
			DOWNLOAD_INSTALL = 9,
			INSTALL_SUCCESS = 10,
			INSTALL_FAIL = 11,
			TASK_EXIST = 12,
			TASK_ADD = 13,
			TASK_FAIL = 14;
	
	/** 是否有插件,有为1,无为0 */
	public final static int hasPlugin =1;
}
