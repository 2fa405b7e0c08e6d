/*
 * Shows a local image passed in the "uri" extra inside a DragImageView, rotates it by its recorded
 * degree on a background task, and saves the rotated copy as a JPEG. onCreate reads the display
 * size and then calls init. init decodes the bitmap, shows progress dialog 0 and starts Task. Task
 * replaces the activity's bitmap and path fields, and its onPostExecute dismisses dialog 0 and
 * displays the result. A click on the check control returns that saved path to the caller.
 * onDestroy recycles both bitmaps only when no task is still running.
 */
package com.talletia.xinlebao.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.FileUtils;
import com.talletia.xinlebao.utils.ImageUtils;
import com.talletia.xinlebao.view.DragImageView;

import java.io.File;

public class ImageActivity extends BaseActivity {

	int state_height;
	int window_width, window_height;
	private ViewTreeObserver viewTreeObserver;
	DragImageView iv;
	Bitmap bitmap, tempBitmap;
	int degree;
	String path;
	/**
	 * Set to 1 once onCreate has run init and back to 0 in onDestroy, so other code can tell
	 * whether an instance exists.
	 */
	public static int IS_CREATED = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private static final int MAXW = 640;
	private boolean isCheck = false;
	private Task task;

	private void init() {
		String filePath = getIntent().getStringExtra("uri");
		FileUtils.getFileSize(filePath);
		findViewById(R.id.bottom_bar).bringToFront();
		iv = (DragImageView) findViewById(R.id.iv_img);
		iv.setmActivity(this);
		viewTreeObserver = iv.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Zero means the status bar has not been measured yet. If frame.top is also 0,
				// this block runs again on every later layout pass.
				if (state_height == 0) {
					// Status bar height taken from the visible display frame
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// The view's usable height excludes the status bar, for example 1280 - 50 =
					// 1230 pixels.
					iv.setScreen_H(window_height - state_height);
					iv.setScreen_W(window_width);
				}
			}
		});
		// Without a "uri" extra no bitmap is decoded and no dialog or task starts, so the view
		// stays empty and path stays null.
		if (filePath != null) {
			isCheck = getIntent().getBooleanExtra("isCheck", false);
			if (isCheck) {
				degree = BaseUtil.readImgDegree(filePath);
				// The degree is read before decoding so that Task can rotate the decoded bitmap.
				// The decode is bounded through the scale option by MAXW (640) and 1480.
				bitmap = BitmapFactory.decodeFile(filePath, BaseUtil.getScaleOption(filePath, MAXW, 1480));
				showDialog(0);
				task = new Task(this);
				task.execute(filePath);
			} else {
				// When not in check mode the confirm control is hidden, so the only way out is
				// back, which deletes the saved copy.
				findViewById(R.id.li_check).setVisibility(View.GONE);
				try {
					bitmap = ImageUtils.getThumbnailsBitmap(filePath, screenWidth);
				} catch (Exception e) {
					bitmap = null;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.image_out_of_memory), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					finish();
					return;
				}
				// Dialog id 0 must match the id that Task.onPostExecute dismisses.
				showDialog(0);
				degree = BaseUtil.readImgDegree(filePath);
				task = new Task(this);
				task.execute(filePath);
			}
		}
	}

	/**
	 * Loads the same "uri" directly into the view through BitmapUtils, with empty callbacks. It
	 * adds no layout listener, rotation, save or progress dialog, so path stays null.
	 */
	private void initWithBitmapUtils() {
		findViewById(R.id.bottom_bar).bringToFront();
		iv = (DragImageView) findViewById(R.id.iv_img);
		iv.setmActivity(this);
		String filePath = getIntent().getStringExtra("uri");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(iv, filePath, null, new BitmapLoadCallBack<DragImageView>() {

			@Override
			public void onLoadCompleted(DragImageView container, String uri, Bitmap loadedBitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			}

			@Override
			public void onLoadFailed(DragImageView container, String uri, Drawable drawable) {
			}
		});
	}

	/**
	 * Works on the activity's fields instead of returning a result. bitmap and path are only
	 * meaningful after onPostExecute.
	 */
	class Task extends AsyncTask<String, Integer, String> {

		final ImageActivity activity;

		Task(ImageActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... uri) {
			// An unreadable degree (-1) skips the rotation and the save. onPostExecute still shows
			// the unrotated bitmap, and path stays null, so a later check returns a null "uri".
			if (activity.degree == -1) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(activity.degree);
			// The pre-rotation bitmap is kept in tempBitmap so onDestroy can recycle it. With
			// degree 0, createBitmap can return the same object, which is why onDestroy checks
			// isRecycled before each recycle.
			activity.tempBitmap = activity.bitmap;
			activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
			// The name is timestamped, as in img_<millis>.jpg under BaseUtil.MOA_IMG. The path
			// field keeps whatever saveImg returns.
			String path = BaseUtil.MOA_IMG + "img_" + System.currentTimeMillis() + ".jpg";
			activity.path = BaseUtil.saveImg(activity.bitmap, path, Bitmap.CompressFormat.JPEG);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			activity.dismissDialog(0);
			activity.iv.setImageBitmap(activity.bitmap);
		}
	}

	/**
	 * Uses one drawable for both the loading and the failed state. RGB_565 stores 2 bytes per
	 * pixel instead of 4.
	 */
	public BitmapDisplayConfig getBitmapDisplayConfig(int id, Context context) {
		Drawable drawable = context.getResources().getDrawable(id);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadFailedDrawable(drawable);

		config.setBitmapConfig(Bitmap.Config.RGB_565);
		return config;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_check:
			// Returns the saved rotated copy under the same "uri" key that the activity was
			// started with.
			setResult(RESULT_OK, new Intent().putExtra("uri", path));
			break;
		case R.id.tv_back:
			// In check mode the file is kept for the caller. Otherwise nothing uses the rotated
			// copy, so it is deleted.
			if (!isCheck && path != null) {
				new File(path).delete();
			}
			break;
		default:
			break;
		}
		// Every click finishes the activity, including ids that match no case.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		DisplayMetrics dm = new DisplayMetrics();
		// screenWidth must be set before init runs, because it is the target width for the
		// thumbnail decode.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.d("ImageActivity", "width:" + screenWidth + "    height:" + screenHeight);
		WindowManager wm = this.getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		init();

		IS_CREATED = 1;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		// A task still rotating or saving keeps its bitmaps; the cancel keeps its onPostExecute off
		// this destroyed activity.
		boolean running = task != null && task.cancel(false);
		if (!running && tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
		}
		if (!running && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
		IS_CREATED = 0;
	}

}
