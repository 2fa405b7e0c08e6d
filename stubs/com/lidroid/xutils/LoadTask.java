/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): one bitmap load for a view, run on a background
 * thread by BitmapUtils. Its target is the view only while the view still shows this task's
 * loading drawable; a view given another load drops this one. Results go to the callback on the
 * main thread.
 */
package com.lidroid.xutils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.lang.ref.WeakReference;

public class LoadTask<T extends View> implements Runnable {
	final BitmapUtils utils;
	final String uri;
	final BitmapDisplayConfig config;
	private final WeakReference<T> container;
	private final BitmapLoadCallBack<T> callBack;
	private volatile boolean cancelled;
	BitmapLoadFrom from = BitmapLoadFrom.URI;

	LoadTask(BitmapUtils utils, T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		this.utils = utils;
		this.container = new WeakReference<T>(container);
		this.uri = uri;
		this.config = config;
		this.callBack = callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	void cancel() {
		cancelled = true;
	}

	public T getTarget() {
		T view = container.get();
		return view != null && of(view) == this ? view : null;
	}

	/** Download progress; no caller of the bitmap loader follows it. */
	public void updateProgress(long total, long current) {
	}

	public void run() {
		final Bitmap bitmap = cancelled || getTarget() == null ? null : utils.load(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				T view = getTarget();
				if (view == null || cancelled) {
					return;
				}
				cancelled = true; // finished: a later display of the same uri in this view loads again
				if (bitmap != null) {
					callBack.onLoadCompleted(view, uri, bitmap, config, from);
				} else {
					callBack.onLoadFailed(view, uri, config.getLoadFailedDrawable());
				}
			}
		});
	}

	/** The task whose loading drawable the view shows, if any. */
	static LoadTask<?> of(View view) {
		Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		return d instanceof AsyncDrawable ? ((AsyncDrawable) d).getLoadTask() : null;
	}
}
