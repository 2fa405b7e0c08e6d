/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.core): AsyncDrawable, the drawable a view
 * shows while its bitmap loads. It draws the loading drawable (getCurrent() gives it) and ties the
 * view to its LoadTask, so a later load of the same view can cancel or skip the pending one.
 */
package com.lidroid.xutils.bitmap.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.LoadTask;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends Drawable {
	private final Drawable base;
	private final WeakReference<LoadTask<?>> task;

	public AsyncDrawable(Drawable base, LoadTask<?> task) {
		this.base = base;
		this.task = new WeakReference<LoadTask<?>>(task);
	}

	public LoadTask<?> getLoadTask() {
		return task.get();
	}

	@Override
	public Drawable getCurrent() {
		return base == null ? this : base;
	}

	@Override
	public void draw(Canvas canvas) {
		if (base != null) {
			base.setBounds(getBounds());
			base.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (base != null) {
			base.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (base != null) {
			base.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		return base == null ? PixelFormat.TRANSPARENT : base.getOpacity();
	}

	@Override
	public int getIntrinsicWidth() {
		return base == null ? -1 : base.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return base == null ? -1 : base.getIntrinsicHeight();
	}
}
