/*
 * Holds the five fields of a message's attached data and moves them through a Parcel.
 * writeToParcel and CREATOR use the same fixed order: subject, detail, path, type and state.
 */
package com.talletia.xinlebao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息附加数据（data_table 一行）：标题、详情、文件路径、类型，以及下载状态（0 完成，1 下载中）
 */
public class MsgData implements Parcelable {
	private String subject;
	private String detail;
	private String path;
	private int type;
	private int state;

	/**
	 * The reads must follow the order of writeToParcel exactly. If one side is reordered, or a
	 * field is added to only one side, every later value lands in the wrong field.
	 */
	public static final Creator<MsgData> CREATOR = new Creator<MsgData>() {
		public MsgData createFromParcel(Parcel source) {
			MsgData d = new MsgData();
			d.subject = source.readString();
			d.detail = source.readString();
			d.path = source.readString();
			d.type = source.readInt();
			d.state = source.readInt();
			return d;
		}

		public MsgData[] newArray(int size) {
			return new MsgData[size];
		}
	};

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The strings may be null, because Parcel writes a null string and reads it back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(detail);
		dest.writeString(path);
		dest.writeInt(type);
		dest.writeInt(state);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "MsgData [subject=" + subject + ", detail=" + detail + ", path=" + path + ", type=" + type
				+ ", state=" + state + "]";
	}
}
