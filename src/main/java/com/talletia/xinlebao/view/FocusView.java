/*
 * A TextView that handles taps on ClickableSpans itself. Each touch is mapped to a character
 * offset in the text layout. On release within 500 ms of the press, the last span covering that
 * offset gets onClick.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class FocusView extends TextView {
	private long downTime;

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println(event.getAction()+"--");
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Converts the touch point from view coordinates to layout coordinates by removing the
		// padding and adding the scroll offset; e.g. x=50 with 10 px left padding and scrollX 0
		// gives layout x=40.
		x -= this.getTotalPaddingLeft();
		y -= this.getTotalPaddingTop();

		x += this.getScrollX();
		y += this.getScrollY();

		Layout layout = this.getLayout();
		// Finds the text line at the layout y, then the character offset nearest the layout x on
		// that line.
		int line = layout.getLineForVertical(y);

		int off = layout.getOffsetForHorizontal(line, x);

		// Collects the spans at the touched offset only.
		ClickableSpan[] link = SpannableString.valueOf(this.getText()).getSpans(off,
				off, ClickableSpan.class);
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			 // Records the press time so ACTION_UP can measure the tap length.
			 downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// treat a short tap as a click on the span under the touch point
			if (link.length > 0&&(System.currentTimeMillis()-downTime)<500) {
				link[link.length - 1].onClick(this);
			}
			break;
		default:
			break;
		}
		// Returns false for every action, whether or not a span was clicked.
		return false;

	}
	

}
