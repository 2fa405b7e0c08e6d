package com.talletia.xinlebao.callback;

public interface IOnScreenSizeChanged {
	/**
	 * Receives four int values, in the order l, t, r, b.
	 */
	public void OnScreenChange(int l, int t, int r, int b);
}
