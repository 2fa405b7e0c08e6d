/*
 * Shows a grid of device images for picking several at once, starting with up to 100 of the most
 * recently modified JPEG and PNG images from MediaStore, and returns the adapter's selection to
 * the caller as the activity result. The adapter reports taps and selection changes through
 * SelectStatuesListener, which keeps the Done and Preview buttons enabled and counted to match the
 * selection. Preview runs as request 200, and its answer either finishes this screen with the
 * chosen paths or restores the selection it edited. The album list is opened by backAction and
 * answers through onNewIntent with code 100 and a folder path, or code 200 for latest images,
 * which updateView loads into the same list the adapter shows.
 */
package com.talletia.xinlebao.photo.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.ixinsdk.WebViewActivity;
import com.talletia.xinlebao.photo.adapter.PhotoWallAdapter;
import com.talletia.xinlebao.photo.utils.ScreenUtils;
import com.talletia.xinlebao.photo.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoWallActivity extends Activity implements OnClickListener {
	private GridView mPhotoWall;
	/**
	 * The list the adapter displays; updateView clears and refills this same instance so the
	 * adapter keeps seeing it.
	 */
	ArrayList<String> list;
	PhotoWallAdapter adapter;
	/**
	 * Maps each listed file path to its content URI string; it is filled by both query methods.
	 */
	private Map<String,String> uriMap = new HashMap<String, String>();
	ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> uris = new ArrayList<String>();
	private TextView titleTV;
	/**
	 * Whether original-size images were chosen; it is sent to the preview, read back on cancel and
	 * passed on with the result.
	 */
	boolean isorgImg = false;
	private String currentFolder = null;
	/**
	 * True while the grid shows latest images rather than a folder; onNewIntent uses it with
	 * currentFolder to skip reloading what is already shown.
	 */
	private boolean isLatest = true;
	private boolean firstIn = true;
	private int firstImgCount = 0;
	private String firstImgPath = null;
	
	
	/**
	 * The first call with a non-empty list snapshots its size and first path, and later calls
	 * resend that snapshot even after the grid has switched to a folder. REORDER_TO_FRONT lets an
	 * existing album screen come forward instead of a new one stacking up.
	 */
	private void backAction() {
		Intent intent = new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if(firstIn && list!=null && list.size()>0){
			firstImgCount = list.size();
			firstImgPath = list.get(0);
			firstIn = false;
		}
		intent.putExtra("latest_count", firstImgCount);
		intent.putExtra("latest_first_img", firstImgPath);
		startActivity(intent) ;
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	private ArrayList<String> getAllImagePathsByFolder(String path) {
		File folder = new File(path);
		ArrayList<String> ress = new ArrayList<String>();
		Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 拿到sdcard图片的uri
		ContentResolver resolver = getContentResolver();
		// Rows are matched by bucket name only, for example "Camera" for "/sdcard/DCIM/Camera",
		// and are sorted oldest first.
		Cursor cursor = resolver.query(imgUri, new String[] { Media.DATA,Media._ID }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[] { folder.getName() }, MediaStore.Images.Media.DATE_MODIFIED);
		String res = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				res = cursor.getString(0);
				// Different folders can share a bucket name, so only files whose parent is exactly
				// the requested path are kept.
				if(new File(res).getParentFile().getAbsolutePath().equals(path)){
					if(Utility.isImage(res)){
					System.out.println("-------------------------" + res);
					ress.add(res);
					int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)); 
					if(id>0){
						Uri uri = Uri.parse("content://media/external/images/media/"+id);
						uriMap.put(res, uri.toString());
					}
				}
				}
			}
			cursor.close();
		}
		return ress;
	}
	/**
	 * The query sorts ascending by modification time, so the walk starts at the last row and moves
	 * backwards, giving newest first and stopping at limit. The result is null when the cursor is
	 * null or has no rows.
	 */
	private ArrayList<String> getLatestImagePaths(int limit) {
		Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 拿到sdcard图片的uri
		ContentResolver resolver = getContentResolver();

		// 按时间排序

		Cursor cursor = resolver.query(imgUri, new String[] { Media.DATA,Media._ID }, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		String res = null;
		ArrayList<String> ress = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				ress = new ArrayList<String>();
				do {
					res = cursor.getString(0);
					ress.add(res);
					int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)); 
					if(id>0){
						Uri uri = Uri.parse("content://media/external/images/media/"+id);
						uriMap.put(res, uri.toString());
					}
					
				} while (ress.size() < limit && cursor.moveToPrevious());

			}
			cursor.close();
		}
		return ress;
	}
	/**
	 * Code 100 loads the folder at folderPath and titles the screen with its last path segment;
	 * code 200 reloads up to 100 latest images. The list is emptied and the grid notified before
	 * the query, so old thumbnails are gone while it runs. Any other code leaves the grid empty.
	 */
	private void updateView(int code, String folderPath){
		list.clear();
		adapter.notifyDataSetChanged();
		if(code == 100){// 相册文件夹
			String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleTV.setText(folderName);
			list.addAll(getAllImagePathsByFolder(folderPath));
		}else if(code == 200){// 最新图片
			titleTV.setText(R.string.title_dialog);
			list.addAll(getLatestImagePaths(100));
		}
		adapter.notifyDataSetChanged();
		if(list.size()>0){
			// Jumps back to the top so a new folder isn't shown at the old scroll position.
			mPhotoWall.smoothScrollToPosition(0);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 200 is the preview started from onClick or imageClick.
		if(requestCode == 200){
			if(resultCode == RESULT_OK){//确定
				if(data!=null){
					// The preview's own returned intent is reused as this activity's result, so
					// any extras it carries go back to the caller too.
					data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					data.putExtra("code", uris!=null?100:101) ;
					uris.clear();
					// The preview returns the chosen file paths; they are handed on as the Done
					// button hands on its picks.
					paths = data.getStringArrayListExtra("urls");
					uris.addAll(paths);
					
					data.putStringArrayListExtra("uris", uris);
					
					setResult(RESULT_OK, data);
 		 			finish() ;
				}	
			}else if(resultCode == RESULT_CANCELED){//返回
				// Cancel from the preview carries its edited selection; it replaces the adapter's
				// and the buttons are redrawn the same way statusChanged does.
				if(data!=null){
					uris = data.getStringArrayListExtra("urls");
					isorgImg = data.getBooleanExtra("isorgImg", false);
					adapter.setUriList(uris);
					adapter.notifyDataSetChanged();
					Button btnOk = (Button)findViewById(R.id.btnOk);
					Button btnCompare = (Button)findViewById(R.id.btnCompare);
					if(uris.size() ==0){
						btnCompare.setEnabled(false) ;
						btnCompare.setTextColor(getResources().getColor(R.color.normal_gray_disable));
						
						btnOk.setEnabled(false) ;
						btnOk.setTextColor(getResources().getColor(R.color.normal_gray_disable)) ;
						btnOk.setText(String.format(getString(R.string.mp_ok), ""));
					}else{
						btnCompare.setEnabled(true) ;
						btnCompare.setTextColor(getResources().getColor(R.drawable.header_button_text)) ;
						
						btnOk.setEnabled(true) ;
						btnOk.setTextColor(getResources().getColor(R.drawable.header_button_text)) ;
						btnOk.setText(String.format(getString(R.string.mp_ok), "(" + uris.size() + ")"));
					}
				}
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Preview shows only the selected images, starting at the first, so urls and allUrls are
		// the same list.
		if (v.getId() == R.id.btnCompare) {
			paths = adapter.getUriList() ;
			if(paths.size() !=0){
				intent.setClass(PhotoWallActivity.this, ImagePreviewActivity.class);
				intent.putExtra("urls", paths);
				intent.putExtra("allUrls", paths);
				intent.putExtra("index", 0);
				intent.putExtra("isorgImg", isorgImg);
				startActivityForResult(intent, 200);
			}
		} else if (v.getId() == R.id.btnOk) {
			// This local hides the uris field; the result carries the adapter's current selection.
			ArrayList<String> uris = adapter.getUriList() ;
			Intent data = new Intent(PhotoWallActivity.this, WebViewActivity.class) ;
			data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			data.putExtra("code", uris!=null?100:101) ;
			data.putStringArrayListExtra("uris", uris)	 ;
			data.putExtra("isorgImg", isorgImg);
			setResult(RESULT_OK, data) ;
			finish() ;
		} else if(v.getId() == R.id.title_btn_right){
			backAction();
		}else if(v.getId() == R.id.title_btn_left){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_wall);
		ScreenUtils.initScreen(this);
		
		titleTV = (TextView)findViewById(R.id.title_text);
		titleTV.setText(R.string.title_dialog);
		Button right = (Button)findViewById(R.id.title_btn_right);

		Button left = (Button)findViewById(R.id.title_btn_left);
		right.setText(R.string.mp_back);
		right.setVisibility(View.VISIBLE);
		left.setText(R.string.mp_cancel);
		left.setVisibility(View.VISIBLE);

		Button btnCompare = (Button)findViewById(R.id.btnCompare);
		// Both action buttons start disabled because nothing is selected yet; statusChanged
		// enables them once the selection is non-empty.
		btnCompare.setEnabled(false) ;
		btnCompare.setTextColor(getResources().getColor(R.color.normal_gray_disable));
		
		Button btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setEnabled(false) ;
		btnOk.setTextColor(getResources().getColor(R.color.normal_gray_disable));
		btnOk.setText(String.format(getString(R.string.mp_ok), ""));
		btnCompare.setOnClickListener(this) ;
		
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		
		list = getLatestImagePaths(100);
		
		adapter = new PhotoWallAdapter(PhotoWallActivity.this, list, new SelectStatuesListener() {
			public void statusChanged() {
				// Three selected images, for example, give an enabled Done button whose label is
				// mp_ok formatted with "(3)".
				int listSize = adapter.getUriList().size() ;
				if(listSize >0){
					btnCompare.setEnabled(true) ;
					btnCompare.setTextColor(getResources().getColor(R.drawable.header_button_text));
					
					btnOk.setEnabled(true) ;
					btnOk.setTextColor(getResources().getColor(R.drawable.header_button_text)) ;
					btnOk.setText(String.format(getString(R.string.mp_ok), "(" + listSize + ")"));
				}else{
					btnCompare.setEnabled(false) ;
					btnCompare.setTextColor(getResources().getColor(R.color.normal_gray_disable));
					
					btnOk.setEnabled(false) ;
					btnOk.setTextColor(getResources().getColor(R.color.normal_gray_disable)) ;
					btnOk.setText(String.format(getString(R.string.mp_ok), ""));
				}
			}
			// A tapped thumbnail opens the preview over the whole grid list at that position, with
			// the current selection passed separately.
			public void imageClick(String path, int position) {
				paths = adapter.getUriList();
				Intent intent = new Intent();
				intent.setClass(PhotoWallActivity.this, ImagePreviewActivity.class);
				intent.putExtra("allUrls", list);
				intent.putExtra("urls", paths);
				intent.putExtra("index", position);
				intent.putExtra("isorgImg", isorgImg);
				startActivityForResult(intent, 200);
			}
		});
		
		mPhotoWall.setAdapter(adapter);
		btnOk.setOnClickListener(this) ;

		left.setOnClickListener(this) ;
		right.setOnClickListener(this) ;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The event is consumed, so the default back handling doesn't run after this.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Delivered when the album list brings this existing activity forward rather than creating
		// it again.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		int code = intent.getIntExtra("code", -1);
		if(code == 100){// 相册文件夹
			String folderPath = intent.getStringExtra("folderPath");
			// A folder loads when the grid shows latest images or a different folder; choosing the
			// folder already shown does nothing.
			if(isLatest||(folderPath != null && !folderPath.equals(currentFolder))){
				currentFolder = folderPath;
				updateView(100, currentFolder);
				isLatest = false;
			}
		}else if(code == 200){//最新图片
			if(!isLatest){
				updateView(200, null);
				isLatest = true;
			}
		}
	}

	/**
	 * Callbacks the adapter uses to report a thumbnail tap and any change to the selection.
	 */
	public interface SelectStatuesListener
	{
		void imageClick(String url,int position) ;
		void statusChanged();
	}

}
