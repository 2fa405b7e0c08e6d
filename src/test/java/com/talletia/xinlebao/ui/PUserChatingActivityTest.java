/*
 * Drives the public-account chat screen under Robolectric against the stub server that
 * ScreenTestBase starts. Messages get into the chat in two ways: store() writes them to the
 * database before open(), or the server publishes them while the chat is open. Results are read
 * from the chat's adapter, the XMPP stub's received stanzas, started intents, toasts and written
 * files. Tests that send first call online(), which logs in and starts MessageService, and
 * offline() tears this down after each test so the service cannot reconnect in the next one.
 * Background work lands on the main looper, so the tests advance it with waitFor() or settle().
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.adapter.BaseChattingAdapter;
import com.talletia.xinlebao.image.BitmapChatCache;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MessageService;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import stubserver.XmppServer;

/** The chat with the public account (PUserChatingActivity), against the replacement server. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class PUserChatingActivityTest extends ScreenTestBase {
	/**
	 * Jid of the public account. The opening intent and every stored message use it, so they all
	 * belong to the one chat.
	 */
	static final String PUB = "publicaccountxinlebao";
	PUserChatingActivity chat;
	ServiceController<MessageService> service;
	/**
	 * Base time for store(). It only grows, so the stored messages get distinct, rising
	 * timestamps.
	 */
	long clock = System.currentTimeMillis();

	/** Logs in and waits until XMPP is online, as MOAMainActivty's MessageService brings it. */
	void online() throws Exception {
		login();
		// Running onStartCommand, not only onCreate, starts the service's login; waitFor then
		// idles the main looper until the connection reports login, or fails after 15 s.
		service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> MOAConnection.getInstance().isLogin());
	}

	@After
	public void offline() {
		// The guard calls unLogin only when a connection object exists.
		if (MOAConnection.getInstance().mXMPPConnection != null) {
			MOAConnection.getInstance().unLogin();
		}
		if (service != null) {
			service.destroy(); // its login loop would log in again in the next test
		}
	}

	/**
	 * The stub's XMPP side is a private field of StubServer, so it is read by reflection; its
	 * nextMessage(timeout) returns what the app sent.
	 */
	XmppServer xmpp() throws Exception {
		Field f = StubServer.class.getDeclaredField("xmpp");
		f.setAccessible(true);
		return (XmppServer) f.get(server);
	}

	void open() throws Exception {
		Intent intent = new Intent(app, PUserChatingActivity.class).putExtra("jid", PUB).putExtra("name", "Xinlebao");
		// Set before setup(), so the activity sees mounted storage from its first lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat = Robolectric.buildActivity(PUserChatingActivity.class, intent).setup().get();
		// The loading view turns GONE once the first page of messages has been bound.
		waitFor(() -> chat.vLoad.getVisibility() == View.GONE);
	}

	/** Runs what is due on the main looper in the next 100 ms, layout passes included. */
	static void settle() {
		// idleFor moves the paused looper's clock forward, so posts delayed by up to 100 ms run as
		// well; idle() alone would run only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Stores a message of the chat, each one a second later than the one before. */
	Message store(int type, int status, String text, String path, String detail) {
		// `clock += 1000` both advances the clock and yields the new value, so the first stored
		// message is one second after the starting time.
		Message m = new Message(PUB, text, 3, clock += 1000, true, status, type);
		m.getData().setPath(path);
		m.getData().setDetail(detail);
		DatabaseUtils.getInstance(app).insertPMsg(m);
		return m;
	}

	Message last() {
		// The last adapter row is the newest message shown.
		return chat.adapter.getItem(chat.adapter.getCount() - 1);
	}

	/** The bubble of the message at position, bound as the list binds it. */
	View bubble(int position) {
		View row = chat.adapter.getView(position, null, chat.chattingList);
		// Status 0 binds the fl_contents view, any other status chatting_right_content. If the row
		// has neither, the whole row is returned, so clicks and text lookups still work.
		View v = row.findViewById(chat.adapter.getItem(position).getStatues() == 0 ? R.id.fl_contents
				: R.id.chatting_right_content);
		return v != null ? v : row;
	}

	/** Long-presses the bubble and picks the option named choice. */
	void choose(int position, String choice) {
		bubble(position).performLongClick();
		// The long press shows a dialog whose ListView lv holds the option names. The first name
		// equal to choice is clicked, with its position also used as id.
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (choice.equals(options.getAdapter().getItem(i))) {
				options.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(choice + " not offered");
	}

	static void touch(View v, int action, float y) {
		// downTime and eventTime are 0, x is fixed at 10 and only y varies, so each gesture is
		// purely vertical.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	/** Pulls the message list down from its top by distance pixels. */
	void pull(int distance) {
		// The finger goes down at y 10 and moves to 10 + distance: pull(40) ends at 50, pull(300)
		// at 310.
		touch(chat.chattingList, MotionEvent.ACTION_DOWN, 10);
		touch(chat.chattingList, MotionEvent.ACTION_MOVE, 10 + distance);
		touch(chat.chattingList, MotionEvent.ACTION_UP, 10 + distance);
		settle();
	}

	/**
	 * Missing parent folders are made first. The file then holds the UTF-8 bytes of "amr",
	 * replacing any earlier content.
	 */
	static File write(File f) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "amr".getBytes("UTF-8"));
		return f;
	}

	static File image(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 40×30 RGB image written as JPEG; with no alpha channel the JPEG writer accepts it.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	@Test
	public void opensOnTheNewestPageAndPullingLoadsTheOlderOne() throws Exception {
		login();
		// Seven messages, m1 to m7. The chat opens on the newest five (m3 to m7), and a long
		// enough pull adds the older two.
		for (int i = 1; i <= 7; i++) {
			store(1, 0, "m" + i, null, null);
		}
		open();
		assertEquals(5, chat.adapter.getCount());
		assertEquals("m3", chat.adapter.getItem(0).getMessage_text());
		assertEquals("m7", last().getMessage_text());
		pull(40); // too short a pull
		assertEquals(5, chat.adapter.getCount());
		pull(300);
		assertEquals(7, chat.adapter.getCount());
		assertEquals("m1", chat.adapter.getItem(0).getMessage_text());
		// a refresh after the pull shows the newest page again
		app.sendBroadcast(new Intent(com.talletia.xinlebao.utils.Constant.Action.ACTION_PUBLIC_MSG_REFRESH).putExtra("jid", PUB));
		// The broadcast reloads the list. A count that is neither 0 nor the pulled 7 shows the
		// reload has replaced it.
		waitFor(() -> chat.adapter.getCount() > 0 && chat.adapter.getCount() != 7);
		assertEquals("m7", last().getMessage_text());
	}

	@Test
	public void sendsTextWithAnEmojiFromThePanel() throws Exception {
		online();
		open();
		chat.findViewById(R.id.ibtn_open_face).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.face_id).getVisibility());
		chat.et_send_input.append("hi ");
		settle();
		// The first child of vp_contains is the first page of the face grid.
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.vp_contains)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		// Position 0 inserts "[f01]" after "hi ", and position 23, the delete key, removes all
		// five characters of the code at once.
		faces.performItemClick(null, 23, 23); // the delete key takes the whole emoji
		assertEquals("hi ", chat.et_send_input.getText().toString());
		faces.performItemClick(null, 0, 0);
		assertEquals("hi [f01]", chat.et_send_input.getText().toString());
		chat.findViewById(R.id.ibtn_send).performClick();
		Message sent = last();
		assertEquals("hi [f01]", sent.getMessage_text());
		// The stanza must carry both the text and the code, and the sent message's status then
		// turns 1.
		String got = xmpp().nextMessage(15000);
		assertTrue(got, got.contains("hi") && got.contains("[f01]"));
		waitFor(() -> sent.getStatues() == 1);
	}

	@Test
	public void theEmojiDeleteKeyTakesOnlyTheCodeBeforeTheCursor() throws Exception {
		login();
		open();
		chat.findViewById(R.id.ibtn_open_face).performClick();
		settle();
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.vp_contains)).getChildAt(0);
		chat.et_send_input.setText("a[f01]b[");
		// Cursor 6 falls just after "[f01]" in "a[f01]b[", so delete removes that code and keeps
		// the trailing "[", giving "ab[".
		chat.et_send_input.setSelection(6);
		faces.performItemClick(null, 23, 23);
		assertEquals("ab[", chat.et_send_input.getText().toString());
		chat.et_send_input.setText("a[b] c]");
		// Here the text before the cursor ends in "]", but "[b] c]" is not a face code, so only
		// the one "]" goes.
		chat.et_send_input.setSelection(7);
		faces.performItemClick(null, 23, 23);
		assertEquals("a[b] c", chat.et_send_input.getText().toString());
	}

	/** The system's media store: it has the picked image and registers the camera's output file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Robolectric makes the provider instance itself, so the test hands over the image path
		 * through this static field, set before registration.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Whatever the URI or projection, the answer is one row with the DATA column set to
			// path, so any media URI resolves to the test's image.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any call is answered with the same media URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sendsAPickedImageAndACameraShotAfterItsPreview() throws Exception {
		online();
		open();
		Gallery.path = image(tmp.newFile("pick.jpg")).getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		chat.findViewById(R.id.ibtn_chat_options).performClick();
		GridView options = (GridView) chat.findViewById(R.id.chat_view_gv);
		// Grid position 0 is the picker, as the ACTION_PICK check confirms.
		options.performItemClick(null, 0, 0);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result carries a media URI, and Gallery resolves it to pick.jpg, so the new
		// message's path equals Gallery.path; its stanza is marked ext type "1".
		shadowOf(chat).receiveResult(pick, PUserChatingActivity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Message picked = last();
		assertEquals(Gallery.path, picked.getData().getPath());
		assertTrue(xmpp().nextMessage(15000).contains("<ext type=\"1\""));
		waitFor(() -> picked.getStatues() == 1);

		// Position 1 is the camera. The shot is written to MOA_IMG_TEMP before the result arrives
		// with null data, so the chat has to take the file from that place.
		options.performItemClick(null, 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		image(new File(BaseUtil.MOA_IMG_TEMP));
		shadowOf(chat).receiveResult(camera, PUserChatingActivity.RESULT_OK, null);
		Intent preview = shadowOf(chat).getNextStartedActivity();
		// The preview the chat started is built by hand; clicking li_check sets its result, which
		// is then fed back to the chat as the preview's answer.
		ActivityController<ImageActivity> previewing = Robolectric.buildActivity(ImageActivity.class, preview).setup();
		ImageActivity shown = previewing.get();
		waitFor(() -> shown.path != null);
		shown.findViewById(R.id.li_check).performClick();
		previewing.destroy();
		shadowOf(chat).receiveResult(preview, PUserChatingActivity.RESULT_OK, shadowOf(shown).getResultIntent());
		Message shot = last();
		assertEquals(shown.path, shot.getData().getPath());
		assertTrue(xmpp().nextMessage(15000).contains("<ext type=\"1\""));
		waitFor(() -> shot.getStatues() == 1);
	}

	@Test
	public void holdingTheMicRecordsAndSendsSlidingUpCancels() throws Exception {
		online();
		open();
		// Switches the input to the hold-to-talk button.
		chat.findViewById(R.id.ibtn_mic_action).performClick();
		View mic = chat.findViewById(R.id.iv_view_chatting_speak);
		// Down at y 500, then a move up to 200, 300 px higher, before release: the recording is
		// cancelled and no message is added.
		touch(mic, MotionEvent.ACTION_DOWN, 500);
		touch(mic, MotionEvent.ACTION_MOVE, 200);
		touch(mic, MotionEvent.ACTION_UP, 200);
		settle();
		assertEquals(0, chat.adapter.getCount());

		touch(mic, MotionEvent.ACTION_DOWN, 500);
		// The activity's private path field holds the recording file chosen on touch down. A file
		// is written there so the send that follows finds one.
		Field path = PUserChatingActivity.class.getDeclaredField("path");
		path.setAccessible(true);
		write(new File((String) path.get(chat)));
		// 2.5 s of wall time pass while the button is held, then settle runs what the looper has
		// due.
		Thread.sleep(2500);
		settle();
		touch(mic, MotionEvent.ACTION_UP, 500);
		settle();
		Message voice = last();
		// The voice message has type 4, and its stanza is marked ext type "0".
		assertEquals(4, voice.getMsgType());
		assertTrue(xmpp().nextMessage(15000).contains("<ext type=\"0\""));
		waitFor(() -> voice.getStatues() == 1);
	}

	@Test
	public void sendsALocationWithACommaInItsAddress() throws Exception {
		online();
		open();
		org.jivesoftware.smack.MapPosition where = new org.jivesoftware.smack.MapPosition();
		where.setLongitude(113.5);
		where.setLatitude(22.25);
		where.setDescription("Room 5, Tower B");
		where.setImgpath(image(tmp.newFile("map.jpg")).getPath());
		// The map screen's result is delivered directly, with request code 5. The description
		// contains a comma, while location texts are themselves comma-separated
		// ("113.5,22.25,Office" below), and it must reach the stanza whole.
		chat.onActivityResult(5, PUserChatingActivity.RESULT_OK, new Intent().putExtra("MapPosition", where));
		String got = xmpp().nextMessage(15000);
		assertTrue(got, got.contains("Room 5, Tower B"));
	}

	@Test
	public void anIncomingMessageAppearsInTheOpenChat() throws Exception {
		online();
		open();
		// The server publishes over XMPP to USER, and the open chat adds it without a reload.
		assertEquals("published", server.publish(USER, "Notice", "Hello from the account"));
		waitFor(() -> chat.adapter.getCount() == 1);
		assertEquals("Hello from the account", last().getMessage_text());
		// A file under stub/files/file is served at /IM/file/, so the voice URL can be fetched.
		// The bubble shows the "5" argument as `5"`.
		write(new File(tmp.getRoot(), "stub/files/file/v.amr"));
		String voice = "http://" + server.getAddress() + "/IM/file/v.amr";
		assertEquals("published", server.publish(USER, "Voice", voice, "0", "5"));
		waitFor(() -> chat.adapter.getCount() == 2);
		assertEquals("5\"", ((TextView) bubble(1).findViewById(R.id.message_text)).getText().toString());
	}

	@Test
	public void eachKindOfMessageShowsItsBubble() throws Exception {
		login();
		// One stored message for each kind: types 0, 3, 4, 8 and 10.
		store(0, 0, "plain text", null, null);
		store(3, 0, "[image]", "http://" + server.getAddress() + "/IM/pub/xinlebao.png", null);
		store(4, 0, "[voice]", "http://" + server.getAddress() + "/IM/file/v.amr", "7");
		store(8, 0, "Article", null, "<html><body>News</body></html>");
		store(10, 0, "113.5,22.25,Office", "map", null);
		open();
		assertEquals("plain text", ((TextView) bubble(0).findViewById(R.id.message_text)).getText().toString());
		// Binding the image bubble starts its download, which is saved in MOA_IMG under the URL's
		// base name with ".jpg".
		bubble(1);
		waitFor(() -> new File(BaseUtil.MOA_IMG + "xinlebao.jpg").isFile());
		assertEquals("7\"", ((TextView) bubble(2).findViewById(R.id.message_text)).getText().toString());
		// Type 8 is checked on the whole row, which must hold the detail WebView.
		assertNotNull(chat.adapter.getView(3, null, chat.chattingList).findViewById(R.id.msg_cp_detail_wv));
		// The location bubble shows the third comma-separated field of the text.
		assertEquals("Office", ((TextView) bubble(4).findViewById(R.id.message_text)).getText().toString());
	}

	@Test
	public void anImageOpensFullScreenAndCanBeSaved() throws Exception {
		login();
		String url = "http://" + server.getAddress() + "/IM/file/pic.jpg";
		store(3, 0, "[image]", url, url);
		// The local copy already exists in MOA_IMG, so the tap opens the full-screen view with
		// that local path as "uri".
		image(new File(BaseUtil.MOA_IMG + "pic.jpg"));
		open();
		bubble(0).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent full = shadowOf(app).getNextStartedActivity();
		assertEquals(BaseUtil.MOA_IMG + "pic.jpg", full.getStringExtra("uri"));
		ActivityController<ImageActivity> viewing = Robolectric.buildActivity(ImageActivity.class, full).setup();
		waitFor(() -> viewing.get().path != null);
		assertNotNull(viewing.get().iv.getDrawable());
		viewing.destroy();

		// Save from the long-press menu copies the local image into the public DCIM folder under
		// the same name.
		choose(0, "Save");
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pic.jpg").isFile());
	}

	@Test
	public void anImageClosedBeforeItsCopyIsSavedDoesNotCrash() throws Exception {
		File pic = image(new File(BaseUtil.MOA_IMG + "pic.jpg"));
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		// AsyncTask work is collected instead of run, so the image copy is still pending when the
		// screen closes.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add); // the copy waits
		ActivityController<ImageActivity> viewing = Robolectric.buildActivity(ImageActivity.class,
				new Intent(app, ImageActivity.class).putExtra("uri", pic.getPath())).setup();
		viewing.get().findViewById(R.id.tv_back).performClick();
		viewing.destroy();
		// The held copy runs only after the screen has been destroyed; the test passes if that
		// raises nothing and the screen is finishing.
		held.get(0).run();
		settle();
		assertTrue(viewing.get().isFinishing());
	}

	@Test
	public void aVoiceMessagePlays() throws Exception {
		login();
		store(4, 0, "[voice]", "http://" + server.getAddress() + "/IM/file/v.amr", "3");
		File voice = write(new File(BaseUtil.MOA_RECORDER + "v.amr"));
		// The shadow player knows this file as 3000 ms long, so it can be prepared. It lies in
		// MOA_RECORDER under the URL's file name.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		open();
		bubble(0).performClick();
		assertTrue(chat.adapter.getItem(0).isIsplay());
	}

	@Test
	public void anArticleOpensItsPage() throws Exception {
		login();
		store(8, 0, "Article", null, "<html><body><a href=\"http://x/a.html\">Read</a></body></html>");
		open();
		WebView article = (WebView) chat.adapter.getView(0, null, chat.chattingList).findViewById(R.id.msg_cp_detail_wv);
		assertFalse(article.getSettings().getJavaScriptEnabled()); // its link opens a page, it runs no script
		// The client's link handler is called directly, as a tap on the link would call it.
		shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "http://x/a.html");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(PMsgDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://x/a.html", page.getStringExtra("webUrl"));
	}

	@Test
	public void longPressCopiesResendsAFailedOneAndDeletesAfterAsking() throws Exception {
		online();
		// The first message has status 1 and the second status 3, which the test names failed.
		// Resend brings that second message to status 1 after its stanza reaches the stub.
		store(1, 1, "keep me", null, null);
		Message failed = store(1, 3, "failed", null, null);
		open();
		choose(0, "Copy");
		assertEquals("keep me", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		choose(1, "Resend");
		assertTrue(xmpp().nextMessage(15000).contains("failed"));
		waitFor(() -> chat.adapter.getItem(1).getStatues() == 1);

		choose(0, "Delete");
		// Delete first asks in a dialog. After btn_dlg_ok only the failed message is left, in the
		// list and by the database count for PUB.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btn_dlg_ok).performClick();
		assertEquals(1, chat.adapter.getCount());
		assertEquals(failed.getId(), chat.adapter.getItem(0).getId());
		assertEquals(1, DatabaseUtils.getInstance(app).queryMessageCount(PUB, 3));
	}

	@Test
	public void publicMenusPopUpPostAndOpenPages() throws Exception {
		online();
		Preferences2.putSecureString("loginId", USER); // as LoginActivity keeps it
		open();
		ViewGroup menus = (ViewGroup) chat.findViewById(R.id.ll_option_1);
		// The stub server's account has two menus. The first opens a popup whose item 1 posts a
		// request; the reply arrives as a chat message.
		assertEquals(2, menus.getChildCount());
		menus.getChildAt(0).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ViewGroup items = (ViewGroup) pop.getContentView();
		assertEquals("Today's news", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		waitFor(() -> chat.adapter.getCount() == 1);
		assertEquals("No news today: all is well.", last().getMessage_text());

		menus.getChildAt(0).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals("http://" + server.getAddress() + "/IM/pub/about.html", about.getStringExtra("webUrl"));

		// btn_help opens the account's history page, and fetching that URL from the stub shows the
		// same news.
		chat.findViewById(R.id.btn_help).performClick();
		Intent history = shadowOf(app).getNextStartedActivity();
		assertEquals(PMsgDetailActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("http://" + server.getAddress() + "/ixin/ws/historyMsg.htm?accountCode=" + PUB,
				history.getStringExtra("webUrl"));
		try (InputStream page = new URL(history.getStringExtra("webUrl")).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("No news today: all is well."));
		}
	}


	/** Lays the text out 480 px wide and taps it at the character offset. */
	static void tap(TextView tv, int offset) {
		// The height spec 0 is UNSPECIFIED, so the text takes the height it needs within the 480
		// px width.
		tv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), 0);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		// One pixel right of the character's leading edge, and 2 px below the top padding, lands
		// inside that character on the first line.
		float x = tv.getTotalPaddingLeft() + tv.getLayout().getPrimaryHorizontal(offset) + 1;
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, tv.getTotalPaddingTop() + 2, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, tv.getTotalPaddingTop() + 2, 0));
	}

	@Test
	public void tappingTextClicksOnlyTheLinkUnderIt() throws Exception {
		login();
		store(1, 0, "plain text", null, null);
		open();
		TextView tv = (TextView) bubble(0).findViewById(R.id.message_text);
		// A tap on text with no links must pass without error.
		tap(tv, 3);
		int[] clicks = { 0 };
		SpannableString s = new SpannableString("link, then plain text");
		// The span covers "link", offsets 0 to 4. A tap at offset 15, inside "plain", adds no
		// click; a tap at offset 1 adds exactly one.
		s.setSpan(new ClickableSpan() {
			public void onClick(View v) {
				clicks[0]++;
			}
		}, 0, 4, 0);
		tv.setText(s);
		tap(tv, 15);
		assertEquals(0, clicks[0]);
		tap(tv, 1);
		assertEquals(1, clicks[0]);
	}

	void download(Message m, ProgressBar bar, TextView pct) throws Exception {
		// DownloadFile is private, so it is called by reflection with the message text and "txt"
		// as its two string arguments.
		Method d = BaseChattingAdapter.class.getDeclaredMethod("DownloadFile", Message.class, ProgressBar.class,
				TextView.class, String.class, String.class);
		d.setAccessible(true);
		d.invoke(chat.adapter, m, bar, pct, m.getMessage_text(), "txt");
	}

	@Test
	public void aFileDownloadShowsItsProgressAndATapAfterItEndsStartsAgain() throws Exception {
		login();
		write(new File(tmp.getRoot(), "stub/files/file/doc.txt"));
		// m has a local file and a URL the stub serves; gone points at a URL with no file behind
		// it.
		Message m = store(12, 0, "doc.txt", write(tmp.newFile("opened.txt")).getPath(),
				"http://" + server.getAddress() + "/IM/file/doc.txt");
		Message gone = store(12, 0, "gone.txt", null, "http://" + server.getAddress() + "/IM/file/gone.txt");
		open();
		ProgressBar bar = new ProgressBar(chat);
		TextView pct = new TextView(chat);
		// The current session is m's id while its download runs.
		MOAApp.currentSessionId = m.getId();
		download(m, bar, pct);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("100%", pct.getText().toString());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		String cancel = app.getString(R.string.file_down_cancel), fail = app.getString(R.string.file_down_fail);
		// A second download of the same file must not show the cancel toast; it opens the file
		// again instead.
		download(m, bar, pct);
		settle();
		assertNotEquals(cancel, ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		download(gone, bar, pct);
		waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		// After a failed download, a second try must not show the cancel toast either.
		download(gone, bar, pct);
		settle();
		assertNotEquals(cancel, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedImageStopsLoadingOnceItIsDownloaded() throws Exception {
		login();
		image(new File(tmp.getRoot(), "stub/files/file/new.png"));
		String url = "http://" + server.getAddress() + "/IM/file/new.png";
		store(3, 0, "[image]", url, url);
		store(1, 1, "sent after it", null, null);
		open();
		bubble(0).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Once the tapped image has downloaded and the full-screen view has started, the item's
		// state is back to 0.
		assertEquals(0, chat.adapter.getItem(0).getData().getState());
	}

	@Test
	public void progressForAMessageNotInTheListChangesNoOther() throws Exception {
		login();
		store(1, 1, "sent", null, null);
		open();
		// Id -7 matches no message, so the only row keeps the progress it had.
		chat.adapter.modifyItemProgressById(-7, "40%");
		assertEquals("100%", chat.adapter.getItem(0).getProgress());
	}

	@Test
	public void imagesNamedWithoutADotOrShownAfterTheCacheIsClearedLoad() throws Exception {
		login();
		// The served files have no extension; both must still be saved in MOA_IMG with ".jpg"
		// added.
		image(new File(tmp.getRoot(), "stub/files/file/pic"));
		image(new File(tmp.getRoot(), "stub/files/file/pic2"));
		store(3, 0, "[image]", "http://" + server.getAddress() + "/IM/file/pic", null);
		store(10, 0, "113.5,22.25,Office", "map", null);
		image(new File(BaseUtil.MOA_IMG + "map_0.jpg"));
		open();
		// The cache is cleared after open(), so binding the rows and the direct load for pic2
		// start loading afresh.
		BitmapChatCache.getInstance().clearCache();
		bubble(1);
		bubble(0);
		BitmapChatCache.getInstance().loadBitmap("http://" + server.getAddress() + "/IM/file/pic2", new View(chat),
				R.drawable.pic_load_area, 100, chat, true);
		waitFor(() -> new File(BaseUtil.MOA_IMG + "pic.jpg").isFile() && new File(BaseUtil.MOA_IMG + "pic2.jpg").isFile());
	}
}
