package com.talletia.xinlebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of a rich-text (article) bubble; it tells its listener when its size changes. */
public class WebItemView extends WebView {

	private OnWebChangedListener onWebChangedListener;

	public WebItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWebChangedListener(OnWebChangedListener l) {
		onWebChangedListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (onWebChangedListener != null) {
			onWebChangedListener.onSizeChanged();
		}
	}

	public interface OnWebChangedListener {
		/** The article has been laid out at a new size, so the list below it may have grown. */
		void onSizeChanged();
	}
}
