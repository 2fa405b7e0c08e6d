package com.talletia.xinlebao.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.n;

public class AppRegister extends BroadcastReceiver{
	   @Override
	   public void onReceive(Context context, Intent intent) {
			// This runs on every received broadcast and keeps no state between calls.
			final e msgApi = n.a(context, null);
			// 将该app注册到微信
			msgApi.a("YOUR_WECHAT_APP_ID");  
	   }
}
