/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the api to the WeChat app, a
 * sharing service that is not on this machine (an interface in the SDK, one class here). It plays
 * the installed WeChat that takes the share: registering succeeds; a sent request is logged (tag
 * "WXApi") with what it carries and answered as WeChat answers an app: the app's
 * wxapi.WXEntryActivity is started with the response, errCode 0 (sent), which handleIntent hands
 * to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IWXAPI {
	private static final String EXTRA_ERRCODE = "wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
	private final Context context;
	private String appId;

	IWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** Registers the app with WeChat. */
	public boolean registerApp(String appId) {
		this.appId = appId;
		Log.i("WXApi", "register " + appId);
		return true;
	}

	/** Unregisters the app. */
	public void unregisterApp() {
		appId = null;
	}

	/** Sends a request: logs what it carries and answers it with ERR_OK through WXEntryActivity. */
	public boolean sendReq(BaseReq req) {
		if (req instanceof SendMessageToWX.Req) {
			WXMediaMessage m = ((SendMessageToWX.Req) req).message;
			Log.i("WXApi", "send " + req.transaction + " for " + appId + ": title=" + m.title + ", description="
					+ m.description + ", url=" + m.mediaObject.webpageUrl + ", scene=" + ((SendMessageToWX.Req) req).scene
					+ ", thumbnail=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes");
		}
		Intent intent = new Intent().setClassName(context.getPackageName(),
				context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK).putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Hands a response that came with the intent to the handler; false if there is none. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
