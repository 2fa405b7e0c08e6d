package com.talletia.xinlebao;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs every test under Robolectric, with org.apache.http taken from httpclient, not android-all.
 * Before each test the app's server settings point at one loopback port for the whole run, where
 * the tests that need it start the replacement server: BaseUtil takes the address once, when it loads.
 * The host's SDK-sandbox activity check is turned off, so that LocalActivityManager (the main
 * screen's tabs) can start activities.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return ServerSettings.class;
	}

	/** The replacement server's port for this run (a system property, so every sandbox sees it). */
	public static synchronized int serverPort() {
		String port = System.getProperty("stubserver.port");
		if (port == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				port = String.valueOf(socket.getLocalPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("stubserver.port", port);
		}
		return Integer.parseInt(port);
	}

	public static class ServerSettings extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
					.getSharedPreferences("moaShared", Context.MODE_PRIVATE).edit();
			for (String key : new String[] { "imServer", "fileServer", "headServer", "publicServer" }) {
				editor.putString(key, "127.0.0.1:" + serverPort());
			}
			editor.commit();
			sdkSandboxActivitiesOff();
		}

		/**
		 * LocalActivityManager starts activities through ActivityThread, which first asks whether an
		 * intent is an SDK-sandbox activity; that question has no answer under Robolectric, and the
		 * flag that guards it is turned off here.
		 */
		private static void sdkSandboxActivitiesOff() {
			try {
				Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
				Class<?> features = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
				Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
				if (Proxy.isProxyClass(real.getClass())) {
					return; // already off in this sandbox
				}
				ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(features.getClassLoader(),
						new Class<?>[] { features }, (proxy, method, args) -> "sandboxActivitySdkBasedContext"
								.equals(method.getName()) ? Boolean.FALSE : method.invoke(real, args)));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
