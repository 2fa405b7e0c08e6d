/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback): DefaultBitmapLoadCallBack, the
 * default load callback. It shows the bitmap, or the load-failed drawable when there is one, as
 * an ImageView's image or another view's background.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack extends BitmapLoadCallBack<View> {

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		if (drawable != null) {
			setDrawable(container, drawable);
		}
	}

	@SuppressWarnings("deprecation")
	public static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
