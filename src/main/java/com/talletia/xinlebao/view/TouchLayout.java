package com.talletia.xinlebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A chat bubble's frame. While touch is disabled it keeps touches from its children, so a tap or
 * long press anywhere on the bubble goes to the bubble's own listeners.
 */
public class TouchLayout extends RelativeLayout {

	private boolean touchEnable = true;

	public TouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEnable(boolean touchEnable) {
		this.touchEnable = touchEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !touchEnable || super.onInterceptTouchEvent(ev);
	}
}
