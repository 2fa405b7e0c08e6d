/*
 * Supplies ViewPager pages for ImagePreviewActivity, one per entry of its imgsAllUrls, reading
 * that list and the window size straight from the activity's fields.
 */
package com.talletia.xinlebao.photo.ui;

import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lidroid.xutils.BitmapUtils;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.customviews.DragImageView;

class ImgAdapter extends PagerAdapter {

	private ImagePreviewActivity activity;

	ImgAdapter(ImagePreviewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		// Reads the activity's list on each call, so the page count follows imgsAllUrls.
		return activity.imgsAllUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Inflated with no parent; the pager becomes its parent through addView below.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_img_preview, null);

		final DragImageView imgView = (DragImageView) view.findViewById(R.id.img);
		imgView.setmActivity(activity);
		// The height passed on leaves out the status bar. For example, a 1920 window with a
		// 72-pixel status bar gives 1848. The listener removes itself after the first layout pass.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect frame = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				imgView.setScreen_H(activity.window_height - statusBarHeight);
				imgView.setScreen_W(activity.window_width);
				imgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		BitmapUtils utils = new BitmapUtils(activity);
		// Starts the image load as soon as the page is built. showNetImg in the activity loads the
		// same path into the same view again when the page is selected.
		utils.display(imgView, activity.imgsAllUrls.get(position));

		// This Integer tag is what the activity's findViewWithTag(position) matches to find the
		// page.
		view.setTag(Integer.valueOf(position));
		((ViewPager) container).addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself as the key, so identity is enough.
		return view == object;
	}

}
