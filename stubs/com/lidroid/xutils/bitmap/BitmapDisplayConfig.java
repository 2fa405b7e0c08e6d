/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap): how a bitmap is shown. setLoadingDrawable()
 * sets the drawable shown while loading, setLoadFailedDrawable() the one shown when loading
 * fails; the bitmap is decoded no larger than needed for the max size (the screen when unset), in
 * the given Bitmap.Config.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	private BitmapSize bitmapMaxSize;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}
}
