/*
 * Runs a background thread with its own Looper that sends outgoing chat messages through
 * MOAConnection. Requests arrive as android.os.Message objects on mHandler. A MSG_SEND_MSG request
 * with chat_type 3 goes to handleSingleChatting, which sends the parcelled chat message by its
 * type, stores status 1 on success or 3 on failure, and broadcasts ACTION_MSG with the jid.
 * MSG_INTERRUPT, posted by cancle, interrupts the thread and quits its loop. The thread must be
 * started and run must have created mHandler before any request is posted.
 */
package com.talletia.xinlebao.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.DatabaseUtils;

import org.jivesoftware.smack.MapPosition;

public class SendMsgThread extends Thread {

	/**
	 * Peer jid used as the target for image, audio and location sends, and put as the "jid" extra
	 * of the refresh broadcast.
	 */
	private String jid;

	private MOAConnection conn;

	private DatabaseUtils db;
	private Context context;
	/**
	 * When true, messages that fall to the default branch are not sent, but they are still marked
	 * as status 1 afterwards.
	 */
	private boolean isBee2c;


	public static final int MSG_SEND_MSG  		=1;
	public static final int MSG_INTERRUPT =2;
	private static String jidSeperater = ",";
	private static String domainPlaceholder = "@";
	public SendMsgThread(Context context, String jid, boolean isBee2c) {
		super();
		this.context = context;
		db = DatabaseUtils.getInstance(context);
		conn = MOAConnection.getInstance();
		this.isBee2c = isBee2c; 
		this.jid = jid;
	}

	/**
	 * Assigned only inside run, on this thread's looper, so it stays null until the thread has
	 * started.
	 */
	public Handler mHandler;


	/**
	 * @Des 处理个人聊天
	 * @param msgRequest
	 */
	final void handleSingleChatting(android.os.Message msgRequest) {
		Bundle data = msgRequest.getData();
		// The request bundle must carry the chat model under "chatting_msg"; without it msg is
		// null and the send fails.
		Message msg = data.getParcelable("chatting_msg");
		try {

			// Types: 1 text, 3 image, 4 audio, 10 location; any other type takes default, even
			// though default is written first.
			switch (msg.getMsgType()) {
			default:
				// With isBee2c set, or auto_del equal to AUTO_DEL_TRUE, nothing is sent, and the
				// status below still becomes 1.
				if (!isBee2c&&msg.getAuto_del()!=Message.AUTO_DEL_TRUE) {
					conn.sendMessage(msg.getSession_id(), msg.getId(),
							msg.getMessage_text(), false);
				}
				break;
			case 1:// 普通消息发送
				if (msg.getAuto_del()!=Message.AUTO_DEL_TRUE) {
					conn.sendMessage(msg.getSession_id(), msg.getId(),
							msg.getMessage_text(), false);
				}
				
				break;
			case 3:// 图片消息发送
				if (msg.getAuto_del()!=Message.AUTO_DEL_TRUE) {
					conn.sendImg(jid, msg.getId(), msg.getData().getPath(), 1,
							false, "");
				}
				
				break;
			case 4:// 语音消息发送
				if (msg.getAuto_del()!=Message.AUTO_DEL_TRUE) {
					conn.sendAudio(jid, msg.getId(), msg.getData().getPath(),
							msg.getData().getDetail(), false, 0, false, "");	
				}
				
				break;
			case 10:// 经纬度信息发送
				// A location request without a "location" extra sends nothing but still counts as
				// a success.
				if (data.containsKey("location")) {
					MapPosition mapPosition = (MapPosition) data
							.getSerializable("location");
					conn.sendMap(jid, msg.getId(), mapPosition);
				}
				break;
			}
			// Reached only when no send threw; the message's own session type selects the record
			// to update.
			db.updateMsgStatus(msg.getId(), 1, msg.getSessionType());//更新消息发送状态为发送成功
			msg.setStatues(1);
		} catch (Exception e) {
			e.printStackTrace();
			// A cause whose message is "cancel" means the user stopped the upload, so its progress
			// entry is dropped and no toast is shown.
			if (e.getCause() != null
					&& "cancel".equals(e.getCause().getMessage())) {
				// 点击停止，删除map中的信息
				MOAApp.fileUploadMap.delete(msg.getId());
			} else {// 发送失败
				MOAApp.getMOAContext().showToast(2131099866);
			}
			db.updateMsgStatus(msg.getId(), 3, msg.getSessionType());//更新消息发送状态为发送失败
			msg.setStatues(3);

		}

		System.out.println("img-send normal*****final:" + jid);
		// 更新界面聊天记录列表
		context.sendBroadcast(new Intent(Constant.Action.ACTION_MSG).putExtra("jid", jid));
	}



	/**
	 * @Des 处理群组聊天发送消息
	 * @param msgRequest
	 */
	private void handleGroupChatting(android.os.Message msgRequest) {
		Bundle data = msgRequest.getData();
		Message msg = data.getParcelable("chatting_msg");
		try {

			// Unlike the single-chat path, image, audio and text go to the message's session id
			// and text uses the true flag; only location uses jid.
			switch (msg.getMsgType()) {
			case 3:// 图片消息发送
				System.out.println("img-send group------:" + jid);

				conn.sendImg(msg.getSession_id(), msg.getId(), msg.getData()
						.getPath(), 1, false, "");
				break;
			case 4:// 语音消息发送
				conn.sendAudio(msg.getSession_id(), msg.getId(), msg.getData()
						.getPath(), msg.getData().getDetail(), true, 0, false,
						"");

				break;
			case 10:// 经纬度信息发送
				if (data.containsKey("location")) {
					MapPosition mapPosition = (MapPosition) data
							.getSerializable("location");
					conn.sendMap(jid, msg.getId(), mapPosition);
				}
				break;
			default:
				conn.sendMessage(msg.getSession_id(), msg.getId(),
						msg.getMessage_text(), true);

			}
			// On success only the in-memory status changes; the database is written only on
			// failure, with session type 2.
			msg.setStatues(1);//  发送成功
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getCause() != null
					&& "cancel".equals(e.getCause().getMessage())) {
				MOAApp.fileUploadMap.delete(msg.getId());
			} else {// 发送失败
				MOAApp.getMOAContext().showToast(2131099866);
			}
			db.updateMsgStatus(msg.getId(), 3, 2);// 更新消息发送状态为发送失败
			msg.setStatues(3);
		}

		System.out.println("img-send group*****final:" + jid);
	}



	/**
	 * @Des 插入消息到数据库
	 * @param msg
	 * @return msgId
	 */
	public int insertSingleMessage(Message msg) {
		// Returns -1 for a null message. A message with id -1 is inserted and gets the new id, so
		// a second call returns that id without inserting again.
		int msgId = -1;

		if (msg != null) {
			if (msg.getId() == -1) {
				msgId = (int) db.insertMSG(msg);
				msg.setId(msgId);
			} else {
				msgId = msg.getId();
			}

		}
		return msgId;
	}

	// 插入群聊消息
	public int insertGroupMessage(Message msg) {
		int msgId = -1;

		if (msg != null) {
			if (msg.getId() == -1) {
				msgId = (int) db.insertMSG(msg);
				msg.setId(msgId);

			} else {
				msgId = msg.getId();
			}
		}
		return msgId;
	}


	/**
	 * Posts MSG_INTERRUPT to this thread's loop, so it needs mHandler, which run creates.
	 */
	public  void cancle(){
		android.os.Message msg = new android.os.Message();
		msg.what=MSG_INTERRUPT;
		msg.setData(new Bundle());
		mHandler.sendMessage(msg);
	}
	/**
	 * Lets the anonymous Handler below reach this thread to interrupt it.
	 */
	Thread thread = this;
	@Override
	public void run() {
			// Must come before new Handler() so the handler binds to this thread's looper; loop()
			// below then blocks until quit.
			Looper.prepare();// 注意初始化线程
			mHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msgRequest) {
					switch (msgRequest.what) {
					case MSG_SEND_MSG://发送消息
						int msgType = msgRequest.getData().getInt("chat_type");
						// Only chat_type 3 is handled; other values are ignored.
						if (msgType == 3) {// 发给个人
							handleSingleChatting(msgRequest);
						}
						break;
					case MSG_INTERRUPT:
						// Interrupting alone would not end loop(); quitting the looper lets run
						// return and the thread finish.
						thread.interrupt();
						Looper.myLooper().quit();
						return;
					default:
						Log.i("ChattingActivity", "hand empty message");
						break;
					}
				}
			};
			Looper.loop();// 启动消息循环
	}
}
