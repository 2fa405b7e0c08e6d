/*
 * Tests for the Cordova web screens. The home screen's WebView exposes a
 * SubBaseCordovaActivity.JSObject under the name "iXinClient". It hands out the token and user and
 * login details as JSON, and lets the page set the title and the menu. Other tests check that
 * StubServer serves the home and account pages with calls to this bridge, and cover the account
 * screen's back key, the article progress bar and the settings web page title.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivityTest;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.BaseUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app's web screens and the iXinClient bridge their pages call. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class WebScreensTest extends ScreenTestBase {

	@Test
	public void homePageBridgeGivesTheUserAndSetsTheTitleBar() throws Exception {
		login();
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		assertEquals(BaseUtil.homePageUrl, home.wb.getUrl());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_message).getVisibility());
		// The WebView shadow keeps the interfaces added to the WebView, so the test can call the
		// bridge directly, as page script would.
		SubBaseCordovaActivity.JSObject bridge = (SubBaseCordovaActivity.JSObject) shadowOf(home.wb).getJavascriptInterface("iXinClient");

		UserInfo user = UserInfo.getInstance();
		assertEquals(user.getToken(), bridge.getToken());
		// A non-empty token stops the equality above from passing on two empty strings.
		assertTrue(user.getToken().length() > 0);
		JSONObject info = new JSONObject(bridge.getUserInfo());
		assertEquals(user.getUserId(), info.getString("ixin_id"));
		assertEquals(user.getName(), info.getString("ixin_name"));
		JSONObject login = new JSONObject(bridge.getLoginUserInfo());
		assertEquals(user.getCompanyid(), login.getString("userCmpId"));
		assertEquals(user.getIMSever(), login.getString("imServer"));

		bridge.setTitle("Offers");
		bridge.setTitleMenuBtnInfo("{\"button\":{\"sub_button\":[{\"name\":\"Scan\",\"functionName\":\"scan\"}]}}");
		// Idling the main looper runs any work the bridge posted before the title and menu are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Offers", home.getRealTitle());
		// The menu keeps its "refresh" entry first, followed by each sub_button by its name.
		assertEquals(Arrays.asList("refresh", "Scan"), BaseCordovaActivityTest.menuIds(home));
	}

	@Test
	public void theServerHasTheHomeAndAccountTabPages() throws Exception {
		// Makes a real HTTP request for each page; each must answer 200 and contain the call
		// iXinClient.getUserInfo().
		for (String url : new String[] { BaseUtil.homePageUrl, BaseUtil.myAccountUrl }) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(url, 200, c.getResponseCode());
			String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("iXinClient.getUserInfo()"));
		}
	}

	@Test
	public void accountTabAndArticleOpenTheirPages() {
		login();
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		assertEquals(BaseUtil.myAccountUrl, account.wb.getUrl());
		assertEquals(account.getString(R.string.str_main_account), account.getRealTitle());
		// With history available, the back key goes to the WebView; exactly one goBack call shows
		// the key was used there.
		shadowOf(account.wb).setCanGoBack(true);
		account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(account.wb).getGoBackInvocations());

		PMsgDetailActivity article = (PMsgDetailActivity) BaseCordovaActivityTest.open(PMsgDetailActivity.class,
				"http://pages.test/article/3.html");
		assertEquals("http://pages.test/article/3.html", article.wb.getUrl());
		// A progress of 40 is not complete, so the progress bar must be showing.
		shadowOf(article.wb).getWebChromeClient().onProgressChanged(article.wb, 40);
		assertEquals(View.VISIBLE, article.findViewById(R.id.pb_web).getVisibility());
	}

	/**
	 * The about-me button passes the page address in the "url" extra. The page keeps the about_me
	 * title even when the web page reports a title of its own.
	 */
	@Test
	public void settingsPagesOpenFromTheirButtons() {
		login();
		SysSettingActivity settings = Robolectric.setupActivity(SysSettingActivity.class);
		settings.findViewById(R.id.sys_setting_about_me).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		SettingWebview page = Robolectric.buildActivity(SettingWebview.class, intent).setup().get();
		assertEquals(intent.getStringExtra("url"), page.wb.getUrl());
		assertEquals(settings.getString(R.string.about_me), page.getRealTitle());
		shadowOf(page.wb).getWebChromeClient().onReceivedTitle(page.wb, "page title");
		assertEquals(settings.getString(R.string.about_me), page.getRealTitle());
	}
}
