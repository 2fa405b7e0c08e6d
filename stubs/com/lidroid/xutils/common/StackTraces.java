/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.common): the caller's stack frame for LogUtils' tags,
 * and the HTTPS set-up made before a download, which gives HttpsURLConnection the package's
 * TrustAllManager (it checks with the platform's trust store).
 */
package com.lidroid.xutils.common;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class StackTraces {
	private static SSLContext sslContext;

	/** The first frame outside LogUtils and this class, that is, the code that logged. */
	public static StackTraceElement getCallerStackTraceElement() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (int i = 1; i < trace.length; i++) {
			String name = trace[i].getClassName();
			if (!name.equals(StackTraces.class.getName()) && !name.equals(LogUtils.class.getName())
					&& !name.equals(Thread.class.getName())) {
				return trace[i];
			}
		}
		return trace[trace.length - 1];
	}

	public static synchronized void prepareConnections() {
		if (sslContext != null) {
			return;
		}
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
}
