/*
 * Shows a web page whose URL and title text come from the intent's "url" and "text" extras. The
 * back key steps through the web history before it closes the screen.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.KeyEvent;

public class SettingWebview extends SubBaseCordovaActivity {
	String url = null, text = null;
	/**
	 * Holds the most recently created instance.
	 */
	public static SettingWebview instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		url = getIntent().getStringExtra("url");

		text = getIntent().getStringExtra("text");

		// A missing extra becomes an empty string, so loadUrl and setText are never passed null.
		if (url == null)
			url = "";
		if (text == null)
			text = "";

		wb.loadUrl(url);
		setIsSetTitle(false);

		tv.setText(text);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press goes back a page while history exists and finishes the screen
		// otherwise. Every key event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (wb.canGoBack()) {
				wb.goBack();
			} else {
				finish();
			}
		}
		return true;
	}
}
