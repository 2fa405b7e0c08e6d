package org.apache.cordova.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers for sharing: thumbnail bytes for WeChat and a local copy of the app icon for QQ.
 */
public class Util {

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Path of the app icon as a PNG file, written once to the cache folder; null if it cannot be
	 * written.
	 */
	public static String getLocalIconUrl(Context context) {
		File file = new File(context.getCacheDir(), "share_icon.png");
		if (!file.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(bmpToByteArray(bmp, true));
			} catch (IOException e) {
				return null;
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getAbsolutePath();
	}
}
