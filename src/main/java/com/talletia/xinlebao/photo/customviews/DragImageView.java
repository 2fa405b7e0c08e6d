package com.talletia.xinlebao.photo.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The preview's drag-and-zoom image view: the same view as com.talletia.xinlebao.view.DragImageView.
 */
public class DragImageView extends com.talletia.xinlebao.view.DragImageView {

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
