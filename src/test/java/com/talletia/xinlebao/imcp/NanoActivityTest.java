package com.talletia.xinlebao.imcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talletia.xinlebao.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class NanoActivityTest {

	@Test
	public void opensAnAddressInTheCordovaHostAndKeepsItInTheHistory() {
		ActivityController<NanoActivity> first = Robolectric.buildActivity(NanoActivity.class).setup();
		NanoActivity nano = first.get();
		// With nothing entered yet, this address heads the list.
		assertEquals("http://server1.example:8080/demo/index.html", shownHistory(nano));
		((EditText) nano.findViewById(R.id.starturl_et)).setText("  pages.test/app/index.html ");
		nano.findViewById(R.id.startload_bt).performClick();
		Intent open = shadowOf(nano).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://pages.test/app/index.html", open.getStringExtra("URLTEXT"));
		first.destroy();

		// A new instance, created after the first was destroyed, shows the entered address first,
		// so the history is stored and the newest entry comes first.
		ActivityController<NanoActivity> again = Robolectric.buildActivity(NanoActivity.class).setup();
		assertEquals("http://pages.test/app/index.html", shownHistory(again.get()));
		again.destroy();

		// Starting MainActivity with the same intent loads the address in appView and records it
		// in the URL log.
		MainActivity host = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals("http://pages.test/app/index.html", host.appView.getUrl());
		assertTrue(new UrlLogManager(host).getUrlLog().contains("http://pages.test/app/index.html"));
	}

	@Test
	public void keepsASecureAddressAsEnteredAndLogsAddressesOnce() {
		ActivityController<NanoActivity> nano = Robolectric.buildActivity(NanoActivity.class).setup();
		((EditText) nano.get().findViewById(R.id.starturl_et)).setText("https://pages.test/app/index.html");
		nano.get().findViewById(R.id.startload_bt).performClick();
		assertEquals("https://pages.test/app/index.html", shadowOf(nano.get()).getNextStartedActivity().getStringExtra("URLTEXT"));
		nano.destroy();

		UrlLogManager log = new UrlLogManager(RuntimeEnvironment.getApplication());
		log.writeNewUrl("http://pages.test/a.html");
		log.writeNewUrl("http://pages.test/b.html");
		log.writeNewUrl("http://pages.test/a.html");
		// Writing a, b, a gives [b, a]: a repeated address is kept once, at its latest position.
		assertEquals(Arrays.asList("http://pages.test/b.html", "http://pages.test/a.html"), log.getUrlLog());
	}

	@Test
	public void theLocalServerServesTheAppsWebFiles() throws Exception {
		ActivityController<NanoActivity> nano = Robolectric.buildActivity(NanoActivity.class).setup();
		try {
			// A page from the app's web files is answered with 200, and its body contains a name
			// that page defines.
			assertTrue(get("/html/resetPwd.html").contains("giveCheckCode"));
			// A path that uses .. to climb out of html is answered with 404.
			assertEquals(404, status("/html/../../AndroidManifest.xml"));
			assertEquals(404, status("/html/noSuchPage.html"));
		} finally {
			// The activity is destroyed whether or not the checks pass.
			nano.destroy();
		}
	}

	/** The first address of the list that opens when the address field gets the focus. */
	private static Object shownHistory(NanoActivity nano) {
		// Focusing the field is what opens the lpw popup; the assertion fails if it stays closed.
		nano.findViewById(R.id.starturl_et).requestFocus();
		assertTrue(nano.lpw.isShowing());
		return nano.lpw.getListView().getAdapter().getItem(0);
	}

	private static int status(String path) throws Exception {
		// Only the response code is read, so a 404 is returned as a number rather than thrown.
		return ((HttpURLConnection) new URL("http://127.0.0.1:32091" + path).openConnection()).getResponseCode();
	}

	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:32091" + path).openConnection();
		// The 200 check comes first because getInputStream throws for an error status.
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read no longer returns a positive count, which ends at the end of the
		// stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
