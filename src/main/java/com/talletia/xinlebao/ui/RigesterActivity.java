package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;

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
		// The page reaches native code as iXinClient; onClick finishes the screen.
		wb.addJavascriptInterface(new RigesterActivity$AddJavaScript(this), "iXinClient");
		wb.loadUrl(Local_Url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
