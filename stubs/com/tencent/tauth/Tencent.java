/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): sharing to QQ or QZone, a service of the QQ app
 * that is not on this machine. It plays the installed QQ that takes the share: what the params
 * carry (title, summary, target URL, image) is logged (tag "Tencent") and the listener's onComplete
 * is answered with {"ret":0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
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
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("QZone", params, listener);
	}

	public void releaseResource() {
		context = null;
	}

	private void share(String target, Bundle params, IUiListener listener) {
		Object image = params.containsKey("imageLocalUrl") ? params.get("imageLocalUrl") : params.get("imageUrl");
		Log.i("Tencent", "share to " + target + " for " + appId + ": title=" + params.getString("title") + ", summary="
				+ params.getString("summary") + ", url=" + params.getString("targetUrl") + ", image=" + image);
		if (listener != null) {
			try {
				listener.onComplete(new JSONObject().put("ret", 0));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), target));
			}
		}
	}
}
