/*
 * Shows a full-screen pager over every path in imgsAllUrls and lets the user tick pages into
 * imgsUrls, the selection it hands back. onCreate reads both lists, the start index and the
 * isorgImg flag from the launching intent. It then wires the two check boxes and both buttons to
 * this activity and gives the pager an ImgAdapter, which reads imgsAllUrls and the window size
 * from these fields. defaultIndex tracks the visible page, and the check-box handlers and
 * onPageSelected all act on the path at that index. onClick returns the selection and the flag in
 * the result under "urls" and "isorgImg".
 */
package com.talletia.xinlebao.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.customviews.DragImageView;
import com.talletia.xinlebao.utils.FileUtils;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ViewPager imgPager;
	private RadioGroup indicators;

	/**
	 * The selected paths, a subset of imgsAllUrls that arrives under "urls" and goes back in the
	 * result; onCheckedChanged adds a path only if it is absent.
	 */
	ArrayList<String> imgsUrls;
	ArrayList<String> imgsAllUrls;
	/**
	 * One flag per entry of imgsAllUrls, filled with false in onCreate; only the load callback in
	 * showNetImg sets an entry to true.
	 */
	ArrayList<Boolean> showed = new ArrayList<Boolean>();
	int defaultIndex = 0;
	/**
	 * Window size in pixels, read by ImgAdapter when it sizes each DragImageView.
	 */
	int window_width;
	int window_height;

	private Button btnOk = null;
	boolean isorgImg = false;
	TextView tv_orgImg = null;

	/**
	 * Used only to post text updates to the main thread's queue, so they run after the current
	 * callback returns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * Reloads the page at position if its view exists. findViewWithTag boxes position to an
	 * Integer, matching the tag ImgAdapter sets. A page not yet built gives null and nothing
	 * happens here, and the adapter loads that page itself when it builds it.
	 */
	final void showNetImg(final int position) {
		View view = imgPager.findViewWithTag(position);
		if (view != null) {
			final DragImageView imgView = (DragImageView) view.findViewById(R.id.img);
			BitmapUtils utils = new BitmapUtils(this);
			utils.display(imgView, imgsAllUrls.get(position), new DefaultBitmapLoadCallBack() {

				@Override
				public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

					super.onLoadCompleted(view, url, bitmap, config, from);
					// 标记该页图片已加载完成
					showed.remove(position);
					// With the remove above, which takes position as an index, this replaces the
					// flag in place and keeps the list as long as imgsAllUrls.
					showed.add(position, true);
				}

				@Override
				public void onLoadFailed(View view, String url, Drawable drawable) {

					super.onLoadFailed(view, url, drawable);
				}

			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// cbk_img_select drives isorgImg. Ticking it also ticks cbo_img_select, which selects the
		// current page through the branch below once that box has its listener.
		if (buttonView.getId() == R.id.cbk_img_select) {
			isorgImg = isChecked;
			if (isChecked) {
				CheckBox cboImg = (CheckBox) findViewById(R.id.cbo_img_select);
				cboImg.setChecked(isChecked);
				// The size label is posted rather than set at once, and it shows
				// FileUtils.fileSize of the current page's path in brackets after the send text.
				handler.post(new Runnable() {
					public void run() {
						tv_orgImg
								.setText(String.format(getString(R.string.mtp_send),
										"(" + FileUtils.fileSize(imgsAllUrls.get(defaultIndex)) + ")"));
					}
				});
				tv_orgImg.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv_orgImg.setText(String.format(getString(R.string.mtp_send), ""));
				tv_orgImg.setTextColor(getResources().getColor(R.color.open_text_color));
			}
		} else if (buttonView.getId() == R.id.cbo_img_select) {

			// A tick adds the current page's path unless it is already present, and an untick
			// removes it. The finish label then shows the count: two picks give the finish text
			// with "(2)", and an empty list gives no brackets.
			if (isChecked) {
				if (!imgsUrls.contains(imgsAllUrls.get(defaultIndex))) {
					imgsUrls.add(imgsAllUrls.get(defaultIndex));
				}
			} else {
				imgsUrls.remove(imgsAllUrls.get(defaultIndex));
			}
			if (imgsUrls.size() > 0) {
				btnOk.setText(String.format(getString(R.string.finish), "(" + imgsUrls.size() + ")"));
			} else {
				btnOk.setText(String.format(getString(R.string.finish), ""));
			}
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_finish) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			if (v.getId() == R.id.btn_back) {
				bundle.putStringArrayList("urls", imgsUrls);
				bundle.putBoolean("isorgImg", isorgImg);
				intent.putExtras(bundle);
				// Both paths return the current selection.
				setResult(RESULT_CANCELED, intent);
			} else if (v.getId() == R.id.btn_finish) {
				// Finishing with nothing ticked returns the page on screen as a one-item
				// selection.
				if (imgsUrls.size() == 0) {
					imgsUrls.add(imgsAllUrls.get(defaultIndex));
				}
				bundle.putStringArrayList("urls", imgsUrls);
				bundle.putBoolean("isorgImg", isorgImg);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both window calls come before setContentView, which the no-title feature request
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_img_preview);
		// A missing "urls" extra starts an empty selection. A missing or empty "allUrls" closes
		// the activity at once, since every later step indexes that list.
		imgsUrls = getIntent().getStringArrayListExtra("urls");
		if (imgsUrls == null) {
			imgsUrls = new ArrayList<String>();
		}
		imgsAllUrls = getIntent().getStringArrayListExtra("allUrls");
		if (imgsAllUrls == null || imgsAllUrls.size() == 0) {
			finish();
			return;
		}
		defaultIndex = getIntent().getIntExtra("index", 0);
		isorgImg = getIntent().getBooleanExtra("isorgImg", false);
		imgPager = (ViewPager) findViewById(R.id.pager_img);
		indicators = (RadioGroup) findViewById(R.id.pager_indicators);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setText(R.string.back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		final CheckBox cbkImg = (CheckBox) findViewById(R.id.cbk_img_select);
		tv_orgImg = (TextView) findViewById(R.id.tv_orgImg);
		tv_orgImg.setText(String.format(getString(R.string.mtp_send), ""));
		cbkImg.setOnCheckedChangeListener(this);
		// The cbk listener is already set, so this runs onCheckedChanged now. cbo has no listener
		// yet, so that call only ticks cbo and leaves imgsUrls and the finish label alone.
		if (isorgImg) {
			cbkImg.setChecked(true);
		}
		final CheckBox check = (CheckBox) findViewById(R.id.cbo_img_select);
		check.setVisibility(View.VISIBLE);
		check.setOnCheckedChangeListener(this);
		btnOk = (Button) findViewById(R.id.btn_finish);
		if (imgsUrls != null && imgsUrls.size() > 0) {
			btnOk.setText(String.format(getString(R.string.finish), "(" + imgsUrls.size() + ")"));
		} else {
			btnOk.setText(String.format(getString(R.string.finish), ""));
		}
		btnOk.setOnClickListener(this);
		// Index 0 is already the pager's current item, so setCurrentItem below reports no page
		// change for it, and the box is synced here instead. Other start indexes are synced by
		// onPageSelected.
		if (defaultIndex == 0) {
			if (imgsUrls.contains(imgsAllUrls.get(defaultIndex))) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
		}
		WindowManager wm = this.getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		indicators.removeAllViews();

		imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Moves defaultIndex to the new page and syncs the box with imgsUrls, which fires
				// onCheckedChanged only if the state changes. It then refreshes the size label
				// when isorgImg is set and reloads the page.
				defaultIndex = position;
				if (imgsUrls.contains(imgsAllUrls.get(position))) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
				if (isorgImg) {
					handler.post(new Runnable() {
						public void run() {
							tv_orgImg.setText(String.format(getString(R.string.mtp_send),
									"(" + FileUtils.fileSize(imgsAllUrls.get(defaultIndex)) + ")"));
						}
					});
				}
				showNetImg(position);
			}
		});

		for (int index = 0; index < imgsAllUrls.size(); index++) {
			showed.add(false);
		}

		ImgAdapter adapter = new ImgAdapter(this);
		imgPager.setAdapter(adapter);
		imgPager.setCurrentItem(defaultIndex);
		showNetImg(defaultIndex);

	}

}
