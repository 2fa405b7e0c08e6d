package com.talletia.xinlebao.utils;

import android.os.Handler;

import java.io.File;

/**
 * Copies a downloaded media file into MOA_CRYPT (FileUtils.copyCryptFile) and then hands the new
 * path to the handler: message what = the number given to setArgs, obj = the path (null when the
 * copy failed).
 */
public class FileEncryptionThread extends Thread {

	private final String src;
	private Handler handler;
	private int what;
	private String name;

	public FileEncryptionThread(String src) {
		this.src = src;
	}

	public void setHaddler(Handler handler) {
		this.handler = handler;
	}

	/** name: the file's name in MOA_CRYPT; null keeps the downloaded file's name. */
	public void setArgs(int what, String name) {
		this.what = what;
		this.name = name;
	}

	@Override
	public void run() {
		String dst = BaseUtil.MOA_CRYPT + (name != null ? name : new File(src).getName());
		String path = FileUtils.copyCryptFile(src, dst) == 1 ? dst : null;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, path));
		}
	}
}
