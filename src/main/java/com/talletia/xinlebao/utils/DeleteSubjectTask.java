/*
 * Runnable that deletes the single path it was given through FileUtils.deleteFile and returns
 * nothing.
 */
package com.talletia.xinlebao.utils;

class DeleteSubjectTask implements Runnable {
	private final String delpath;

	DeleteSubjectTask(String delpath) {
		this.delpath = delpath;
	}

	@Override
	public void run() {
		FileUtils.deleteFile(delpath);
	}

}
