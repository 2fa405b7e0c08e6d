/*
 * Maintains the app's XMPP chat connection as a single shared object. It creates the connection,
 * logs in and out, and sends text, image, voice, location and relay messages. The same object acts
 * as connection, packet, privacy-list and roster listener: incoming messages are passed in turn to
 * the kick, public-account-notify and public-account-message handlers. Disconnects, logins and new
 * messages are reported through Android broadcasts. Sent packet ids are mapped to local message
 * ids, so a failed send can be marked in the database and a retry can reuse the same packet id.
 * Callers are expected to run regist, then initContect, then login.
 */
package com.talletia.xinlebao.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.AudioMessage;
import com.talletia.xinlebao.model.ImgMessage;
import com.talletia.xinlebao.model.MapMessage;
import com.talletia.xinlebao.model.PersonInfoSyncPresence;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.model.TextMessage;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.ui.PUserChatingActivity;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.FileUtils;
import com.talletia.xinlebao.utils.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AckManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.IConnectStatuCallback;
import org.jivesoftware.smack.MapPosition;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.PrivacyList;
import org.jivesoftware.smack.PrivacyListListener;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Authentication;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * Registered with the connection in login as both connection listener and packet listener, so one
 * instance receives lifecycle events and every incoming packet.
 */
public class MOAConnection implements ConnectionListener, PacketListener,
		PrivacyListListener, RosterListener {

	public static final String IMAS_NAMESPACE = "http://jabber.org/protocol/zteict_moa";
	public static final String IMAS_PUBLICUSER = "http://jabber.org/protocol/zteict_public";
	
	
	public static final int INVALID_ID = -1;
	
	public static final String TAG = "MOAConnection";
	private static final String XMPP_RES = "moa";
	/**
	 * Lazily created by getInstance on first call; the private constructor keeps other code from
	 * making a second instance.
	 */
	private static MOAConnection mGGConection = null;
	/**
	 * Created once by initContect, used by all send methods, and set back to null by unLogin so
	 * that the next initContect builds a fresh connection.
	 */
	public XMPPConnection mXMPPConnection;
	private String mJID;
	private String mPassword;
	// 添加来自二次开发的xmpp连接connection
	public XMPPConnection bee2cConnection;
	private Roster roster;
	/**
	 * Jid of the chat currently on screen; setCurChatJid keeps it non-null so the equals calls in
	 * processPUM can't fail.
	 */
	private String curChatJid = "";
	/**
	 * Copied into the connection configuration at each login call.
	 */
	private static boolean forcelogin = false;
	/**
	 新增过滤列表
	*/
	private PrivacyListManager privacyManager = null;
	boolean isLogProcessed;
	private List<String> unknowfriend = new ArrayList<String>();
	SharedPreferences shared = MOAApp.getMOAContext().getSharedPreferences(
			"logcontrol", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	/**
	 * Counts delayed (offline) messages received; when it first reaches 1, processPacket posts the
	 * logging runnable.
	 */
	static int offline_msg_num = 0;
	private static boolean isFirst = true;
	/**
	 * Posting to this handler runs the runnable on the looper of the thread that built this
	 * object.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

		}
	};

	/**
	 * Only logs its own counter together with the offline-message count.
	 */
	private Runnable runnable = new Runnable() {
		int num = 0;

		@Override
		public void run() {
			Log.e("offline", "runable's num is " + String.valueOf(num)
					+ " and offline is " + String.valueOf(offline_msg_num));
		}

	};

	/**
	 * Simple XML binding with strict off, so only the to and id attributes of a message stanza are
	 * read and the rest of the XML is ignored.
	 */
	@Root(name = "message", strict = false)
	static class ParseMessage {
		@Attribute
		String to;
		@Attribute
		String id;

		private ParseMessage() {
		}
	}

	private MOAConnection() {
	}

	// 根据二次开发协议发送message
	public void bee2cDefaultMsg(String toJid, final String msgXml)
			throws Exception {
		// Without the secondary connection no chat can be made, so callers get an exception
		// instead of a silent drop.
		if (bee2cConnection == null) {
			throw new Exception("not init");
		}
		Chat chat = bee2cConnection.getChatManager().createChat(toJid, null);
		Message msg = new Message();
		// The anonymous extension returns the caller's XML as is from toXML, so msgXml goes into
		// the message stanza unchanged; its element name and namespace are empty strings.
		msg.addExtension(new PacketExtension() {

			@Override
			public String getElementName() {
				return "";
			}

			@Override
			public String getNamespace() {
				return "";
			}

			@Override
			public String toXML() {
				return msgXml;
			}

		});
		chat.sendMessage(msg);
	}

	public void connectionClosed() {
		Log.d(TAG, "connectionClosed");
		Log.i("MOAService", "login handle-----XMPP connectionClosed 连接关闭...");
	}

	/**
	 * Maps the closing exception to a disconnect broadcast: connect_result 1 with a specific type
	 * for conflict or invalid-from errors, otherwise connect_result 0 with type "0".
	 */
	public void connectionClosedOnError(Exception e) {

		Log.i("MOAService", "login handle-----XMPP connectionClosedOnError 连接关闭，或错误...");
		String error = e.toString();
		System.out.println("connectionClosedOnError error= " + error);
		// A stream conflict error is matched against the exception's text; the stream error's own
		// text then picks which kind of forced logout is reported.
		if (error != null && error.contains("stream:error (conflict")) {
			
			// A conflict carried by any other exception type matches no branch here, so nothing is
			// broadcast for it.
			if(e instanceof XMPPException){
				
				XMPPException xmppExp = (XMPPException) e;
				StreamError streamError = xmppExp.getStreamError();
				Intent intent = new Intent();
				intent.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
				intent.putExtra("from", "MOAConnection-->connectionClosedOnError");
				intent.putExtra("connect_result", 1);
				// The texts "User removed" and "forceoffline" each get their own type, and any
				// other conflict text is reported as a mutually exclusive login.
				if("User removed".equals(streamError.getText())){
					
					intent.putExtra("type", "com.talletia.moa.user_removed");
					
				} else if("forceoffline".equals(streamError.getText())) {
					
					intent.putExtra("type", "com.talletia.moa.forceoffline");
				} else {
					
					intent.putExtra("type", "com.talletia.moa.mutex_login");
				}
				mContext.sendBroadcast(intent);
			}
			
		} else if (error != null && error.contains("invalid-from")) {
			// An invalid-from error is reported the same way as a removed user.
			Intent intent = new Intent();
			intent.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
			intent.putExtra("from", "MOAConnection-->connectionClosedOnError");
			intent.putExtra("connect_result", 1);
			intent.putExtra("type", "com.talletia.moa.user_removed");
			mContext.sendBroadcast(intent);

		} else {

			// Any other error is reported with connect_result 0, the same values
			// reconnectionSuccessful sends.
			Intent intent = new Intent();
			intent.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
			intent.putExtra("from", "MOAConnection-->connectionClosedOnError");
			intent.putExtra("connect_result", 0);
			intent.putExtra("type", "0");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Group and public ids are bare names, so the domain of the logged-in user's jid is appended;
	 * for example, "group12" with user "a@host" becomes "group12@host", while any other jid is
	 * used unchanged.
	 */
	public Chat createChat(String jid) {
		String server = StringUtils.parseServer(UserInfo.getInstance()
				.getUserjid());

		String tojid = null;
		if (jid.startsWith("group") || jid.startsWith("public")) {
			tojid = jid + "@" + server;
		} else {
			tojid = jid;
		}
		
		return mXMPPConnection.getChatManager().createChat(tojid, null);
	}

	public void entriesAdded(Collection<String> list) {

		Log.i(TAG, "presence entriesAdded :" + list);

		try {
			// The collection is copied and each entry's subscription type is logged; an exception
			// from any lookup, for example a jid with no roster entry, is caught and only printed.
			List<String> l = new ArrayList<String>();
			l.addAll(list);
			for (int i = 0; i < l.size(); i++) {
				String jid = l.get(i);
				if (roster.getEntry(jid).getType() == RosterPacket.ItemType.none) {
					Log.i(TAG, "presence none jid:" + jid);
				} else if (roster.getEntry(jid).getType() == RosterPacket.ItemType.from) {
					Log.i(TAG, "presence from jid:" + jid);
				} else if (roster.getEntry(jid).getType() == RosterPacket.ItemType.to) {
					Log.i(TAG, "presence to jid:" + jid);
				} else if (roster.getEntry(jid).getType() == RosterPacket.ItemType.remove) {
					Log.i(TAG, "presence remove jid:" + jid);
				} else if (roster.getEntry(jid).getType() == RosterPacket.ItemType.both) {
					Log.i(TAG, "presence both jid:" + jid);
				} else {
					Log.i(TAG, "presence other jid:" + jid);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void entriesDeleted(Collection<String> entries) {
		Log.d(TAG, "entriesDeleted," + entries);
		Toast.makeText(MOAApp.getContext(), "entriesDeleted", Toast.LENGTH_LONG)
				.show();

	}

	public void entriesUpdated(Collection<String> entries) {
		Log.d(TAG, "entriesUpdated," + entries);
		Toast.makeText(MOAApp.getContext(), "entriesUpdated", Toast.LENGTH_LONG)
				.show();

	}

	public String formatMsg(String str) {
		// Escapes markup characters, then turns every '&' into "&amp;amp;", which also hits the
		// entities just made; for example, "<" ends as "&amp;amp;lt;". formatMsgFromPC reverses
		// this output.
		str = str.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\"", "&quot;").replaceAll(" ", "&nbsp;")
				.replaceAll("'", "&apos;").replaceAll("\"&gt;", "\" />")
				.replaceAll("&", "&amp;amp;");
		return str;
	}

	/**
	 * Collapses repeated '&amp;' escaping step by step before decoding entities; for example,
	 * "&amp;amp;lt;" becomes "&amp;lt;", then "&lt;", then "<". Image tags and "\" />" sequences
	 * are escaped again afterwards so that they stay literal text.
	 */
	public String formatMsgFromPC(String str) {

		// 四重org
		str = str.replaceAll("&amp;amp;amp;", "&");
		// 三重org
		str = str.replaceAll("&amp;", "&");
		// 二重org
		str = str.replaceAll("&amp;", "&");
		// 一重org
		str = str.replaceAll("&amp;", "&").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
				.replaceAll("&nbsp;", " ").replaceAll("&apos;", "'")
				.replaceAll("<IMG src=\".", "&lt;IMG src=\".")
				.replaceAll("\" />", "\"&gt;");
		return str;
	}

	/**
	 * Every outgoing text body from sendMessage and sendBee2ctMsg is escaped and wrapped in this
	 * dd element.
	 */
	public String formatMsgToPC(String str) {

		str = "<dd class=\"pad_left_20\">" + formatMsg(str) + "</dd>";
		return str;
	}

	/**
	 * Reduces a jid to its bare address, and for group jids to the local part only; for example,
	 * "group12@host/res" gives "group12". A null jid returns null.
	 */
	public String getAddressByJid(String jid) {
		if (jid == null) {
			return null;
		}
		String bareAddress = StringUtils.parseBareAddress(jid);

		if (bareAddress.startsWith("group")) {
			bareAddress = StringUtils.parseName(bareAddress);
		}
		return bareAddress;
	}

	public String getCurChatJid() {
		return curChatJid;
	}

	public Roster getRoster() {
		if (roster != null) {
			return roster;
		} else {
			return null;
		}
	}

	public List<String> getUnknownamelist() {
		return unknowfriend;
	}

	/**
	 * Builds and configures the connection only while none exists, so repeated calls reuse the
	 * first one until unLogin clears it; it does not connect, which is left to login.
	 */
	public void initContect() {

		Log.d(TAG, "initContect() begin");
		if (mXMPPConnection == null) {

			UserInfo ui = UserInfo.getInstance();
			String ip = ui.getXmppIP();
			int port;
			// Falls back to the standard client port 5222 when no port is stored; a non-numeric
			// stored port makes parseInt throw out of this method.
			if(TextUtils.isEmpty(ui.getXmppPort())) {
				port = 5222;
			} else {
				port = Integer.parseInt(ui.getXmppPort());
			}
			
			String server = StringUtils.parseServer(ui.getUserjid());
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					ip, port, server);
			connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
			connConfig.setTruststorePassword("changeit");
			connConfig.setTruststoreType("bks");
			// Transport security and SASL are both turned off, automatic reconnection is on, and
			// the roster is not fetched at login.
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connConfig.setSASLAuthenticationEnabled(false);
			connConfig.setReconnectionAllowed(true);
			connConfig.setCompressionEnabled(false);
			connConfig.setRosterLoadedAtLogin(false);
			// Sets the reply timeout to 30 * 1000 = 30000 ms, applied through the static Smack
			// configuration.
			SmackConfiguration.setPacketReplyTimeout(30 * 1000);
			mXMPPConnection = new XMPPConnection(connConfig);
			// Lets incoming ping IQs be parsed into PingExtension objects, which processPacket
			// recognises and answers through processPing.
			ProviderManager.getInstance().addIQProvider(
					"ping", "urn:xmpp:ping",
					new PingExtension());
			// Parses "x" elements in this namespace into DefaultPacketExtension; processNotify
			// reads extensions from this namespace.
			ProviderManager.getInstance().addExtensionProvider("x", IMAS_NAMESPACE,
					new DefaultPacketExtension.Provider());
			mXMPPConnection.setShared(MOAApp.getMOAContext().getShared());
			mXMPPConnection.setConnectStatuCallback(connectCallback);
			
			Log.i("MOAService", "login handle-----XMPP connect 初始化完成");
			mXMPPConnection.setXmppCryptKey(UserInfo.getInstance()
					.getUserjidpwd());
			// Runs when the connection reports that a sent stanza could not be delivered, with
			// that stanza's XML.
			mXMPPConnection
					.addSendFaildLisener(new AckManager.ReSendLisener() {
						public void notifyResendError(String msgXml) {			
							System.out.println(String.format(
									"addSendFaildLisener :%s", msgXml));
							// 处理XML
							if (msgXml != null && msgXml.startsWith("<message")) {

								// Parse failures and other errors are caught and printed, so a bad
								// stanza never escapes from the listener.
								try {
									Persister persister = new Persister();
									ParseMessage msg = persister.read(
											ParseMessage.class, msgXml, false);
									// The packet id is looked up to find the local message id
									// stored by addMsgToMap; the pair is moved into the failed map
									// so that a retry can reuse the packet id.
									Integer msgId = mMapSendMsg.get(msg.id);
									mMapSendFaild.put(msgId, msg.id);
									mMapSendMsg.remove(msg.id);
									if (msgId != null) {
										System.out.println(String.format(
												"addSendFaildLisener find id:%s", msg.id));
										// The conversation kind comes from the recipient prefix: 2
										// for "group", 3 for "public", and 1 for anything else. It
										// is passed with status 3 to the database update.
										int type = 1;
										if (msg.to.startsWith("group")) {
											type = 2;
										} else if (msg.to.startsWith("public")) {
											type = 3;
										}
										// Marks the stored message with status 3, then broadcasts
										// its local id so the UI can show the send as failed.
										DatabaseUtils.getInstance(MOAApp.getContext()).updateMsgStatus(msgId, 3, type);
										Intent it = new Intent(Constant.Action.ACTION_MSG_SEND_FAILED);
										it.putExtra(Constant.Action.EXTRA_MSG_ID, msgId);
										MOAApp.getMOAContext().sendBroadcast(it);
									} else {
										System.out.println(String.format(
												"msgid:%s not found", msg.id));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		Log.d(TAG, "initContect() end");
	}

	/**
	 * Field initialisers run in declaration order when the instance is built, so these take the
	 * application context available at that time; initValue can replace mContext later.
	 */
	private Context mContext = MOAApp.getContext();
	private DatabaseUtils db = DatabaseUtils.getInstance(mContext);
	/**
	 * Maps an outgoing packet id to the local message id; addMsgToMap caps it at about 200
	 * entries.
	 */
	Map<String, Integer> mMapSendMsg = new HashMap<String, Integer>();
	/**
	 * Maps a local message id to the packet id of its failed send, so the send methods can resend
	 * with the same id.
	 */
	Map<Integer, String> mMapSendFaild = new HashMap<Integer, String>();

	/***
	 * 根据id 从map 中取出ID
	 * 
	 * @param msgId
	 * @return
	 */
	private String getIdFromSendFaild(Integer msgId) {
		// Returns null when the local id never failed, and the send methods then set a null packet
		// id.
		String id = mMapSendFaild.get(msgId);
		if (id != null) {
			Log.d(TAG, "get sendFailed id:" + id);
		}
		return id;
	}

	public void initValue(Context ctx) {
		mContext = ctx;
	}

	public boolean isLogin() {
		try {
			boolean isConnected = false;
			if (mXMPPConnection != null) {
				// Sends the cancel-wakelock broadcast whenever a connection object exists, even
				// when it is not connected.
				sendCancelWakelockBroadcast();
				isConnected = mXMPPConnection.isConnected()
						&& mXMPPConnection.isAuthenticated();
			}

			return isConnected;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static MOAConnection getInstance() {
		if (mGGConection == null) {
			mGGConection = new MOAConnection();
		}
		return mGGConection;

	}

	public static boolean isForcelogin() {
		return forcelogin;
	}

	public static void setForcelogin(boolean forcelogin) {
		MOAConnection.forcelogin = forcelogin;
	}

	private void sendCancelWakelockBroadcast(){
		
		Intent intent = new Intent(MessageService.CANCEL_WAKELOCK_ACTION);
		mContext.sendBroadcast(intent);
	}

	private void broadCastNotifyDataChanged() {
		mContext.sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
	}
	
	/**
	 * Returns true only when connected and authenticated and a list's string form equals name; an
	 * XMPPException is logged and gives false.
	 */
	public boolean isPrivacyListExisting(String name,
			PrivacyListManager privacyListManager) {
		try {
			if (mXMPPConnection != null && mXMPPConnection.isAuthenticated()) {
				PrivacyList[] plists = privacyListManager.getPrivacyLists();
				for (int i = 0; i < plists.length; i++) {
					if ((plists[i].toString()).equals(name)) {
						return true;
					}
				}
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * Does nothing unless regist has set the jid and password and initContect has built the
	 * connection; it also returns early if the connection is already authenticated.
	 */
	public synchronized void login() throws XMPPException {

		Log.d(TAG, "login() begin");
		if (mJID == null || mPassword == null || mXMPPConnection == null) {
			return;
		}
		
		if (mXMPPConnection.isAuthenticated()) {
			return;
		}
		
		String id = StringUtils.parseName(mJID);
		// Listeners are added before connect so that packets arriving during and right after
		// connecting reach processPacket.
		mXMPPConnection.addConnectionListener(this);
		mXMPPConnection.addPacketListener(this, null);
		
		mXMPPConnection.addPacketSendingListener(new PacketListener() {

			public void processPacket(Packet packet){
				Log.d("devlog send", "packet " + packet.getPacketID());
			}
		}, null);

		// The local part of the jid, the password and the "moa" resource are stored in the
		// configuration before connect().
		mXMPPConnection.getConfiguration().setLoginInfo(id, mPassword,
				XMPP_RES);
		mXMPPConnection.getConfiguration().setForcelogin(forcelogin);
		mXMPPConnection.connect();
		// The privacy manager is available only after login; setPrivacyList and updatedPrivacyList
		// depend on it.
		privacyManager = PrivacyListManager.getInstanceFor(mXMPPConnection);
		mContext.sendBroadcast(new Intent(Constant.Action.ACTION_LOGIN_SUCC));

	}

	public void presenceChanged(Presence presence) {
		Log.d(TAG, "presenceChanged,");
		Toast.makeText(MOAApp.getContext(), "presenceChanged",
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Forces a mutually exclusive login notice only when the "ext" extension says the kick came
	 * from "pc" and mobile login alongside it is not allowed ("0").
	 */
	void processKick(Message msg) {
		PacketExtension pe = msg.getExtension("ext", "jabber:client");
		if (pe != null) {
			DefaultPacketExtension dpe = (DefaultPacketExtension) pe;
			String mobile = dpe.getValue("allow_pc_mbl_login");
			String kicktype = dpe.getValue("kickout");
			if ("pc".equals(kicktype) && "0".equals(mobile)) {
				Intent intent = new Intent();
				intent.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
				intent.putExtra("from", "MOAConnection-->processKick");
				intent.putExtra("connect_result", 1);
				intent.putExtra("type", "com.talletia.moa.mutex_login");
				mContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Handles public-account change notices: an add or modify fetches the account by its ref,
	 * downloads its logo, then inserts or updates the database row; a delete removes the row. Each
	 * action ends with a data-changed broadcast.
	 */
	void processNotify(Message msg) {
		PacketExtension pe = msg.getExtension(IMAS_NAMESPACE);
		if (pe != null) {
			DefaultPacketExtension dpe = (DefaultPacketExtension) pe;
			String type = dpe.getType();// "notify"
			String packagename = dpe.getPackagename();// "public_account"
			String action;
			if ("notify".equals(type) && "public_account".equals(packagename)) {
				// add表示新增公众号
				// modify 表示更新公众号
				// delete 表示注销或取消关注公众号
				action = dpe.getValue("action");
				if ("add".equals(action)) {
					String ref = dpe.getValue("ref");
					PublicUser puser = MOAServiceImpl.getInstance()
							.getMyPublicAccount(ref);
					MOAServiceImpl.getInstance().downProcess(puser.getCode(),
							puser.getLogo());
					db.insertPUsers(puser);
					mContext.sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
				} else if ("modify".equals(action)) {
					String ref = dpe.getValue("ref");
					PublicUser puser = MOAServiceImpl.getInstance()
							.getMyPublicAccount(ref);
					MOAServiceImpl.getInstance().downProcess(puser.getCode(),
							puser.getLogo());
					db.updatePUser(puser);
					mContext.sendBroadcast(new Intent(Constant.Action.ACTION_MSG));

				} else if ("delete".equals(action)) {
					String ref = dpe.getValue("ref");
					db.deletePUser(ref);
					mContext.sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
				}
			}
		}
	}

	/**
	 * Turns a message from a public account into a stored session message of type 3, posts a
	 * notification when that chat is not on screen, and broadcasts the result. Messages from other
	 * senders or carrying an error are ignored.
	 */
	void processPUM(Message msg) {
		String from = msg.getFrom();

		DelayInformation offlineInfo = (DelayInformation) msg.getExtension(
				"x", "jabber:x:delay");
		// 公众号消息
		if (from.contains("publicaccountxinlebao")
				&& msg.getError() == null) {
			DefaultPacketExtension dpe = (DefaultPacketExtension) msg
					.getExtension(IMAS_PUBLICUSER);
			com.talletia.xinlebao.model.Message mb = new com.talletia.xinlebao.model.Message();
			// The extension's timestamp is read as "yyyy-MM-dd HH:mm:ss"; if it is missing or
			// badly formed, the message time is simply not set.
			try {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sDateFormat.parse(dpe.getValue("timestamp"));
				mb.setMessage_time(date.getTime());
			} catch (Exception e) {
				// 时间戳缺失或格式错误时不设置消息时间
			}
			mb.setStatues(0);
			mb.setSession_id(StringUtils.parseName(from));
			mb.setSessionType(3);// 公众号讨论组
			mb.setMessage_text(msg.getSubject());

			mb.getData().setSubject(msg.getSubject());
			mb.getData().setDetail(msg.getBody());
			mb.getData().setState(0);

			boolean isread;
			// A message for the chat currently open is stored as already read.
			if (curChatJid.equals(mb.getSession_id())) {
				isread = true;
			} else {
				isread = false;
			}
			mb.setIsread(isread);
			// An attached file payload is decoded as UTF-8 and used as the account's menu text,
			// which is compared against the stored menu below.
			String menulist_string = "";
			Message.File file = msg.getFile();
			if (file != null) {
				try {
					menulist_string = new String(file.getFile(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// An empty name means the account is not stored locally, so the followed accounts are
			// reloaded and the name is queried again; otherwise a changed menu triggers a refresh
			// of that account.
			String mySubscribeName = db.queryPuserName(mb.getSession_id());
			if ("".equals(mySubscribeName)) {// 当接收到订阅公众号消息的时候发现没有该公众号就需要去获得
				MOAServiceImpl.getInstance().initMyConcernedAccount();
				mySubscribeName = db.queryPuserName(mb.getSession_id());
			} else {
				boolean changedMenu = db.isChangerPuserMenu(
						mb.getSession_id(), menulist_string);
				if (changedMenu) {// 当发现我订阅的公众号的menu有变化时
					PublicUser puser_newchange = MOAServiceImpl.getInstance()
							.getMyPublicAccount(mb.getSession_id());
					db.updatePUser(puser_newchange);
				}
			}

			String message = msg.getBody();
			// Without a file, a body that contains a matching html open and close tag (in lower or
			// upper case) becomes message type 8 and keeps the subject as its text; any other body
			// replaces the text.
			if (file == null) {
				if ((msg.getBody().contains("<html") && msg.getBody().contains(
						"</html>"))
						|| (msg.getBody().contains("<!DOCTYPE html") && msg
								.getBody().contains("</html>"))
						|| (msg.getBody().contains("<!DOCTYPE HTML") && msg
								.getBody().contains("</HTML>"))
						|| (msg.getBody().contains("<HTML") && msg.getBody()
								.contains("</HTML>"))) {
					mb.setMsgType(8);// 富文本
				} else {
					mb.setMessage_text(message);
				}
			} else {

				// The file type decides the message type: 2 gives 10 (location), 1 gives 3
				// (image), 0 gives 4 (voice) and 7 gives 8. Any other file type keeps the
				// defaults.
				if (file.getFileType() == 2) {// 位置
					mb.setMsgType(10);
					MapPosition mposition = msg.getMp();
					StringBuffer buf = new StringBuffer();
					buf.append(mposition.getLongitude()).append(",");
					buf.append(mposition.getLatitude()).append(",");
					buf.append(mposition.getDescription());
					mb.setMessage_text(buf.toString());
					if (msg.isExt()) {
						String imgPath = mposition.getImgpath();
						// Keeps only the file name without its extension; for example,
						// "/a/b/c.png" gives "c". The path must contain both '/' and '.' after it,
						// or substring throws.
						String fileName = imgPath.substring(
								imgPath.lastIndexOf("/") + 1,
								imgPath.lastIndexOf("."));
						mb.getData().setPath(fileName);
					}

				} else if (file.getFileType() == 1) {// 图片
					mb.setMsgType(3);
					mb.setMessage_text("[图片]");
					// For external messages, the original URL is remembered in shared preferences
					// and used as the path; otherwise the body is the path. The image bytes are
					// saved under the image folder either way.
					if (msg.isExt()) {
						String imgUrl = msg.getOriginalUrl();
						MOAApp.getMOAContext().getShared().edit()
								.putBoolean(imgUrl, true).commit();
						mb.getData().setPath(imgUrl);
					} else {
						mb.getData().setPath(message);
					}
					BaseUtil.saveFile(
							file.getFile(),
							BaseUtil.MOA_IMG + new java.io.File(String.valueOf(mb.getData().getPath())).getName(), "temp");
				} else if (file.getFileType() == 0) {// 语音
					mb.setMsgType(4);
					mb.setMessage_text("[语音]");
					mb.getData().setDetail(file.getTime());
					// External voice messages are downloaded from their URL; otherwise the inline
					// bytes are saved under the recorder folder, named after the body.
					if (msg.isExt()) {
						String voiceurl = msg.getOriginalUrl();
						mb.getData().setPath(voiceurl);
						BaseUtil.downloadVoiceBythread(voiceurl, true);
					} else {
						mb.getData().setPath(BaseUtil.MOA_RECORDER
								+ new java.io.File(String.valueOf(message)).getName());
						BaseUtil.saveFile(file.getFile(),
								mb.getData().getPath(), null);
					}
				} else if (file.getFileType() == 7) {// 富文本
					mb.setMsgType(8);
				}
			}

			// The notification opens the public-account chat screen, and the notification call is
			// told whether the message was delayed (offline).
			boolean isCurrentChat = curChatJid.equals(mb.getSession_id());
			if (!isCurrentChat) {
				Intent intent = new Intent(mContext, PUserChatingActivity.class);
				intent.putExtra("jid", mb.getSession_id());// puid
				intent.putExtra("name", mySubscribeName);
				BaseUtil.msgNotificaction(mContext, mySubscribeName,
						mb.getMessage_text(), mb.getSession_id(), intent,
						offlineInfo != null);
			}
			// The message is stored before the broadcasts so that receivers reading the database
			// see it.
			db.insertPMsg(mb);
			Intent publicIntent = new Intent(Constant.Action.ACTION_PUBLIC_MSG);
			publicIntent.putExtra("jid", mb.getSession_id());
			publicIntent.putExtra("message", mb);
			mContext.sendBroadcast(publicIntent);

			mContext.sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
		}
	}

	public void processPacket(Packet packet) {
		Log.d("devlog", "packet " + packet.getPacketID());
		
		if (packet instanceof Message) {
			// 新增消息
			Message message = (Message) packet;
			// The sender's fixed conference domain is replaced by the user's group domain before
			// any handler reads the from address.
			MOAApp.getMOAContext().setServerTime();
			message.setFrom(message.getFrom().replace("@conference.xmpp.groupchat.example", UserInfo.getInstance().getGroupDomain()));

			// 新增离线消息
			DelayInformation offlineInfo = (DelayInformation) message
					.getExtension("x", "jabber:x:delay");

			// Only the first delayed message posts the logging runnable, because the counter is
			// never lowered here.
			if (offlineInfo != null) {
				offline_msg_num++;
				if (offline_msg_num == 1) {
					isFirst = true;
					handler.post(runnable);
				}
			}
			// 排挤处理
			processKick(message);

			// 公众号变更通知
			processNotify(message);

			// 发布者消息处理
			processPUM(message);

		} else if (packet instanceof PingExtension) {
			// Ping的packet 处理
			processPing((PingExtension) packet);
		}  
		else if (packet instanceof Authentication) {
			Log.d(TAG, "from Authentication");
		}
	}

	/**
	 * Answers a ping GET with a RESULT that swaps to and from and keeps the packet id, so the
	 * server can match the reply to its request.
	 */
	void processPing(PingExtension ping) {
		try {
			if (ping.getType() == IQ.Type.GET) {
				PingExtension pong = new PingExtension();
				pong.setType(IQ.Type.RESULT);
				pong.setTo(ping.getFrom());
				pong.setFrom(ping.getTo());
				pong.setPacketID(ping.getPacketID());
				mXMPPConnection.sendPacket(pong);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reconnectingIn(int seconds) {
		Log.i("MOAService", "login handle-----XMPP reconnectingIn 重新连接..."
				+ seconds + "秒");
	}

	public void reconnectionFailed(Exception e) {
		Log.i("MOAService", "login handle-----XMPP reconnectionFailed 连接失败...");
	}

	/**
	 * Sends the same values as the default case in connectionClosedOnError (connect_result 0, type
	 * "0"), so receivers treat the link as normal again.
	 */
	public void reconnectionSuccessful() {
		Log.i("MOAService", "login handle-----XMPP reconnectionSuccessful 连接成功...");
		Intent intent = new Intent();
		intent.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
		intent.putExtra("from", "MOAConnection-->reconnectionSuccessful");
		intent.putExtra("connect_result", 0);
		intent.putExtra("type", "0");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 注册
	 */
	public synchronized void regist() {
		// Loads the jid and password that login needs; if the token, user id, jid or password is
		// missing, it logs in again with the stored login id and password, then reads both values
		// once more.
		Log.d(TAG, "regist() begin");

		UserInfo userInfo = UserInfo.getInstance();
		mJID = userInfo.getJid();
		mPassword = userInfo.getUserjidpwd();
		Log.d(TAG, "------------------"+ mJID);
		Log.d(TAG, "------------------"+ (mPassword == null ? null : "******"));
		if (userInfo.isTokenNull() || userInfo.getUserId() == null
				|| mJID == null || mPassword == null) {
			// With no stored credentials it returns early, leaving the jid or password null, so a
			// later login returns without connecting.
			String u = Preferences2.getSecureString("loginId");
			String p = Preferences2.getSecureString("loginPwd");
			if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {

				Log.d(TAG, "regist() end");

				return;
			}
			Log.d(TAG, "------------------"+ (mPassword == null ? null : "******"));
			MOAServiceImpl.getInstance().login_new(u, p);
		}
		mJID = userInfo.getJid();
		mPassword = userInfo.getUserjidpwd();
		Log.i(TAG, "Userjidpwd:" + (userInfo.getUserjidpwd() == null ? null : "******"));
		Log.d(TAG, "regist() end");
	}

	/**
	 * Stops reconnection before disconnecting so the connection does not reopen itself, then
	 * clears the token, privileges, stored password, message service, notifications and web
	 * cookies.
	 */
	public void unLogin() {
		
		if (mXMPPConnection != null) {
			mXMPPConnection.removePacketListener(this);
			mXMPPConnection.getConfiguration().setReconnectionAllowed(false);
			mXMPPConnection.cleanBlockingQueue();
			mXMPPConnection.disconnect();
			// Nulling the field makes isLogin return false and lets initContect build a new
			// connection.
			mXMPPConnection = null;

		}
		Context context = MOAApp.getContext();
		UserInfo.getInstance().setToken(null);
		UserInfo.getInstance().setPriviledge(null);
		Preferences2.remove("loginPwd");
		Intent serviceIntent = new Intent(context, MessageService.class);
		context.stopService(serviceIntent);
		BaseUtil.cancelMsgNotification(context);
		clearCookies(context);
	}

	/**
	 * Creating the sync manager instance comes before removing the cookies.
	 */
	public static void clearCookies(Context c) {
		CookieSyncManager.createInstance(c.getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Asks the service again for a "host:port" string and stores it in the configuration, using
	 * the host for both address and service name; for example, "host:5223" gives host "host" and
	 * port 5223. It returns true only if the value parsed and a connection exists.
	 */
	public boolean resetXmppSvrIpPort() {
		boolean result = false;
		try {
			String xmppServerAgain = MOAServiceImpl.getInstance()
					.getXmppServerAgain();
			// A value without ':' is ignored; a non-numeric port throws inside the try and gives
			// false.
			if (!BaseUtil.isEmpty(xmppServerAgain)
					&& xmppServerAgain.contains(":")) {
				String ip = xmppServerAgain.split(":")[0];
				int port = Integer.valueOf(xmppServerAgain.split(":")[1]);
				Log.d(TAG, "resetXmppSvrIpPort: " + ip + ":" + port);
				if (mXMPPConnection != null) {
					mXMPPConnection.getConfiguration().setXmppSvrIpPort(ip,
							port, ip);
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/***
	 * 这里增加mapId 是为了 放在发送的时候找不到 MSG ID 的时候需要保存起来
	 * 
	 * @param to
	 * @param mapId
	 * @param text
	 * @param upload
	 * @param type
	 * @throws Exception
	 */
	public void sendMessage(final String to, int mapId, final String text,
			final boolean upload, int type) throws Exception {

		// A missing or disconnected connection makes the send fail with an exception before any
		// chat is created.
		if (mXMPPConnection == null
				|| (mXMPPConnection != null && !mXMPPConnection.isConnected())) {
			throw new Exception("not init");
		}

		Chat chat = createChat(to);

		Message msg = new Message();
		// A mapId of -1 (INVALID_ID) means the message is neither tracked nor given a reused
		// packet id.
		if (mapId != -1) {
			msg.setPacketID(getIdFromSendFaild(mapId));
		}

		// Sends the escaped, wrapped text as the body; when upload is true it also sets the sender
		// jid as extfrom.
		msg.setBody(formatMsgToPC(text));
		if (upload) {
			msg.setExtfrom(UserInfo.getInstance().getJid());
		}

		chat.sendMessage(msg);

		// The packet id is read after sending, so the id actually carried by the packet is what
		// gets recorded.
		if (mapId != -1) {
			addMsgToMap(msg.getPacketID(), mapId);
		}

	}

	/**
	 * Fills in 1 as the type argument.
	 */
	public void sendMessage(final String to, int mapId, final String text,
			final boolean upload) throws Exception {
		sendMessage(to, mapId, text, upload, 1);
	}

	/**
	 * Uploads the voice file first, then sends an empty-bodied audio message whose original URL is
	 * the download server plus the path returned by the upload.
	 */
	public void sendAudio(String to, int mapId, String files, String time,
			boolean isPublicAccount, int sessionType, boolean showNickname,
			String timeline) throws Exception {

		if (mXMPPConnection == null
				|| (mXMPPConnection != null && !mXMPPConnection.isConnected())) {
			throw new Exception("not init");
		}

		Chat chat = createChat(to);
		String httpAddr = UserInfo.getInstance().getUploadFileServer();

		String getUrl = MOAServiceImpl.getInstance().post(files, httpAddr,
				"voice", mapId);

		AudioMessage audioMessage = new AudioMessage();
		// Reuses the packet id of an earlier failed send for the same mapId, so a retry can be
		// matched to the same local message.
		audioMessage.setPacketID(getIdFromSendFaild(mapId));
		audioMessage.setBody("");
		// The file payload is empty; the receiver gets the audio through the URL, and the nickname
		// flag is sent as the text "true" or "false".
		audioMessage.setFile(sessionType, new byte[0], time,
				showNickname ? "true" : "false", timeline);
		audioMessage.setExtfrom(UserInfo.getInstance().getJid());

		audioMessage.setOriginalUrl(UserInfo.getInstance().getDownloadFileServer()
				+ getUrl);
		audioMessage.setDuration(time);

		chat.sendMessage(audioMessage);
		addMsgToMap(audioMessage.getPacketID(), mapId);

	}

	/**
	 * Compresses the image, rotates it for the screen width, uploads the rotated copy, then sends
	 * an image message that points to the download URL.
	 */
	public synchronized void sendImg(String to, int mapId, String files,
			int sessionType, boolean showNickname, String timeline)
			throws Exception {

		if (mXMPPConnection == null
				|| (mXMPPConnection != null && !mXMPPConnection.isConnected())) {
			throw new Exception("not init");
		}

		// 原始图片大小
		FileUtils.getFileSize(files);
		// 原图压缩
		String dPath = FileUtils.getSendImg2Compress(files);
		// 压缩后图片大小
		FileUtils.getFileSize(dPath);

		Chat chat = createChat(to);
		String httpAddr = UserInfo.getInstance().getUploadFileServer();
		// 旋转图片
		String degreePath = ImageUtils.getDegreeImage(dPath, MOAApp.getMOAContext()
				.getSceenWidth());
		// The rotated copy is deleted only when the upload returned a path and the rotated file is
		// a different file from the compressed one.
		String getUrl = MOAServiceImpl.getInstance().post(degreePath, httpAddr,
				"pic", mapId);
		if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(dPath)
				&& !dPath.equals(degreePath))
			FileUtils.deleteFile(degreePath);

		ImgMessage imgMessage = new ImgMessage();
		imgMessage.setPacketID(getIdFromSendFaild(mapId));
		imgMessage.setBody("");
		imgMessage.setFile(sessionType, new byte[0], "", showNickname ? "true"
				: "false", timeline);
		imgMessage.setExtfrom(UserInfo.getInstance().getJid());

		// The download server and the returned path are concatenated directly with no separator
		// added; the result is logged and sent as the original URL.
		String imgUrl = UserInfo.getInstance().getDownloadFileServer() + getUrl;
		imgMessage.setOriginalUrl(imgUrl);

		Log.i(TAG, "image uploaded url:" + imgUrl);

		chat.sendMessage(imgMessage);
		addMsgToMap(imgMessage.getPacketID(), mapId);

	}

	/**
	 * The text itself goes in the file payload as UTF-8 bytes with an empty body, unlike
	 * sendMessage, which puts the escaped text in the body.
	 */
	public void sendText(String to, int mapId, String text, int sessionType,
			boolean showNickname, String timeline) throws Exception {

		if (mXMPPConnection == null
				|| (mXMPPConnection != null && !mXMPPConnection.isConnected())) {
			throw new Exception("not init");
		}

		Chat chat = createChat(to);

		TextMessage textMessage = new TextMessage();
		textMessage.setPacketID(getIdFromSendFaild(mapId));
		textMessage.setBody("");

		textMessage.setFile(sessionType, text.getBytes("UTF-8"), "",
				showNickname ? "true" : "false", timeline);
		textMessage.setExtfrom(UserInfo.getInstance().getJid());
		Log.i(TAG, "text:" + text);
		chat.sendMessage(textMessage);
		addMsgToMap(textMessage.getPacketID(), mapId);

	}

	/**
	 * Records packet id to local id and keeps insertion order in a list; when the list passes 200,
	 * the oldest id is removed from both, so the 201st add evicts the first. Exceptions are only
	 * printed.
	 */
	private void addMsgToMap(String msgId, Integer mapId) {
		try {
			mMapSendMsg.put(msgId, mapId);
			mTempListMsg.add(msgId);
			if (mTempListMsg.size() > 200) {
				String msgid = mTempListMsg.get(0);
				mMapSendMsg.remove(msgid);
				mTempListMsg.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insertion-order list of tracked packet ids, used only to evict the oldest entry from
	 * mMapSendMsg.
	 */
	private List<String> mTempListMsg = new ArrayList<String>();

	/**
	 * Uploads the location's snapshot image, then sends file type 2 with coordinates and
	 * description, and the image URL as the original URL.
	 */
	public void sendMap(String to, int mapId, MapPosition mapposition)
			throws Exception {

		if (mXMPPConnection == null
				|| (mXMPPConnection != null && !mXMPPConnection.isConnected())) {
			throw new Exception("not init");
		}

		Chat chat = createChat(to);
		String httpAddr = UserInfo.getInstance().getUploadFileServer();
		String getUrl = MOAServiceImpl.getInstance().post(
				mapposition.getImgpath(), httpAddr, "pic", mapId);

		MapMessage mapMessage = new MapMessage();
		mapMessage.setPacketID(getIdFromSendFaild(mapId));
		mapMessage.setBody("");
		mapMessage.setFile(2, null, "", "", "");
		mapMessage.setExtfrom(UserInfo.getInstance().getJid());

		mapMessage.setOriginalUrl(UserInfo.getInstance().getDownloadFileServer()
				+ getUrl);

		mapMessage.setLongitude(mapposition.getLongitude());
		mapMessage.setLatitude(mapposition.getLatitude());
		mapMessage.setDescription(mapposition.getDescription());

		chat.sendMessage(mapMessage);
		addMsgToMap(mapMessage.getPacketID(), mapId);

	}

	/***
	 * 给service 讨论组发消息
	 * 
	 * @param to
	 * @param mapId
	 * @param text
	 * @throws Exception
	 */
	public void sendNormalMessage(String to, int mapId, String text)
			throws Exception {

		// Only checks that the connection exists, not that it is connected, unlike the other send
		// methods.
		if (mXMPPConnection == null) {
			throw new Exception("not init");
		}
		Context ctx = MOAApp.getContext();
		SharedPreferences shared = ctx.getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		String name = shared.getString("name", null);

		// Every such message goes to the fixed "mobile_message" chat; the real recipient travels
		// inside the payload as to_user.
		Chat chat = createChat("mobile_message");

		Message msg = new Message();
		StringBuffer content = new StringBuffer();
		DefaultPacketExtension dpe = new DefaultPacketExtension("extension",
				"http://jabber.org/protocol/zteict_ichat");
		// The payload is one CDATA block holding the recipient, the text followed by the stored
		// display name in brackets, and the current time in milliseconds.
		content.append("<![CDATA[");
		content.append("<to_user>").append(to).append("</to_user>");
		content.append("<msg>").append(text + "[" + name + " i信]")
				.append("</msg>");
		content.append("<timestamp>").append(System.currentTimeMillis())
				.append("</timestamp>");
		content.append("]]>");
		dpe.setValue("mobile_msg", content.toString());
		msg.addExtension(dpe);

		// Reuses the failed packet id, then records the sent id, as the other tracked sends do.
		msg.setPacketID(getIdFromSendFaild(mapId));

		chat.sendMessage(msg);
		addMsgToMap(msg.getPacketID(), mapId);
	}

	/**
	 * Sends escaped, wrapped text through the secondary connection; unlike the main sends, it is
	 * not tracked for failure.
	 */
	public void sendBee2ctMsg(String bee2ctJid, String text) throws Exception {
		if (bee2cConnection == null) {
			throw new Exception("not init");
		}
		Chat chat = bee2cConnection.getChatManager()
				.createChat(bee2ctJid, null);
		Message msg = new Message();
		msg.setBody(formatMsgToPC(text));
		chat.sendMessage(msg);
	}

	/**
	 * Sends an available presence carrying a sync key and value, typed "pwd_updated" or
	 * "data_sync". It returns true only when connected and sendPacket did not throw.
	 */
	public boolean sendPersonInfoSyncPresence(boolean pwdUpdated, String from,
			String to, String syncKey, String syncValue) {
		boolean sent = false;
		try {
			if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
				PersonInfoSyncPresence presence = new PersonInfoSyncPresence(
						Presence.Type.available);
				if (pwdUpdated) {
					presence.setExtType("pwd_updated");
				} else {
					presence.setExtType("data_sync");
				}
				presence.setFrom(from);
				presence.setTo(to);
				presence.setSyncKey(syncKey);
				presence.setSyncValue(syncValue);
				mXMPPConnection.sendPacket(presence);
				sent = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sent;
	}

	/**
	 * Sends a "subscribed" presence to accept the given jid's subscription; errors are only
	 * printed.
	 */
	public void sendPresence(String to) {
		try {
			if (mXMPPConnection != null) {
				Presence presencepacket = new Presence(
						Presence.Type.subscribed);
				presencepacket.setTo(to);
				
				mXMPPConnection.sendPacket(presencepacket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores "" for null so that the equals checks in processPUM always have a non-null string.
	 */
	public void setCurChatJid(String jid) {
		curChatJid = (jid == null ? "" : jid);
	}

	/**
	 * Creates the list and makes it both default and active when the server has none with that
	 * name; otherwise it replaces the items and activates it. The privacy manager is set in login,
	 * so this needs a prior login.
	 */
	public void setPrivacyList(String listName, List<PrivacyItem> list) {
		try {
			PrivacyList pList = privacyManager.getPrivacyList(listName);
			if (pList == null) {
				privacyManager.createPrivacyList(listName, list);
				privacyManager.setDefaultListName(listName);
				privacyManager.setActiveListName(listName);
			} else {
				privacyManager.updatePrivacyList(listName, list);
				privacyManager.setActiveListName(listName);
			}
			return;
		} catch (XMPPException e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Publishes the text as the status of an available presence; with no connection it only logs.
	 */
	public void setSignature(String msg) {
		try {
			if (mXMPPConnection == null) {
				Log.e("mXMPPConnection", "not init");
				return;
			}
			Presence presence = new Presence(Presence.Type.available);
			presence.setStatus(msg);
			mXMPPConnection.sendPacket(presence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports connection progress: a CountDown timer is started on connecting and stopped on
	 * connected, and a connect exception triggers a retry of the server address lookup.
	 */
	private IConnectStatuCallback connectCallback = new IConnectStatuCallback() {

		private CountDown countDown = new CountDown("ConnectCallback");
		
		public void onConnecting(String msg) {
			Log.i(TAG, "login---callback---" + msg);
			this.countDown.start("login-log xmpp server connecting---");
		}

		public void onConnected(String msg) {
			Log.i(TAG, "login---callback---" + msg);
			this.countDown.stop("login-log xmpp server connected---");
		}

		// On a connect failure, the server address is fetched again so the next attempt uses the
		// new host and port.
		public void onConnectException(String msg) {
			Log.i(TAG, "login---callback---" + msg);
			if (resetXmppSvrIpPort()) {
				Log.i(TAG, "-login callback resetXmppSvrIpPort sucess-");
			}
		}

		public void onDisConnected(String msg) {
			Log.i(TAG, "login---callback---" + msg);
		}
	};

	/**
	 * Activates any privacy list the server reports as updated, by name.
	 */
	@Override
	public void updatedPrivacyList(String name) {
		try {
			privacyManager.setActiveListName(name);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Simple XML binding for a group invite; all elements are optional, and the invitees are read
	 * as an inline list.
	 */
	@Root(name = "invite", strict = false)
	static class invite_ {
		/**
		 * Joins invitee names with "、"; for example, names A, B and C give "A、B、C", and an empty
		 * list gives "".
		 */
		String invitedToString() {
			int N = invitee.size();
			if (N == 0) {
				return "";
			} else {
				String str = invitee.get(0).invitedName;
				for (int i = 1; i < N; i++) {
					str += "、" + invitee.get(i).invitedName;
				}
				return str;
			}
		}

		@Element(required = false)
		String invitebyJid;
		@Element(required = false)
		String invitebypid;
		@Element(required = false)
		String invitebyName;
		@Element(required = false)
		String timestamp;
		@Element(required = false)
		String groupname;
		@ElementList(inline = true, required = false)
		List<invitee_> invitee;

		/**
		 * A jid matches when it starts with the local part of any invitee's jid; a null jid
		 * returns false.
		 */
		boolean contains(String jid) {
			if (jid != null) {
				for (invitee_ i : invitee) {
					if (jid.startsWith(StringUtils.parseName(i.invitedJid)))
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * One entry of the invite list, with the jid, pid and name of the invited person.
	 */
	@Root(name = "invitee", strict = false)
	static class invitee_ {
		@Element(required = false)
		String invitedJid;
		@Element(required = false)
		String invitedPid;
		@Element(required = false)
		String invitedName;
	}

	/**
	 * Simple XML binding for a kick record, holding the jid, pid and name of both the person
	 * kicking and the person kicked.
	 */
	@Root(name = "kick", strict = false)
	static class kick_ {
		@Element(required = false)
		String kickedbyJid;
		@Element(required = false)
		String kickedbyPid;
		@Element(required = false)
		String kickedbyName;
		@Element(required = false)
		String kickedJid;
		@Element(required = false)
		String kickedPid;
		@Element(required = false)
		String kickedName;

	}

	/**
	 * Simple XML binding for the jid, pid and name of a member who left a room.
	 */
	@Root(name = "quitroom", strict = false)
	static class quitroom_ {
		@Element(required = false)
		String quitJid;
		@Element(required = false)
		String quitPid;
		@Element(required = false)
		String quitName;
	}

	/**
	 * Simple XML binding for a group title change, holding who changed it, when, and the new group
	 * name.
	 */
	@Root(name = "newtitle", strict = false)
	static class newtitle_ {
		@Element(required = false)
		String updatebyJid;
		@Element(required = false)
		String updatebyPid;
		@Element(required = false)
		String updatebyName;
		@Element(required = false)
		String timestamp;
		@Element(required = false)
		String groupname;
	}
}
