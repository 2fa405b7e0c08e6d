/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.common): stream helpers.
 */
package com.lidroid.xutils.common;

import java.io.Closeable;

public class StreamUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
