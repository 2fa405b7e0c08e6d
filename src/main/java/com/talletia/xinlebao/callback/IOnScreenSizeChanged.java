package com.talletia.xinlebao.callback;

public interface IOnScreenSizeChanged {
	/**
	 * Receives the new and the old size, in the order w, h, oldw, oldh (as View.onSizeChanged).
	 */
	public void OnScreenChange(int w, int h, int oldw, int oldh);
}
