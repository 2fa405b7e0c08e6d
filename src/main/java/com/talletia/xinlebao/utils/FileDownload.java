/*
 * Fetches voice, record and chat image files, returning a local copy when one already exists.
 * downloadVoice and downloadRecord look under BaseUtil.MOA_RECORDER and report a hit to
 * IDownloadCallback at once. On a miss they run BaseUtil.downloadFile in a LoadCallbackTask and
 * report its result. downloadMedia instead downloads on the calling thread and reports to a
 * FileDownListener.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;

import com.talletia.xinlebao.callback.ILoadCallback;

import java.io.File;

/**
 * 文件下载
 */
public class FileDownload {

    public static void downloadVoice(final String fileId, final boolean hasKey, final FileDownload.IDownloadCallback callback,Context context) {
        if (!TextUtils.isEmpty(fileId)) {
            // The local name is the part after the last slash: a/b/x1 gives x1. An id with no
            // slash gives lastIndexOf -1, so substring starts at 0 and keeps the whole id. An
            // empty or null id does nothing and never calls back.
            String fileName = fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
            final String downloadPath = BaseUtil.MOA_RECORDER + fileName;
            File file = new File(downloadPath);
            if (file.exists()) {
                // On a hit the callback runs on the caller's thread before this method returns. On
                // a miss it runs later from the task.
                if (callback != null)
                    callback.downloaded(downloadPath);
            } else {
                ILoadCallback mCallback = new ILoadCallback() {
                    @Override
                    public void loadedCallback(Object result) {
                        if (callback != null)
                            callback.downloaded((String) result);
                    }

                    @Override
                    public Object run() {
                        // loadedCallback casts whatever this returns to String before passing it
                        // on.
                        return (BaseUtil.downloadFile(fileId, hasKey));
                    }
                };
                LoadCallbackTask any = new LoadCallbackTask(context, mCallback);
                any.execute(0);
            }
        }
    }

    public static void downloadRecord(final String fileId, final FileDownload.IDownloadCallback callback, Context context) {
        if (!TextUtils.isEmpty(fileId)) {
            // Unlike downloadVoice, the whole fileId is used as the local file name, and
            // downloadFile is called with false.
            String downloadPath = BaseUtil.MOA_RECORDER + fileId;
            File file = new File(downloadPath);
            if (file.exists()) {
                if (callback != null)
                    callback.downloaded(downloadPath);
            } else {
                ILoadCallback mCallback = new ILoadCallback() {
                    @Override
                    public void loadedCallback(Object result) {
                        if (callback != null)
                            callback.downloaded((String) result);
                    }

                    @Override
                    public Object run() {
                        return (BaseUtil.downloadFile(fileId, false));
                    }
                };
                LoadCallbackTask any = new LoadCallbackTask(context, mCallback);
                any.execute(0);
            }
        }
    }

    /**
     * Downloads a chat image (a full URL, or a name on the file server) into MOA_IMG on the calling
     * thread. With crypt, Success gets a FileEncryptionThread for the file; else OnDownloadedSuccess
     * gets its path, state 3 when nothing was found, on the main thread. A file that can't be saved
     * goes to Error. tag names the request in the log.
     */
    public static void downloadMedia(final String fileId, String tag, final FileDownListener listener,
            boolean crypt, final Context context) {
        // An id containing :// is used as a full URL. Otherwise the id is appended to the user's
        // download server: img/x1 becomes the server followed by img/x1, while the saved file is
        // still named x1.
        String url = fileId.contains("://") ? fileId : UserInfo.getInstance().getDownloadFileServer() + fileId;
        Log.d(tag, "download " + url);
        byte[] data = MOAServiceImpl.getInstance().downloadImg(url);
        final String path = data == null ? null
                : BaseUtil.saveFile(data, BaseUtil.MOA_IMG + fileId.substring(fileId.lastIndexOf("/") + 1), null);
        // With crypt set but no saved file, control falls through to the main-thread post, so the
        // listener still receives Error or state 3.
        if (crypt && path != null) {
            listener.Success(fileId, new FileEncryptionThread(path));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (data != null && path == null) {
                    listener.Error(context.getString(R.string.str_download_failed), fileId);
                } else {
                    listener.OnDownloadedSuccess(fileId, path == null ? 3 : 0, path);
                }
            }
        });
    }

    /**
     * Receives the local path of a voice or record file, or what BaseUtil.downloadFile returned
     * when the file had to be fetched.
     */
    public static interface IDownloadCallback {
        void downloaded(String downloadPath);
    }

}
