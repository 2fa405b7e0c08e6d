package com.talletia.xinlebao.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that one finger drags and two fingers zoom, from 1x to 4x. A zoomed image is kept
 * covering the screen (setScreen_W/setScreen_H); at 1x it does not move, so a pager around it
 * still pages.
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private float lastX;
	private float lastY;
	private float startDistance;
	private float startScale;
	private boolean zooming;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			zooming = true;
			startDistance = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() > 1 && startDistance > 0) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
			} else if (!zooming) {
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
			}
			keepOnScreen();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			zooming = false;
			break;
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		// While zoomed in, the parent (a ViewPager) must leave the drag to this view.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The image may move only as far as its zoomed size exceeds the screen: a 1080-wide view at 2x
	 * on a 1080-wide screen moves at most 540 each way.
	 */
	private void keepOnScreen() {
		float maxX = Math.max(0, (getWidth() * getScaleX() - (screen_W > 0 ? screen_W : getWidth())) / 2);
		float maxY = Math.max(0, (getHeight() * getScaleY() - (screen_H > 0 ? screen_H : getHeight())) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
	}
}
