/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name e): the api to the
 * WeChat app, a sign-in and sharing service that is not on this machine. Registering fails (there
 * is no WeChat to register with). A sent request is answered as WeChat answers an app: the app's
 * wxapi.WXEntryActivity is started with the response, here "sending failed" (-3), which a(Intent,
 * f) hands to the handler.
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

	/** Registers the app with WeChat: false, as no WeChat is installed here. */
	public boolean a(String appId) {
		this.appId = appId;
		Log.i("WXApi", "register " + appId + ": WeChat is not installed");
		return false;
	}

	/** Unregisters the app. */
	public void a() {
		appId = null;
	}

	/** Sends a request; WeChat is not installed, so it is answered with ERR_SENT_FAILED. */
	public boolean a(a_2 req) {
		Intent intent = new Intent().setClassName(context.getPackageName(),
				context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_ERRCODE, b.ERR_SENT_FAILED).putExtra(EXTRA_TRANSACTION, req.a);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			context.startActivity(intent);
		}
		return false;
	}

	/** Hands a response that came with the intent to the handler; false if there is none. */
	public boolean a(Intent intent, f handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		b resp = new b();
		resp.a = intent.getIntExtra(EXTRA_ERRCODE, b.ERR_SENT_FAILED);
		handler.onResp(resp);
		return true;
	}
}
