/*
 * Keeps the app's local SQLite store: it creates the message, session, contact, group,
 * public-account, mail and settings tables, views and triggers, and offers read and write calls
 * over them. One shared instance, built in a static initializer, hands SQLiteOpenHelper a schema
 * version of the installed app's versionCode plus one, so each new app version runs onUpgrade.
 * Most calls first call getDatabase, which sets the shared db field and raises a counter, then
 * lower the counter through closeDb in a finally block. Most text values are written through
 * AESEncrypt.enCrypt and read back through AESEncrypt.deCrypt, so lookups transform their
 * arguments the same way before comparing. Triggers on the three message tables keep a session row
 * per user and session id current with the latest message and the unread count.
 */
package com.talletia.xinlebao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.MsgData;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO DB操作类
 *
 */
public class DatabaseUtils extends SQLiteOpenHelper {
    private static final String TAG = DatabaseUtils.class.getCanonicalName();

    /**
     * Database file name given to SQLiteOpenHelper, which opens or creates it in the app's
     * database directory; the version number comes from DatabaseUtilsConstruct.
     */
    private static final String DBNAME = "xinlebao.db";
    /**
     * Values stored in the isread columns of the three message tables. MSG_UNREAD is not final, so
     * the unread-count subqueries declared further down are built at class initialization and take
     * its value at that moment; they depend on this declaration staying above them.
     */
    public static int MSG_READ = 1;
    public static int MSG_UNREAD = 0;

    /**
     * 我的联系方式
     */
    private final static String MY_TEL = "my_tel";
    /**
     * 通话时间
     */
    private final static String CALL_START_DATE = "start_date";
    /**
     * 结束时间
     */
    private final static String END_MEET_DATE = "end_date";
    /**
     * 通话时间
     */
    private final static String START_MEET_DATE = "start_date";

    /**
     * 对方电话
     */
    private final static String CALL_TEL = "call_tel";
    /**
     * 对方名称
     */
    private final static String CALL_NAME = "call_name";
    /**
     * 通话类型
     */
    private final static String CALL_TYPE = "call_type";
    /**
     * 通话时长
     */
    private final static String CALL_DURATION = "duration";
    /**
     * 发起人
     */
    private final static String HOST_ID = "host_id";
    /**
     * 通话人
     */
    private final static String MEET_MEMBERS = "members";
    /**
     * 会议ID
     */
    private final static String MID = "mid";
    /**
     * 通话记录表
     */
    public static final String TB_CALLHIS = "callhis_table";
    /**
     * 会议记录表
     */
    public static final String TB_MEETHIS = "meethis_table";

    /**
     * 图文数据表
     */
    public static final String TB_DATA = "data_table";
    /**
     * Columns of data_table. fid holds the id of the message row the data belongs to; the message
     * views and the delete triggers match data rows by fid together with session_id.
     */
    private static final String DATA_FID = "fid";
    private static final String DATA_SESSION_ID = "session_id";
    private static final String DATA_SUBJECT = "subject";
    private static final String DATA_DETAIL = "detail";
    private static final String DATA_PATH = "path";
    private static final String DATA_TYPE = "ftype";

    /**
     * 公共号表
     */
    public static final String TB_PUBLIC_USER = "public_user_table";
    /**
     * Columns of public_user_table. uri is compared with session_id by the public-account name
     * subqueries and by the trigger that renames sessions when an account row is deleted.
     */
    private static final String PUSER_URI = "uri";
    private static final String PUSER_NAME = "name";
    private static final String PUSER_PATH = "path";
    private static final String PUSER_VERSION = "version";
    private static final String PUSER_MENU = "menu";
    private static final String PUSER_DESCRIPTION = "description";
    private static final String PUSER_FORCE = "force";

    /**
     * 公司部门表
     */
    public static final String TB_DEPARTS = "tb_departs";
    /**
     * Third column of tb_departs, next to orgId, its primary key, and orgName.
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * 会话类型
     */
    public static final int S_TYPE_NORMAL = 1;
    /**
     * With S_TYPE_NORMAL, these session types are written into session_type by the insert triggers
     * of the normal, group and public message tables. They also pick the message table that
     * deleteById, queryMessageCount and updateMsgStatus work on; any other value falls back to the
     * normal table.
     */
    public static final int S_TYPE_GROUP = 2;
    public static final int S_TYPE_PUBLIC = 3;

    /**
     * 消息类型
     */
    public static final int M_TYPE_TXT = 1;
    /**
     * Message type codes. For public messages insertPMsg stores Message.getMsgType() in the model
     * column, and the insert triggers copy a message's type into the session's msg_type.
     */
    public static final int M_TYPE_IXIN = 2;
    public static final int M_TYPE_IMG = 3;
    public static final int M_TYPE_REC = 4;
    public static final int M_TYPE_B2C = 5;
    public static final int M_TYPE_SYS = 6;
    public static final int M_TYPE_SYS_PUBLIC = 8;
    public static final int M_TYPE_B2C_N = 9;
    public static final int M_TYPE_MAP = 10;
    public static final int M_TYPE_LINK = 11;
    public static final int M_TYPE_FILE = 12;
    public static final int M_TYPE_REDENVELOPE = 13;
    public static final int M_TYPE_REDENVELOPE_FEEDBACK = 14;
    public static final int M_TYPE_GROUP_MAIL = 15;

    /**
     * 消息状态
     */
    public static final int M_STATUS_INCOME = 0;
    /**
     * Message status codes; updateMsgStatus writes one of them into the status column of the
     * chosen message table.
     */
    public static final int M_STATUS_OUT = 1;
    public static final int M_STATUS_LOADING = 2;
    public static final int M_STATUS_FAIL = 3;

    /**
     * 下载状态
     */
    public static final int DOWNLOAD_UN = -1;
    public static final int DOWNLOAD_OK = 0;
    public static final int DOWNLOAD_FAIL = 1;

    public static final int STATUS_NOT_ACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    public static final int TYPE_GROUPCHAT = 0;
    public static final int TYPE_FRIENDS = 1;

    public static final int LOCAL_COTACT_TYPE = 0;
    public static final int WX_TYPE = 1;
    public static final int WX_LOCAL_TYPE = 2;
    public static final int NO_WX_LOCAL_TYPE = 3;

    /**
     * 邮件信息表
     */
    public static final String TB_EMAILINFO = "tb_emailinfo";
    /**
     * Columns of tb_emailinfo. id is its char(100) primary key, so a second insert with an id
     * already present fails with a constraint error instead of adding a row.
     */
    private static final String EMAIL_ID = "id";
    private static final String EMAILINFO_ACCOUNT = "emailAccount";
    private static final String FROM_ADDRESS = "from_address";
    private static final String FROM_ACCOUNTNAME = "from_accountname";
    private static final String TO_ADDRESS = "to_address";
    private static final String CC_ADDRESS = "cc_address";
    private static final String BCC_ADDRESS = "bcc_address";
    private static final String THEME = "theme";
    private static final String HAVE_ATTACHMENT = "have_attachment";
    private static final String ATTACHMENTS_LOCALPATH = "attachments_localpath";
    private static final String ATTACHMENTS_ROMATEPATH = "attachments_romatepath";
    private static final String CONTENT_TYPE = "content_type";
    private static final String CONTENT = "content";
    private static final String SEND_TIME = "send_time";
    private static final String SAVE_TIME = "save_time";
    private static final String IS_READ = "isread";
    private static final String FOLDER_TYPE = "folder_type";
    private static final String REPAYSIGN = "replysign";
    private static final String ISHTML = "html";
    private static final String IS_DOWNLOAD = "isDownload";

    /**
     * 邮件账户表
     */
    public static final String TB_EMAILACCOUNT = "tb_emailaccount";
    /**
     * Columns of tb_emailaccount, keyed by email_address. Its create statement uses
     * EMAILINFO_ACCOUNT for the third column, so that column is named emailAccount.
     */
    private static final String EMAIL_ADDRESS = "email_address";
    private static final String EMAIL_PW = "email_pw";
    private static final String EMAIL_ACCOUNT = "email_account";
    private static final String IXIN_ACCOUNT = "account";
    private static final String SMTP_IP = "smtp_ip";
    private static final String SMTP_PORT = "smtp_port";
    private static final String POP_IP = "pop3_ip";
    private static final String POP_PORT = "pop3_port";
    private static final String SMTP_ACCOUNT = "smtp_account";
    private static final String SMTP_PW = "smtp_pw";

    /**
     * 查询用名称子句
     */
    private static final String SQL_FIREND_NAME = "(select name from friend_table where uri=session_id) as name";
    /**
     * Projection subqueries that attach a display name to each row read. The member variant names
     * group_msg_data.uri, so it only works in a query over that view; the group variant aliases
     * its result as gname, while the friend and public variants both alias theirs as name.
     */
    private static final String SQL_FIREND_URI_NAME = "(select member_name from member_table where member_uri=group_msg_data.uri) as fname";
    private static final String SQL_GROUP_NAME = "(select name from group_table where group_id=session_id) as gname";
    private static final String SQL_PUBLIC_NAME = "(select name from public_user_table where uri=session_id) as name";

    /**
     * 本地未读消息
     */
    private final static String SQL_NM_UNREAD = "(select count(*) from " + DatabaseUtils.TB_NORMAL_MSG + " where "
            + DatabaseUtils.NM_ISREAD + "=" + MSG_UNREAD + " and " + DatabaseUtils.NM_SESSION_ID + "=new."
            + DatabaseUtils.NM_SESSION_ID + " and " + DatabaseUtils.USER_ID + "=new." + DatabaseUtils.USER_ID + ")";
    /**
     * 组未读消息
     */
    private final static String SQL_GM_UNREAD = "(select count(*) from " + DatabaseUtils.TB_GROUP_MSG + " where "
            + DatabaseUtils.GM_ISREAD + "=" + MSG_UNREAD + " and " + DatabaseUtils.GM_SESSION_ID + "=new."
            + DatabaseUtils.GM_SESSION_ID + " and " + DatabaseUtils.USER_ID + "=new." + DatabaseUtils.USER_ID + ")";
    /**
     * 公共消息未读条数
     */
    private final static String SQL_PM_UNREAD = "(select count(*) from " + DatabaseUtils.TB_PUBLIC_MSG + " where "
            + DatabaseUtils.PM_ISREAD + "=" + MSG_UNREAD + " and " + DatabaseUtils.PM_SESSION_ID + "=new."
            + DatabaseUtils.PM_SESSION_ID + " and " + DatabaseUtils.USER_ID + "=new." + DatabaseUtils.USER_ID + ")";
    /**
     * 个人联系人表名
     */
    public static final String TB_FRIEND = "friend_table";
    /**
     * 统一登陆账号
     */
    public static final String USER_ID = "user_id";
    /**
     * Columns of friend_table. uri is the value other rows point at: fi_uri in friend_info_table,
     * session_id on a contact's session rows, and the friend name subqueries.
     */
    public static final String FRIEND_NAME = "name";
    public static final String FRIEND_NICKNAME = "nickname";
    public static final String FRIEND_UC_NUM = "uc_num";
    public static final String FRIEND_URI = "uri";
    public static final String FRIEND_BUSSINESS_TEL = "bussiness_tel";
    public static final String FRIEND_OFFICE_ADDR = "office_address";
    public static final String FRIEND_IS_USEDIXIN = "id_usedixin";
    public static final String FRIEND_ETAG = "etag";
    public static final String FRIEND_PID = "pid";
    public static final String FRIEND_DEPARTMENT = "department";
    public static final String FRIEND_EMAIL = "email";

    /**
     * 电话表
     */
    public static final String TB_FRIEND_TEL = "friend_tel_table";
    /**
     * friend_tel_table's key reuses the friend uri column name, and the create statement embeds it
     * directly as char(50) PRIMARY KEY, so the table holds at most one row per uri.
     */
    public static final String FT_URI = FRIEND_URI;
    public static final String FT_TEL_HOME = "tel_home";
    public static final String FT_TEL_CUR = "tel_cur";
    public static final String FT_TEL0 = "tel0";
    public static final String FT_TEL1 = "tel1";
    public static final String FT_TEL2 = "tel2";
    public static final String FT_TEL3 = "tel3";
    /**
     * 个人联系人扩展信息表名
     */
    public static final String TB_FRIEND_INFO = "friend_info_table";
    /**
     * Columns of friend_info_table, keyed by fi_uri. The friend insert trigger writes fi_uri and
     * img_state with REPLACE, so inserting a friend whose info row already exists replaces that
     * row and leaves its image paths, signa and img_id null.
     */
    public static final String FRIEND_INFO_URI = "fi_uri";
    public static final String FRIEND_IMG_PATH = "img_path";
    public static final String FRIEND_IMG_PATH_SMALL = "img_path_small";
    public static final String FRIEND_IMG_PATH_MID = "img_path_mid";
    public static final String FRIEND_IMG_PATH_BIG = "img_path_big";
    public static final String FRIEND_IMG_PATH_ORIGIN = "img_path_origin";
    /**
     * img_state is -1 when written by the friend insert trigger and 0 after updateFriendsImgState.
     */
    public static final String FRIEND_IMG_STATE = "img_state";
    public static final String FRIEND_SIGNA = "signa";
    public static final String FRIEND_IMG_ID = "img_id";

    /**
     * 未知用户包涵除来往信息之外的全部
     */
    public static final String TB_UNKONW_FRIEND = "friend_unkonw_table";
    /**
     * 群表名
     */
    public static final String TB_GROUP = "group_table";
    /**
     * Columns of group_table. group_id is compared with session_id by the group name subquery and
     * by the group delete trigger, which drops that group's session row.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "name";
    public static final String GROUP_DESCRIPTION = "description";
    public static final String GROUP_TYPE = "type";
    public static final String GROUP_CREATE_DATE = "create_date";
    public static final String GROUP_CREATOR = "creator";
    public static final String GROUP_MODIFY_DATE = "modify_date";
    public static final String GROUP_OCCUPANTS = "occupants";
    public static final String GROUP_STATUS = "status";
    public static final String GROUP_SUBJECT = "subject";
    public static final String GROUP_ANOTHER_NAME = "another_name";
    public static final String GROUP_RECORDID = "recordid";
    public static final String GROUP_URI = "uri";
    // 保存到通讯录状态
    public static final String GROUP_SAVE_STATUE = "save_statue";
    // 我在该群中的昵称
    public static final String GROUP_MY_NICKNAME = "my_nickname";

    // 群消息免打扰标志
    public static final String GROUP_MSG_DISTURB_FALG = "msg_disturb_flag";

    /**
     * These columns sit in the middle of the group create statement's column list; their position
     * there follows the argument order of that String.format call, not the order of these
     * declarations.
     */
    public static final String GROUP_GOURP_TYPE = "group_type";
    public static final String GROUP_WHO_MODIFY = "who_modify";
    public static final String GROUP_MAX_MEMBERS = "max_members";
    /**
     * 群成员更新时间表字段
     */
    public static final String GM_ID = "gm_id";
    /**
     * Columns of groupmembers_updatetime_table; gm_id is its autoincrement key and the create
     * statement spells it as a literal.
     */
    public static final String GM_USERID = "gm_userid";
    public static final String GM_GROUPID = "gm_groupid";
    public static final String GM_LASTTIME = "gm_lasttime";
    /**
     * 群成员表
     */
    public static final String TB_MEMBER = "member_table";
    /**
     * Columns of member_table. The link to the group reuses GROUP_ID, so member and group rows
     * share the column name group_id; the group delete trigger removes members by user_id and
     * group_id.
     */
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER_URI = "member_uri";
    public static final String MEMBER_NAME = "member_name";
    public static final String MEMBER_PID = "member_pid";
    public static final String MEMBER_NICKNAME = "member_nickname";
    /**
     * 归属组织
     */
    public static final String ORGID = "orgId";
    /**
     * Department columns; orgId is the primary key of tb_departs, so each organisation id has at
     * most one row.
     */
    public static final String ORGNAME = "orgName";

    /**
     * 群邀请表
     */
    public static final String TB_GROUP_INVITE = "group_invite_table";
    /**
     * Columns of group_invite_table; time is a long, while isaccept and the read flag are ints.
     */
    public static final String GINVITE_TIMESTAMP = "time";
    public static final String GINVITE_GROUPID = "gid";
    public static final String GINVITE_GROUPNAME = "gname";
    public static final String GINVITE_INVITEJID = "invitejid";
    public static final String GINVITE_INVITENAME = "invitename";
    public static final String GINVITE_ACCEPT = "isaccept";
    public static final String GINVITE_ISREAD = "isreaa";

    /**
     * 公共号扩展信息
     */
    public static final String IS_OPEN = "isOpen";
    /**
     * id is the primary key name of most tables here and the alias the message views give the
     * message id; deleteById, getClickTime, updateClickTime and updateMsgStatus match rows by it.
     */
    public static final String ID = "id";
    public static final String TB_APPINFO = "appinfo_table";
    /**
     * Columns of appinfo_table, whose autoincrement key is declared through AI_ID. AI_ISOPEN,
     * AIS_ISOPEN and IS_OPEN all name the same column, isOpen.
     */
    public static final String AI_APPID = "appIds";
    public static final String AI_APPLOGOURL = "appLogoUrl";
    public static final String AI_APPNAME = "appName";
    public static final String AI_APPENGLISHNAME = "appEnglishName";
    public static final String AI_APPPROCES = "appProces";
    public static final String AI_APPURL = "appUrls";
    public static final String AI_APPTYPE = "appType";
    public static final String AI_ISNEEDPARAMETER = "isNeedParameter";
    public static final String AI_ISOPEN = "isOpen";
    public static final String AI_LOGOUPDATETIME = "logoUpdateTime";
    public static final String AI_RESPMSG = "respMsg";
    public static final String AI_USERID = "userId";
    public static final String AI_ID = "aiId";
    /**
     * appinfo_table_show; its create statement uses IS_OPEN for the flag column, which has the
     * same name as AIS_ISOPEN.
     */
    public static final String TB_APPINFO_SHOW = "appinfo_table_show";
    public static final String AIS_APPID = "appId";
    public static final String AIS_ISOPEN = "isOpen";
    public static final String AIS_USERID = "userId";
    public static final String AIS_ID = "aisId";

    /**
     * 群成员更新表
     */
    public static final String TB_GROUPMEMBER_UPDATE = "groupmembers_updatetime_table";

    /**
     * 个人会话信息表
     */
    public static final String TB_SESSION = "session_table";
    /**
     * 会话ID 个人是uri,群就是group+groupid,public+puri
     */
    public static final String SESSION_ID = "session_id";
    /**
     * 会话用户名(可为多个@内的)
     */
    public static final String SESSION_NAME = "session_name";
    /**
     * 消息类型
     */
    public static final String SESSION_MSG_TYPE = "msg_type";
    /**
     * 内容
     */
    public static final String SESSION_TXT = "txt";
    /**
     * 未读条数,清零化为0~count
     */
    public static final String SESSION_UNREAD_COUNT = "unread_count";
    /**
     * 时间/最后一条时间
     */
    public static final String SESSION_TIME = "time";
    /**
     * 会话类型(S_TYPE_NORMAL,S_TYPE_GROUP,S_TYPE_PUBLIC)
     */
    public static final String SESSION_TYPE = "session_type";
    /**
     * 置顶时间
     */
    public static final String SESSION_TOP_TIME = "top_time";
    /**
     * 是否置顶
     */
    public static final String SESSION_IS_TOP = "istop";

    /**
     * 个人消息表
     */
    public static final String TB_NORMAL_MSG = "normal_msg_table";
    /**
     * 会话ID
     */
    private static final String NM_SESSION_ID = "session_id";
    /**
     * The NM_, GM_ and PM_ constants share the names session_id, time, isread and status, so code
     * such as queryMessageCount with PM_SESSION_ID and updateMsgStatus with NM_STATUS can use one
     * constant against any of the three message tables.
     */
    private static final String NM_TIME = "time";
    private static final String NM_ISREAD = "isread";
    private static final String NM_TYPE = "type";
    /**
     * 消息状态
     */
    private static final String NM_STATUS = "status";
    /**
     * Same column name as SESSION_TXT; isHaveMessage uses SESSION_TXT to match this column of
     * normal_msg_table.
     */
    private static final String NM_TXT = "txt";
    /**
     * 移动阅后即焚消息标签
     */
    private static final String NM_AUTO_DEL = "auto_del";
    /**
     * 个人阅后即焚消息最后消息点击时间
     */
    private static final String NM_SNAPCHAT_CLICKTIME = "nm_snapchat_clicktime";

    /**
     * 通用消息表视图(视图不能增删改可用来查询)
     */
    private static final String VIEW_NM_DATA = "normal_msg_data";
    /**
     * Views over each message table joined with data_table on id = fid and equal session_id. The
     * message id is exposed as id and session_id is qualified with the message table, because both
     * tables have a column of that name.
     */
    private static final String VIEW_GM_DATA = "group_msg_data";
    private static final String VIEW_PM_DATA = "public_msg_data";
    /**
     * 群消息表
     */
    public static final String TB_GROUP_MSG = "group_msg_table";
    /**
     * group_msg_table has an extra uri column beside session_id; the member name subquery reads it
     * through the group_msg_data view.
     */
    private static final String GM_SESSION_ID = "session_id";
    private static final String GM_URI = "uri";
    private static final String GM_TIME = "time";
    private static final String GM_ISREAD = "isread";
    private static final String GM_TYPE = "type";
    /**
     * 消息状态
     */
    private static final String GM_STATUS = "status";
    private static final String GM_TXT = "txt";

    /**
     * 公共消息表
     */
    public static final String TB_PUBLIC_MSG = "public_msg_table";
    /**
     * public_msg_table keeps the message type in model and the text in txt_detail instead of the
     * type and txt columns of the other two tables; the public insert and delete triggers map
     * these onto the session's msg_type and txt.
     */
    private static final String PM_SESSION_ID = "session_id";
    private static final String PM_TIME = "time";
    private static final String PM_ISREAD = "isread";
    private static final String PM_MODEL = "model";
    /**
     * 消息状态
     */
    private static final String PM_STATUS = "status";
    private static final String PM_DETAIL = "txt_detail";
    /**
     * 消息详情(图文是否是data图文,否则时为txt)
     */
    private static final String PM_ISDATA = "isdata";

    /**
     * 联系人名称
     */
    private static final String SQL_NEW_FIREND_NAME = "(select name from " + TB_FRIEND + " where " + FRIEND_URI + "=new."
            + NM_SESSION_ID + ")";
    /**
     * 组名称
     */
    private static final String SQL_NEW_GROUP_NAME = "(select " + GROUP_NAME + " from " + TB_GROUP + " where "
            + GROUP_ID + "=new." + NM_SESSION_ID + " and " + USER_ID + "=new." + USER_ID + " )";
    /**
     * 公共名称
     */
    private static final String SQL_NEW_PUBLIC_NAME = "(select " + PUSER_NAME + " from " + TB_PUBLIC_USER + " where "
            + PUSER_URI + "=new." + PM_SESSION_ID + " limit 1)";

    /**
     * TODO session插入触发器
     */
    private static final String STR_TG_MSG_INSERT = "Create Trigger %s AFTER INSERT On %s FOR EACH ROW begin REPLACE INTO "
            + "%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES((SELECT %s FROM %s WHERE %s=new.%s AND %s=new.%s),new.%s,new.%s,%s,%s,new.%s,new.%s,%s,new.%s,new.%s); END;";

    /**
     * TODO 个人和多媒体session插入触发器
     */
    private static final String STR_TG_NOMER_MSG_INSERT = "Create Trigger %s AFTER INSERT On %s FOR EACH ROW begin REPLACE INTO "
            + "%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES((SELECT %s FROM %s WHERE %s=new.%s AND %s=new.%s),new.%s,new.%s,%s,%s,new.%s,new.%s,%s,new.%s,new.%s,(SELECT %s FROM %s WHERE %s=new.%s AND %s=new.%s),new.%s); END;";

    /**
     * TODO 群插入触发器
     */
    private static final String STR_TG_NOMER_MSG_GROUP_INSERT = "Create Trigger %s AFTER INSERT On %s FOR EACH ROW begin REPLACE INTO "
            + "%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES((SELECT %s FROM %s WHERE %s=new.%s AND %s=new.%s),new.%s,new.%s,%s,%s,new.%s,new.%s,%s,new.%s,new.%s,(SELECT %s FROM %s WHERE %s=new.%s AND %s=new.%s)); END;";

    /**
     * TODO 未读数更新触发器
     */
    private static final String STR_TG_MSG_UPDATE = "create trigger %s after update of %s on %s " + "for each row "
            + "begin " + "update %s " + "set %s=%s where %s=new.%s and %s=new.%s; " + "END;";

    /**
     * TODO 删除session触发器
     */
    private static final String STR_TG_MSG_DEL = "CREATE TRIGGER %s after delete on %s for each row begin delete from %s where %s=old.%s and %s=old.%s and "
            + "(select count(*) from %s where %s=old.%s and %s=old.%s) <= 0;"
            + " update %s set %s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1),%s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1),"
            + "%s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1) where %s=old.%s and %s = old.%s;"
            + " delete from %s where %s=old.%s and %s=old.%s;" + " end;";

    /**
     * TODO 删除session触发器
     */
    private static final String STR_TG_MSG_DEL2 = "CREATE TRIGGER %s after delete on %s for each row begin delete from %s where %s=old.%s and %s=old.%s and "
            + "(select count(*) from %s where %s=old.%s and %s=old.%s) <= 0;"
            + " update %s set %s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1),%s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1),"
            + "%s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1),%s=(select %s from %s where %s=old.%s and %s=old.%s order by %s desc limit 1) where %s=old.%s and %s = old.%s;"
            + " delete from %s where %s=old.%s and %s=old.%s;" + " end;";
    /**
     * 触发器名
     */

    private static final String TG_INSERT_NM = "insert_normal_msg";
    /**
     * Trigger names; onUpgrade drops triggers by these names before creating them again.
     */
    private static final String TG_UP_NM = "up_normal_msg";
    private static final String TG_DEL_NM = "del_normal_msg";
    private static final String TG_INSERT_GM = "insert_group_msg";
    private static final String TG_UP_GM = "up_group_msg";
    private static final String TG_DEL_GM = "del_group_msg";
    private static final String TG_INSERT_PM = "insert_public_msg";
    private static final String TG_UP_PM = "up_public_msg";
    private static final String TG_DEL_PM = "del_public_msg";
    /**
     * The trigger created under TG_INSERT_PUSER fires after delete on public_user_table, not after
     * insert.
     */
    private static final String TG_INSERT_PUSER = "insert_puser";
    private static final String TG_INSERT_FRIEND = "insert_friend";
    private static final String TG_GROUP_DEL = "tg_group_del";

    /** create TABLE call history */
    private static final String CREATE_SQL_CALLHIS = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s LONG," + "%s CHAR(50)," + "%s CHAR(50)," + "%s INTEGER," + "%s INTEGER,"
            + "%s CHAR(50))", TB_CALLHIS, ID, CALL_START_DATE, MY_TEL, CALL_TEL, CALL_TYPE, CALL_DURATION, CALL_NAME);

    /** create TABLE meeting history */
    private static final String CREATE_SQL_MEETHIS = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s CHAR(20)," + "%s CHAR(64)," + "%s LONG," + "%s TEXT," + "%s LONG)", TB_MEETHIS,
            ID, MID, HOST_ID, START_MEET_DATE, MEET_MEMBERS, END_MEET_DATE);

    /** create TABLE session table */

    private static final String CARETE_SQL_SESSION = String.format(
            "create table %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + // 0
                    "%s char(80)," + // 1
                    "%s char(32)," + // 2
                    "%s int," + // 3
                    "%s char(80)," + // 4
                    "%s text," + // 5
                    "%s int," + // 6
                    "%s long," + // 7
                    "%s int," + // 8
                    "%s long," + // 9
                    "%s int," + // 10
                    "%s int)", TB_SESSION, "id", USER_ID, SESSION_ID, SESSION_MSG_TYPE, SESSION_NAME, SESSION_TXT,
            SESSION_UNREAD_COUNT, SESSION_TIME, SESSION_TYPE, SESSION_TOP_TIME, SESSION_IS_TOP, NM_AUTO_DEL);

    /** create TABLE normal msg */
    private static final String CARETE_SQL_NORMAL_MSG = String.format("create table %s (" + // 11
            "%s integer PRIMARY KEY AUTOINCREMENT," + // 12
            "%s text," + // 13 userId
            "%s text," + // 14 session_id
            "%s long," + // 15 time
            "%s int," + // 16 isread
            "%s int," + // 17 type
            "%s int," + // 18 status
            "%s text," + // 19 txt
            "%s char(2)," + // 20
            "%s long)", // 21
            TB_NORMAL_MSG, "id", USER_ID, NM_SESSION_ID, NM_TIME, NM_ISREAD, NM_TYPE, NM_STATUS, NM_TXT,
            NM_AUTO_DEL, NM_SNAPCHAT_CLICKTIME);

    /** create TABLE group msg */
    private static final String CREATE_SQL_GROUP_MSG = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s char(80)," + "%s char(32)," + "%s char(32)," + "%s long," + "%s int," + "%s int,"
            + "%s int," + "%s text)", TB_GROUP_MSG, "id", USER_ID, GM_SESSION_ID, GM_URI, GM_TIME, GM_ISREAD, GM_TYPE,
            GM_STATUS, GM_TXT);

    /** create TABLE public msg */
    private static final String CREATE_SQL_PUBLIC_MSG = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + // 19
            "%s char(80)," + // 20 userid
            "%s char(32)," + // 21 session_id
            "%s long," + // 22 time
            "%s int," + // 23 isread
            "%s int," + // 24 status
            "%s text," + // 25 detail
            "%s int," + // 26 isdata
            "%s int)", // 27 model
            TB_PUBLIC_MSG, "id", USER_ID, PM_SESSION_ID, PM_TIME, PM_ISREAD, PM_STATUS, PM_DETAIL, PM_ISDATA, PM_MODEL);

    /** create TABLE friends */
    private static final String CARETE_SQL_FRIEND = String
            .format(
                    "create table %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s char(80)," + "%s char(32),"
                            + "%s char(32)," + "%s char(32)," + "%s char(32)," + "%s char(100)," + "%s char(50),"
                            + "%s char(32)," + "%s long, " + "%s char(100), " + "%s char(100), " + "%s char(100))",
                    TB_FRIEND, "id", USER_ID, FRIEND_NAME, FRIEND_NICKNAME, FRIEND_UC_NUM, FRIEND_BUSSINESS_TEL,
                    FRIEND_OFFICE_ADDR, FRIEND_URI, FRIEND_IS_USEDIXIN, FRIEND_ETAG, FRIEND_PID, FRIEND_DEPARTMENT,
                    FRIEND_EMAIL);

    /** create TABLE UNKONW FRIEND */
    private static final String CARETE_SQL_UNKONW_FRIEND = String
            .format("create table %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s text," + "%s text," + "%s text,"
                            + "%s text," + "%s text," + "%s text," + "%s text," + "%s text," + "%s long)",
                    TB_UNKONW_FRIEND, "id", USER_ID, FRIEND_NAME, FRIEND_NICKNAME, FRIEND_UC_NUM, FRIEND_BUSSINESS_TEL,
                    FRIEND_OFFICE_ADDR, FRIEND_URI, FRIEND_IS_USEDIXIN, FRIEND_ETAG);

    /** create TABLE friend info */
    private static final String CARETE_SQL_FRIEND_INFO = String
            .format("create table %s (" + "%s text PRIMARY KEY," + "%s text," + "%s text," + "%s text," + "%s text,"
                            + "%s text," + "%s text," + "%s int, " + "%s int, " + "%s text)", TB_FRIEND_INFO,
                    FRIEND_INFO_URI, FRIEND_IMG_PATH, FRIEND_IMG_PATH_SMALL, FRIEND_IMG_PATH_MID, FRIEND_IMG_PATH_BIG,
                    FRIEND_IMG_PATH_ORIGIN, FRIEND_SIGNA, FRIEND_IMG_STATE, FRIEND_IMG_ID, FRIEND_PID);

    /** create TABLE group */
    private static final String CARETE_SQL_GROUP = String.format("create table %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + // 69
            "%s text," + // group_id
            "%s text," + // 71 user_id
            "%s text," + // 72 uri
            "%s text," + // 73 name
            "%s text," + // 74 desc
            "%s int," + // 75 type
            "%s int," + // 76 group_type
            "%s int," + // 77 status
            "%s int," + // 78 max_members
            "%s long," + // 79 create_date
            "%s text," + // 80 creator
            "%s long," + // 81 modify_date
            "%s text," + // 82 who_modify
            "%s int," + // 83 occupants
            "%s text," + // 84 subject
            "%s text," + // 85 anothername
            "%s int," + // 86 save_statue
            "%s text," + // 87 my_nickname
            "%s text," + // 88 msg_disturb_flag
            "%s text)", // 89 recordid
            TB_GROUP, "id", GROUP_ID, USER_ID, GROUP_URI, GROUP_NAME, GROUP_DESCRIPTION, GROUP_TYPE, GROUP_GOURP_TYPE,
            GROUP_STATUS, GROUP_MAX_MEMBERS, GROUP_CREATE_DATE, GROUP_CREATOR, GROUP_MODIFY_DATE, GROUP_WHO_MODIFY,
            GROUP_OCCUPANTS, GROUP_SUBJECT, GROUP_ANOTHER_NAME, GROUP_SAVE_STATUE, GROUP_MY_NICKNAME,
            GROUP_MSG_DISTURB_FALG, GROUP_RECORDID);

    /** crate TABLE GROUP MEMBER INFO */
    private static final String CARETE_SQL_MEMBER = String.format("create table %s (" + // 31
                    "%s integer PRIMARY KEY AUTOINCREMENT," + // 32
                    "%s text," + // 33 userId
                    "%s text," + // 34 member_id
                    "%s text," + // 35 member_uri
                    "%s text," + // 36 member_name
                    "%s text," + // 37 group_id
                    "%s text," + // 38pid
                    "%s text)", // 39 member_nickname
            TB_MEMBER, "id", USER_ID, MEMBER_ID, MEMBER_URI, MEMBER_NAME, GROUP_ID, MEMBER_PID, MEMBER_NICKNAME);

    /** create TABLE GROUP INVITION INFO */
    private static final String CREATE_SQL_GROUPINVITE = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s text," + "%s long," + "%s text," + "%s text," + "%s text," + "%s text," + "%s int,"
            + "%s int)", TB_GROUP_INVITE, "id", USER_ID, GINVITE_TIMESTAMP, GINVITE_GROUPID, GINVITE_GROUPNAME,
            GINVITE_INVITEJID, GINVITE_INVITENAME, GINVITE_ACCEPT, GINVITE_ISREAD);

    /** CREATE TABLE group member update table */
    private static final String CREATE_SQL_GROUPMEMBER_UPDATE = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s text," + "%s text," + "%s long)", TB_GROUPMEMBER_UPDATE, "gm_id", GM_USERID,
            GM_GROUPID, GM_LASTTIME);

    /**
     * data_table has no primary key; fid is a plain int holding the owning message id, and a
     * message and its data row are tied together only by fid and session_id.
     */
    private static final String CREATE_SQL_DATA = String.format(
            "create table %s (" + "%s int," + "%s char(32)," + "%s text," + "%s text," + "%s text," + "%s"
                    + " int)", TB_DATA, "fid", DATA_SESSION_ID, DATA_SUBJECT, DATA_DETAIL, DATA_PATH, DATA_TYPE);

    /**
     * public user
     */
    private static final String CREATE_SQL_PUBLIC_USER = String.format("create table %s (" + "%s integer PRIMARY KEY "
            + "AUTOINCREMENT," + "%s text," + "%s char(50)," + "%s char(50)," + "%s char(100)," + "%s char(20),"
            + "%s text," + "%s char(100)," + "%s char(10))", TB_PUBLIC_USER, "id", USER_ID, PUSER_URI, PUSER_NAME,
            PUSER_PATH, PUSER_VERSION, PUSER_MENU, PUSER_DESCRIPTION, PUSER_FORCE);

    /**
     * friend tel table
     */
    private static final String CREATE_SQL_FRIEND_TEL = String.format("create table %s "
                    + "(" + FT_URI + " char(50) PRIMARY KEY," + "%s char(50),"
                    + "%s char(50)," + "%s char(50)," + "%s char(50),"
                    + "%s char(50)," + "%s char(50))", TB_FRIEND_TEL, FT_TEL_HOME,
            FT_TEL0, FT_TEL1, FT_TEL2, FT_TEL3, FT_TEL_CUR);

    /** create TABLE APPINFO */
    private static final String CREATE_SQL_APPINFO = String.format(
            "create table if not exists %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50)," + "%s char(50),"
                    + "%s char(50)," + "%s char(100))",
            TB_APPINFO, AI_ID, AI_APPID, AI_RESPMSG, AI_APPNAME, AI_APPLOGOURL, AI_APPPROCES,
            AI_APPTYPE, AI_APPURL, AI_ISNEEDPARAMETER, AI_ISOPEN, AI_LOGOUPDATETIME, AI_USERID, AI_APPENGLISHNAME);

    /**
     * if not exists lets both onCreate and onUpgrade run this statement without failing when the
     * table is already there.
     */
    private static final String CREATE_SQL_APPINFO_SHOW = String.format("create table if not exists %s "
                    + "(" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s char(50),"
                    + "%s char(50)," + "%s char(50))", TB_APPINFO_SHOW,
            AIS_ID, AIS_APPID, IS_OPEN, AIS_USERID);

    /**
     * 创建公司部门表
     */
    private static final String CREATE_SQL_COMPANYDEPART = String.format(
            "create table if not exists %s (" + "%s char(50) PRIMARY KEY ," + "%s char(50)," + "%s char(50))", TB_DEPARTS,
            ORGID, ORGNAME, TIMESTAMP);

    public static final String TB_GESTUREPSD = "tb_gesturepsd";
    // 手势密码
    public static final String GESTURE_PSD = "gesturePsd";
    /**
     * Keyed only by an autoincrement id; user_id, the isOpen flag and gesturePsd are plain
     * columns. if not exists makes repeated runs of this statement harmless.
     */
    private static final String CREATE_SQL_GESTUREPSD = String.format(
            "create table if not exists %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s char(50)," + "%s INTEGER," + "%s char(100))",
            TB_GESTUREPSD, ID, USER_ID, IS_OPEN,
            GESTURE_PSD);

    /**
     * 新朋友表
     */
    public static final String TB_NEW_FRIEND = "new_friend_table";
    public static final String NEW_FRIEND_NAME = "name";
    public static final String NEW_FRIEND_NICKNAME = "nickname";
    public static final String NEW_FRIEND_UC_NUM = "uc_num";
    public static final String NEW_FRIEND_URI = "uri";
    public static final String NEW_FRIEND_DEPARTMENT_ID = "department_id";
    public static final String NEW_FRIEND_DEPARTMENT_NAME = "department_name";
    /**
     * is_accepted and is_read are declared char(32), so they get TEXT affinity and numbers written
     * there are stored as text.
     */
    public static final String NEW_FRIEND_IS_ACCEPTED = "is_accepted";
    public static final String NEW_FRIEND_IS_READ = "is_read";
    public static final String NEW_FRIEND_PID = "pid";
    /**
     * SQLite does not enforce the char(n) sizes used throughout these statements; a declared type
     * containing CHAR gives TEXT affinity, and long, containing none of the words SQLite looks
     * for, gives NUMERIC affinity.
     */
    private static final String CARETE_SQL_NEW_FRIEND = String
            .format("create table %s (" + "%s integer PRIMARY KEY AUTOINCREMENT," + "%s char(80)," + "%s char(100)," + "%s char(100)," + "%s char(80),"
                            + "%s char(80)," + "%s char(100)," + "%s char(100)," + "%s char(200)," + "%s char(32), " + "%s char(32))",
                    TB_NEW_FRIEND,
                    "id",

                    USER_ID, NEW_FRIEND_NAME, NEW_FRIEND_NICKNAME, NEW_FRIEND_UC_NUM, NEW_FRIEND_URI, NEW_FRIEND_PID, NEW_FRIEND_DEPARTMENT_ID, NEW_FRIEND_DEPARTMENT_NAME,
                    NEW_FRIEND_IS_ACCEPTED, NEW_FRIEND_IS_READ);

    /**
     * 邮件信息表
     */
    private static final String CREATE_EMAIL_INFO_DATA = String.format("create table %s (" + "%s char(100) PRIMARY KEY,"
                    + "%s char(255)," + "%s char(255)," + "%s char(255)," + "%s char(65535)," + "%s char(65535),"
                    + "%s char(65535)," + "%s text," + "%s int," + "%s text," + "%s text, " + "%s char(5)," + "%s text,"
                    + "%s long," + "%s long," + "%s int," + "%s int," + "%s int," + "%s int," + "%s int)",
            TB_EMAILINFO, EMAIL_ID, EMAILINFO_ACCOUNT, FROM_ADDRESS, FROM_ACCOUNTNAME, TO_ADDRESS, CC_ADDRESS,
            BCC_ADDRESS, THEME, HAVE_ATTACHMENT, ATTACHMENTS_LOCALPATH, ATTACHMENTS_ROMATEPATH, CONTENT_TYPE, CONTENT,
            SEND_TIME, SAVE_TIME, IS_READ, FOLDER_TYPE, REPAYSIGN, ISHTML, IS_DOWNLOAD);

    /**
     * 邮件账户表
     */
    private static final String CREATE_EMAIL_ACCOUNT_DATA = String.format("create table %s ("
                    + "%s char(255) PRIMARY KEY," + "%s char(255)," + "%s char(255)," + "%s char(255)," + "%s char(100),"
                    + "%s char(4)," + "%s char(100)," + "%s char(4)," + "%s char(255)," + "%s char(255))",
            TB_EMAILACCOUNT, EMAIL_ADDRESS, EMAIL_PW, EMAILINFO_ACCOUNT, IXIN_ACCOUNT, SMTP_IP, SMTP_PORT, POP_IP,
            POP_PORT, SMTP_ACCOUNT, SMTP_PW);

    /**
     * VIEW 语言名称名待改
     */
    private static final String CREATE_VIEW_NM_DATA = String.format(
            "CREATE VIEW %s as select %s.%s as id,%s.%s,%s,%s,%s,%s," + "%s,%s,%s,%s,%s,%s,%s,%s from %s left join %s "
                    + "where %s=%s and %s.%s=%s.%s",
            VIEW_NM_DATA, TB_NORMAL_MSG, ID, TB_NORMAL_MSG, NM_SESSION_ID, USER_ID, NM_TIME, NM_AUTO_DEL, NM_SNAPCHAT_CLICKTIME, NM_ISREAD, NM_TYPE, NM_STATUS,
            NM_TXT, DATA_SUBJECT, DATA_DETAIL, DATA_PATH, DATA_TYPE, TB_NORMAL_MSG, TB_DATA, ID, DATA_FID, TB_NORMAL_MSG, NM_SESSION_ID, TB_DATA, DATA_SESSION_ID);

    /**
     * VIEW 语言名称名待改
     */
    private static final String CREATE_VIEW_GM_DATA = String.format(
            "CREATE VIEW %s as select %s.%s as id,%s,%s.%s,%s,%s,%s,"
                    + "%s,%s,%s,%s,%s,%s,%s from %s left join %s " + "where %s=%s and %s.%s=%s.%s", VIEW_GM_DATA,
            TB_GROUP_MSG, ID, USER_ID, TB_GROUP_MSG, GM_SESSION_ID, GM_URI, GM_TIME, GM_ISREAD, GM_TYPE, GM_STATUS,
            GM_TXT, DATA_SUBJECT, DATA_DETAIL, DATA_PATH, DATA_TYPE, TB_GROUP_MSG, TB_DATA, ID, DATA_FID,
            TB_GROUP_MSG, GM_SESSION_ID, TB_DATA, DATA_SESSION_ID);

    /**
     * VIEW 语言名称名待改
     */
    private static final String CREATE_VIEW_PM_DATA = String.format(
            "CREATE VIEW %s as select %s.%s as id,%s,%s.%s,%s,%s,%s,%s,%s,"
                    + "%s,%s,%s,%s from %s left join %s " + "where %s=%s and %s.%s=%s.%s", VIEW_PM_DATA, TB_PUBLIC_MSG, ID, USER_ID,
            TB_PUBLIC_MSG, PM_SESSION_ID, PM_TIME, PM_ISREAD, PM_MODEL, PM_STATUS, PM_DETAIL, DATA_SUBJECT, DATA_DETAIL, DATA_PATH,
            DATA_TYPE, TB_PUBLIC_MSG, TB_DATA, ID, DATA_FID, TB_PUBLIC_MSG, PM_SESSION_ID, TB_DATA, DATA_SESSION_ID);

    /**
     * trigger NM insert
     */
    private static final String CREATE_TG_NM_INSERT = String.format(STR_TG_NOMER_MSG_INSERT,
            TG_INSERT_NM, // 触发器名
            TB_NORMAL_MSG, // 插入表
            TB_SESSION, // replace表
            ID, USER_ID, // 字段
            NM_SESSION_ID, SESSION_NAME, SESSION_TYPE, SESSION_MSG_TYPE, SESSION_TXT, SESSION_UNREAD_COUNT, SESSION_TIME, SESSION_TOP_TIME, SESSION_IS_TOP, NM_AUTO_DEL,
            // 字段 index 14

            ID, TB_SESSION, USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, // 条件

            USER_ID, NM_SESSION_ID, SQL_NEW_FIREND_NAME, S_TYPE_NORMAL, NM_TYPE, NM_TXT, SQL_NM_UNREAD, NM_TIME,
            NM_TIME, SESSION_IS_TOP, TB_SESSION, USER_ID,
            USER_ID, NM_SESSION_ID, NM_SESSION_ID, NM_AUTO_DEL);

    /**
     * trigger msg del
     */
    private static final String CREATE_TG_NM_DEL = String.format(STR_TG_MSG_DEL2,
            TG_DEL_NM, // 触发器名
            TB_NORMAL_MSG, // 删除表名
            TB_SESSION, // 更新表名
            USER_ID, USER_ID, // 条件
            NM_SESSION_ID, NM_SESSION_ID, // 条件

            TB_NORMAL_MSG, NM_SESSION_ID, NM_SESSION_ID, USER_ID, USER_ID, // 条件
            TB_SESSION, // 更新表名
            SESSION_TIME, NM_TIME, TB_NORMAL_MSG, USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, NM_TIME, // 条件
            NM_AUTO_DEL, NM_AUTO_DEL, TB_NORMAL_MSG, USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, NM_TIME, // 条件
            SESSION_TXT, NM_TXT, TB_NORMAL_MSG, USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, NM_TIME, // 条件
            SESSION_MSG_TYPE, NM_TYPE, TB_NORMAL_MSG, USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, NM_TIME, // 条件
            USER_ID, USER_ID, NM_SESSION_ID, NM_SESSION_ID, // 条件
            TB_DATA, DATA_FID, ID, NM_SESSION_ID, NM_SESSION_ID); // 条件

        /* trigger NM_unread update */
    private static final String CREATE_TG_NM_UP = String
            .format(STR_TG_MSG_UPDATE,
                    TG_UP_NM, // 触发器名字
                    NM_ISREAD, // 触发字段
                    TB_NORMAL_MSG, // 触发表
                    TB_SESSION, // 更新表
                    SESSION_UNREAD_COUNT, SQL_NM_UNREAD, // 未读数
                    NM_SESSION_ID, NM_SESSION_ID, // 条件
                    USER_ID, USER_ID // 为一个用户
            );

    /**
     * trigger GM insert
     */
    private static final String CREATE_TG_GM_INSERT = String.format(STR_TG_NOMER_MSG_GROUP_INSERT,
            TG_INSERT_GM, // 触发器名
            TB_GROUP_MSG, // 插入表
            TB_SESSION, // replace表
            ID, USER_ID, GM_SESSION_ID, // 字段

            SESSION_NAME, SESSION_TYPE, SESSION_MSG_TYPE, SESSION_TXT, SESSION_UNREAD_COUNT, SESSION_TIME, SESSION_TOP_TIME, SESSION_IS_TOP, // 字段
            // index
            // 14
            ID, TB_SESSION, USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, // 条件
            USER_ID, GM_SESSION_ID, SQL_NEW_GROUP_NAME, S_TYPE_GROUP, GM_TYPE, GM_TXT, SQL_GM_UNREAD, GM_TIME, GM_TIME,
            SESSION_IS_TOP, TB_SESSION, USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, TB_GROUP,
            GROUP_MODIFY_DATE, GM_TIME, TB_GROUP_MSG, GM_TYPE, M_TYPE_SYS, GM_TIME);

    /**
     * trigger GM del
     */
    private static final String CREATE_TG_GM_DEL = String.format(STR_TG_MSG_DEL,
            TG_DEL_GM, // 触发器名
            TB_GROUP_MSG, // 删除表名
            TB_SESSION, // 更新表
            USER_ID, USER_ID, // 条件
            GM_SESSION_ID, GM_SESSION_ID, // 条件

            TB_GROUP_MSG, GM_SESSION_ID, GM_SESSION_ID, USER_ID, USER_ID, // 条件
            TB_SESSION, // 更新表名
            SESSION_TIME, GM_TIME, TB_GROUP_MSG, USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, GM_TIME, // 条件
            SESSION_TXT, GM_TXT, TB_GROUP_MSG, USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, GM_TIME, // 条件
            SESSION_MSG_TYPE, GM_TYPE, TB_GROUP_MSG, USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, GM_TIME, // 条件
            USER_ID, USER_ID, GM_SESSION_ID, GM_SESSION_ID, // 条件
            TB_DATA, DATA_FID, ID, GM_SESSION_ID, GM_SESSION_ID); // 条件

        /* trigger GM_unread update */
    private static final String CREATE_TG_GM_UP = String.format(STR_TG_MSG_UPDATE,
            TG_UP_GM, // 触发器名
            GM_ISREAD, // 触发字段
            TB_GROUP_MSG, // 触发表
            TB_SESSION, // 更新表
            SESSION_UNREAD_COUNT, SQL_GM_UNREAD, // 未读数
            GM_SESSION_ID, GM_SESSION_ID, // 条件

            USER_ID, USER_ID // 一个用户
    );

    /**
     * trigger PM insert
     */
    private static final String CREATE_TG_PM_INSERT = String.format(STR_TG_MSG_INSERT,
            TG_INSERT_PM, // 触发器名
            TB_PUBLIC_MSG, // 插入表
            TB_SESSION, // replace表

            ID, USER_ID, PM_SESSION_ID, // 字段
            SESSION_NAME, SESSION_TYPE, SESSION_MSG_TYPE, SESSION_TXT, SESSION_UNREAD_COUNT, SESSION_TIME, SESSION_TOP_TIME, // 字段
            ID, TB_SESSION, USER_ID, USER_ID, PM_SESSION_ID, PM_SESSION_ID, // 条件
            USER_ID, PM_SESSION_ID, SQL_NEW_PUBLIC_NAME, S_TYPE_PUBLIC, PM_MODEL, PM_DETAIL, SQL_PM_UNREAD, PM_TIME,
            PM_TIME);

    /**
     * trigger PM del
     */
    private static final String CREATE_TG_PM_DEL = String.format(STR_TG_MSG_DEL,
            TG_DEL_PM, // 触发器名
            TB_PUBLIC_MSG, // 删除表名
            TB_SESSION, // 更新表
            USER_ID, USER_ID, // 条件
            PM_SESSION_ID, PM_SESSION_ID, // 条件

            TB_PUBLIC_MSG, PM_SESSION_ID, PM_SESSION_ID, USER_ID, USER_ID, // 条件
            TB_SESSION, // 更新表名
            SESSION_TIME, PM_TIME, TB_PUBLIC_MSG, USER_ID, USER_ID, PM_SESSION_ID, PM_SESSION_ID, PM_TIME, // 条件
            SESSION_TXT, PM_DETAIL, TB_PUBLIC_MSG, USER_ID, USER_ID, PM_SESSION_ID, PM_SESSION_ID, PM_TIME, // 条件
            SESSION_MSG_TYPE, PM_MODEL, TB_PUBLIC_MSG, USER_ID, USER_ID, PM_SESSION_ID, PM_SESSION_ID, PM_TIME, // 条件
            USER_ID, USER_ID, PM_SESSION_ID, PM_SESSION_ID, // 条件
            TB_DATA, DATA_FID, ID, PM_SESSION_ID, PM_SESSION_ID); // 条件

        /* trigger PM_unread update */
    private static final String CREATE_TG_PM_UP = String.format(STR_TG_MSG_UPDATE,
            TG_UP_PM, // 触发器名
            PM_ISREAD, // 触发字段
            TB_PUBLIC_MSG, // 触发表
            TB_SESSION, // 更新表
            SESSION_UNREAD_COUNT, SQL_PM_UNREAD, // 未读数
            PM_SESSION_ID, PM_SESSION_ID, // 条件
            USER_ID, USER_ID // 为一个用户
    );

    /**
     * When a group row is deleted, this trigger deletes that user's member rows for the group and
     * the session row whose session_id equals the group_id.
     */
    private static final String CREATE_TG_GROUP_DEL = String.format("CREATE TRIGGER %s after delete on %s for each row "
                    + "begin delete from %s where %s=old.%s and %s=old.%s; delete from %s where %s=old.%s and %s=old.%s; END;", // 条件
            TG_GROUP_DEL, TB_GROUP, // 触发器名
            TB_MEMBER, // 删除表
            USER_ID, USER_ID, GROUP_ID, GROUP_ID, TB_SESSION, USER_ID, USER_ID, SESSION_ID, GROUP_ID);

    /**
     * 删除公共用户后更新会话名称的触发器
     */
    private static final String CREATE_TG_INSERT_PUSER = String.format(
            "CREATE TRIGGER %s after delete on %s for each row " + "begin " + "update %s " + "set %s=old.%s " + "where %s=old.%s; "
                    + "end;", // 条件
            TG_INSERT_PUSER, // 触发器名
            TB_PUBLIC_USER, // 触发表
            TB_SESSION, // 更新表
            SESSION_NAME, PUSER_NAME, SESSION_ID, PUSER_URI);

    /**
     * 插入联系人触发器
     */
    private static final String CREATE_TG_INSERT_FRIEND = String.format("CREATE TRIGGER %s after insert on %s "
                    + "for each row " + "begin " + "replace into %s(%s,%s) values(new.%s,%s); " + "update %s "
                    + "set %s=new.%s " + "where %s=new.%s; " + "end;", // 条件
            TG_INSERT_FRIEND, // 触发器名
            TB_FRIEND, // 触发表
            TB_FRIEND_INFO, FRIEND_INFO_URI, FRIEND_IMG_STATE, FRIEND_URI, String.valueOf(-1),

            // friend_table
            TB_SESSION, SESSION_NAME, FRIEND_NAME, SESSION_ID, FRIEND_URI);

    /**
     * The single shared instance; set by DatabaseUtilsConstruct and returned by both getInstance
     * overloads.
     */
    private static DatabaseUtils dbUtils;

    static {
        // Runs after every static field above it has been initialized, since it comes last in
        // textual order. It needs MOAApp.getContext() to return a usable context the first time
        // the class is touched; if the package lookup fails, dbUtils stays null.
        dbUtils = DatabaseUtilsConstruct(MOAApp.getContext());
    }

    /**
     * The open database shared by all methods. Each getDatabase call overwrites it with the
     * helper's writable database, and isExistPuser and updateUnreadPM use it as a caller left it.
     */
    private SQLiteDatabase db;

    // 数据库引用计数
    private volatile int refrence = 0;

    /**
     * Private, so instances come only from DatabaseUtilsConstruct. A null factory selects the
     * default cursors, and versionCode is the schema version SQLiteOpenHelper compares with the
     * one stored in the file.
     */
    private DatabaseUtils(Context context, int versionCode) {
        super(context, DBNAME, null, versionCode);
    }

    /**
     * Builds the singleton on first use. The schema version is the package versionCode plus one:
     * versionCode 41 gives 42, and after an update to 42 the helper sees 43 against the stored 42
     * and runs onUpgrade at the next open. No database is opened here; onCreate or onUpgrade run
     * on the first getWritableDatabase. If the lookup or constructor throws, the trace is printed
     * and null is returned.
     */
    private static DatabaseUtils DatabaseUtilsConstruct(Context context) {
        // CountDown brackets the construction between start and stop calls with these labels.
        CountDown cd = new CountDown("DatabaseUtil");
        cd.start("get database start");
        if (dbUtils == null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                dbUtils = new DatabaseUtils(context, pi.versionCode + 1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cd.stop("get database end");
        return dbUtils;
    }

    /**
     * Runs one statement and discards any exception. onUpgrade relies on this for statements that
     * fail once already applied, such as adding a column that exists or creating a table without
     * if not exists.
     */
    private void execSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared instance, trying to build it again if the static initializer left it
     * null; the result is still null when construction fails again.
     */
    public static DatabaseUtils getInstance() {
        if (dbUtils == null) {
            DatabaseUtilsConstruct(MOAApp.getContext());
        }
        return dbUtils;
    }

    /**
     * Builds from MOAApp.getContext(), exactly as the no-argument overload does, and returns the
     * same shared instance.
     */
    public static DatabaseUtils getInstance(Context context) {
        if (dbUtils == null) {
            DatabaseUtilsConstruct(MOAApp.getContext());
        }
        return dbUtils;
    }

    /**
     * Writes the data_table row for a message. The session id is stored through AESEncrypt.enCrypt
     * and fid takes the message row id; null subject, detail and path are stored as null rather
     * than transformed. A failed insert raises UnknownError, which is an Error, so a caller's
     * catch (Exception) does not catch it.
     */
    private void insertData(MsgData msgData, String mid, long fid) {
        // Opens its own getDatabase and closeDb pair; called from insertPMsg, it works on the same
        // db and inside that call's open transaction.
        getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(DATA_SESSION_ID, AESEncrypt.enCrypt(mid));
            values.put(DATA_FID, fid);
            values.put(DATA_SUBJECT,
                    msgData.getSubject() == null ? msgData.getSubject() : AESEncrypt.enCrypt(msgData
                            .getSubject()));
            values.put(DATA_DETAIL,
                    msgData.getDetail() == null ? msgData.getDetail() : AESEncrypt.enCrypt(msgData
                            .getDetail()));
            values.put(DATA_PATH,
                    msgData.getPath() == null ? msgData.getPath() : AESEncrypt.enCrypt(msgData.getPath()));
            values.put(DATA_TYPE, msgData.getType());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why the
            // returned row id is checked.
            long rows = db.insert(TB_DATA, null, values);
            if (rows <= 0) {
                throw new UnknownError("insert data error!");
            }
        } finally {
            closeDb();
        }
    }

    /**
     * Only lowers the counter raised by getDatabase; the SQLiteDatabase stays open and db keeps
     * pointing at it.
     */
    public void closeDb() {
        refrence -= 1;
    }

    /**
     * Deletes one message by id from the table picked by session type; type 2 deletes from
     * group_msg_table, type 3 from public_msg_table, anything else from normal_msg_table. The
     * table's delete trigger then removes the session row if that was its last message, otherwise
     * resets the session from its newest remaining message, and drops the message's data_table
     * rows. Returns false when nothing was deleted or an exception occurred.
     */
    public boolean deleteById(int id, int type) {
        boolean falg = true;
        getDatabase();
        String tbname = "";
        switch (type) {
            case S_TYPE_GROUP:
                tbname = DatabaseUtils.TB_GROUP_MSG;
                break;
            case S_TYPE_PUBLIC:
                tbname = DatabaseUtils.TB_PUBLIC_MSG;
                break;
            default:
                tbname = DatabaseUtils.TB_NORMAL_MSG;
                break;
        }
        try {
            // id is bound as text; the id column's INTEGER affinity makes SQLite compare it as a
            // number.
            int i = db.delete(tbname, "id=?", new String[]{String.valueOf(id)});
            if (i <= 0) {
                falg = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            falg = false;
        } finally {
            closeDb();
        }
        return falg;
    }

    /**
     * Deletes every public_user_table row with this uri, for any user. Each deleted row fires the
     * TG_INSERT_PUSER trigger, which copies the removed account's name into session_name of
     * sessions whose session_id equals that uri. Returns false when no row matched or an exception
     * occurred.
     */
    public boolean deletePUser(String uri) {
        boolean falg = true;
        getDatabase();
        try {
            int i = db.delete(TB_PUBLIC_USER, PUSER_URI + "=?", new String[]{AESEncrypt.enCrypt(uri)});
            if (i == 0) {
                falg = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            falg = false;
        } finally {
            closeDb();
        }
        return falg;
    }

    /**
     * Same delete limited to the current user's row, with both values transformed before binding;
     * it returns true even when no row matched and false only on an exception.
     */
    public boolean deletePUserByUserIdAndAccountCode(String accountCode) {
        boolean falg = true;
        getDatabase();
        try {
                db.delete(TB_PUBLIC_USER, PUSER_URI + "=? and " + USER_ID + "=? ", new String[]{AESEncrypt
                        .enCrypt
                                (accountCode), AESEncrypt.enCrypt(UserInfo.getInstance().getUserId())});
        } catch (Exception e) {
            e.printStackTrace();
            falg = false;
        } finally {
            closeDb();
        }
        return falg;
    }

    /**
     * Unpins a session: top_time is reset to the session's own last-message time and istop to
     * null, the same state the insert triggers give a new session. sessionId is bound as given,
     * without AESEncrypt.enCrypt, so it must already be in the stored form of session_id. Returns
     * true unless execSQL throws.
     */
    public boolean deleteSessionTopTime(String sessionId) {
        boolean falg = false;
        getDatabase();
        try {
            String sql = "update " + TB_SESSION +

                    " set " + SESSION_TOP_TIME + "=" +
                    "(select " + SESSION_TIME + " from " + TB_SESSION +
                    " where " + SESSION_ID + "=? )" +
                    "," + SESSION_IS_TOP + "=null" +

                    " where " + SESSION_ID + "=?";
            // Both placeholders take the same sessionId: the first feeds the subquery that reads
            // time, the second picks the row to update.
            db.execSQL(sql, new Object[]{sessionId, sessionId});
            falg = true;
        } catch (Exception e) {
            e.printStackTrace();
            falg = false;
        } finally {
            closeDb();
        }
        return falg;
    }

    /**
     * Reads the click time of one normal message by id. Returns an empty string when no row
     * matches or an exception occurs, and null when the row exists but the column is null, since
     * getString returns null for SQL NULL.
     */
    public String getClickTime(int mid) {
        getDatabase();
        String click = "";
        try {
            Cursor result = db.query(TB_NORMAL_MSG, new String[]{NM_SNAPCHAT_CLICKTIME}, ID + "=?",
                    new String[]{String.valueOf(mid)}, null, null, null);
            if (result != null) {
                // id is unique, so the loop reads at most one row; the long stored there comes
                // back in its text form.
                while (result.moveToNext()) {
                    click = result.getString(result.getColumnIndex(NM_SNAPCHAT_CLICKTIME));
                }
                result.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }

        return click;
    }

    /**
     * Raises the counter and stores the singleton's writable database in db. getWritableDatabase
     * returns the same open database on later calls, and the first call is where onCreate or
     * onUpgrade runs; every caller pairs this with closeDb.
     */
    public SQLiteDatabase getDatabase() {
        Thread.currentThread().getId();
        refrence += 1;
        db = getInstance().getWritableDatabase();
        return db;
    }

    /**
     * 通过会话ID获取会话名称
     *
     * @param session_id
     * @param context
     * @return
     */
    public String getSesstionNameBySessionId(String session_id, Context context) {
        // Looks up session_name by the transformed session id and returns it decoded through
        // AESEncrypt.deCrypt. With several matching rows the last one read wins; no match returns
        // an empty string, and an exception returns an empty string after finally has closed the
        // cursor and lowered the counter.
        getDatabase();
        String[] tabColumn = {SESSION_NAME};
        String selection = SESSION_ID + "=?";
        String[] selectionArgs = {AESEncrypt.enCrypt(session_id)};
        Cursor cursor = null;
        String sesstion_name = "";
        try {
            cursor = db.query(TB_SESSION, tabColumn, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {

                sesstion_name = AESEncrypt.deCrypt(cursor.getString(cursor.getColumnIndex(SESSION_NAME)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return sesstion_name;
    }

    /**
     * 插入消息记录表
     *
     * @return
     */
    public long insertMSG(Message message) {
        message.setSession_id(message.getSession_id());
        long id = -1;
        // Only public messages are stored here, through insertPMsg; for every other type id stays
        // -1 and the message's id is set to -1. The long row id is narrowed to int for
        // Message.setId.
        switch (message.getSessionType()) {
            case S_TYPE_PUBLIC:
                id = insertPMsg(message);
                break;
            default:
                break;
        }
        message.setId((int) id);
        return id;
    }

    /**
     * insert public message(包括个人多媒体的图文)
     */
    public long insertPMsg(Message message) {
        // Stores a public message and its data row in one transaction. The message insert fires
        // the public insert trigger, which REPLACEs the session row under its existing id with the
        // account name, S_TYPE_PUBLIC, this message's model, text and time, and a fresh unread
        // count. An exception before setTransactionSuccessful makes endTransaction roll back both
        // rows.
        getDatabase();
        long id = -1;
        try {
            db.beginTransaction();
                ContentValues values = new ContentValues();

                // User id, session id and text are stored transformed, so later lookups transform
                // their arguments the same way; time, isread, model and status are stored as plain
                // numbers.
                values.put(USER_ID, AESEncrypt.enCrypt(message.getUserid()));
                values.put(PM_SESSION_ID, AESEncrypt.enCrypt(message.getSession_id()));
                values.put(PM_TIME, message.getMessage_time());
                values.put(PM_ISREAD, message.getIsread());
                values.put(PM_MODEL, message.getMsgType());
                values.put(PM_STATUS, message.getStatues());
                values.put(PM_DETAIL, AESEncrypt.enCrypt(message.getMessage_text()));
                id = db.insert(TB_PUBLIC_MSG, null, values);
                // The data row is written only for a real row id, keyed by that id and the
                // untransformed session id, which insertData transforms itself.
                if (id > 0) {
                    MsgData data = message.getData();
                    insertData(data, message.getSession_id(), id);
                    message.setId((int) id);
                }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDb();
        }
        return id;
    }

    /**
     * 插入公共号
     *
     * @param puser
     */
    public boolean insertPUsers(PublicUser puser) {
        // Adds one account for the current user unless a row with the same uri already exists for
        // that user, in which case it returns false without writing. The description stays null
        // when absent, while the other fields always go through AESEncrypt.enCrypt. Returns true
        // after the insert call and false on an exception.
        boolean flag = false;
        if (puser != null) {
            getDatabase();
            try {
                // isExistPuser queries through the db field this method has just set, so it has to
                // run after getDatabase.
                boolean isExsit = isExistPuser(puser.getCode());
                if (isExsit) {
                    return flag;
                }
                ContentValues cv = new ContentValues();
                cv.put(USER_ID, AESEncrypt.enCrypt(UserInfo.getInstance().getUserId()));
                cv.put(PUSER_URI, AESEncrypt.enCrypt(puser.getCode()));
                cv.put(PUSER_NAME, AESEncrypt.enCrypt(puser.getName()));
                cv.put(PUSER_PATH, AESEncrypt.enCrypt(puser.getLogo()));
                cv.put(PUSER_VERSION, AESEncrypt.enCrypt(puser.getVersion()));
                cv.put(PUSER_MENU, AESEncrypt.enCrypt(puser.getMenu()));
                cv.put(PUSER_FORCE, AESEncrypt.enCrypt(puser.getForce()));
                cv.put(PUSER_DESCRIPTION, puser.getDescription() == null ? puser.getDescription() : AESEncrypt.enCrypt(puser
                        .getDescription()));
                db.insert(TB_PUBLIC_USER, null, cv);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                closeDb();
            }
        }
        return flag;
    }

    /**
     * 插入公共号
     *
     * @param pusers
     */
    public boolean insertPUsers(List<PublicUser> pusers) {
        // Replaces the current user's whole account list in one transaction: every row of that
        // user is deleted, then each account is inserted. An empty list leaves the user with no
        // rows and returns true; a null list changes nothing and returns false. The delete fires
        // the account delete trigger for each removed row, renaming matching sessions to the
        // removed names before the new rows go in.
        boolean flag = false;
        if (pusers != null) {

            getDatabase();
            try {
                db.beginTransaction();
                db.delete(TB_PUBLIC_USER, USER_ID + "=?", new String[]{AESEncrypt.enCrypt(UserInfo.getInstance()
                        .getUserId())});
                // One ContentValues is reused for all rows; every key is put again on each pass,
                // so no value carries over from the previous account.
                ContentValues cv = new ContentValues();
                for (PublicUser puser : pusers) {
                    cv.put(USER_ID, AESEncrypt.enCrypt(UserInfo.getInstance().getUserId()));
                    cv.put(PUSER_URI, AESEncrypt.enCrypt(puser.getCode()));
                    cv.put(PUSER_NAME, AESEncrypt.enCrypt(puser.getName()));
                    cv.put(PUSER_PATH, AESEncrypt.enCrypt(puser.getLogo()));
                    cv.put(PUSER_VERSION, AESEncrypt.enCrypt(puser.getVersion()));
                    cv.put(PUSER_MENU, AESEncrypt.enCrypt(puser.getMenu()));
                    cv.put(PUSER_DESCRIPTION, AESEncrypt.enCrypt(puser.getDescription()));
                    cv.put(PUSER_FORCE, AESEncrypt.enCrypt(puser.getForce()));
                    db.insert(TB_PUBLIC_USER, null, cv);
                }
                // Without this mark, endTransaction in finally rolls back the delete and all
                // inserts together.
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                db.endTransaction();
                closeDb();
            }
        }
        return flag;
    }

    /**
     * 根据用户id判断公共号版本
     *
     * @param uri
     * @param version
     * @return true代表有新版本
     */
    public boolean isChangerPuserMenu(String uri, String version) {
        // Returns true when no row holds this uri with exactly this version: stored version 3 and
        // argument 4 gives true, and an unknown uri also gives true. An empty version returns
        // false without touching the database, and an exception gives false.
        boolean isChange = false;
        if (TextUtils.isEmpty(version)) {
            return isChange;
        }
        getDatabase();
        Cursor rs = null;
        try {
            rs = db.query(TB_PUBLIC_USER, new String[]{USER_ID}, PUSER_URI + "=? and " + PUSER_VERSION + "=?", new
                    String[]{AESEncrypt.enCrypt(uri), AESEncrypt.enCrypt(version)}, null, null, null);
            if (rs != null) {
                // moveToNext failing means no row has both values, which is reported as a changed
                // version.
                isChange = rs.moveToNext() ? false : true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isChange = false;
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return isChange;
    }

    /**
     * 查询会话是否存在
     *
     * @param sessionId
     * @return
     */
    public boolean isChatting(String sessionId) {
        // True when any session row has this session_id. The id is bound as given, so it must
        // already be in the stored form; an empty id or an exception gives false.
        boolean flag = false;
        if (TextUtils.isEmpty(sessionId)) {
            return flag;
        }
        getDatabase();
        Cursor rs = null;
        try {
            rs = db.query(TB_SESSION, new String[]{SESSION_IS_TOP}, SESSION_ID + "=? ",
                    new String[]{sessionId}, null, null, null);
            if (rs != null) {
                if (rs.moveToFirst()) {
                    // A successful moveToFirst already means at least one row, so this count check
                    // always holds here.
                    flag = rs.getCount() > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return flag;
    }

    /**
     * 查询公共号是否存在
     */
    public boolean isExistPuser(String uri) {
        // Checks for the current user's row with this uri. It uses the db field set by a caller's
        // getDatabase, so it must run after one, as insertPUsers does; it returns false on an
        // exception.
        Cursor rs = null;
        try {
            rs = db.query(TB_PUBLIC_USER, null, PUSER_URI + "=? and " + USER_ID + "=? ", new String[]{AESEncrypt.enCrypt
                    (uri), AESEncrypt.enCrypt(UserInfo.getInstance().getUserId())}, null, null, null);
            // getCount is evaluated before finally closes the cursor, so the returned value is
            // already fixed.
            return rs.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return false;
    }

    /**
     * 判断指定聊天内容是否存在于该会话
     *
     * @param txt
     * @param sessionId
     * @return
     */
    public boolean isHaveMessage(String txt, String sessionId) {
        // Checks whether a normal message with exactly this text exists in the session for the
        // current user, comparing transformed text, session id and user id. When BaseUtil.isEmpty
        // reports the session id empty, false is returned before the database is opened.
        if (BaseUtil.isEmpty(sessionId)) {
            return false;
        }
        getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NORMAL_MSG, new String[]{ID}, // 目标列
                    SESSION_TXT + "=? and " + NM_SESSION_ID + "=? and " + USER_ID + "=?", // 条件
                    new String[]{AESEncrypt.enCrypt(txt), AESEncrypt.enCrypt(sessionId),
                            AESEncrypt.enCrypt(UserInfo.getInstance().getUserId())}, null, null, null);
            // moveToFirst is true only when a row matched; the result is computed before finally
            // closes the cursor and lowers the counter.
            return cursor.moveToFirst(); // 若匹配第一个
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return false;
    }

    /**
     * 查询是否置顶
     *
     * @param sessionId
     * @return
     */
    public boolean isSessionTop(String sessionId) {
        // True when the session's istop is not null; updateSessionTopTime sets it to 1 and
        // deleteSessionTopTime back to null. The id is bound as given, and an empty id returns
        // false without a query.
        boolean flag = false;
        if (TextUtils.isEmpty(sessionId)) {
            return flag;
        }
        getDatabase();
        Cursor rs = null;
        try {
            rs = db.query(TB_SESSION, new String[]{SESSION_IS_TOP}, SESSION_ID + "=? and " + SESSION_IS_TOP + " is not " +
                    " null ", new String[]{sessionId}, null, null, null);
            if (rs != null) {
                if (rs.moveToFirst()) {
                    flag = rs.getCount() > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return flag;
    }

    /**
     * Runs once, on the first getWritableDatabase when the file has no schema. Tables are created
     * before the views and triggers built on them, because a trigger's target table must exist
     * when it is created. SQLiteOpenHelper runs this inside a transaction, so a failing statement
     * rolls back the whole schema and the exception reaches getWritableDatabase's caller.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("xx", "onCreate");
        System.out.println("CARETE_SQL_NORMAL_MSG " + CARETE_SQL_NORMAL_MSG);
        db.execSQL(CREATE_SQL_MEETHIS);
        db.execSQL(CREATE_SQL_CALLHIS);
        db.execSQL(CARETE_SQL_SESSION);
        db.execSQL(CARETE_SQL_NORMAL_MSG);
        db.execSQL(CREATE_SQL_GROUP_MSG);
        db.execSQL(CREATE_SQL_PUBLIC_MSG);
        db.execSQL(CARETE_SQL_FRIEND);
        db.execSQL(CARETE_SQL_FRIEND_INFO);
        db.execSQL(CARETE_SQL_GROUP);
        db.execSQL(CARETE_SQL_MEMBER);
        db.execSQL(CREATE_SQL_DATA);
        db.execSQL(CREATE_SQL_PUBLIC_USER);
        db.execSQL(CREATE_SQL_GROUPINVITE);
        db.execSQL(CREATE_SQL_GROUPMEMBER_UPDATE);
        db.execSQL(CREATE_VIEW_NM_DATA);
        db.execSQL(CREATE_VIEW_GM_DATA);
        db.execSQL(CREATE_VIEW_PM_DATA);
        // Created with if not exists, so running this statement again later in the method changes
        // nothing.
        db.execSQL(CREATE_SQL_GESTUREPSD);

        // Normal insert trigger: REPLACE INTO session_table using the id of this user and
        // session's existing row, or null for a new session so AUTOINCREMENT assigns one. It
        // writes the friend name, S_TYPE_NORMAL, the message's type, text and time (time also into
        // top_time), the unread count, the existing istop and the message's auto_del. A new
        // message in session row 7 thus replaces row 7 under the same id.
        db.execSQL(CREATE_TG_NM_INSERT); // 个人插入消息
        // Normal delete trigger: if no message is left for that user and session it deletes the
        // session row; otherwise it sets the session's time, auto_del, text and type from the
        // newest remaining message by time, then deletes the data_table rows of the removed
        // message. With messages at times 100 and 200, deleting the 200 one leaves the session
        // showing the 100 one.
        db.execSQL(CREATE_TG_NM_DEL); // 个人删除消息
        // Fires only when isread changes and recounts unread_count as the rows with isread =
        // MSG_UNREAD for that session and user, so marking them all read sets the session's count
        // to 0.
        db.execSQL(CREATE_TG_NM_UP);

        // Group insert trigger: the same REPLACE as the normal one, with the group name looked up
        // for this user, S_TYPE_GROUP and the existing istop, but no auto_del column.
        db.execSQL(CREATE_TG_GM_INSERT); // 组插入消息
        // Group delete trigger: like the normal one, but it resets only time, text and type.
        db.execSQL(CREATE_TG_GM_DEL);
        db.execSQL(CREATE_TG_GM_UP);

        // Public insert trigger: REPLACE with the first account name matching the uri,
        // S_TYPE_PUBLIC, the message's model and txt_detail as type and text, the unread count,
        // and its time in both time and top_time; its column list has no istop.
        db.execSQL(CREATE_TG_PM_INSERT); // 公共插入消息
        // Public delete trigger, taking model and txt_detail for the session's type and text.
        db.execSQL(CREATE_TG_PM_DEL);
        db.execSQL(CREATE_TG_PM_UP);

        db.execSQL(CREATE_TG_GROUP_DEL);
        db.execSQL(CREATE_TG_INSERT_PUSER); // 删除公共用户触发器
        // Besides seeding friend_info_table with img_state -1, this trigger sets session_name to
        // the new friend's name on sessions whose session_id is the friend's uri.
        db.execSQL(CREATE_TG_INSERT_FRIEND); // 插入联系人触发器
        db.execSQL(CARETE_SQL_UNKONW_FRIEND);
        db.execSQL(CREATE_SQL_FRIEND_TEL);

        db.execSQL(CREATE_SQL_APPINFO);
        db.execSQL(CREATE_SQL_APPINFO_SHOW);

        db.execSQL(CREATE_SQL_COMPANYDEPART);

        db.execSQL(CREATE_SQL_GESTUREPSD);

        db.execSQL(CARETE_SQL_NEW_FRIEND);
        db.execSQL(CREATE_EMAIL_INFO_DATA);
        db.execSQL(CREATE_EMAIL_ACCOUNT_DATA);

    }

    /**
     * Runs on every app update, because the schema version follows versionCode, so each step must
     * cope with a database that already has the change. Most steps sit in try/catch or the quiet
     * execSQL helper, so an existing column or table is skipped. Each run also empties
     * friend_table and public_user_table, deletes some session rows and turns off auto login
     * through BaseUtil.setIsAutoLogin.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            db.execSQL("DELETE FROM " + TB_FRIEND);
        } catch (Exception e) {
        }

        try {
            // Keeps only session rows whose session_id matches the group, public or @ patterns and
            // deletes the rest; the patterns are compared with the stored text as it is.
            db.execSQL("delete from " + TB_SESSION + " where session_id " + "not like 'group%' and session_id not" +
                    " like '%@%' and session_id not like 'public%'");
        } catch (Exception e) {
        }
        try {
            db.execSQL(CREATE_SQL_FRIEND_TEL);
        } catch (Exception e) {
        }

        try {
            db.execSQL("alter table " + TB_PUBLIC_USER + " add column " + PUSER_MENU + " text;");
        } catch (Exception e) {
        }
        // Drop then create, with the create in finally: the trigger is rebuilt even when the drop
        // fails because it does not exist, while a failing create is not caught and aborts the
        // upgrade transaction.
        try {
            db.execSQL("drop trigger " + TG_INSERT_PUSER);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_TG_INSERT_PUSER);
        }
        // Clears all account rows on each upgrade; the account delete trigger first copies their
        // names into the matching sessions.
        db.execSQL("delete from " + TB_PUBLIC_USER);
        BaseUtil.setIsAutoLogin(MOAApp.getInstance(), false);
        Log.d("xx", "onUpgrade old:" + oldVersion + ", new:" + newVersion);
        try {
            db.execSQL(CARETE_SQL_UNKONW_FRIEND);
        } catch (Exception e) {
            Log.e("error", "error:" + e.toString());
        }

        try {
            db.execSQL("update session_table set session_name =  'i信客服' where session_name='i信团队'");
        } catch (Exception e) {
        }

        try {
            db.execSQL("alter table group_table add column save_statue int;");
        } catch (Exception e) {
        }
        // top_time and istop are added before the insert triggers are recreated below, since those
        // triggers write both columns. Both alters share one try, so if the first fails the second
        // is skipped.
        try {
            db.execSQL("alter table session_table add column top_time long;");
            db.execSQL("alter table session_table add column istop int;");
        } catch (Exception e) {
        }

        // Each message insert trigger is dropped and recreated so an upgraded database gets the
        // current definition, including the columns added above.
        try {
            db.execSQL("drop trigger " + TG_INSERT_NM);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_TG_NM_INSERT);
        }

        try {
            db.execSQL("drop trigger " + TG_INSERT_GM);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_TG_GM_INSERT);
        }

        try {
            db.execSQL("drop trigger " + TG_INSERT_PM);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_TG_PM_INSERT);
        }

        // These create statements use if not exists, so tables already present are left unchanged.
        execSQL(db, CREATE_SQL_COMPANYDEPART);
        execSQL(db, CREATE_SQL_APPINFO);
        execSQL(db, CREATE_SQL_APPINFO_SHOW);

        // Each alter adds a column that onCreate already includes for new databases; where the
        // column exists, execSQL swallows the error.
        execSQL(db, "alter table " + TB_FRIEND_INFO + " add column " + FRIEND_PID + " text;");
        execSQL(db, "alter table " + TB_FRIEND + " add column " + FRIEND_PID + " char(100);");
        execSQL(db, "alter table " + TB_MEMBER + " add column " + MEMBER_PID + " text;");
        try {
            db.execSQL("alter table " + TB_NORMAL_MSG + " add column " + NM_AUTO_DEL + " char(2);");
        } catch (Exception e) {
        }
        try {
            db.execSQL("alter table " + TB_SESSION + " add column " + NM_AUTO_DEL + " char(2);");
        } catch (Exception e) {
        }
        try {
            db.execSQL("alter table " + TB_NORMAL_MSG + " add column " + NM_AUTO_DEL + " char(2);");
        } catch (Exception e) {
        }
        try {
            db.execSQL("alter table " + TB_NORMAL_MSG + " add column " + NM_SNAPCHAT_CLICKTIME + " long;");
        } catch (Exception e) {
        }
        // The normal view is rebuilt after auto_del and nm_snapchat_clicktime have been added,
        // because its select lists both columns.
        try {
            db.execSQL("drop view " + VIEW_NM_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_VIEW_NM_DATA);
        }
        // The normal delete trigger is rebuilt after auto_del exists in both session_table and
        // normal_msg_table, as it copies that column between them.
        try {
            db.execSQL("drop trigger " + TG_DEL_NM);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.execSQL(CREATE_TG_NM_DEL);
        }

        execSQL(db, CREATE_SQL_GESTUREPSD);
        execSQL(db, CREATE_SQL_GESTUREPSD);
        execSQL(db, "alter table " + TB_FRIEND_INFO + " add column " + FRIEND_IMG_PATH_SMALL + " text;");
        execSQL(db, "alter table " + TB_FRIEND_INFO + " add column " + FRIEND_IMG_PATH_MID + " text;");
        execSQL(db, "alter table " + TB_FRIEND_INFO + " add column " + FRIEND_IMG_PATH_BIG + " text;");
        execSQL(db, "alter table " + TB_FRIEND_INFO + " add column " + FRIEND_IMG_PATH_ORIGIN + " text;");
        execSQL(db, "alter table " + TB_PUBLIC_USER + " add column " + PUSER_DESCRIPTION + " char(100);");
        execSQL(db, "alter table " + TB_FRIEND + " add column " + FRIEND_DEPARTMENT + " char(100);");
        execSQL(db, "alter table " + TB_FRIEND + " add column " + FRIEND_EMAIL + " char(100);");
        execSQL(db, "alter table " + TB_FRIEND + " add column " + FRIEND_NICKNAME + " char(32);");
        execSQL(db, "alter table " + TB_UNKONW_FRIEND + " add column " + FRIEND_NICKNAME + " char(32);");
        // Tables introduced in later schemas are created here for upgraded databases; these
        // statements lack if not exists, so on a database that has them the error is swallowed.
        execSQL(db, CREATE_SQL_GROUPINVITE);
        execSQL(db, CREATE_SQL_GROUPMEMBER_UPDATE);
        execSQL(db, CARETE_SQL_NEW_FRIEND);
        execSQL(db, "alter table " + TB_NEW_FRIEND + " add column " + NEW_FRIEND_NICKNAME + " char(100);");

        execSQL(db, "alter table " + TB_PUBLIC_USER + " add column " + PUSER_FORCE + " char(10);");

        execSQL(db, "alter table " + TB_GROUP + " add column " + GROUP_MY_NICKNAME + " text;");
        execSQL(db, "alter table " + TB_GROUP + " add column " + GROUP_MSG_DISTURB_FALG + " text;");
        execSQL(db, "alter table " + TB_MEMBER + " add column " + MEMBER_NICKNAME + " text;");
        execSQL(db, "alter table " + TB_GROUP + " add column " + GROUP_RECORDID + " text;");
        execSQL(db, CREATE_EMAIL_INFO_DATA);
        execSQL(db, CREATE_EMAIL_ACCOUNT_DATA);
        execSQL(db, "alter table " + TB_APPINFO + " add column " + AI_APPENGLISHNAME + " char(100);");
    }

    /**
     * 查询所有的未读消息数量
     *
     * @return 总的数量
     */
    public int queryAllUnreadMsg() {
        // Adds up unread_count over the current user's sessions with a positive count: sessions
        // with 2, 0 and 5 unread give 7. There is no catch, so a query error reaches the caller
        // after the cursor and counter are released.
        getDatabase();
        Cursor result = null;
        int count = 0;
        try {
            result = db.query(TB_SESSION, new String[]{SESSION_UNREAD_COUNT}, // 第二个参数 表示 要查询的字段，也就是返回结果包含的字段
                    USER_ID + "=?" + " and unread_count>0", new String[]{AESEncrypt.enCrypt(UserInfo.getInstance
                            ().getUserId())}, null, // 第四个参数 按那个字段进行分组
                    null, // 分组过滤条件
                    null);// 排序
            while (result.moveToNext()) {
                count += result.getInt(0);
            }
        } finally {
            if (result != null) {
                result.close();
            }
            closeDb();
        }

        return count;
    }

    /**
     * get message items count
     *
     * @param mid
     * @param type
     * @return
     */
    public int queryMessageCount(String mid, int type) {
        // Counts stored messages of one session for the current user in the table picked by type;
        // non-group, non-public types are counted in the normal table. PM_SESSION_ID serves every
        // table since all three name the column session_id. Errors propagate after finally closes
        // the cursor and lowers the counter.
        getDatabase();
        String tn = "";
        switch (type) {
            case S_TYPE_GROUP:
                tn = TB_GROUP_MSG;
                break;
            case S_TYPE_PUBLIC:
                tn = TB_PUBLIC_MSG;
                break;
            default:
                tn = TB_NORMAL_MSG;
                break;
        }
        Cursor rs = null;
        try {
            rs = db.query(tn, new String[]{ID}, PM_SESSION_ID + "=? and " + USER_ID + "=?",
                    new String[]{AESEncrypt.enCrypt(mid), AESEncrypt.enCrypt(UserInfo.getInstance().getUserId())},
                    null, // 分组
                    null, // 分组过滤条件
                    null// 排序
            );
            // getCount is evaluated before finally closes the cursor.
            return rs.getCount();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
    }

    /**
     * query public message by session(从view进行查询 view可带图文)
     *
     * @param offset
     * @param alength
     * @param sessionId
     * @return
     */
    public List<Message> queryPMsgSessionDetail(int offset, int alength, String sessionId) {
        // Reads one page of a public session from public_msg_data, newest first, then inserts each
        // row at the front of the list so the page comes back oldest first. The limit uses
        // SQLite's offset,count form: offset 20 and alength 10 skip the 20 newest and return the
        // next 10. Errors are printed and the rows read so far are returned; an empty session id
        // returns an empty list without a query.
        List<Message> msgs = new ArrayList<Message>();
        if (TextUtils.isEmpty(sessionId)) {
            return msgs;
        }
        getDatabase();
        Message msg = null;
        Cursor cursor = null;
        try {
            // Both conditions use like with transformed arguments; SQLite's like ignores ASCII
            // case and treats % and _ in the argument as wildcards. SQL_PUBLIC_NAME adds the
            // account name as a column named name.
            cursor = db.query(VIEW_PM_DATA, new String[]{ID, PM_SESSION_ID, SQL_PUBLIC_NAME, PM_TIME, PM_MODEL,
                    PM_STATUS, PM_DETAIL, DATA_SUBJECT, DATA_DETAIL, DATA_PATH, DATA_TYPE,}, PM_SESSION_ID +
                    " like ? and " + USER_ID + " like ?", // 查询条件
                    new String[]{AESEncrypt.enCrypt(sessionId), AESEncrypt.enCrypt(UserInfo.getInstance().getUserId
                            ())}, // 条件值
                    null, // 分组
                    null, // 分组过滤条件
                    PM_TIME + " desc", // 排序
                    offset + "," + alength // 分页 offset,length
            );
            int id = cursor.getColumnIndex(ID);
            int session = cursor.getColumnIndex(PM_SESSION_ID);
            // FRIEND_NAME is also name, the alias SQL_PUBLIC_NAME gives the account name in this
            // query.
            int name = cursor.getColumnIndex(FRIEND_NAME);
            int time = cursor.getColumnIndex(PM_TIME);
            int model = cursor.getColumnIndex(PM_MODEL);
            int status = cursor.getColumnIndex(PM_STATUS);
            int detail = cursor.getColumnIndex(PM_DETAIL);
            int subject = cursor.getColumnIndex(DATA_SUBJECT);
            int subDetail = cursor.getColumnIndex(DATA_DETAIL);
            int path = cursor.getColumnIndex(DATA_PATH);
            int dataType = cursor.getColumnIndex(DATA_TYPE);
            while (cursor.moveToNext()) {
                msg = new Message();

                // 消息表 id
                msg.setId(cursor.getInt(id));
                // 消息表 sessionid
                msg.setSession_id(AESEncrypt.deCrypt(cursor.getString(session)));
                // 公共号名称
                msg.setSession_name(AESEncrypt.deCrypt(cursor.getString(name)));
                // 会话类型
                msg.setSessionType(S_TYPE_PUBLIC);

                // time model status detail
                msg.setMessage_time(cursor.getLong(time));
                msg.setMsgType(cursor.getInt(model));
                msg.setStatues(cursor.getInt(status));
                // Nullable text columns are decoded only when not null, so a null stays null
                // instead of reaching AESEncrypt.deCrypt.
                msg.setMessage_text(cursor.getString(detail) == null ? cursor.getString(detail)
                        : AESEncrypt.deCrypt(cursor.getString(detail)));

                // 解析数据库中data数据
                msg.getData().setSubject(cursor.getString(subject) == null ? cursor.getString(subject)
                        : AESEncrypt.deCrypt(cursor.getString(subject)));
                msg.getData().setDetail(cursor.getString(subDetail) == null ? cursor.getString(subDetail)
                        : AESEncrypt.deCrypt(cursor.getString(subDetail)));
                msg.getData().setPath(cursor.getString(path) == null ? cursor.getString(path)
                        : AESEncrypt.deCrypt(cursor.getString(path)));
                msg.getData().setType(cursor.getInt(dataType));
                // 添加到链表前面
                msgs.add(0, msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return msgs;
    }

    /**
     * 查询公共号
     *
     * @return
     */
    public List<PublicUser> queryPUsers() {
        // Returns the current user's rows for one fixed uri only, decoded into PublicUser objects.
        // Menu and description stay null when stored as null, while name, logo, code and force are
        // always decoded; errors are printed and the rows read so far are returned.
        getDatabase();
        List<PublicUser> puser = new ArrayList<PublicUser>();
        Cursor rs = null;
        try {
            rs = db.query(TB_PUBLIC_USER, new String[]{PUSER_NAME, PUSER_PATH, PUSER_URI, PUSER_MENU,
                            PUSER_DESCRIPTION, PUSER_FORCE}, USER_ID + "=? and " + PUSER_URI + "=?",
                    new String[]{AESEncrypt.enCrypt(UserInfo.getInstance().getUserId()),
                            AESEncrypt.enCrypt("publicaccountxinlebao")}, null, null, null);
            int namei = rs.getColumnIndex(PUSER_NAME);
            int pathi = rs.getColumnIndex(PUSER_PATH);
            int urii = rs.getColumnIndex(PUSER_URI);
            int menui = rs.getColumnIndex(PUSER_MENU);
            int descriptioni = rs.getColumnIndex(PUSER_DESCRIPTION);
            int foricei = rs.getColumnIndex(PUSER_FORCE);
            while (rs.moveToNext()) {
                PublicUser pu = new PublicUser();
                pu.setName(AESEncrypt.deCrypt(rs.getString(namei)));
                pu.setLogo(AESEncrypt.deCrypt(rs.getString(pathi)));
                pu.setCode(AESEncrypt.deCrypt(rs.getString(urii)));
                pu.setMenu(rs.getString(menui) == null ? rs.getString(menui)
                        : AESEncrypt.deCrypt(rs.getString(menui)));
                pu.setDescription(rs.getString(descriptioni) == null ? rs.getString(descriptioni) : AESEncrypt
                        .deCrypt(rs.getString(descriptioni)));
                pu.setForce(AESEncrypt.deCrypt(rs.getString(foricei)));
                puser.add(pu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return puser;
    }

    /**
     * Fetches the first row whose uri matches the transformed argument by like, for any user,
     * limited to one row. With no match, or on an error before any field is set, the caller gets
     * the freshly constructed PublicUser.
     */
    public PublicUser queryPuserInfo(String curi) {
        getDatabase();
        PublicUser pu = new PublicUser();
        Cursor rs = null;
        try {
            rs = db.query(TB_PUBLIC_USER, new String[]{PUSER_URI, PUSER_NAME, PUSER_MENU,
                            PUSER_VERSION, PUSER_DESCRIPTION, PUSER_PATH, PUSER_FORCE}, PUSER_URI
                            + " like ? ", new String[]{AESEncrypt.enCrypt(curi)}, null, null, null,
                    "1");
            while (rs.moveToNext()) {
                pu.setCode(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_URI))));
                pu.setName(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_NAME))));
                pu.setMenu(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_MENU))));
                pu.setVersion(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_VERSION))));
                pu.setDescription(rs.getString(rs
                        .getColumnIndex(PUSER_DESCRIPTION)) == null ? rs.getString(rs
                        .getColumnIndex(PUSER_DESCRIPTION)) : AESEncrypt.deCrypt(rs
                        .getString(rs.getColumnIndex(PUSER_DESCRIPTION))));
                pu.setLogo(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_PATH))));
                pu.setForce(AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_FORCE))));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return pu;
    }

    /**
     * Same lookup reading only the logo path; returns an empty string when no row matches or the
     * query fails.
     */
    public String queryPuserLogo(String curi) {
        Cursor rs = null;
        getDatabase();
        String logo = "";
        try {
            rs = db.query(TB_PUBLIC_USER, new String[]{PUSER_PATH}, PUSER_URI
                            + " like ? ", new String[]{AESEncrypt.enCrypt(curi)}, null, null, null,
                    "1");
            if (rs.moveToNext()) {
                logo = (AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_PATH))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return logo;
    }

    /**
     * Same lookup reading only the name; returns an empty string when no row matches or the query
     * fails.
     */
    public String queryPuserName(String curi) {
        Cursor rs = null;
        getDatabase();
        String name = "";
        try {
            rs = db.query(TB_PUBLIC_USER, new String[]{PUSER_NAME},
                    PUSER_URI + " like ? ", new String[]{AESEncrypt.enCrypt(curi)}, null,
                    null, null, "1");
            if (rs.moveToNext()) {
                name = (AESEncrypt.deCrypt(rs.getString(rs
                        .getColumnIndex(PUSER_NAME))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            closeDb();
        }
        return name;
    }

    /*
     * 更新复阅后即焚
     */
    public void updateClickTime(int id, long time) {
        // Stores the click time on one normal message by id, the column getClickTime reads back;
        // errors are printed and otherwise ignored.
        getDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(NM_SNAPCHAT_CLICKTIME, time);
            db.update(DatabaseUtils.TB_NORMAL_MSG, cv, ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * 更新数据路径
     */
    public void updateDataPath(String path, long fid) {
        // Sets path on every data_table row with this fid; fid is a long concatenated into the
        // where clause, so nothing is bound. Errors propagate after the counter is lowered.
        getDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(DATA_PATH, path);
            db.update(TB_DATA, cv, DATA_FID + "=" + fid, null);
        } finally {
            closeDb();
        }
    }

    /**
     * 修改删除联系人后的状态
     */
    public void updateFriendsImgState(String uri) {
        // Sets img_state to 0 on the friend_info_table row of this uri, replacing the -1 the
        // friend insert trigger writes; the uri is bound as given.
        getDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FRIEND_IMG_STATE, 0);
            db.update(TB_FRIEND_INFO, cv, FRIEND_INFO_URI + "=?", new String[]{uri});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * 更新消息状态
     *
     * @param mid
     * @param status
     * @param type
     */
    public boolean updateMsgStatus(int mid, int status, int type) {
        // Writes status on one message in the table picked by type; NM_STATUS fits all three
        // tables since each names the column status. Returns true when a row changed and false
        // when none matched or an exception occurred. Only isread changes fire the update
        // triggers, so a status change leaves the session row alone.
        getDatabase();
        String tn = "";
        switch (type) {
            case S_TYPE_GROUP:
                tn = TB_GROUP_MSG;
                break;
            case S_TYPE_PUBLIC:
                tn = TB_PUBLIC_MSG;
                break;
            default:
                tn = TB_NORMAL_MSG;
                break;
        }
        ContentValues cv = new ContentValues();
        cv.put(NM_STATUS, status);
        try {
            int i = db.update(tn, cv, ID + "=" + mid, null);
            return i > 0;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return false;
    }

    /**
     * Overwrites name, logo, version, menu and user id on every row with this account's uri;
     * description and force keep their stored values. A null argument does nothing.
     */
    public void updatePUser(PublicUser puser) {
        if (puser != null) {
            getDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put(USER_ID, AESEncrypt.enCrypt(UserInfo.getInstance().getUserId()));
                cv.put(PUSER_NAME, AESEncrypt.enCrypt(puser.getName()));
                cv.put(PUSER_PATH, AESEncrypt.enCrypt(puser.getLogo()));
                cv.put(PUSER_VERSION, AESEncrypt.enCrypt(puser.getVersion()));
                cv.put(PUSER_MENU, AESEncrypt.enCrypt(puser.getMenu()));
                db.update(TB_PUBLIC_USER, cv, PUSER_URI + "=?",
                        new String[]{AESEncrypt.enCrypt(puser.getCode())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }
    }

    /**
     * 更新置顶时间
     *
     * @param time
     * @param sessionId
     * @return
     */
    public int updateSessionTopTime(long time, String sessionId) {
        // Pins a session: top_time gets the given time and istop 1, which isSessionTop then
        // reports. Returns the number of rows changed, 0 on no match or error; sessionId is bound
        // as given.
        getDatabase();
        ContentValues values = new ContentValues();
        values.put(SESSION_TOP_TIME, time);
        values.put(SESSION_IS_TOP, 1);
        int i = 0;
        try {
            String whereClause = SESSION_ID + "=?";
            String[] whereArgs = {sessionId};
            i = db.update(TB_SESSION, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return i;

    }

    /**
     * 更新会话中的会话名称
     *
     * @param groupName
     * @param sessionId
     * @return
     */
    public int updateTabSessionName(String groupName, String sessionId) {
        // Sets session_name as given, without AESEncrypt.enCrypt, on rows with this session id;
        // returns the rows changed, 0 on an error.
        getDatabase();
        ContentValues values = new ContentValues();
        values.put(SESSION_NAME, groupName);
        int i = 0;
        try {
            String whereClause = SESSION_ID + "=?";
            String[] whereArgs = {sessionId};
            i = db.update(TB_SESSION, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return i;
    }

    /**
     * 修改公共号未读消息为已读
     *
     * @param session_id
     * @return
     */
    public int updateUnreadPM(String session_id) {
        // Marks the current user's unread messages in one public session as read. It does not open
        // the database itself and uses the db field set by its caller, as updateUnreadSession
        // does. Each changed row fires the public update trigger, which recounts that session's
        // unread_count down to 0.
        ContentValues values = new ContentValues();
        values.put(PM_ISREAD, MSG_READ);
        String whereClause = PM_SESSION_ID + "=? and " + USER_ID + "=? and " + PM_ISREAD + "=" + MSG_UNREAD;
        String[] whereArgs = {AESEncrypt.enCrypt(session_id), AESEncrypt.enCrypt(UserInfo.getInstance()
                .getUserId())};
        int i = db.update(TB_PUBLIC_MSG, values, whereClause, whereArgs);
        return i;
    }

    /**
     * 消息未读条数清零
     *
     * @param sessionId
     * @param type
     */
    public int updateUnreadSession(String sessionId, int type) {
        // Clears unread messages for public sessions only; for any other type nothing is written
        // and -1 is returned. An exception from updateUnreadPM is printed and -1 is returned as
        // well.
        getDatabase();
        int rows = -1;
        try {
            switch (type) {
                case S_TYPE_PUBLIC:
                    rows = updateUnreadPM(sessionId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return rows;
    }
}
