/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the factory of the api object
 * IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI(context, appId);
	}
}
