/*
 * A Gallery whose fling velocity is ignored. The fling's horizontal direction is turned into one
 * left or right D-pad key press.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MGallery  extends Gallery   
{   
    public MGallery(Context context, AttributeSet attrs) {   
        super(context, attrs);   
    }   

    /**
     * A finger moving right counts as scrolling left; e.g. from x=100 to x=300 returns true and
     * sends the left key.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) { 
        return e2.getX() > e1.getX();
    } 


    @Override 
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
                           float velocityY) {
        // a fling moves by exactly one item, like a D-pad key press
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        // True reports the fling as handled for either direction.
        return true;
    }

}
