package com.talletia.xinlebao.ui;

import android.webkit.JavascriptInterface;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.utils.BaseUtil;

/**
 * Bridge for the registration page: the same URL and HttpCipher calls as the password-reset bridge, with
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
		return HttpCipher.encrypt(ori);
	}

	@JavascriptInterface
	public String AESDeCrypt(String ori) {
		return HttpCipher.decrypt(ori);
	}
	final RigesterActivity activity;
}
