/*
 * A RelativeLayout that logs every layout pass and size change. It forwards each size change, with
 * the new and old width and height, to at most one listener registered through setOnScreenChange.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.talletia.xinlebao.callback.IOnScreenSizeChanged;

public class SellRelativeLayout extends RelativeLayout {

	private IOnScreenSizeChanged listener;
	
	public SellRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.i("SellRelativeLayout","SellRelativeLayout  onLayout"+"changed:"+changed+"  l:"+l+"  t:"+t+"  r:"+r+"b:"+b);


	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		Log.i("SellRelativeLayout","SellRelativeLayout  onSizeChanged"+"w:"+w+"  h:"+h+"  oldw:"+oldw+"  oldh:"+oldh);
		// With no listener the change is only logged. setOnScreenChange replaces any earlier
		// listener, and passing null stops notifications.
		if (listener != null){
			listener.OnScreenChange(w,h,oldw,oldh);
		}
	}

	public void setOnScreenChange(IOnScreenSizeChanged listener){
		this.listener = listener;
	}

}
