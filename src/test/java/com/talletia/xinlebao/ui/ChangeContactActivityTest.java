/*
 * Opens the contact-number page from the personal-info screen and then acts as the page script
 * would: it fires the page-finished callback, reads the initData call the activity injects, clicks
 * save and issues the Cordova exec call the page makes. The result is passed back to the info
 * screen, whose phone field must show the new number. A second login then shows that the server
 * kept the number.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class ChangeContactActivityTest extends ScreenTestBase {
	/**
	 * This is the asset page the activity loads first, and the page-finished callback is fired
	 * with the same URL.
	 */
	static final String PAGE = "file:///android_asset/www/html/mobilephone.html";
	static final String NEW_NUMBER = "13900000009";

	@Test
	public void thePageGetsItsDataAndASavedNumberIsKeptAndShown() throws Exception {
		login();
		SysPersonalInfoActivity info = Robolectric.setupActivity(SysPersonalInfoActivity.class);
		info.findViewById(R.id.btn_info_phone).performClick();
		IntentForResult change = shadowOf(info).getNextStartedActivityForResult();
		ChangeContactActivity contact = Robolectric.buildActivity(ChangeContactActivity.class, change.intent)
				.setup().get();
		CordovaWebView web = (CordovaWebView) contact.findViewById(R.id.cb_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:initData("));
		// The JSON argument is cut out from between the initData( prefix and the final character,
		// so the injected call must end immediately after its argument.
		JSONObject data = new JSONObject(js.substring("javascript:initData(".length(), js.length() - 1));
		assertEquals(USER, data.getString("mobilephone"));
		assertEquals(UserInfo.getInstance().getToken(), data.getString("token"));

		contact.findViewById(R.id.tv_rightBtn).performClick();
		assertEquals("javascript:saveMobilephone()", shadowOf(web).getLastLoadedUrl());
		// what the page's saveMobilephone() then calls: cordova.exec(.., 'MobilePhone', 'save', [number])
		web.exec("MobilePhone", "save", "MobilePhone0", "[\"" + NEW_NUMBER + "\"]");
		// waitFor polls until the activity finishes, which leaves room for the save to complete
		// after exec returns.
		waitFor(() -> contact.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
		// Robolectric does not pass results between activities on its own, so the result is handed
		// to the info screen by hand.
		shadowOf(info).receiveResult(change.intent, Activity.RESULT_OK, null);
		assertEquals(NEW_NUMBER, ((TextView) info.findViewById(R.id.btn_info_phonecontent)).getText().toString());

		// Blanking the cached number and logging in again shows that the number comes back from
		// the server into the USER + mobilephone preference.
		shared().edit().putString(USER + "mobilephone", "").commit();
		login();
		assertEquals(NEW_NUMBER, shared().getString(USER + "mobilephone", null));
	}
}
