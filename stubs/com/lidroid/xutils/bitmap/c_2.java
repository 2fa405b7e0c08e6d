/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap): BitmapDisplayConfig under its obfuscated name.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class c_2 extends BitmapDisplayConfig {

	public c_2() {
	}

	public c_2(BitmapDisplayConfig from) {
		a(from.getLoadingDrawable());
		b(from.getLoadFailedDrawable());
		setBitmapMaxSize(from.getBitmapMaxSize());
		setBitmapConfig(from.getBitmapConfig());
	}

	public void a(Bitmap.Config bitmapConfig) {
		setBitmapConfig(bitmapConfig);
	}
}
