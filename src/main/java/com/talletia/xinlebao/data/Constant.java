/*
 * Holds the shared string keys, action names, numeric codes and URL fragments that other classes
 * look up by name, so that a sender and a receiver of the same value stay in step. Most fields are
 * compile-time constants, which the compiler copies into every class that uses them. TAG and
 * imServer are computed when Constant itself is first initialized. The nested Action and API
 * classes build many of their strings from runtime calls, MOAApp.getInstance() and
 * UserInfo.getInstance(). Each of those classes does so once, the first time one of its
 * non-constant fields is read, and keeps the result for the rest of the process.
 */
package com.talletia.xinlebao.data;

import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.BaseUtil;

/**
 * 数据层-常量管理
 */
public class Constant {
    /**
     * Holds the canonical name of this class, "com.talletia.xinlebao.data.Constant", and it is the
     * prefix of every TAG-based action below. Moving or renaming the class therefore changes all
     * of those action strings at once.
     */
    static final String TAG = Constant.class.getCanonicalName();
    /**
     * Concatenated once, when Constant is initialized. The field is not final, so any code may
     * later replace it and every reader after that sees the new value.
     */
    public static String imServer = BaseUtil.MOA_SERVER_HTTP + "/IM/qrcode_ixin/";
    public static final String IMAGEHEAD = "head";
    // SharedPreferences的name
    public static final String MOA_SHARED = "moaShared";
    /**
     * Each of these strings names a store. Values written under one name are not visible under
     * another, so block data kept under MOA_BLOCK_SHARED stays apart from MOA_SHARED.
     */
    public static final String MOA_BLOCK_SHARED = "moa_block_share";
    public static final String SHARED_ZONE_CODE = "ZoneCode";
    public static final String KEY_JID = "user_jid";
    public static final String KEY_BINDPHONE = "user_bind_phone";
    // SharedPreferences的key
    public static final String SEND_TYPE = "sendType";
    /**
     * These values are the lookup keys themselves. Changing a string means data already saved
     * under the old key is no longer found, even though the field name stays the same.
     */
    public static final String LOGIN_ID = "loginId";
    public static final String LOGIN_PWD = "loginPwd";
    public static final String IS_AUTO_LOGIN = "isAutoLogin";
    public static final String IS_SAVE_ID = "isSaveId";
    public static final String IS_SAVE_PWD = "isSavePwd";
    public static final String SAVE_ID = "saveId";
    public static final String SAVE_PWD = "savePwd";
    /**
     * Unlike the other keys, this value contains a space, "auto login", and any match on it must
     * include that space.
     */
    public static final String MOA_AUTOLOGIN = "auto login";
    public static final String SEND_FILE = "sendFile";
    public static final String SSO_LOGIN_USERNAME = "sso_login_username";
    public static final String SSO_LOGIN_PASSWORD = "sso_login_password";
    public static final String SSO_AUTH_TOKEN = "sso_auth_token";
    // Extra
    public static final String USERID = "user_id";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SENDMSG = "isSendMsg";
    /**
     * FROM_COMPANY and FROM_FRIENDS are string values that can be stored under the FROM_WHERE key.
     * The int FROM_CHAT codes below are a separate scheme.
     */
    public static final String FROM_WHERE = "fromWhere";
    public static final String FROM_COMPANY = "companyAct";
    public static final String FROM_FRIENDS = "friendsAct";
    public static final String IS_IXIN = "is_ixin";
    public static final String SOURCE = "source";
    public static final String LOAD_ROSTERR_FLAG = "load_roster_flag";
    public static final String ROSTERR_VER = "roster_ver";
    public static final String FIRSTLOGIN = "isFirstLogin";
    public static final String SKIP_PAGE = "skip_page";
    public static final String MAIN_PAGE = "main_page";
    public static final String TOKEN = "token";
    public static final String SEND_TIME = "sendTime";
    /**
     * These origin codes run 0 to 2, while CHAT_TYPE_SINGLE to CHAT_TYPE_PUBLIC run 1 to 3. A
     * value from one set read as the other is off by one: for example, FROM_CHAT_GROUP (1) equals
     * CHAT_TYPE_SINGLE.
     */
    public static final int FROM_CHAT = 0;
    public static final int FROM_CHAT_GROUP = 1;
    public static final int FROM_CHAT_PUBLIC = 2;
    /**
     * Has the same value as ICT further down, so a stored "ICT" cannot tell which of the two
     * constants produced it.
     */
    public static final String COMPANY_ID = "ICT";

    public static final String HOTEL_PAGE = "hotel_page";
    public static final String FLIGHT_PAGE = "flight_page";
    public static final String TRAVEL_PAGE = "travel_page";
    public static final String APPROVE_PAGE = "approve_page";

    /**
     * These ints are a language choice in which 0 means follow the system. They are a different
     * form from the LANG_CN and LANG_EN strings, so converting between the two needs an explicit
     * mapping.
     */
    public static final int LANGUAGE_WITHSYS = 0;
    public static final int LANGUAGE_CN = 1;
    public static final int LANGUAGE_EN = 2;
    public static final String CLIENT_TYPE = "android";

    // request code
    public static final int TAG_SETUP_PASSWORD = 1;
    /**
     * Request codes only need to differ from one another. 1 and 2 let a result handler tell the
     * setup flow from the update flow.
     */
    public static final int TAG_UPDATE_PASSWORD = 2;

    /**
     * Three distinct query scopes, numbered 1 to 3. No scope uses 0.
     */
    public static final int QUERY_ALL = 1;
    public static final int QUERY_IXIN = 2;
    public static final int QUERY_LOCAL = 3;
    // Windows locale ids
    public static final String LANG_CN = "2052";
    public static final String LANG_EN = "1033";

    public final static String BYNAME = "byname";
    public final static String BYPHONE = "byPhone";
    public final static String BYLETTER = "byLetter";
    public final static String BYPINYIN = "bypinyin";
    public final static String BYEMPLOYEEID = "byEmployeeId";
    /**
     * Differs from BYEMPLOYEEID only in letter case. String.equals is case-sensitive, so
     * "byEmployeeId" and "byemployeeid" never match each other.
     */
    public final static String BYEMPLOYEEID_HESSION = "byemployeeid";
    public final static String BYDEPART = "byDepart";
    public final static String BYCHINESE = "byChinese";
    public final static String BYCOMMON = "byCommon";

    /**
     * The subscribe pair and the read pair reuse the same "0" and "1" strings. The value alone
     * does not show which status kind it belongs to; the field it is stored in decides that.
     */
    public final static String STATUS_SUBSCRIBED = "1";
    public final static String STATUS_SUBSCRIBE = "0";
    public final static String STATUS_UNREAD = "0";
    public final static String STATUS_READED = "1";
    public final static String SYSTEM_CODE = "moa";
    public final static String ICT = "ICT";

    public static final String PRIVILEDGE_1 = "1";
    public static final String PRIVILEDGE_2 = "2";

    public static final String LOGIN_TIME = "loginTime";
    public static final String LOCAL_APP_ADD = "local_app_add";
    public static final String LOCAL_APP_TEL = "local_app_tell";
    public static final String LOCAL_APP_EMAIL = "local_app_email";
    public static final String LOCAL_APP_CONTACT = "local_app_contact";
    public static final String LOCAL_APP_TEL_MEET = "local_app_tell_meet";
    public static final String LOCAL_APP_ETC = "local_app_etc";
    public static final String LOCAL_APP_FRIEND_CIRCLE = "local_app_friend_circle";
    public static final int MAX_IMAGE_SIZE = 720;

    /**
     * Field names and values do not always match: TELNUM holds "PHONE" and TELEPHONE holds
     * lowercase "telphone". When searching for where a value is used, search by the value itself.
     */
    public static final String MAIL = "MAIL";
    public static final String CONTACTS = "CONTACTS";
    public static final String TELNUM = "PHONE";
    public static final String EWBO = "EWBO";
    public static final String TELEPHONE = "telphone";
    public static final String TELMEETING = "TELMEETING";
    public static final String ETC = "ETC";

    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    /**
     * Setting keys in the same lowercase snake-case style as the other stored keys. The value
     * chosen under SETTING_CALL_METHOD or SETTING_LANGUAGE_METHOD comes from the int codes
     * declared elsewhere in this class.
     */
    public final static String SETTING_TXT_SIZE = "setting_text_size";
    public final static String SETTING_CHAT_BG = "setting_chat_bg";
    public final static String SETTING_MSG_BG = "setting_msg_bg";
    public final static String SETTING_CALL_METHOD = "setting_call_method";
    public final static String SETTING_LANGUAGE_METHOD = "setting_language_method";

    /**
     * Three distinct call modes, 0 to 2, with 0 as the first option.
     */
    public final static int CALL_USELOCAL = 0;
    public final static int CALL_USEWIFI = 1;
    public final static int CALL_USENET = 2;

    public final static int MEMBER_STATUS_ADD = 1;
    public final static int MEMBER_STATUS_REMOVE = 2;

    /**
     * A String.format pattern with positional slots. For example, format(JSON_FORMAT, "A1",
     * "Mail") gives {"appCode":"A1","appName":"Mail","display":true}, with display always written
     * as true.
     */
    public final static String JSON_FORMAT = "{\"appCode\":\"%1$s\",\"appName\":\"%2$s\",\"display\":true}";
    /**
     * With the arguments "Li", "123", this yields {"name":"Li","telnum":"123"}. %1$s and %2$s pick
     * the arguments by position, so their order in the call must match.
     */
    public final static String JSON_FORMAT_MEM = "{\"name\":\"%1$s\",\"telnum\":\"%2$s\"}";


    public  final static String MSGMAILATTACHINDEX="attachmentindex" ;
    public  final static String MSGID="ID" ;
    public  final static String MSGPROGRESS="progress" ;

    /**
     * Begins with an underscore, unlike the other setting keys, so any comparison or concatenation
     * with it must keep that leading character.
     */
    public final static String SETTING_STOP_NOTIFICATION = "_setting_stop_notification";


    /**
     * Extra keys are all literal compile-time constants. Reading them never runs Constant's
     * initializer or any runtime lookup. Some look like top-level keys but differ, for example
     * "userid" here versus USERID "user_id".
     */
    public static final class Extra{
        public static final String EXTRA_BLOCK = "block";
        public static final String EXTRA_URI = "uri";
        public static final String EXTRA_USERID="userid";
        public static final String EXTRA_FRIEND_URI = "friend_uri";
        public static final String EXTRA_FRIEND_LIST = "friend_list";
        public static final String EXTRA_FRIEND_HEADER = "friend_header";
        public static final String EXTRA_FRIEND_INFO = "info";
        public static final String EXTRA_FRIEND_NAME = "friend_name";
        public static final String EXTRA_DESCRIPTION = "description";
        public static final String EXTRA_NAME = "name";
        public static final String EXTRA_JID = "jid";
        public static final String EXTRA_TYPE = "type";
        public static final String EXTRA_TITLE = "title";
        public static final String EXTRA_MESSAGE = "message";
        public static final String EXTRA_IS_FIX_GROUP = "is_fix_group";
        public static final String EXTRA_CHAT_COUNT = "chat_count";
        public static final String EXTRA_MUTEX_LOGIN = "com.talletia.moa.mutex_login";
        public static final String EXTRA_USER_REMOVED = "com.talletia.moa.user_removed";
        public static final String EXTRA_PASSWORD_UPDATED = "com.talletia.moa.pwd_updated";
        public static final String EXTRA_FORCE_OFFLINE = "com.talletia.moa.forceoffline";
        public static final String EXTRA_SYNC_PERSON_INFO_KEY = "com.talletia.moa.sync_person_info_key";
        public static final String EXTRA_SYNC_PERSON_INFO_VALUE = "com.talletia.moa.sync_person_info_value";
        public static final String EXTRA_EXIT_IXIN_CLIENT = "com.talletia.moa.Exit_Ixin_Client";
        public static final String EXTRA_CONNECT_RESULT = "connect_result";
        public static final String EXTRA_IS_CREATOR = "is_creator";
        public static final String EXTRA_ROOM_NAME = "room_name";
        public static final String EXTRA_IS_FROM_GROUP_CHAT = "is_from_Group_chat";
        public static final String EXTRA_FROM_FRIEND = "from_friend";
        public static final String EXTRA_GET_FRIEND = "is_get_friend";
        public static final String EXTRA_MEMBER_STATUS = "member_status";
        public static final String EXTRA_NEW_MEMBER = "new_group_member";
        public static final String EXTRA_PUSER_HEADER = "puser_header";
        public static final String EXTRA_AUTO2LOGIN = "auto2login";
        public static final String EXTRA_ISFAVOURITE = "isfavourite";
        public static final String EXTRA_RECOMMOND_FRIEND = "recommond_friend";
        public static final String EXTRA_PMSG_LINK = "pmsg_link";
        public static final String EXTRA_SENDMSGCONTENT = "send_msg_content";
        public static final String EXTRA_SENDMSGCONTENT_SHARE = "send_msg_content_share";
        public static final String EXTRA_FROM = "from";
        public static final String EXTRA_MESSAGE_STATUS = "message_status";
        public static final String EXTRA_MESSAGE_CONTENT = "message_content";
        public static final String EXTRA_MESSAGE_TIME = "message_time";
        public static final String EXTRA_MSG_TXT = "msg_txt";
        public static final String EXTRA_MSG_TYPE = "msg_type";
        public static final String EXTRA_MSG_ID = "msg_id";
        public static final String EXTRA_IS_B2C = "is_b2c";
        public static final String EXTRA_GROUP_NICKNAME = "group_nickname";
        /**
         * "isIxin" is not the same string as the top-level IS_IXIN "is_ixin". A value put under
         * one key is not found under the other, so writer and reader must use the same constant.
         */
        public static final String EXTRA_ISIXIN = "isIxin";
        public static final String EXTRA_TEL_NUM = "number";
        public static final String EXTRA_IS_CALL = "is_call";
        public static final String EXTRA_URL = "url";
    }

    /** Broadcast actions; most are prefixed with the package name. */
    public static final class Action{
        /**
         * Read from the running application at the moment Action is first initialized.
         * MOAApp.getInstance() must already return the application object by then, because every
         * PRE_ACTION-based field below depends on it.
         */
        public static final String PRE_ACTION=MOAApp.getInstance().getPackageName();
        /**
         * A plain literal with no prefix. Unlike the PRE_ACTION fields, it is the same string on
         * any install and can be used without initializing Action.
         */
        public static final String ACTION_APPINFO_DOWNLOAD_COMPLETE = "com.talletia.moa.action.APPINFO_DOWNLOAD_COMPLETE";

        /**
         * The prefix and the literal are joined with no separator. For a package name p, the
         * action is p immediately followed by "com.talletia.moa.MSG", and a receiver must register
         * that exact combined string.
         */
        public static final String ACTION_MSG = PRE_ACTION + "com.talletia.moa.MSG";

        public static final String ACTION_OFFLINE_MSG_BEGIN = PRE_ACTION	+ "com.talletia.moa.OFFLINE_MSG_BEGIN";

        public static final String ACTION_OFFLINE_MSG_FINISHED = PRE_ACTION	+ "com.talletia.moa.OFFLINE_MSG_FINISHED";

        public static final String ACTION_LANGUAGE_CHANGED = PRE_ACTION + "com.talletia.moa.LANGUAGE_CHANGED";

        public static final String ACTION_SYSLANGUAGE_CHANGED = PRE_ACTION + "com.talletia.moa.SYSLANGUAGE_CHANGED";
        public static final String ACTION_PROGRESS = PRE_ACTION + "com.talletia.moa.PROGRESS";

        public static final String ACTION_FRIEND_INFO = PRE_ACTION + "com.talletia.moa.FRIEND_INFO";

        public static final String ACTION_FINISH = PRE_ACTION + "com.talletia.moa.finish";

        public static final String ACTION_FORCE_UPDATE = PRE_ACTION + "com.talletia.moa.FORCE_UPDATE";

        public static final String ACTION_BEE2C_CUSTOMER_MSG = PRE_ACTION
                + "com.talletia.moa.CUSTOMER_MSG";
        public static final String ACTION_GROUP_MESSAGE = PRE_ACTION
                + "com.talletia.moa.GROUP_MESSAGE";

        public static final String ACTION_PUBLIC_MSG = PRE_ACTION
                + "com.talletia.moa.PUSER_MSG";

        public static final String ACTION_PUBLIC_MSG_REFRESH = PRE_ACTION
                + "com.talletia.moa.PUSER_MSG_REFRESH";

        public static final String ACTION_LOAD_SUCCESS = PRE_ACTION
                + "com.talletia.moa.LOAD_SUCCESS";
        public static final String ACTION_LOAD_FAILURE = PRE_ACTION
                + "com.talletia.moa.LOAD_FAILURE";

        public static final String ACTION_EXIT_GROUP_CHAT = PRE_ACTION
                + "com.talletia.moa.EXIT_GROUP_CHAT";
        public static final String ACTION_CLEAR_CHAT_HISTORY = PRE_ACTION
                + "com.talletia.moa.CLEAR_CHAT_HISTORY";
        public static final String ACTION_CLEAR_GROUP_CHAT_HISTORY = PRE_ACTION
                + "com.talletia.moa.CLEAR_GROUP_CHAT_HISTORY";

        public static final String ACTION_ADDED_TO_GROUP_CHAT = PRE_ACTION
                + "com.talletia.moa.ADDED_TO_GROUP_CHAT";
        public static final String ACTION_REFLESH_GROUP_CHAT = PRE_ACTION
                + "com.talletia.moa.ADDED_REFLESH_GROUP_CHAT";

        /**
         * The literal after the prefix uses a different middle segment from the moa group. Senders
         * and receivers must both use this constant rather than retyping the string.
         */
        public static final String ACTION_REMOVED_FROM_GROUP_CHAT = PRE_ACTION
                + "com.talletia.smartedu.REMOVED_TO_GROUP_CHAT";

        /**
         * Combines both runtime prefixes: the package name, then TAG, then
         * ".ACTION_MEET_START_BACK". The result changes if either the package or this class's name
         * changes.
         */
        public static final String ACTION_MEET_START_BACK = PRE_ACTION + TAG + ".ACTION_MEET_START_BACK";
        public static final String ACTION_FRIEND_INFO_UPDATE = PRE_ACTION + TAG+ ".ACTION_FRIEND_INFO_UPDATE";
        /**
         * This one and the PUSER and B2C actions put a dot between the package name and the
         * suffix, while most others append "com..." directly.
         */
        public static final String ACTION_SNAPCHAT_IAMGE = PRE_ACTION+".ACTION_shapimage";
        public static final String ACTION_REMOVE_FRIEND_SUCCESS = PRE_ACTION
                + "com.talletia.smartedu.REMOVE_FRIEND_SUCCESS";
        public static final String ACTION_REMOVE_FRIEND_FAILURE = PRE_ACTION
                + "com.talletia.smartedu.REMOVE_FRIEND_FAILURE";

         public static final String ACTION_DISCONNECT_MSG = PRE_ACTION +"com.talletia.moa.DISCONNECT_MSG";

         public static final String ACTION_ADD_BOLCK_SUCCESS = PRE_ACTION +"com.talletia.moa.BOLCK_SUCCESS";
         public static final String ACTION_ADD_BOLCK_HAD_SUCCESS = PRE_ACTION +"com.talletia.moa.BOLCK_HAD_SUCCESS";
         public static final String ACTION_ADD_BOLCK_FAILURE = PRE_ACTION +"com.talletia.moa.BOLCK_FAILURE";

         public static final String ACTION_ADD_REMOVE_SUCCESS = PRE_ACTION +"com.talletia.smartedu.REMOVE_SUCCESS";
         public static final String ACTION_ADD_REMOVE_FAILURE = PRE_ACTION +"com.talletia.smartedu.REMOVE_FAILURE";
         public static final String ACTION_UPDATE_ADD_OR_REMOVE_FAILURE = PRE_ACTION +"com.talletia.moa.update.add.or.remove";

         public final static String ACTION_PUBLIC_USER = PRE_ACTION + ".ACTION_PUSER";
         public final static String ACTION_PUBLIC_NEW_USER = PRE_ACTION + ".ACTION_NEW_PUSER";
         public final static String ACTION_PUBLIC_DELETE_PUSER = PRE_ACTION + ".ACTION_DELETE_PUSER";

         public final static String ACTION_B2C_PROCE= PRE_ACTION + ".ACTION_B2C_PROCE";



        /**
         * Fixed literals with neither the package nor the TAG prefix, so they read the same in
         * every build of the app.
         */
        public final static String ACTION_ADDFRIEND_SUCCESS = "com.talletia.moazte.ADDFRIEND_SUCCESS";
        public final static String ACTION_ADDFRIEND_FAILURE = "com.talletia.moazte.ADDFRIEND_FAILURE";
        public final static String ACTION_MSG_SEND_FAILED = "com.talletia.moazte.MSG_SEND_FAILED";
        /**
         * TAG-based action. Its value contains a space ("login success"), which is part of the
         * action string that must match exactly.
         */
        public final static String ACTION_LOGIN_SUCC = TAG+".login success";
        public final static String ACTION_INFO_HEADER = TAG+".info_header";
        public final static String ACTION_FORCE_EXIT = TAG+".force_exit";

        public final static String ACTION_HAS_NEW_FRIEND = TAG+".HAS_NEW_FRIEND";
        public final static String ACTION_ADD_FRIEND_MSG = TAG+".ADD_FRIEND_MSG";
        public final static String ACTION_SUBSCRIBE_FRIEND_PASS_SUCCESS = TAG+".SUBSCRIBE_FRIEND_PASS_SUCCESS";
        public final static String ACTION_APPS_STATUS_UPDATE = TAG+".HAS_NEW_APP_MSG";
        public final static String ACTION_CIRCLE_MSG_UPDATE = TAG+".HAS_CIRCLE_MSG_UPDATE";
        public final static String ACTION_EMAIL_MSG_UPDATE = TAG+".HAS_EMAIL_MSG_UPDATE";
        public final static String ACTION_APP_RED_DOT_VISIBLE = TAG+".APP_RED_DOT_VISIBLE";
        public final static String ACTION_APP_RED_DOT_GONE = TAG+".APP_RED_DOT_GONE";
        public final static String ACTION_CIRCLE_FILE_DOWNLOAD = TAG+".CIRCLE_FIEL_DOWNLOAD";
        public final static String ACTION_GROUP_MAIL_DOWNLOAD = TAG+".GROUP_MAIL_DOWNLOAD";
        public final static String ACTION_PC_ONLINE = TAG+".PC_ONLINE";
        public final static String ACTION_GROUP_INVITE_UPDATE = TAG+".GROUP_INVITE_UPDATE";
        public final static String ACTION_PC_OFFLINE = TAG+".PC_OFFLINE";
        public static final String ACTION_QUIT_ROOM = TAG + ".QUIT_ROOM";
        public static final String ACTION_SYNC_PERSON_INFO_MSG = TAG + ".SYNC_PERSON_INFO_MSG";
    }

    /**
     * 0x1001 is 4097 and 0x1002 is 4098. The two ids differ, so one use does not replace the
     * other.
     */
    public final static int NOTIFY_MEET_ID = 0x1001;
    public final static int NOTIFY_CALL_ID = 0x1002;
    /**
     * 24 × 3,600,000 ms = 86,400,000 ms, which is one day in milliseconds. The L suffix makes the
     * whole product a long.
     */
    public final static long DAY_DURATION = 24 * 3600000L;

    public final static String APP_APPROVAL_URL = "app_approval_url";
    public final static String BEE2C_PROCESS_NAME="com.bee2c.android";
    public static final String BEE2C_SPLIT="@";
    public final static String FLAG_CHAT_TEXTSIZE = "flag_textsize";
    public final static String FLAG_CHAT_BACKGROUND = "flag_chat_background";

    public final static String FLAG_SHOW_ABOUT_BLOCK_BTN = "flag_add_or_remove_btn";
    public final static String FLAG_BUBBLE_COLOR_ME = "flag_bubble_color_me";
    public final static String FLAG_BUBBLE_COLOR_FRIEND = "flag_bubble_color_friend";
    public final static String FLAG_MSG_SHACK = "flag_msg_shack";
    public final static String FLAG_MSG_AUDIO = "flag_msg_audio";
    public final static String FLAG_MSG_ALL = "flag_msg_all";
    public final static String FLAG_IS_HINT = "flag_is_hint";

    public final static String FLAG_PHONE = "flag_phone";
    public final static String FLAG_TEL = "flag_tel";
    public final static String FLAG_EMAIL = "flag_email";
    public final static String FLAG_ADDRESS = "flag_address";
    public final static String FLAG_DEPART = "flag_depart";
    public final static String FLAG_ID = "flag_id";
    public final static String FLAG_NAME = "flag_name";

    /**
     * Meeting codes use -1 for the normal state and 1 to 8, then 10 to 13. No constant here uses
     * 9, and each value is unique, so they can serve as switch cases.
     */
    public final static int MEET_NORMAL = -1;
    public final static int MEET_START_VOIP = 1;

    public final static int MEET_START_BACK = 2;
    public final static int MEET_FINISH = 3;
    public final static int MEET_DETAIL = 4;
    public final static int MEET_SHUTUP = 5;
    public final static int MEET_UNSHUTUP = 6;
    public final static int MEET_ADDMEM = 7;
    public final static int MEET_HANGUP = 8;

    public final static int MEET_MEM_REF = 10;
    public final static int MEET_CLOCK = 11;
    public final static int MEET_STATUS = 12;
    public final static int MEET_START_BACK_OK = 13;

    /**
     * Has the value 0, the same as several other int constants here, such as STATE_CLOSE and
     * TXT_FONT_MIN, so it is only meaningful where it is read.
     */
    public static final  int REFRESH = 0;
    public static final String SETTING_MY_DETAIL_INFO = "openMyDetailInfoSwitch";
    public static final String SETTING_ADD_GROUP_MEMBER_INFO = "AddGroupMemberSwitch";
    public static final String SETTING_PRE_APPROVED = "pre_approved";
    public static final String APPROVING = "APPROVING";

    /**
     * Chat kinds numbered 1 to 3. See the FROM_CHAT codes above, which number the same three kinds
     * 0 to 2.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_PUBLIC = 3;

    /**
     * Open is 1 and closed is 0, so the value also works as an on/off flag.
     */
    public final static int STATE_OPEN = 1;
    public final static int STATE_CLOSE = 0;

    public final static int MAX_LEN = 6000;

    /**
     * Font sizes are ordered so that a larger value means a larger size. A comparison such as size
     * > TXT_FONT_MID picks out only TXT_FONT_MAX.
     */
    public final static int TXT_FONT_MAX = 2;
    public final static int TXT_FONT_MID = 1;
    public final static int TXT_FONT_MIN = 0;

    // connection states
    public final static int STATUS_UNCONNECT = 0;
    /**
     * Connection states in increasing order of progress: 0 unconnected, 1 connecting, 2 connected.
     */
    public final static int STATUS_CONNECTING = 1;
    public final static int STATUS_CONNECTED = 2;
    // suffix that marks a message signature
    public static final String END_SIGNATURE = "@\u5916\u7f51@Acme";
    /**
     * A plain text phrase that must match exactly, including case and spaces.
     */
    public static final String END_SIGNATURE_1 = "Replaced by new connection";
    /**
     * Each URL is built once from getMoaHttpIm() when API is first initialized. Whatever that call
     * returns at that moment is kept for the life of the class, so UserInfo must already hold the
     * server address before any field here is read.
     */
    public static class API{
        /**
         * Already carries a query string with the method parameter. Further parameters appended to
         * it must start with "&", not "?".
         */
        public final static String GET_USERINFO_BY_ID = UserInfo.getInstance().getMoaHttpIm() + "usermanager/checkUserOfPartnerCmp.action?method=checkUserByUserJid";
        public static final String WRITE_SYS_LOG = UserInfo.getInstance().getMoaHttpIm()+"WriteLoginLog.action";
        public static final String TELL_TO_SERVER_LOGOUT=UserInfo.getInstance().getMoaHttpIm()+"WriteLogoutLog.action";

    }
}
