package com.talletia.xinlebao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;

public class WXEntryActivity extends Activity implements f{

	private e api = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903120);
		api = n.a(this, "YOUR_WECHAT_APP_ID", false);
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent() in step with the latest delivery before it is passed on with this
		// activity as the callback.
		setIntent(intent);
		api.a(intent, this);
		Log.e("WXEntryActivity", "onNewIntent status= ");
	}

	@Override
	public void onReq(a_2 req) {
		// Every request type takes the default branch, so each one is logged and the activity
		// finishes.
		switch (req.a()) {
		default:
			Log.e("WXEntryActivity", "onReq status= "+req.a());
			finish();
			break;
		}
	}

	@Override
	public void onResp(b resp) {
		switch (resp.a) {
		case -4:
			Log.e("WXEntryActivity", "onResp 鉴权拒绝！  ");
			break;
		case -2:
			Log.e("WXEntryActivity", "onResp 取消发送！  ");
			break;
		case 0:
			Log.e("WXEntryActivity", "onResp 发送曾巩！  ");
			break;
		default:
			Log.e("WXEntryActivity", "onReq default");
			break;
		}
		Log.e("WXEntryActivity", "onResp  ");
		// The activity finishes after every response code, including -4, -2, 0 and unlisted ones.
		finish();
	}
}
