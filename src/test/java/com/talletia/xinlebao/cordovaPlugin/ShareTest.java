/*
 * Tests drive the Share plugin through the web view's exec bridge, as a page script would, on an
 * activity opened with BaseCordovaActivityTest.open. Each test idles the main looper so the
 * plugin's posted work runs. The sharing tests also shut down the activity's thread pool, wait for
 * it to finish and idle again, because their answers are posted back to the main thread after
 * background work. Results are read from the clipboard, from the last JavaScript the web view
 * evaluated (a cordova.callbackFromNative call naming the callback id), and from log lines found
 * with logged.
 */
package com.talletia.xinlebao.cordovaPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivityTest;
import com.talletia.xinlebao.qqapi.XlbQQapi;
import com.talletia.xinlebao.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.talletia.xinlebao.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The Share plugin, called as the page calls it. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class ShareTest extends ScreenTestBase {
	/**
	 * Serves as both the page the activity opens and the link each share sends.
	 */
	static final String PAGE = "http://pages.test/deal.html";

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		BaseCordovaActivity a = BaseCordovaActivityTest.open(BaseCordovaActivity.class, PAGE);
		// The arguments are service, action, callback id and a JSON array of arguments; the
		// callback id Share1 is what the assertion below looks for in the reply.
		a.wb.exec("Share", "copy", "Share1", "[\"code 4711\"]");
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 4711", cm.getText().toString());
		// The reply must name Share1 and carry true right after it, so the copy is answered
		// through the page's callback rather than only logged.
		assertTrue(shadowOf(a.wb).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"Share1\",true,"));
	}

	/**
	 * Returns true as soon as one log line under the tag contains every part; parts spread over
	 * different lines do not count. With no parts any line matches, and with no lines for the tag
	 * the result is false.
	 */
	static boolean logged(String tag, String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			boolean all = true;
			for (String part : parts) {
				all &= item.msg.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shareMessageReachesWeChatAndQqAndIsAnsweredSent() throws Exception {
		BaseCordovaActivity a = BaseCordovaActivityTest.open(BaseCordovaActivity.class, PAGE);
		// The array holds platform, scene, title, description, link and an empty image. The page
		// sends scenes 1 and 2, and the checks below expect log lines with scene=0 and scene=1 for
		// them.
		for (int scene = 1; scene <= 2; scene++) {
			a.wb.exec("Share", "shareMessage", "Share" + scene, "[\"weixin\"," + scene + ",\"Deal\",\"Half price\",\"" + PAGE + "\",\"\"]");
		}
		a.wb.exec("Share", "shareMessage", "Share3", "[\"qq\",1,\"Deal\",\"Half price\",\"" + PAGE + "\",\"\"]");
		// Shutting the pool down lets awaitTermination return once the queued share tasks end; a
		// false result after ten seconds fails the test. The second idle delivers what those tasks
		// posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		a.getThreadPool().shutdown();
		assertTrue(a.getThreadPool().awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();

		// WeChat gets the page's title and URL in each scene and answers errCode 0 through WXEntryActivity
		for (int scene = 0; scene <= 1; scene++) {
			assertTrue(logged("WXApi", "title=Deal", "url=" + PAGE, "scene=" + scene));
			// Each call takes the next started intent in order, so each pass of the loop consumes
			// one WeChat answer; building WXEntryActivity with it makes the activity handle the
			// answer and finish.
			Intent answer = shadowOf(a).getNextStartedActivity();
			assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			assertTrue(entry.isFinishing());
		}
		// Exactly two answers are logged with the onResp prefix, one for each WeChat scene.
		assertEquals(2, ShadowLog.getLogsForTag("WXEntryActivity").stream().filter(l -> l.msg.startsWith("onResp 发送")).count());
		assertTrue(logged("Tencent", "title=Deal", "url=" + PAGE));
		assertTrue(logged(XlbQQapi.class.getName(), "QQShareListener onComplete"));
		// Only the prefix is checked because the last callback may belong to any of the three
		// shares.
		assertTrue(shadowOf(a.wb).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"Share"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aThumbnailSizedImageIsSharedToWeChat() throws Exception {
		// A real 120 by 120 PNG is written, which the NATIVE graphics mode allows; its file URI
		// goes in the image slot of the arguments.
		File icon = File.createTempFile("icon", ".png");
		FileOutputStream out = new FileOutputStream(icon);
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BaseCordovaActivity a = BaseCordovaActivityTest.open(BaseCordovaActivity.class, PAGE);
		a.wb.exec("Share", "shareMessage", "Share1", "[\"weixin\",1,\"Deal\",\"Half price\",\"" + PAGE + "\",\"" + icon.toURI() + "\"]");
		shadowOf(Looper.getMainLooper()).idle();
		a.getThreadPool().shutdown();
		assertTrue(a.getThreadPool().awaitTermination(10, TimeUnit.SECONDS));
		// Only title and link are checked, so the test holds as long as an image in the arguments
		// does not stop the share.
		assertTrue(logged("WXApi", "title=Deal", "url=" + PAGE));
	}
}
