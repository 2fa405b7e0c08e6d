package com.talletia.xinlebao.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.xinlebao.callback.ILoadCallback;

import java.io.File;

/**
 * 文件下载
 */
public class FileDownload {

    public static void downloadVoice(final String fileId, final boolean hasKey, final FileDownload.IDownloadCallback callback,Context context) {
        // A null or empty fileId does nothing, and the callback is never called.
        if (!TextUtils.isEmpty(fileId)) {
            // Keeps only the part after the last "/", so "a/b/v.amr" becomes "v.amr". With no "/",
            // lastIndexOf is -1 and the whole id is kept.
            String fileName = fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
            final String downloadPath = BaseUtil.MOA_RECORDER + fileName;
            File file = new File(downloadPath);
            // A file already present is reported at once, before this method returns, and no
            // download starts.
            if (file.exists()) {
                if (callback != null)
                    callback.downloaded(downloadPath);
            } else {
                ILoadCallback mCallback = new ILoadCallback() {
                    @Override
                    public void loadedCallback(Object result) {
                        if (callback != null)
                            callback.downloaded(result.toString());
                    }

                    @Override
                    public Object run() {
                        return (BaseUtil.downloadFile(fileId, hasKey));
                    }
                };
                MyAny any = new MyAny(context, mCallback);
                any.execute(0);
            }
        }
    }

    public static void downloadRecord(final String fileId, final FileDownload.IDownloadCallback callback, Context context) {
        if (!TextUtils.isEmpty(fileId)) {
            // Unlike downloadVoice, the whole fileId is appended to the folder, so an id
            // containing "/" points into a subfolder. The download is always requested with hasKey
            // false.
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
                            callback.downloaded(result.toString());
                    }

                    @Override
                    public Object run() {
                        return (BaseUtil.downloadFile(fileId, false));
                    }
                };
                MyAny any = new MyAny(context, mCallback);
                any.execute(0);
            }
        }
    }

    public static interface IDownloadCallback {
        void downloaded(String downloadPath);
    }

}
