/*
 * Runnable that hands one stored image path to FileUtils.deleteFile when run and ignores the
 * result.
 */
package com.talletia.xinlebao.utils;

class DeleteImageTask implements Runnable {
	private final String delpath;

	DeleteImageTask(String delpath) {
		this.delpath = delpath;
	}

	@Override
	public void run() {
		FileUtils.deleteFile(delpath);
	}
}
