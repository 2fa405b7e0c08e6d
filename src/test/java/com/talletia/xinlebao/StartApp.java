/*
 * Starts the replacement server on target/stubdata, writes its address into the four server
 * preferences and builds the manifest's launcher activity. After the main looper is idled, it
 * prints every visible text and list size and, when the screenshot property is set, draws the
 * window into a PNG. The server is stopped in a finally block, so a failed assertion or a thrown
 * exception still releases it.
 */
package com.talletia.xinlebao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fi.iki.elonen.NanoHTTPD;
import stubserver.StubServer;

/**
 * The start: runs the replacement server (stubs/stubserver), points the app's server preferences at
 * it and starts the manifest's launcher with MOAApp as the host, then prints what the screen shows
 * and, with -Dscreenshot=FILE, writes it as a PNG. Run: mvn test -Dtest=StartApp -Dscreenshot=out.png
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("target/stubdata"));
		// NanoHTTPD's default socket read timeout is used, and the true argument runs the server
		// on a daemon thread.
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		try {
			Context app = RuntimeEnvironment.getApplication();
			// Overwrites the loopback address that AppTestRunner's lifecycle wrote before this
			// test with this server's actual address.
			SharedPreferences.Editor editor = app.getSharedPreferences("moaShared", Context.MODE_PRIVATE).edit();
			for (String key : new String[] { "imServer", "fileServer", "headServer", "publicServer" }) {
				editor.putString(key, server.getAddress());
			}
			editor.commit();
			System.out.println("Replacement server on " + server.getAddress());

			// The launcher comes from the manifest; without one the assertion fails with its
			// message.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertNotNull("the manifest names no launcher", launch);
			// The activity class is loaded by name from the intent; setup drives it through
			// create, start and resume.
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Runs the tasks posted on the main looper, so the printed screen includes their
			// effects.
			shadowOf(Looper.getMainLooper()).idle();

			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + activity.getClass().getName());
			printTexts(root);
			String out = System.getProperty("screenshot");
			if (out != null && !out.isEmpty()) {
				// The bitmap matches the decor view's laid-out size, and the whole view tree is
				// drawn into it.
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (OutputStream os = new FileOutputStream(out)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				}
				System.out.println("Screenshot written to " + new File(out).getAbsolutePath());
			}
		} finally {
			// Runs whether or not the start succeeded.
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Lists and grids are reported by item count, not by their contents.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((AdapterView<?>) view).getCount() + " items");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
