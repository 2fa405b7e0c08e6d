/*
 * Holds one chat message as a mutable bean and moves it between Android components as a
 * Parcelable. Read state is kept as the int codes DatabaseUtils.MSG_READ or MSG_UNREAD: the
 * constructors and setIsread convert booleans to those codes, and isread() converts back.
 * writeToParcel and CREATOR.createFromParcel must write and read the same fields in the same
 * order. isplay, progress, count, clickTime and group are not carried, so a copy rebuilt from a
 * parcel holds their defaults, and its message_time comes from the parcel rather than the clock.
 */
package com.talletia.xinlebao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.util.HashMap;
import java.util.Map;

public class Message implements Parcelable{
	/**
	 * Starts at -1 until setId or a parcel read assigns a value.
	 */
	private int id=-1;
	/**
	 * Read from the UserInfo singleton whenever a Message is built, so it holds the user current
	 * at construction; a parcel read overwrites it.
	 */
	private String userid=UserInfo.getInstance().getUserId();
	private String session_id;
	private String session_name;//发信人 接受人等等
	private String message_text;
	private boolean isplay=false;
	private long message_time;//消息时间
	private String name;
	private String uri; 
	/**
	 * Defaults to the text 100% and is not written to the parcel.
	 */
	private String progress="100%";
	public static int AUTO_DEL_TRUE = 2;
	public static final int AUTO_DEL_FALSE = 1;
	public static final int MESSAGE_TYPE_IMAGE = DatabaseUtils.M_TYPE_IMG;
	public static final int MESSAGE_TYPE_SOUND = DatabaseUtils.M_TYPE_REC;
	public static final int MESSAGE_TYPE_LOCATION = DatabaseUtils.M_TYPE_MAP;
	public static final int MESSAGE_TYPE_LINKSHARE = DatabaseUtils.M_TYPE_LINK;
	public static final int MESSAGE_TYPE_FILE = DatabaseUtils.M_TYPE_FILE;
	public static final int MESSAGE_TYPE_REDPACKET = DatabaseUtils.M_TYPE_REDENVELOPE;
	
	/**
	 * Package-private so CREATOR can store the raw int code from the parcel, since setIsread only
	 * accepts a boolean.
	 */
	int isread;
	private int statues;
	private String pyName;
	private int msgType;
	private int sessionType;
	private int count;
	private int auto_del;
	/**
	 * Starts as an empty MsgData, but setData or a parcel holding null can leave it null.
	 */
	private MsgData data=new MsgData();
	private Long clickTime;
	private  Map<String,String> group;
	/**
	 * Stamps the current time; createFromParcel builds through this constructor and then
	 * overwrites the time.
	 */
	public Message() {
		super();
		this.message_time = System.currentTimeMillis();
	}
	
	
	public Message(String session_id, String message_text,
			int sessionType,long message_time,boolean isread,
			 int statues,int msgType) {
		super();
		this.session_id = session_id;
		this.message_text = message_text;
		this.sessionType=sessionType;
		this.message_time =  message_time;
		// The boolean becomes MSG_READ or MSG_UNREAD, so getIsread returns the code and isread()
		// returns the boolean.
		this.isread = isread?DatabaseUtils.MSG_READ:DatabaseUtils.MSG_UNREAD;
		this.statues = statues;
		this.msgType = msgType;
	}
	public Message(String session_id, String message_text,
			int sessionType,boolean isread,
			int statues,int msgType) {
		// Same as the full constructor, with message_time taken from the clock at the moment of
		// the call.
		this(session_id,message_text,sessionType,System.currentTimeMillis(),isread,statues,msgType);
	}
	public static final Creator<Message> CREATOR = new Creator<Message>() {

		public Message createFromParcel(Parcel source) {
			
			// Reads must follow writeToParcel's order exactly: id, userid, session_id,
			// session_name, sessionType, message_text, message_time, name, uri, isread, statues,
			// pyName, msgType, data, auto_del.
			Message m = new Message();
			m.setId(source.readInt());
			m.setUserid(source.readString());
			m.setSession_id(source.readString());
			m.setSession_name(source.readString());
			m.setSessionType(source.readInt());
			m.setMessage_text(source.readString());
			m.setMessage_time(source.readLong());
			m.setName(source.readString());
			m.setUri(source.readString());
			m.isread = source.readInt();
			m.setStatues(source.readInt());
			m.setPyName(source.readString());
			m.setMsgType(source.readInt());
			// Passing MsgData's class loader lets the nested Parcelable be instantiated on the
			// reading side.
			m.setData(source.readParcelable(MsgData.class.getClassLoader()));
			m.setAuto_del(source.readInt());
			return m;
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	public int getAuto_del() {
		return auto_del;
	}
	
	public Long getClickTime() {
		return clickTime;
	}
	
	public int getCount() {
		return count;
	}
	
	public MsgData getData() {
		return data;
	}
	public Map<String, String> getGroup() {
		// Created lazily, so this getter never returns null, even after setGroup(null).
		if(group==null){
			group = new HashMap<String, String>();
		}
		return group;
	}
	public int getId() {
		return id;
	}
	public int getIsread() {
		return isread;
	}
	
	public String getMessage_text() {
		return message_text;
	}

	public long getMessage_time() {
		return message_time;
	}
	public int getMsgType() {
		return msgType;
	}
	public String getName() {
		return name;
	}
	public String getProgress() {
		return progress;
	}

	public String getPyName() {
		// Null becomes an empty string, so callers can compare or sort without a null check.
		return pyName==null?"":pyName;
	}
	public int getSessionType() {
		return sessionType;
	}
	
	public String getSession_id() {
		return session_id;
	}
	
	public String getSession_name() {
		return session_name;
	}
	
	public int getStatues() {
		return statues;
	}
	
	public String getUri() {
		return uri;
	}
	
	public String getUserid() {
		return userid;
	}
	
	public boolean isIsplay() {
		return isplay;
	}
	/**
	 * True only when the stored code equals MSG_READ; any other code counts as unread.
	 */
	public boolean isread(){
		return isread==DatabaseUtils.MSG_READ;
	}
	
	
	public void setAuto_del(int auto_del) {
		this.auto_del = auto_del;
	}
	
	public void setClickTime(Long clickTime) {
		this.clickTime = clickTime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setData(MsgData data) {
		this.data = data;
	}
	
	public void setGroup(Map<String, String> group) {
		this.group = group;		
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setIsplay(boolean isplay) {
		this.isplay = isplay;
	}
	
	public void setIsread(boolean isread) {
		this.isread = isread?DatabaseUtils.MSG_READ:DatabaseUtils.MSG_UNREAD;
	}	
	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}
	public void setMessage_time(long message_time) {
		this.message_time = message_time;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public void setPyName(String pyName) {
		this.pyName = pyName;
	}
	
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public void setSession_name(String session_name) {
		this.session_name = session_name;
	}
	/**
	 * Keeps pyName in step with session_name by deriving it through BaseUtil.changePinYin;
	 * setSession_name alone leaves pyName unchanged.
	 */
	public void setSession_nameAndPinYin(String session_name) {
		this.session_name = session_name;
		this.pyName = BaseUtil.changePinYin(session_name);
	}
	
	public void setStatues(int statues) {
		this.statues = statues;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	@Override
	public String toString() {
		return "Message [id=" + id + ", userid=" + userid + ", session_id="
				+ session_id + ", session_name=" + session_name
				+ ", message_text=" + message_text + ", message_time="
				+ message_time + ", name=" + name + ", uri=" + uri
				+ ", isread=" + isread + ", statues=" + statues + ", pyName="
				+ pyName + ", isplay=" + isplay + ", msgType="
				+ msgType 
				+", sessionType=" + sessionType
				+ ", count=" + count + ", data=" + data + ", group=" + group
				+ ",autodel="+auto_del+"]";
	}
	
	/**
	 * This field order is the format createFromParcel reads back, so any added field must go at
	 * the same position on both sides.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(userid);
		dest.writeString(session_id);
		dest.writeString(session_name);
		dest.writeInt(sessionType);
		dest.writeString(message_text);
		dest.writeLong(message_time);
		dest.writeString(name);
		dest.writeString(uri);
		dest.writeInt(isread);
		dest.writeInt(statues);
		dest.writeString(pyName);
		dest.writeInt(msgType);
		dest.writeParcelable(data, 0);
		dest.writeInt(auto_del);
	}
}
