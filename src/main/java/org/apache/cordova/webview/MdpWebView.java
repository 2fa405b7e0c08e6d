package org.apache.cordova.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.apache.cordova.CordovaWebView;

/**
 * Custom Webview that uses the "jiggle" hack when touch is pressed.
 */
public class MdpWebView extends CordovaWebView {
	
	/**
	 * Declared but never read, so changing it has no effect on touch handling.
	 */
	static final int TOUCH_THRESHOLD = 160;
	
	private float firstX = 0;
	private float lastX = 0;
	private boolean hasMoved = false;
	
	boolean canScrollLeft;
	boolean canScrollRight;

  public MdpWebView(Context context) {
    super(context);
  }
  
  public MdpWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  };
  
  public MdpWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  };
  
  public MdpWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
    super(context, attrs, defStyle, privateBrowsing);
  };

  @Override
  public boolean onTouchEvent(MotionEvent event) { 
  
  	// Jiggle the page a little bit on the first (DOWN) touch.
    if ( event.getAction() == MotionEvent.ACTION_DOWN) {
      // Scroll one pixel down and straight back to the saved offset, so the page ends where it
      // was; the event is still passed to the superclass below.
      int y = getScrollY();
      scrollTo(getScrollX(), getScrollY() + 1);
      scrollTo(getScrollX(), y);
  	}
  	
    return super.onTouchEvent(event);
  }
}
