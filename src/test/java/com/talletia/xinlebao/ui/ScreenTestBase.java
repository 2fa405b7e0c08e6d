package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talletia.xinlebao.AppTestRunner;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.LockTimer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;
import stubserver.StubServer;

/**
 * Starts the replacement server on fresh data, on the port that AppTestRunner points the app's
 * server preferences at.
 * The app's singletons outlive a test under Robolectric (a device starts a new process), so they
 * are dropped after each test, to be made again with the next test's app.
 */
public abstract class ScreenTestBase {
	static final String USER = "13800000001";
	static final String PWD = "123456";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new StubServer(tmp.newFolder("stub"), AppTestRunner.serverPort(), 0);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		for (Class<?> c : new Class<?>[] { UserInfo.class, MOAServiceImpl.class, DatabaseUtils.class, LockTimer.class,
				MOAConnection.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	SharedPreferences shared() {
		return app.getSharedPreferences("moaShared", Context.MODE_PRIVATE);
	}

	/** Logs in through the app's service, as LoginActivity does. */
	void login() {
		assertTrue(MOAServiceImpl.getInstance().getMessage(), MOAServiceImpl.getInstance().login_new(USER, PWD));
	}

	/** Runs the main looper until the condition holds (background threads and AsyncTasks post to it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
