/*
 * Tests BaseCordovaActivity's title bar, drop-down menu, handler codes, back handling and error
 * page, and supplies the open, openMenu, menuIds and clickMenu helpers. Other test classes use
 * open as well. The menu is read as MenuButtonData from the popup's list view. Messages sent to
 * mHandler take effect only after the main looper is idled. Broadcasts and started activities are
 * checked through Robolectric shadows.
 */
package com.talletia.xinlebao.ixinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.menuBuilder.MenuButtonData;
import com.talletia.xinlebao.menuBuilder.MenuListviewAdapter;
import com.talletia.xinlebao.ui.MOAMainActivty;
import com.talletia.xinlebao.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.talletia.xinlebao.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class BaseCordovaActivityTest extends ScreenTestBase {
	static final String URL = "http://pages.test/news/1.html";

	/**
	 * Puts the URL under the webUrl extra and runs the whole lifecycle with setup, so the returned
	 * activity of any subclass has already started loading.
	 */
	public static BaseCordovaActivity open(Class<? extends BaseCordovaActivity> c, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("webUrl", url);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Opens the title menu and returns its list. */
	public static ListView openMenu(BaseCordovaActivity a) {
		// The popup is taken as the application's latest popup window, so it must be the one this
		// click just opened.
		a.findViewById(R.id.btn_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.menu_layout_listview);
	}

	public static List<String> menuIds(BaseCordovaActivity a) {
		ListView list = openMenu(a);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			MenuButtonData d = (MenuButtonData) list.getAdapter().getItem(i);
			// Entries without a menu id are listed by name, so every row appears in the result.
			ids.add(d.getMenuid() == null ? d.getName() : d.getMenuid());
		}
		// The popup is dismissed so the next helper call starts from a closed menu.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		return ids;
	}

	/**
	 * Clicks the first row whose menu id equals menuId. Rows with a null id never match because
	 * equals is called on menuId. Fails with an AssertionError when no row matches.
	 */
	static void clickMenu(BaseCordovaActivity a, String menuId) {
		ListView list = openMenu(a);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (menuId.equals(((MenuButtonData) adapter.getItem(i)).getMenuid())) {
				// A new row view is built with no convertView and its tv_name view is clicked,
				// since that view carries the click handling.
				adapter.getView(i, null, list).findViewById(R.id.tv_name).performClick();
				return;
			}
		}
		throw new AssertionError(menuId + " not in the menu");
	}

	/**
	 * Builds a menu entry with the given id and text and an empty href.
	 */
	static MenuButtonData entry(String id, String text) {
		MenuButtonData d = new MenuButtonData();
		d.setMenuid(id);
		d.setMenutext(text);
		d.setHref("");
		return d;
	}

	@Test
	public void opensItsUrlShowsTheTitleAndRunsTheMenu() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		assertEquals(URL, a.wb.getUrl());
		shadowOf(a.wb).getWebChromeClient().onReceivedTitle(a.wb, "News");
		assertEquals("News", a.getRealTitle());
		// A fresh screen offers homePage then refresh.
		assertEquals(Arrays.asList("homePage", "refresh"), menuIds(a));

		clickMenu(a, "refresh");
		// The refresh entry reloads the web view once.
		assertEquals(1, shadowOf(a.wb).getReloadInvocations());

		// Setting the menu info replaces the entries but keeps refresh first: [homePage, refresh]
		// plus copy, browser, share, favor becomes [refresh, copy, browser, share, favor].
		a.mHandler.obtainMessage(Constant.HANDLER_SET_MEMUINFO, Arrays.asList(entry("copy", "Copy"),
				entry("browser", "Browser"), entry("share", "Share"), entry("favor", "Favourite"))).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("refresh", "copy", "browser", "share", "favor"), menuIds(a));

		clickMenu(a, "copy");
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the page's URL on the clipboard.
		assertEquals(URL, cm.getText().toString());
		clickMenu(a, "browser");
		// Browser starts a VIEW intent for the page's URL.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL, view.getDataString());
		clickMenu(a, "share");
		clickMenu(a, "favor");
		// Share and favor each send one broadcast, in click order, so they are the last two. Both
		// carry the URL under WEB_URL and are limited to the app's own package.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Constant.ACTION_WEBVIEW_SHARE_MSG, sent.get(sent.size() - 2).getAction());
		assertEquals(URL, sent.get(sent.size() - 2).getStringExtra(Constant.WEB_URL));
		assertEquals(Constant.ACTION_WEBVIEW_FAVOR_MSG, sent.get(sent.size() - 1).getAction());
		assertEquals(URL, sent.get(sent.size() - 1).getStringExtra(Constant.WEB_URL));
		assertEquals(a.getPackageName(), sent.get(sent.size() - 2).getPackage());
		assertEquals(a.getPackageName(), sent.get(sent.size() - 1).getPackage());
	}

	@Test
	public void homePageEntryGoesBackToTheMainScreen() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		clickMenu(a, "homePage");
		// The homePage entry finishes this screen and starts MOAMainActivty in a new, cleared
		// task. The mask checks that both flags are set, whatever other flags are present.
		assertTrue(a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MOAMainActivty.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// It also broadcasts the main-screen show action as its last broadcast.
		assertEquals(Constant.Action.ACTION_MOAMAIN_SHOW_MSG, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void aReusedMenuRowShowsNoIconForAnUntypedItem() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		MenuButtonData home = entry("homePage", "Home");
		home.setType("xinlebao");
		// The first row's type xinlebao makes it show an icon. Passing that row back as
		// convertView for the untyped copy entry must hide the icon, so the adapter has to reset
		// the icon on each reuse.
		MenuListviewAdapter adapter = new MenuListviewAdapter(a,
				new ArrayList<MenuButtonData>(Arrays.asList(home, entry("copy", "Copy"))), a.wb, null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imMenu).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.imMenu).getVisibility());
	}

	@Test
	public void handlerCodesDriveTheScreen() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		// The three messages are only queued here; the idle below runs them in order.
		a.mHandler.obtainMessage(Constant.HANDLER_SET_TITLE, "Offers").sendToTarget();
		a.mHandler.obtainMessage(Constant.HANDLER_MENU_REMOVE, "homePage").sendToTarget();
		a.mHandler.sendEmptyMessage(Constant.HANDLER_RELOAD);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Offers", a.getRealTitle());
		// Removing homePage leaves refresh alone.
		assertEquals(Arrays.asList("refresh"), menuIds(a));
		assertEquals(1, shadowOf(a.wb).getReloadInvocations());

		a.mHandler.sendEmptyMessage(Constant.HANDLER_MENU_CLEAR);
		a.mHandler.sendEmptyMessage(Constant.HANDLER_HIDDE_NAV);
		a.mHandler.sendEmptyMessage(Constant.HANDLER_HIDDE_TOOLBAR);
		a.mHandler.sendEmptyMessage(Constant.HANDLER_MENU_HIDE);
		shadowOf(Looper.getMainLooper()).idle();
		// Menu clear leaves no entries. The hide codes hide lay_title, lay_toolbar and btn_menu
		// respectively.
		assertEquals(0, menuIds(a).size());
		assertEquals(View.GONE, a.findViewById(R.id.lay_title).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lay_toolbar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_menu).getVisibility());

		a.mHandler.sendEmptyMessage(Constant.HANDLER_GO_BACK);
		shadowOf(Looper.getMainLooper()).idle();
		// The go-back code finishes the activity.
		assertTrue(a.isFinishing());

		// A second activity is opened because the first is already finishing. The login code
		// broadcasts the force-update action and finishes the activity.
		BaseCordovaActivity b = open(BaseCordovaActivity.class, URL);
		b.mHandler.sendEmptyMessage(Constant.HANDLER_XINLEBAO_LOGIN);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Constant.Action.ACTION_FORCE_UPDATE, sent.get(sent.size() - 1).getAction());
		assertTrue(b.isFinishing());
	}

	@Test
	public void backWalksTheHistoryOnlyWhenTheScreenHasOne() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		// With web history and oneNavigate false, the back key steps back in the web view, returns
		// true and leaves the activity open.
		shadowOf(a.wb).setCanGoBack(true);
		a.setOneNavigate(false);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(a.wb).getGoBackInvocations());
		assertFalse(a.isFinishing());

		// With oneNavigate true, the back button finishes the activity without another goBack, so
		// the count stays at 1.
		a.setOneNavigate(true);
		a.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(a.wb).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedPageShowsTheErrorPageUntilReloaded() {
		BaseCordovaActivity a = open(BaseCordovaActivity.class, URL);
		// A load error reported for the page's own URL swaps the web view for the lay_error panel.
		// The reload button swaps them back and reloads once.
		shadowOf(a.wb).getWebViewClient().onReceivedError(a.wb, -2, "host lookup", URL);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_error).getVisibility());
		assertEquals(View.GONE, a.wb.getVisibility());
		a.findViewById(R.id.btn_reload).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.lay_error).getVisibility());
		assertEquals(View.VISIBLE, a.wb.getVisibility());
		assertEquals(1, shadowOf(a.wb).getReloadInvocations());
	}
}
