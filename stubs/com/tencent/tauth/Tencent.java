/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): sharing to QQ or QZone, a service of the QQ app
 * that is not on this machine. A share is answered through the listener with an error saying so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static final int ERROR_NOT_INSTALLED = -6;
	private final String appId;
	private Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled("QQ", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled("QZone", listener);
	}

	public void releaseResource() {
		context = null;
	}

	private void notInstalled(String target, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed",
					"share to " + target + " for app " + appId));
		}
	}
}
