/*
 * End-to-end XMPP messaging against the XMPP side of StubServer. online() first registers
 * broadcast collectors, then logs in, starts MessageService and waits for MOAConnection to report
 * being logged in. Tests then either push traffic from the server (publish, notice, kick,
 * conflict, ping) or send through SendMsgThread. They check the database, the broadcasts, the
 * notifications and what the server receives. offline() runs after every test; it stops the
 * service, logs out and joins the AckManager resend thread. unackedMessageEndsAsSendFailure clears
 * the static received-ack queue, because ack state is shared across connections.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MessageService;
import com.talletia.xinlebao.task.SendMsgThread;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.AckManager;
import org.jivesoftware.smack.MapPosition;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.XmppServer;

/** Messaging over XMPP, through MessageService, MOAConnection and SendMsgThread against the replacement server. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class XmppMessagingTest extends ScreenTestBase {
	static final String PUB = "publicaccountxinlebao";
	/**
	 * A copy-on-write list, because the receivers add to it while waitFor conditions read it.
	 */
	final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
	ServiceController<MessageService> service;
	/**
	 * Captured when going online, so offline() can still reach the AckManager after unLogin has
	 * cleared mXMPPConnection.
	 */
	XMPPConnection connection;

	/**
	 * Uses reflection to reach StubServer's private xmpp field, which gives the tests direct
	 * control of the XMPP side.
	 */
	XmppServer xmpp() throws Exception {
		Field f = StubServer.class.getDeclaredField("xmpp");
		f.setAccessible(true);
		return (XmppServer) f.get(server);
	}

	/** Logs in, starts MessageService as MOAMainActivty does and waits until XMPP is online. */
	MOAConnection online(String... actions) throws Exception {
		// Receivers are registered before login, so nothing broadcast while connecting is missed.
		// All of them append to one list in order of arrival.
		for (String action : actions) {
			app.registerReceiver(new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					broadcasts.add(intent);
				}
			}, new IntentFilter(action));
		}
		login();
		// Creates the service and delivers one start command with flags 0 and start id 1.
		service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> MOAConnection.getInstance().isLogin());
		connection = MOAConnection.getInstance().mXMPPConnection;
		return MOAConnection.getInstance();
	}

	/**
	 * A retired AckManager's resend thread sees its shutdown only after its 1 s sleep and then settles the
	 * resend queue that all AckManagers share; a device never logs in again that soon, so the next test waits.
	 */
	@After
	public void offline() throws Exception {
		if (service != null) {
			service.destroy();
		}
		// Skipped when a test has already dropped the connection, such as the kick, conflict and
		// unLogin tests.
		if (MOAConnection.getInstance().mXMPPConnection != null) {
			MOAConnection.getInstance().unLogin();
		}
		if (connection != null) {
			// Uses reflection to get the connection's AckManager and its resendThread, then waits
			// up to 5 s for that thread to end.
			Field acks = XMPPConnection.class.getDeclaredField("ackManager");
			Field resend = acks.getType().getDeclaredField("resendThread");
			acks.setAccessible(true);
			resend.setAccessible(true);
			((Thread) resend.get(acks.get(connection))).join(5000);
		}
	}

	@Test
	public void loginBringsXmppOnlineOverTheFramedTransport() throws Exception {
		// The user's jid must end in the "/moa" resource, and the server must accept a publish to
		// the user. A non-null privacyManager shows that MOAConnection finished its post-login
		// setup.
		XMPPConnection conn = online().mXMPPConnection;
		assertEquals(USER + "@xinlebao.local/moa", conn.getUser());
		assertTrue(xmpp().publish(USER, "s", "b"));
		Field privacy = MOAConnection.class.getDeclaredField("privacyManager");
		privacy.setAccessible(true);
		assertNotNull(privacy.get(MOAConnection.getInstance()));
	}

	@Test
	public void serversPingIsAnswered() throws Exception {
		online();
		assertTrue(xmpp().ping(USER, 5000));
	}

	@Test
	public void publicAccountMessageIsStoredBroadcastAndNotified() throws Exception {
		// One published message must produce an ACTION_PUBLIC_MSG broadcast carrying jid PUB, a
		// stored row with the text and subject, and exactly one notification.
		online(Constant.Action.ACTION_PUBLIC_MSG);
		assertEquals("published", server.publish(USER, "Notice", "Hello from the account"));
		waitFor(() -> !broadcasts.isEmpty());
		assertEquals(PUB, broadcasts.get(0).getStringExtra("jid"));
		Message stored = DatabaseUtils.getInstance(app).queryPMsgSessionDetail(0, 10, PUB).get(0);
		assertEquals("Hello from the account", stored.getMessage_text());
		assertEquals("Notice", stored.getData().getSubject());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/** Sends like PUserChatingActivity.threadSend; returns the message's id. */
	int send(SendMsgThread sender, int type, String text, String path, MapPosition where) throws Exception {
		// The message is written to the database before the request is posted, so m.getId() gives
		// an id that status() can find. The handler receives the message as "chatting_msg" with
		// chat_type 3, plus the MapPosition under "location" when one is given.
		Message m = new Message();
		m.setSession_id(PUB);
		m.setSessionType(3);
		m.setStatues(2);
		m.setMsgType(type);
		m.setMessage_text(text);
		m.getData().setPath(path);
		m.getData().setDetail("3");
		sender.insertSingleMessage(m);
		android.os.Message request = new android.os.Message();
		request.what = SendMsgThread.MSG_SEND_MSG;
		Bundle data = new Bundle();
		data.putParcelable("chatting_msg", m);
		data.putInt("chat_type", 3);
		if (where != null) {
			data.putSerializable("location", where);
		}
		request.setData(data);
		sender.mHandler.sendMessage(request);
		return m.getId();
	}

	/**
	 * Searches the first 20 stored messages of the public session. It returns -1 when the id is
	 * absent, so a waitFor on a status keeps waiting until the row appears.
	 */
	int status(int id) {
		for (Message m : DatabaseUtils.getInstance(app).queryPMsgSessionDetail(0, 20, PUB)) {
			if (m.getId() == id) {
				return m.getStatues();
			}
		}
		return -1;
	}

	/**
	 * The thread's handler appears only once the thread is running, so sending waits for mHandler
	 * to be non-null.
	 */
	SendMsgThread sender() throws Exception {
		SendMsgThread sender = new SendMsgThread(app, PUB, false);
		sender.start();
		waitFor(() -> sender.mHandler != null);
		return sender;
	}

	@Test
	public void textImageVoiceAndLocationReachThePublicAccountAndTurnSent() throws Exception {
		online();
		SendMsgThread sender = sender();
		File img = tmp.newFile("a.jpg"), voice = tmp.newFile("v.amr");
		Files.write(img.toPath(), new byte[] { 1, 2, 3 });
		Files.write(voice.toPath(), "voice bytes".getBytes("UTF-8"));
		MapPosition where = new MapPosition();
		where.setLongitude(113.5);
		where.setLatitude(22.25);
		where.setDescription("Office");
		where.setImgpath(img.getPath());
		// Each row holds the message type, the text, the file path, the location and a fragment
		// the stanza must contain. The rows in order are text, image, voice and location.
		Object[][] cases = { { 1, "hello", null, null, "<body>" }, { 3, "[img]", img.getPath(), null, "<ext type=\"1\"" },
				{ 4, "[voice]", voice.getPath(), null, "<ext type=\"0\"" },
				{ 10, "113.5,22.25,Office", img.getPath(), where, "<longitude>113.5</longitude><latitude>22.25</latitude>" } };
		for (Object[] c : cases) {
			int id = send(sender, (Integer) c[0], (String) c[1], (String) c[2], (MapPosition) c[3]);
			// Waits up to 15 s for the next stanza the server receives; the cases are checked one
			// at a time in order.
			String got = xmpp().nextMessage(15000);
			assertTrue(got, got.contains("to=\"" + PUB + "@xinlebao.local\"") && got.contains((String) c[4]));
			if ((Integer) c[0] == 1) {
				assertTrue(got, got.contains("hello"));
			} else {
				// A message with a file must carry an original_url under the server's /IM/file/
				// path. For the voice message, the bytes downloaded from that URL must equal the
				// local file.
				Matcher url = Pattern.compile("<original_url>([^<]+)</original_url>").matcher(got);
				assertTrue(got, url.find() && url.group(1).startsWith("http://" + server.getAddress() + "/IM/file/"));
				if ((Integer) c[0] == 4) {
					try (InputStream in = new URL(url.group(1)).openStream()) {
						assertTrue(Arrays.equals(Files.readAllBytes(voice.toPath()), in.readAllBytes()));
					}
				}
			}
			// The stored status must reach 1 before the next case is sent.
			waitFor(() -> status(id) == 1);
		}
		// After cancle, the thread must end within 5 s.
		sender.cancle();
		sender.join(5000);
		assertFalse(sender.isAlive());
	}

	/** A received voice or image is kept under its name part in its folder. */
	@Test
	public void publicAccountFilesStayInTheirFolders() throws Exception {
		// The voice packet is built locally with the body "../v.amr" and handed straight to
		// processPacket. It must land as v.amr inside MOA_RECORDER, with nothing at MOA_ROOT.
		MOAConnection conn = online(Constant.Action.ACTION_PUBLIC_MSG);
		new File(BaseUtil.MOA_RECORDER).mkdirs();
		new File(BaseUtil.MOA_IMG).mkdirs();
		org.jivesoftware.smack.packet.Message voice = new org.jivesoftware.smack.packet.Message();
		voice.setFrom(PUB + "@xinlebao.local");
		voice.setBody("../v.amr");
		voice.setFile(0, "voice bytes".getBytes("UTF-8"), "3", null, null);
		conn.processPacket(voice);
		assertTrue(new File(BaseUtil.MOA_RECORDER + "v.amr").isFile());
		assertFalse(new File(BaseUtil.MOA_ROOT + "v.amr").exists());
		// The image goes through the server with the body "../p.jpg". It must land as p.jpg.temp
		// inside MOA_IMG, and openFileImg must map the same body to that path.
		assertEquals("published", server.publish(USER, "Photo", "../p.jpg", "1", null));
		// Two broadcasts are expected, one for the voice message and one for the image.
		waitFor(() -> broadcasts.size() == 2);
		assertTrue(new File(BaseUtil.MOA_IMG + "p.jpg.temp").isFile());
		assertFalse(new File(BaseUtil.MOA_ROOT + "p.jpg.temp").exists());
		assertEquals(BaseUtil.MOA_IMG + "p.jpg.temp", BaseUtil.openFileImg("../p.jpg"));
	}

	@Test
	public void unackedMessageEndsAsSendFailure() throws Exception {
		// resend_time is lowered to 100 and server acks are turned off, so a sent message stays
		// unacknowledged. The failure must arrive as an ACTION_MSG_SEND_FAILED broadcast with its
		// msg_id, the stored status must become 3, and the connection must stay up.
		XMPPConnection conn = online(Constant.Action.ACTION_MSG_SEND_FAILED).mXMPPConnection;
		Field f = XMPPConnection.class.getDeclaredField("ackManager");
		f.setAccessible(true);
		Object acks = f.get(conn);
		Field resendTime = acks.getClass().getDeclaredField("resend_time");
		resendTime.setAccessible(true);
		resendTime.setInt(acks, 100);
		xmpp().setAcking(false);
		// acks are shared by all connections: a late ack of the last test's same seq would pass "lost"
		Field recvAcks = AckManager.class.getDeclaredField("recvAckQueue");
		recvAcks.setAccessible(true);
		((Collection<?>) recvAcks.get(null)).clear();
		int id = send(sender(), 1, "lost", null, null);
		waitFor(() -> !broadcasts.isEmpty());
		assertEquals(id, broadcasts.get(0).getIntExtra("msg_id", -1));
		assertEquals(3, status(id));
		assertTrue(conn.isConnected());
	}

	/**
	 * Waits until the connection is gone. The next started activity must be LoginActivity with the
	 * reason in the "com.talletia.moa.Exit_Ixin_Client" extra. The intent is returned so a caller
	 * can start LoginActivity from it.
	 */
	Intent assertLoggedOutWith(String reason) throws Exception {
		waitFor(() -> MOAConnection.getInstance().mXMPPConnection == null);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(reason, login.getStringExtra("com.talletia.moa.Exit_Ixin_Client"));
		return login;
	}

	@Test
	public void kickLogsOutWithTheMutexLoginNotice() throws Exception {
		online();
		assertTrue(xmpp().kick(USER));
		// A LoginActivity started from that intent must show the moa_notice_exit_bc_mutex_login
		// text in its dialog.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				assertLoggedOutWith("com.talletia.moa.mutex_login")).setup().get();
		assertEquals(login.getString(R.string.moa_notice_exit_bc_mutex_login),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt)).getText().toString());
	}

	@Test
	public void publicAccountNoticesDeleteAndAddTheAccount() throws Exception {
		// The account is present after login. A delete notice empties its name lookup, and an add
		// notice brings it back with its logo URL on the server.
		online();
		DatabaseUtils db = DatabaseUtils.getInstance(app);
		assertEquals("Xinlebao", db.queryPuserName(PUB));
		assertEquals("sent", server.notice(USER, "delete", PUB));
		waitFor(() -> db.queryPuserName(PUB).isEmpty());
		assertEquals("sent", server.notice(USER, "add", PUB));
		waitFor(() -> !db.queryPuserName(PUB).isEmpty());
		PublicUser added = db.queryPUsers().get(0);
		assertEquals("Xinlebao", added.getName());
		assertEquals("http://" + server.getAddress() + "/IM/pub/xinlebao.png", added.getLogo());
	}

	@Test
	public void conflictStreamErrorLogsOutWithItsText() throws Exception {
		online();
		// A conflict stream error with the text "forceoffline" must log out with the reason
		// "com.talletia.moa." followed by that text.
		assertTrue(xmpp().conflict(USER, "forceoffline"));
		assertLoggedOutWith("com.talletia.moa.forceoffline");
	}

	@Test
	public void unLoginDisconnectsAndStopsTheService() throws Exception {
		MOAConnection conn = online();
		// unLogin must clear mXMPPConnection before it returns and stop MessageService. The server
		// stops accepting publishes for the user only later, which is why the test waits.
		conn.unLogin();
		assertNull(conn.mXMPPConnection);
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		waitFor(() -> !xmpp().publish(USER, "s", "b"));
		assertFalse(conn.isLogin());
	}
}
