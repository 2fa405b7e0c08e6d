package com.talletia.xinlebao.ui;

import android.webkit.JavascriptInterface;

import com.a.a.a.a_2;
import com.talletia.xinlebao.utils.BaseUtil;

/**
 * Bridge for the registration page: the same URL and a_2 calls as the password-reset bridge, with
 * no SMS handling.
 */
final class RigesterActivity$AddJavaScript {

	RigesterActivity$AddJavaScript(RigesterActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public String getImUrl() {

		return BaseUtil.MOA_SERVER_HTTP_IM;
	}

	@JavascriptInterface
	public String AESEncrypt(String ori) {
		return a_2.a(ori);
	}

	@JavascriptInterface
	public String AESDeCrypt(String ori) {
		return a_2.b(ori);
	}
	final RigesterActivity activity;
}
