/*
 * Each test opens BaseCordovaActivity on a page URL and calls the web view's exec, as the page's
 * script would, with plugin name, action, callback ID and a JSON argument array. It then idles the
 * main looper and checks the JavaScript last evaluated by the web view, the activity's state, or
 * the last broadcast sent. Results reach the page as cordova.callbackFromNative with the callback
 * ID and true for success or false for an error.
 */
package com.talletia.xinlebao.cordovaPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.talletia.xinlebao.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The page's cordova.exec calls, made as the page's script makes them. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class IXWVPluginTest extends ScreenTestBase {
	/**
	 * The page the activity is opened on; share is expected to report this URL.
	 */
	static final String URL = "http://pages.test/shop.html";

	static BaseCordovaActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseCordovaActivity.class).putExtra("webUrl", URL);
		return Robolectric.buildActivity(BaseCordovaActivity.class, intent).setup().get();
	}

	static void exec(BaseCordovaActivity a, String action, String args) {
		// The arguments go in the order plugin, action, callback ID, arguments; the callback ID is
		// what the answering JavaScript names.
		a.wb.exec("IXWVPlugin", action, "IXWVPlugin7", args);
		// Idling lets work posted to the main thread finish before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The most recent broadcast; with none sent, get(-1) throws IndexOutOfBoundsException.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void getUserInfoAnswersThePageCallback() throws Exception {
		// Set on the singleton before the page opens, so getUserInfo reports these values.
		UserInfo.getInstance().setName("Li Lei");
		UserInfo.getInstance().setUserId("u42");
		BaseCordovaActivity a = open();
		exec(a, "getUserInfo", "[]");
		String js = shadowOf(a.wb).getLastEvaluatedJavascript();
		String prefix = "cordova.callbackFromNative(\"IXWVPlugin7\",true,";
		assertTrue(js, js.startsWith(prefix));
		// The JSON object sits between the success prefix and the script's last two characters.
		JSONObject user = new JSONObject(js.substring(prefix.length(), js.length() - 2));
		assertEquals("Li Lei", user.getString("userName"));
		assertEquals("u42", user.getString("userId"));
	}

	@Test
	public void titleAndMenuActionsChangeTheTitleBar() {
		BaseCordovaActivity a = open();
		exec(a, "setTitle", "[\"Shop\"]");
		assertEquals("Shop", a.getRealTitle());
		// menuAdd takes an ID, a title and a URL; entries follow a pre-existing refresh entry in
		// order.
		exec(a, "menuAdd", "[\"m1\",\"Orders\",\"http://pages.test/orders.html\"]");
		exec(a, "menuAdd", "[\"m2\",\"Cart\",\"http://pages.test/cart.html\"]");
		assertEquals("[refresh, m1, m2]", menuIds(a));
		exec(a, "menuRemove", "[\"m1\"]");
		assertEquals("[refresh, m2]", menuIds(a));
		// menuClear also removes the refresh entry, leaving an empty list.
		exec(a, "menuClear", "[]");
		assertEquals("[]", menuIds(a));
		exec(a, "headerHide", "[]");
		// headerHide sets the title bar to GONE, not INVISIBLE.
		assertEquals(View.GONE, a.findViewById(R.id.lay_title).getVisibility());
		exec(a, "exit", "[]");
		assertTrue(a.isFinishing());
	}

	@Test
	public void chatShareAndGotoAreBroadcast() {
		BaseCordovaActivity a = open();
		// The first argument reaches the broadcast as WEB_USERID, and each of these broadcasts is
		// limited to the app's own package.
		exec(a, "chat", "[\"u9@xinlebao\",\"c1\"]");
		assertEquals(Constant.ACTION_WEBVIEW_WEBCHAT_MSG, lastBroadcast().getAction());
		assertEquals(a.getPackageName(), lastBroadcast().getPackage());
		assertEquals("u9@xinlebao", lastBroadcast().getStringExtra(Constant.WEB_USERID));
		exec(a, "share", "[]");
		assertEquals(Constant.ACTION_WEBVIEW_SHARE_MSG, lastBroadcast().getAction());
		assertEquals(URL, lastBroadcast().getStringExtra(Constant.WEB_URL));
		assertEquals(a.getPackageName(), lastBroadcast().getPackage());
		// Of the five goto arguments, the third, the URL, arrives as FORWARD_PARAM1.
		exec(a, "goto", "[\"news\",\"Today\",\"http://pages.test/n.html\",\"1\",\"2\"]");
		assertEquals(Constant.ACTION_WEBVIEW_FORWARD_MSG, lastBroadcast().getAction());
		assertEquals("http://pages.test/n.html", lastBroadcast().getStringExtra(Constant.FORWARD_PARAM1));
		assertEquals(a.getPackageName(), lastBroadcast().getPackage());
	}

	@Test
	public void aRedEnvelopeReachesTheAppsOwnReceiver() {
		BaseCordovaActivity a = open();
		final List<Intent> got = new ArrayList<Intent>();
		// A receiver registered on the activity shows that the package-limited broadcast is still
		// delivered inside the app.
		a.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(Constant.ACTION_WEBVIEW_REDENVELOPE_MSG));
		exec(a, "sendRedEnvelope", "[\"u9@xinlebao\",\"1\",\"Best wishes\",\"0\",\"e1\"]");
		assertEquals(a.getPackageName(), lastBroadcast().getPackage());
		// The fifth argument arrives as the envelope ID; got.get(0) fails if nothing was
		// delivered.
		assertEquals("e1", got.get(0).getStringExtra(Constant.REDENVELOPE_ENVELOPEID));
	}

	@Test
	public void aCallThatCannotRunAnswersTheErrorCallback() {
		BaseCordovaActivity a = open();
		// An unknown plugin is answered on its own callback ID with false.
		a.wb.exec("NoSuchPlugin", "x", "NoSuchPlugin1", "[]");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(a.wb).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"NoSuchPlugin1\",false,"));
		// setTitle without its argument also answers with false rather than changing the title.
		exec(a, "setTitle", "[]");
		assertTrue(shadowOf(a.wb).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"IXWVPlugin7\",false,"));
	}

	private static String menuIds(BaseCordovaActivity a) {
		// Reuses BaseCordovaActivityTest's helper and compares its list form, as in "[refresh,
		// m2]".
		return com.talletia.xinlebao.ixinsdk.BaseCordovaActivityTest.menuIds(a).toString();
	}
}
