/*
 * Calls MOAServiceImpl directly, as the app's screens would, against the stub server prepared by
 * the base class. Each test checks what a call leaves in UserInfo, the friend and head tables,
 * HeadInfoList, shared preferences and broadcasts. Head tests build PNG files with image and look
 * them up again with storedHead, and user ids become JIDs through jid. Some tests log in as the
 * friend first and then as USER, so the service's current user depends on the order of calls.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.FriendInfoDao;
import com.talletia.xinlebao.data.Constant;
import com.talletia.xinlebao.model.ContactsFriendsModel;
import com.talletia.xinlebao.model.HeadInfo;
import com.talletia.xinlebao.model.HeadInfoList;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;

/** MOAServiceImpl's HTTP calls, as the app makes them, against the replacement server. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class MOAServiceImplTest extends ScreenTestBase {
	static final String FRIEND = "13800000002";

	private MOAServiceImpl service() {
		return MOAServiceImpl.getInstance();
	}

	private String jid(String user) {
		return user + "@xinlebao.local";
	}

	private File image(int width) throws Exception {
		File f = tmp.newFile("head" + width + ".png");
		// The height is half the width, so image(300) is 300 by 150 pixels.
		ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private HeadInfo storedHead(String jid) {
		// Scans every stored head in turn and returns null when the JID is absent.
		for (HeadInfo h : FriendInfoDao.queryFriendInfos()) {
			if (jid.equals(h.getUserNo())) {
				return h;
			}
		}
		return null;
	}

	@Test
	public void loginFillsUserInfoOrGivesTheServersMessage() throws Exception {
		assertFalse(service().login_new(USER, "wrong"));
		// A refused login returns false and leaves the text of R.string.wrong_password as the
		// message.
		assertEquals(app.getString(R.string.wrong_password), service().getMessage());

		login();
		UserInfo ui = UserInfo.getInstance();
		assertEquals(jid(USER), ui.getUserjid());
		assertEquals("127.0.0.1", ui.getXmppIP());
		// The XMPP address comes back as the loopback address and the test server's own XMPP port.
		assertEquals(String.valueOf(server.getXmppPort()), ui.getXmppPort());
		final String token = ui.getToken();
		assertFalse(token.isEmpty());

		service().autoLogin(USER, PWD);
		// autoLogin's effect is awaited by polling for a token that differs from the first
		// login's.
		waitFor(() -> !token.equals(UserInfo.getInstance().getToken()));
		assertEquals(jid(USER), UserInfo.getInstance().getUserjid());
	}

	@Test
	public void ssServerIsTheLatestGivenAndItsPortOutlivesTheProcess() {
		// ssport is read back from the stored preference, while ssip exists only after a setter or
		// a login supplies one.
		shared().edit().putInt("ssport", 5060).commit(); // as a login before this process stored it
		UserInfo ui = UserInfo.getInstance();
		assertEquals(5060, ui.getSsport());
		assertNull(ui.getSsip()); // none stored
		ui.setSsip("192.0.2.1");
		assertEquals("192.0.2.1", ui.getSsip());
		ui.setSsip("192.0.2.2");
		assertEquals("192.0.2.2", ui.getSsip());
		login(); // whose answer names none
		// The login answer names no ss address, so the earlier value is replaced with null rather
		// than kept.
		assertNull(ui.getSsip());
	}

	@Test
	public void updatePwdChangesTheNextLoginOrIsRefused() {
		login();
		// A wrong old password gives UPDATE_PWD_ETC. A right one gives UPDATE_PWD_SUCCESS, after
		// which the old password stops working.
		assertEquals(MOAServiceImpl.UPDATE_PWD_ETC, service().updatePwd("wrong", "abcdef1"));
		assertEquals(MOAServiceImpl.UPDATE_PWD_SUCCESS, service().updatePwd(PWD, "abcdef1"));
		assertFalse(service().login_new(USER, PWD));
		assertTrue(service().login_new(USER, "abcdef1"));
		assertEquals(MOAServiceImpl.UPDATE_PWD_ERROR, service().updatePwd("abcdef1", PWD));
	}

	@Test
	public void modifiedFieldIsKeptByTheServer() {
		login();
		assertEquals("200", service().modifyUserInfoNew(MOAServiceImpl.INFOEMAIL, "wei@example.org"));
		// A refused change returns 214, and the next login still shows the earlier accepted email.
		assertEquals("214", service().modifyUserInfoNew(MOAServiceImpl.INFOEMAIL, "lina@xinlebao.local"));
		login();
		assertEquals("wei@example.org", UserInfo.getInstance().getEmail());
	}

	@Test
	public void uploadedHeadIsStoredServedAndKeptInTheDatabase() throws Exception {
		login();
		service().uploadHead(image(300).getPath());
		service().downloadOwnHead(jid(USER));
		HeadInfo head = storedHead(jid(USER));
		// The mid-size path inserts -1 before .png, and for a 300-pixel upload that image is 120
		// pixels wide.
		assertTrue(head.getPath_mid(), head.getPath_mid().endsWith("-1.png"));
		byte[] mid = service().downloadImg(head.getPath_mid());
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(mid)).getWidth());

		// A head saved elsewhere (upload and save, without this client's own update) replaces it.
		String original = new JSONObject(service().postFile(image(200).getPath(),
				UserInfo.getInstance().getUploadHeadServer() + "?user_jid=" + USER)).getString("original_url");
		service().updateHead2Server(original);
		service().downloadOwnHead(jid(USER));
		// The original URL with .png replaced by -1.png must end the new mid path, so .../a.png
		// gives .../a-1.png. replace changes every .png in the string.
		assertTrue(storedHead(jid(USER)).getPath_mid().endsWith(original.replace(".png", "-1.png")));
	}

	@Test
	public void friendInfoAndHeadFillTheModelsAndTheDatabase() throws Exception {
		// The friend logs in and uploads a head first and USER logs in afterwards, so the friend's
		// head exists when USER looks it up.
		assertTrue(service().login_new(FRIEND, "654321"));
		service().uploadHead(image(300).getPath());
		login();

		List<ContactsFriendsModel> friends = service().getFriendListByJids(jid(FRIEND));
		assertEquals(1, friends.size());
		assertEquals("Li Na", friends.get(0).getName());
		assertEquals("Service", friends.get(0).getDepartMent());
		String mid = friends.get(0).getHeadInfo().getPath_mid();
		// The friend's head from the list call is also cached in HeadInfoList under the friend's
		// JID.
		assertEquals(mid, HeadInfoList.getInstance().getHeadByUserJid(jid(FRIEND)).getPath_mid());

		service().downloadOwnHead(jid(FRIEND));
		assertEquals(mid, storedHead(jid(FRIEND)).getPath_mid());
		assertNotNull(service().downloadImg(mid));
	}

	@Test
	public void friendModelsFromAUriKeepPhonesAndMatchByUri() {
		ContactsFriendsModel a = new ContactsFriendsModel("sip:+" + FRIEND + "@xinlebao.local");
		a.setId("1");
		a.setPhone(FRIEND);
		assertEquals(FRIEND, a.getPhone());
		ContactsFriendsModel b = new ContactsFriendsModel("sip:+" + FRIEND + "@xinlebao.local");
		b.setId("2");
		// Two models with the same URI count as one in a set, even though their ids and phones
		// differ.
		assertEquals(1, new HashSet<ContactsFriendsModel>(Arrays.asList(a, b)).size());
	}

	@Test
	public void publicAccountIsStoredWithItsMenu() {
		login(); // which runs initMyConcernedAccount
		List<PublicUser> stored = DatabaseUtils.getInstance().queryPUsers();
		assertEquals(1, stored.size());
		assertEquals("Xinlebao", stored.get(0).getName());
		// The stored public account comes with two menu entries.
		assertEquals(2, stored.get(0).getPmenus().getMenu().size());

		PublicUser info = service().getMyPublicAccount("publicaccountxinlebao");
		// Fetching the account again gives the same menu as the stored one, menu version 1, and a
		// logo that can be downloaded.
		assertEquals(stored.get(0).getMenu(), info.getMenu());
		assertEquals("1", info.getMenuVersion());
		assertNotNull(service().downloadImg(info.getLogo()));
	}

	@Test
	public void chatUploadReportsProgressAndIsServedBack() throws Exception {
		login();
		File voice = tmp.newFile("voice.amr");
		Files.write(voice.toPath(), new byte[5000]);
		String name = service().post(voice.getPath(), UserInfo.getInstance().getUploadFileServer(), "voice", 7);
		assertArrayEquals(new byte[5000], service().downloadImg(UserInfo.getInstance().getDownloadFileServer() + name));
		String last = null;
		// Progress is sent as broadcasts tagged with the ID passed to post, and the last one seen
		// for ID 7 must read 100%.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Constant.Action.ACTION_PROGRESS.equals(i.getAction()) && i.getIntExtra("ID", 0) == 7) {
				last = i.getStringExtra("progress");
			}
		}
		assertEquals("100%", last);
	}
}
