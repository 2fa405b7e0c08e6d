/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name e): the api to the
 * WeChat app, a sharing service that is not on this machine. It plays the installed WeChat that
 * takes the share: registering succeeds; a sent request is logged (tag "WXApi") with what it
 * carries and answered as WeChat answers an app: the app's wxapi.WXEntryActivity is started with
 * the response, errCode 0 (sent), which a(Intent, f) hands to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class e {
	private static final String EXTRA_ERRCODE = "wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
	private final Context context;
	private String appId;

	e(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** Registers the app with WeChat. */
	public boolean a(String appId) {
		this.appId = appId;
		Log.i("WXApi", "register " + appId);
		return true;
	}

	/** Unregisters the app. */
	public void a() {
		appId = null;
	}

	/** Sends a request: logs what it carries and answers it with ERR_OK through WXEntryActivity. */
	public boolean a(a_2 req) {
		if (req instanceof j) {
			WXMediaMessage m = ((j) req).b;
			Log.i("WXApi", "send " + req.a + " for " + appId + ": title=" + m.title + ", description=" + m.description
					+ ", url=" + m.mediaObject.webpageUrl + ", scene=" + ((j) req).c + ", thumbnail="
					+ (m.thumbData == null ? 0 : m.thumbData.length) + " bytes");
		}
		Intent intent = new Intent().setClassName(context.getPackageName(),
				context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_ERRCODE, b.ERR_OK).putExtra(EXTRA_TRANSACTION, req.a);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Hands a response that came with the intent to the handler; false if there is none. */
	public boolean a(Intent intent, f handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		b resp = new b();
		resp.a = intent.getIntExtra(EXTRA_ERRCODE, b.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
