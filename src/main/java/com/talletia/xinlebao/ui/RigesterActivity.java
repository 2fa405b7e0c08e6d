/*
 * Loads the local registration page in a web container with a progress indicator and no menu. It
 * exposes a JavaScript bridge under the name "iXinClient". Through that bridge the page can read
 * the IM server URL and pass text through HttpCipher's encrypt and decrypt. A click on the
 * screen's button finishes the activity.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.utils.BaseUtil;

public class RigesterActivity extends BaseCordovaActivity {
	final String Local_Url = "file:///android_asset/www/html/register_mobile_ixin.html";

	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIs_need_progress(true);
		setIs_need_menu(false);
		// The bridge must be added before loadUrl so that the page can reach it as soon as it
		// loads.
		wb.addJavascriptInterface(new AddJavaScript(this), "iXinClient");
		wb.loadUrl(Local_Url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bridge for the registration page: the same URL and HttpCipher calls as the password-reset bridge, with
	 * no SMS handling.
	 */
	static final class AddJavaScript {

		AddJavaScript(RigesterActivity activity) {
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
}
