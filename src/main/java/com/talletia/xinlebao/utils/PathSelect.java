/*
 * Picks a writable storage root and builds app folders under it, creating each directory on
 * demand. getSavePathBase tries the external storage directory when BaseUtil reports an SD card,
 * then probes two fixed sdcard paths by writing a test file. getPath falls back to a fixed
 * internal cache path, whereas getSavePath returns null.
 */
package com.talletia.xinlebao.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class PathSelect extends Activity {

	public PathSelect() {
	}

	public static String getPath() {
		String savePathAddr = "";
		if (getSavePathBase() != null) {
			savePathAddr = getSavePathBase() + "/moa/";
		} else {
			savePathAddr = "/data/data/com.talletia.moa/cache/moa/";
		}
		mkdirsIfNotExists(savePathAddr);
		return savePathAddr;
	}
	
	private static void mkdirsIfNotExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Null when no storage root is found.
	 */
	public static String getSavePath() {
		if (getSavePathBase() == null) {
			return null;
		}
		String path = getSavePathBase() + "/moa/img/";
		mkdirsIfNotExists(path);
		return new File(path).getAbsolutePath();
	}

	public static String getSavePathBase() {
		String saveAddrBase = null;
		if (BaseUtil.existSDCard()) {
			saveAddrBase = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if (isStorageOK("/storage/sdcard0")) {
			saveAddrBase = "/storage/sdcard0/";
		} else if (isStorageOK("/storage/sdcard1")) {
			saveAddrBase = "/storage/sdcard1/";
		}
		return saveAddrBase;
	}

	/**
	 * Creates and deletes temp.txt under path; an existing temp.txt, or a create that throws,
	 * yields false.
	 */
	public static boolean isStorageOK(String path) {
		File file = new File(path + "/temp.txt");
		if (file.exists()) {
			return false;
		}
		try {
			file.createNewFile();
			file.delete();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

}
