/*
 * Runnable that hands one stored path to FileUtils.deleteFile when run and discards its boolean
 * result.
 */
package com.talletia.xinlebao.utils;

class DeletePathTask implements Runnable {
	private final String delpath;

	DeletePathTask(String delpath) {
		this.delpath = delpath;
	}

	@Override
	public void run() {
		FileUtils.deleteFile(delpath);
	}

}
