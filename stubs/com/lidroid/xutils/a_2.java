/*
 * Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils) under its obfuscated name a_2, with the
 * obfuscated names of its display methods.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class a_2 extends BitmapUtils {

	public a_2(Context context) {
		super(context);
	}

	public <T extends View> void a(T container, String uri) {
		display(container, uri);
	}

	public <T extends View> void a(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void a(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}
}
