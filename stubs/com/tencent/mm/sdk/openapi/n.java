/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name n): the factory
 * of the api object e.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {

	public static e a(Context context, String appId) {
		return a(context, appId, false);
	}

	public static e a(Context context, String appId, boolean checkSignature) {
		return new e(context, appId);
	}
}
