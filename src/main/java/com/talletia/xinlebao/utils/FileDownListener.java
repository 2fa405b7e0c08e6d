package com.talletia.xinlebao.utils;

/**
 * What a chat download reports; a listener overrides the reports it uses. As FileDownload's
 * IDownloadCallback (downloadVoice) a null path comes back as state 3, nothing found.
 */
public abstract class FileDownListener implements FileDownload.IDownloadCallback {

	/** The file is in; encrypThread, run by the listener, copies it into MOA_CRYPT. */
	public void Success(String originalSrc, FileEncryptionThread encrypThread) {
	}

	public void Error(String svrrespmsg, String originalSrc) {
	}

	/** state 3: nothing found at originalSrc; else encryptedSrc is the local file. */
	public void OnDownloadedSuccess(String originalSrc, int state, String encryptedSrc) {
	}

	@Override
	public void downloaded(String downloadPath) {
		OnDownloadedSuccess(downloadPath, downloadPath == null ? 3 : 0, downloadPath);
	}
}
