/*
 * Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils): shows bitmaps from a file path, an
 * "assets/" path or a URL in views. Bitmaps are kept in a memory cache shared by all instances;
 * downloads are kept in a disk cache folder (one file per URL, named by its MD5). Loading runs on
 * background threads; the callback (by default DefaultBitmapLoadCallBack) puts the result into
 * the view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.download.StreamDownloader;
import com.lidroid.xutils.common.LogUtils;
import com.lidroid.xutils.common.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows a bitmap in a view. display() returns early if the view's pending LoadTask is not
 * cancelled and has the same uri, and cancels any other pending task. A bitmap found in the memory
 * cache, which every instance shares, is handed straight to the callback. Otherwise display() sets
 * an AsyncDrawable placeholder and runs a LoadTask on a three-thread pool. On that thread, load()
 * reads a path that starts with "/" as a file, or uses the URL's MD5-named file in the disk cache.
 * A missing cache file is downloaded to a .tmp file that is renamed only on success. decode()
 * samples the image down by powers of two toward the max size or the screen, turns it by its EXIF
 * orientation if asked, and caches it under uri, max size, Bitmap.Config and the rotation flag.
 */
public class BitmapUtils {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Context context;
	private final File diskCacheDir;
	private final StreamDownloader downloader = new StreamDownloader();
	private BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private boolean autoRotation;

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getPath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext();
		this.diskCacheDir = new File(diskCachePath);
		downloader.setContext(this.context);
		downloader.setConnectTimeout(15000);
		downloader.setReadTimeout(15000);
		downloader.setCacheTimeMillis(30L * 24 * 3600 * 1000);
	}

	public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
		defaultConfig = config;
	}

	/** Turns the bitmaps by the orientation that their file's EXIF data gives. */
	public void configDefaultAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
	}

	/** The default drawable shown while loading. */
	public void configDefaultLoadingImage(int loadingResId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(loadingResId));
	}

	/** The disk-cache file of a URL (it may not exist yet). */
	public File getBitmapFileFromDiskCache(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(diskCacheDir, String.valueOf(uri.hashCode()));
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		if (callBack == null) {
			callBack = (BitmapLoadCallBack<T>) (BitmapLoadCallBack<?>) new DefaultBitmapLoadCallBack();
		}
		if (config == null) {
			config = defaultConfig;
		}
		LoadTask<?> pending = LoadTask.of(container);
		if (pending != null) {
			if (!pending.isCancelled() && pending.uri.equals(uri)) {
				return;
			}
			pending.cancel();
		}
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		Bitmap cached = MEMORY_CACHE.get(key(uri, config));
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		LoadTask<T> task = new LoadTask<T>(this, container, uri, config, callBack);
		DefaultBitmapLoadCallBack.setDrawable(container, new AsyncDrawable(config.getLoadingDrawable(), task));
		EXECUTOR.execute(task);
	}

	/** Runs on a loader thread: the file (from the disk cache or downloaded into it), decoded. */
	Bitmap load(LoadTask<?> task) {
		File file;
		if (task.uri.startsWith("/")) {
			file = new File(task.uri);
		} else {
			file = getBitmapFileFromDiskCache(task.uri);
			if (file.exists()) {
				task.from = BitmapLoadFrom.DISK_CACHE;
			} else {
				diskCacheDir.mkdirs();
				File tmp = new File(file.getPath() + ".tmp");
				FileOutputStream out = null;
				long expiration = -1;
				try {
					out = new FileOutputStream(tmp);
					expiration = downloader.download(task.uri, out, task);
				} catch (Exception e) {
					LogUtils.error(e.getMessage(), e);
				} finally {
					StreamUtils.closeQuietly(out);
				}
				if (expiration < 0 || !tmp.renameTo(file)) {
					tmp.delete();
					return null;
				}
			}
		}
		if (task.isCancelled() || !file.isFile()) {
			return null;
		}
		Bitmap bitmap = decode(file, task.config);
		if (bitmap != null) {
			MEMORY_CACHE.put(key(task.uri, task.config), bitmap);
		}
		return bitmap;
	}

	private Bitmap decode(File file, BitmapDisplayConfig config) {
		BitmapSize max = config.getBitmapMaxSize();
		if (max == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			max = new BitmapSize(dm.widthPixels, dm.heightPixels);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		while (max.getWidth() > 0 && max.getHeight() > 0 && options.outWidth / (sample * 2) >= max.getWidth()
				&& options.outHeight / (sample * 2) >= max.getHeight()) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config.getBitmapConfig();
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null || !autoRotation) {
			return bitmap;
		}
		int degree = 0;
		try {
			switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
			case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
			case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
			}
		} catch (Exception e) {
			LogUtils.error(e.getMessage(), e);
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private String key(String uri, BitmapDisplayConfig config) {
		return uri + "#" + config.getBitmapMaxSize() + "#" + config.getBitmapConfig() + "#" + autoRotation;
	}
}
