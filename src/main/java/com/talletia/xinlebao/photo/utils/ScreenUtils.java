package com.talletia.xinlebao.photo.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once by each photo screen; the adapters size their thumbnails from it.
 */
public class ScreenUtils {

	private static int screenW;
	private static int screenH;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
