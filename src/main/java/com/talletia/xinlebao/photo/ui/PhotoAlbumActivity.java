/*
 * Lists the device's image albums from the MediaStore so the user can pick one to browse in
 * PhotoWallActivity. The first row is a recent-photos entry. It comes from the launching intent's
 * "latest_count" and "latest_first_img" extras, or from a count query when neither is present.
 * Every later row is one bucket from getImagePathsByContentProvider. Picking a row restarts
 * PhotoWallActivity with a code that tells which kind of row was picked, and this activity then
 * finishes.
 */
package com.talletia.xinlebao.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.adapter.PhotoAlbumLVAdapter;
import com.talletia.xinlebao.photo.model.PhotoAlbumLVItem;
import com.talletia.xinlebao.photo.utils.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAlbumActivity extends Activity {

	/**
	 * 返回MainActivity，并清除其上的activity
	 */
	private void backAction() {

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * 过滤掉四字节的UTF-8字符（如emoji表情）
	 * 
	 * @param str 输入字符串
	 */
	public static String filterOffUtf8Mb4(String str) throws UnsupportedEncodingException {

		// Each lead byte gives the length of its UTF-8 sequence: 0xxxxxxx is one byte, 110xxxxx
		// two and 1110xxxx three, and these are kept whole. 11110xxx starts a four-byte sequence,
		// which is skipped, and any other byte advances by one. For "a" followed by a code point
		// above U+FFFF, the five bytes reduce to "a". The output never grows, so a buffer of the
		// input's length is enough.
		byte[] bytes = str.getBytes("UTF-8");
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);

		int i = 0;
		while (i < bytes.length) {
			if (bytes[i] >= 0) {
				buffer.put(bytes[i++]);
				continue;
			}

			// Maps the signed byte to 0..255 so the mask tests work on the raw bit pattern.
			int ch = (bytes[i] + 256) % 256;
			if ((ch & 0xE0) == 0xC0) {
				buffer.put(bytes, i, 2);
				i += 2;
			} else if ((ch & 0xF0) == 0xE0) {
				buffer.put(bytes, i, 3);
				i += 3;
			} else if ((ch & 0xF8) == 0xF0) {
				i += 4;
			} else {
				i++;
			}
		}
		// flip sets the limit to the number of bytes written, which bounds the decoded string.
		buffer.flip();

		return new String(buffer.array(), 0, buffer.limit(), "utf-8");
	}

	/**
	 * 通过传入的文件夹路径获取，文件夹下的第一个图片路径
	 */
	private String getFirstImagePath(File path) {

		File[] files = path.listFiles();
		// 遍历文件夹下的图片文件，获取第一幅图片
		String firstPath = null;
		// Scans from the last entry that listFiles returns, so the path kept is the last image in
		// that order; the result is null when no name passes Utility.isImage.
		for (int index = files.length - 1; index >= 0; --index) {
			File file = files[index];
			if (Utility.isImage(file.getName())) {
				firstPath = file.getAbsolutePath();
				break;
			}
		}

		return firstPath;
	}

	/**
	 * 获取文件夹下图片个数
	 */
	private int getImageCount(File path) {

		Log.e("simon", path.getPath());

		int mPicsSize = 0;
		// Any exception ends the count with what was counted so far. A null listFiles result, for
		// instance, throws inside the loop and yields 0.
		try {
			File[] files = path.listFiles();
			for (File file : files) {
				if (Utility.isImage(file.getName())) {
					mPicsSize++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mPicsSize;
	}

	/**
	 * 通过contentProvider按相册分组查询图片
	 */
	private ArrayList<PhotoAlbumLVItem> getImagePathsByContentProvider() {

		// 使用内容提供者查询所有图片的路径
		// 1.获取内容解析者对象
		// 2.生成查询条件 URI
		// 3.定义要获取的数据
		// 4.定义条件
		String group_arg = MediaStore.Images.Media.MIME_TYPE
				.concat("=? or ")
				.concat(MediaStore.Images.Media.MIME_TYPE)
				.concat("=? or ")
				.concat(MediaStore.Images.Media.MIME_TYPE)
				.concat("=?");
		// Each row is one image; rows of the same bucket are counted into one album below.
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA};
		// Matches the three MIME types. Ascending DATE_MODIFIED order, the SQL default, puts the
		// newest image of each bucket last.
		String selection = group_arg;
		String[] selArgs = new String[] {"image/jpg", "image/jpeg", "image/png"};
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;

		// 5.开始查询图片
		Cursor cursor = this.getContentResolver()
				.query(uri, projection, selection, selArgs, sortOrder);
		ArrayList<PhotoAlbumLVItem> latestItem = new ArrayList<PhotoAlbumLVItem>();
		HashMap<String, Integer> albumIndex = new HashMap<String, Integer>();

		// 6.遍历cursor找到图片路径
		while (cursor != null && cursor.moveToNext()) {
			String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

			String bucket_display_name = cursor
					.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

			long _id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

			String media_display_name = cursor
					.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

			File paretFile = new File(filePath).getParentFile();
			String pathFolder = paretFile.getAbsolutePath();
			// albumIndex maps a bucket id to its row in latestItem, so albums keep the order in
			// which their first image appears. Each later image of a bucket replaces that row with
			// the count raised by one and the later image's path. Rows a.jpg then b.jpg in one
			// bucket end as that folder with 2 and b.jpg.
			Integer index = albumIndex.get(bucket_id);
			if (index == null) {
				albumIndex.put(bucket_id, latestItem.size());
				latestItem.add(new PhotoAlbumLVItem(pathFolder, 1, filePath));
			} else {
				latestItem.set(index, new PhotoAlbumLVItem(pathFolder, latestItem.get(index).getFileCount() + 1, filePath));
			}
		}

		// A null cursor skips the loop and returns an empty list.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}

		return latestItem;
	}

	/**
	 * 通过ContentProvider的方式，查询最近照片显示数字
	 */
	private ArrayList<PhotoAlbumLVItem> getLatestImageCount() {

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String group_arg = MediaStore.Images.Media.MIME_TYPE.concat("=? or ").concat(MediaStore.Images.Media.MIME_TYPE)
				.concat("=? or ").concat(MediaStore.Images.Media.MIME_TYPE).concat("=?");
		// count(*) makes this an aggregate query, and only the first row is read: column 0 as the
		// cover path and column 1 as the total. A null cursor or no row gives an empty list.
		String[] mediaColumns = {MediaStore.Images.Media.DATA, "count(*)"};
		Cursor cursor = getContentResolver().query(uri, mediaColumns, group_arg,
				new String[] {"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

		int totalCount = 0;
		String firstImgPath = "";
		ArrayList<PhotoAlbumLVItem> mlist = new ArrayList<PhotoAlbumLVItem>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				firstImgPath = cursor.getString(0);
				totalCount = cursor.getInt(1);
				mlist.add(new PhotoAlbumLVItem(this.getResources().getString(R.string.latest_photo), totalCount,
						firstImgPath));
				break;
			}
			cursor.close();
		}
		return mlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photo_album);

		// Without an SD card the activity stays open on its empty layout with only the toast, and
		// onKeyUp still closes it on back.
		if (Utility.isSDcardOK() == false) {
			Utility.showToast(this, "SD卡不可用。");
			return;
		}

		Intent mIntent = getIntent();

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.photo_album);
		Button btnBack = (Button) findViewById(R.id.btn_right);
		btnBack.setText(R.string.cancel);
		btnBack.setVisibility(View.VISIBLE);

		final ListView mLvAlbum = (ListView) findViewById(R.id.lv_photo_album);

		final ArrayList<PhotoAlbumLVItem> albumList = new ArrayList<PhotoAlbumLVItem>();
		// Either extra is enough to build the first row from the intent, and then no query is
		// made. A missing count shows as -1 and a missing path as null.
		if (mIntent.hasExtra("latest_count") || mIntent.hasExtra("latest_first_img")) {
			albumList.add(new PhotoAlbumLVItem(this.getResources().getString(R.string.latest_photo), mIntent
					.getIntExtra("latest_count", -1), mIntent.getStringExtra("latest_first_img")));
		}
		else {
			ArrayList<PhotoAlbumLVItem> mlist = getLatestImageCount();
			albumList.addAll(mlist);
		}

		ArrayList<PhotoAlbumLVItem> items = getImagePathsByContentProvider();
		albumList.addAll(items);

		PhotoAlbumLVAdapter mAdapter = new PhotoAlbumLVAdapter(this, albumList);
		mLvAlbum.setAdapter(mAdapter);

		mLvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Row 0 is treated as the recent-photos row and sends code 200 with no folder, and
				// any other row sends code 100 with its folder path. REORDER_TO_FRONT brings a
				// PhotoWallActivity already in the task to the front instead of starting a second
				// one.
				if (position == 0) {
					intent.putExtra("code", 200);
				}
				else {
					intent.putExtra("code", 100);
					intent.putExtra("folderPath", albumList.get(position).getPathName());
				}
				startActivity(intent);
				finish();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back is handled on key release and just finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Applies the push-right animation when a new intent reaches an existing instance.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
