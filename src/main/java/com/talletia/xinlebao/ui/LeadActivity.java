/*
 * Decides what the user sees at launch. onCreate compares the versionCode stored in the default
 * SharedPreferences with the installed one. When the installed version is newer, it stores that
 * version and shows a three-page Gallery guide, where each page selection swaps an indicator
 * image. Otherwise it moves on at once. Both paths end in startMainActivity, which picks
 * LoginActivity or an automatic login into MOAMainActivty and then finishes. hasShortcut
 * separately checks whether a launcher favorite carries the app's label.
 */
package com.talletia.xinlebao.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.utils.Preferences;

public class LeadActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	private static final int imageBottomId = R.drawable.fast_bi;

	private ImageView iv;
	private ImageView btEnter;
	private ImageAdapter imageAdapter;
	private boolean isFirst;

	private String mUserID;
	private String mPassword;

	/**
	 * back_ground, indexs and imageTopId are parallel arrays indexed by gallery position. getCount
	 * uses imageTopId.length, so all three need the same length, here 3.
	 */
	int[] back_ground = { R.drawable.bg_a, R.drawable.bg_b, R.drawable.bg_c };

	private int[] indexs = { R.drawable.fast_a, R.drawable.fast_b,
			R.drawable.fast_c };
	int[] imageTopId = { R.drawable.texta, R.drawable.textb, R.drawable.textc };
	/**
	 * Started in onCreate and stopped in startMainActivity, so it measures the time from launch
	 * until leaving this screen.
	 */
	CountDown countDown = new CountDown("LeadActivity");

	class ImageAdapter extends BaseAdapter {
		final LeadActivity activity;

		public ImageAdapter(LeadActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.imageTopId.length;
		}

		/**
		 * Returns null for every position; nothing in this file reads items through the adapter.
		 */
		@Override
		public Integer getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHodler vh = null;
			// The background is set only when a view is inflated, so a reused view keeps its
			// original page background. Only the top image is rebound for each position.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.lead_layout, null);
				convertView.setBackgroundResource(activity.back_ground[pos]);
				convertView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				vh = new ViewHodler(activity);
				vh.mImgTop = (ImageView) convertView
						.findViewById(R.id.iv_img_top);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}

			vh.mImgTop.setImageResource(activity.imageTopId[pos]);
			return convertView;
		}

	}

	/**
	 * Caches the looked-up top image so a reused view skips findViewById.
	 */
	class ViewHodler {
		final LeadActivity activity;
		public ImageView mImgTop;
		public ImageView mImgBottom;

		ViewHodler(LeadActivity activity) {
			this.activity = activity;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_activity);
		countDown.start("leadActivity oncreate start");
		SharedPreferences mSp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The -1 default means a fresh install counts as a newer version, for example saved -1
		// against current 12. If the package lookup fails, currentVersion stays -1, is not
		// greater, and the guide is skipped.
		int saveVersion = mSp.getInt("versionCode", -1);
		System.out.println("savedVersion: " + saveVersion);
		int currentVersion = -1;
		try {
			currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			System.out.println("currentVersion: " + currentVersion);
		} catch (PackageManager.NameNotFoundException error) {
			error.printStackTrace();
		}

		mUserID = Preferences.getString("loginId");
		mPassword = Preferences.getString("loginPwd");

		if (currentVersion > saveVersion) {
			isFirst = true;
			System.out.println("First time to show tips...");

			// The new version is committed before the guide is shown, so leaving partway through
			// the guide does not bring it back on the next launch.
			SharedPreferences.Editor editor = mSp.edit();
			editor.putInt("versionCode", currentVersion);
			editor.commit();

			Gallery imgGallery = (Gallery) findViewById(R.id.gallery_image);
			imgGallery.setOnItemSelectedListener(this);
			imageAdapter = new ImageAdapter(this);
			imgGallery.setAdapter(imageAdapter);

			iv = (ImageView) findViewById(R.id.iv);

			btEnter = (ImageView) findViewById(R.id.bt_enter);
			btEnter.setBackgroundResource(imageBottomId);
			btEnter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startMainActivity();

				}
			});
		} else {
			System.out.println("already showed...");
			startMainActivity();
		}
	}

	final void startMainActivity() {
		Intent intent = new Intent();
		// A missing user id or password always leads to the login screen.
		if (TextUtils.isEmpty(mUserID) || TextUtils.isEmpty(mPassword)) {
			intent.setClass(this, LoginActivity.class);
		} else {
			// Even with saved credentials, no network means a toast and the login screen instead
			// of an automatic login.
			if (!BaseUtil.isNetworkConnected(mContext)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.no_wireless),
						Toast.LENGTH_SHORT).show();
				intent.setClass(this, LoginActivity.class);
			} else {
				// The automatic login is started before MOAMainActivty opens. The "Auto1Login"
				// extra tells that screen it was reached this way.
				MOAServiceImpl.getInstance().autoLogin(mUserID, mPassword);
				intent.setClass(this, MOAMainActivty.class);
				intent.putExtra("Auto1Login", true);
			}

		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		countDown.stop("leadActivity oncreat end");
		// Finishing removes this screen from the back stack, so back from the next screen does not
		// return to the guide.
		finish();
	}

	/**
	 * Looks up the app label, leaving title null if the lookup throws. It then queries the
	 * launcher's favorites provider for rows with that title, using the older authority before
	 * FROYO. Any matching row gives true; a null cursor or no rows gives false.
	 */
	public boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		String AUTHORITY;
		String title = null;
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[] { title },
				null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes indexs in the same order as the gallery pages.
		iv.setImageResource(indexs[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBackPressed() {
		// While the guide is showing, back acts like the enter button instead of closing the app.
		if (isFirst) {
			startMainActivity();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the images so the views drop their drawables when the activity goes away.
		if (iv != null) {
			iv.setImageResource(0);
			iv = null;
		}
		if (btEnter != null) {
			btEnter.setBackgroundResource(0);
			btEnter = null;
		}
		super.onDestroy();
	}
}
