/*
 * Activity without a title bar that receives WeChat callbacks. On creation and on each new intent
 * it passes the intent to the WeChat API, with this activity as handler, so the API calls back
 * onReq or onResp. Both callbacks log and then finish the activity, so it closes after one request
 * or response.
 */
package com.talletia.xinlebao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903120);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the latest intent delivered to a reused instance.
		setIntent(intent);
		api.handleIntent(intent, this);
		Log.e("WXEntryActivity", "onNewIntent status= ");
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			Log.e("WXEntryActivity", "onReq status= "+req.getType());
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// The error code only chooses the log message; the activity finishes after every response.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e("WXEntryActivity", "onResp 鉴权拒绝！  ");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e("WXEntryActivity", "onResp 取消发送！  ");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.e("WXEntryActivity", "onResp 发送曾巩！  ");
			break;
		default:
			Log.e("WXEntryActivity", "onReq default");
			break;
		}
		Log.e("WXEntryActivity", "onResp  ");
		finish();
	}
}
