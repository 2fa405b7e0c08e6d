package com.talletia.xinlebao.photo.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class Utility {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Judges by the file name's extension, e.g. "a/IMG_1.JPG" is an image and "a/note.txt" is not. */
	public static boolean isImage(String fileName) {
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
				|| name.endsWith(".bmp");
	}

	public static boolean isSDcardOK() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
