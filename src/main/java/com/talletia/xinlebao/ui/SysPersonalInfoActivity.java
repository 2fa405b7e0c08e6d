/*
 * Shows the signed-in user's profile fields, read from a private preferences file under keys made
 * of the user id followed by a field name. Text fields are edited in other activities and reread
 * when they return, and the head picture can be replaced and uploaded. A bottom popup offers
 * camera or gallery. The chosen image comes back through onActivityResult, where a camera shot is
 * first sent to a crop step. The picture is then shown and the upload button revealed. The upload
 * runs on a new thread and reports back through handler messages 0 and 1. The fields type and uri
 * carry state from click handling to result handling.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.data.Constant.Action;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.BitmapHelp;
import com.talletia.xinlebao.utils.BroadcastUtil;
import com.talletia.xinlebao.utils.ImageUtils;
import com.talletia.xinlebao.utils.PathSelect;
import com.lidroid.xutils.common.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SysPersonalInfoActivity extends BaseActivity implements
		OnClickListener {

	LinearLayout btn_info_part = null;
	private TextView partnameTxt;
	// 照片路径
	private Uri uri;
	private ImageView headImageView;
	/**
	 * Holds the image last picked or cropped; onActivityResult sets it and the upload thread reads
	 * it.
	 */
	Bitmap headerBitmap;
	private Bitmap headerRoundedCornerBitmap;

	/**
	 * Request code for the picker used on KitKat and newer. The other request codes are 0 for
	 * field edits, 1 for crop or old-style picker results, and 2 for the camera.
	 */
	private static final int SELECT_PIC_KITKAT = 4097;
	/**
	 * Size in dp of the square crop output, converted to pixels with dip2px.
	 */
	private static final int ICON_SIZE = 160;

	private PopupWindow pWindow;
	private View mainView;
	private TextView signTxt;
	TextView nicknameTxt;
	private SharedPreferences shared;
	TextView adressTxt, telephoneTxt, phoneTxt, emailTxt;
	/**
	 * Field name chosen in onClick. It is read back when request 0 returns, as the suffix of the
	 * preferences key.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		// the popup is shown over this window: a view of its own has no window token
		mainView = getWindow().getDecorView();
		initView();
	}

	/**
	 * The id is ignored, since only dialog 0 is used, through showDialog(0) and removeDialog(0).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.ixin_uploading));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// syncReceiver is cleared after unregistering so it cannot be unregistered a second time.
		if (syncReceiver != null) {
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.btn_personalInfo_head);
		UserInfo.getInstance().getLocalHeadPath();
		BitmapHelp.loadHeadPic(UserInfo.getInstance().getUserjid(),
				headImageView, mContext);

		signTxt = (TextView) findViewById(2131296573);
		// Each stored value is keyed as user id plus field, for example user "42" and field
		// "email" read key "42email". A missing key shows as empty text.
		shared = getSharedPreferences("moaShared", MODE_PRIVATE);
		signTxt.setText(shared.getString(UserInfo.getInstance().getUserId()
				+ "sign_name", ""));

		nicknameTxt = (TextView) findViewById(R.id.btn_info_nicknamecontent);
		nicknameTxt.setText(UserInfo.getInstance().getNickname());

		telephoneTxt = (TextView) findViewById(R.id.btn_info_telephonecontent);
		btn_info_part = (LinearLayout) findViewById(R.id.btn_info_part);
		telephoneTxt.setText(shared.getString(UserInfo.getInstance()
				.getUserId() + "telephone", ""));

		phoneTxt = (TextView) findViewById(R.id.btn_info_phonecontent);
		phoneTxt.setText(shared.getString(UserInfo.getInstance().getUserId()
				+ "mobilephone", ""));

		partnameTxt = (TextView) findViewById(R.id.btn_info_partcontent);
		partnameTxt.setText(shared.getString(UserInfo.getInstance().getUserId()
				+ "part", ""));

		adressTxt = (TextView) findViewById(R.id.btn_info_adresscontent);
		adressTxt.setText(shared.getString(UserInfo.getInstance().getUserId()
				+ "address", ""));

		emailTxt = (TextView) findViewById(R.id.btn_info_emailcontent);
		emailTxt.setText(shared.getString(UserInfo.getInstance().getUserId()
				+ "email", ""));
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_photo_dialog, null);
		pWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside touches and Back to dismiss it,
		// hence the empty BitmapDrawable.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);

		findViewById(R.id.btn_info_editphoto).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Action.ACTION_SYNC_PERSON_INFO_MSG);
		filter.addAction(Action.ACTION_INFO_HEADER);
		// Registered here and unregistered in onDestroy, so sync broadcasts are handled only while
		// this activity exists.
		registerReceiver(syncReceiver, filter);
	}

	private void startEdit() {
		Intent intent = new Intent(this, SysPersonalInfoEditActivity.class);
		intent.putExtra("TYPE", type);
		// Request code 0: on RESULT_OK the field named by type is reread from preferences.
		startActivityForResult(intent, 0);
	}

	private void changeMobileNumber() {
		Intent intent = new Intent(this, ChangeContactActivity.class);
		// This also uses request 0, with type already set to "mobilephone", so the phone text is
		// refreshed on return.
		startActivityForResult(intent, 0);
	}

	public Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the URI cannot be opened or BitmapFactory cannot decode the data. The
		// stream is closed in finally on every path.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = this.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			StreamUtils.closeQuietly(in);
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the crop result, or the old-style picker result. When uri is set the image
		// was written to that file, otherwise the bitmap comes in the "data" extra.
		if (resultCode == RESULT_OK && requestCode == 1) {
			findViewById(R.id.btn_upload_header).setVisibility(View.VISIBLE);
			if (uri != null) {
				headerBitmap = decodeUriAsBitmap(uri);
			} else if (data != null) {
				headerBitmap = data.getParcelableExtra("data");
			}
			// The rounded copy is only displayed; headerBitmap stays square and is what gets
			// uploaded.
			headerRoundedCornerBitmap = headerBitmap;
			Bitmap b = ImageUtils
					.getRoundedCornerBitmap(headerRoundedCornerBitmap);
			if (b != null) {
				headImageView.setImageDrawable(new BitmapDrawable(b));
			} else {
				headImageView.setImageResource(R.drawable.default_avatar_chat);
			}

		} else if (resultCode == RESULT_OK && requestCode == SELECT_PIC_KITKAT) {
			// KitKat picker result: the content URI is resolved to a file path through the
			// MediaStore DATA column, then a thumbnail sized to the image view's width is loaded.
			// This path skips the crop step.
			findViewById(R.id.btn_upload_header).setVisibility(View.VISIBLE);
			if (data != null) {
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String path = cursor.getString(column_index);
						headerBitmap = ImageUtils.getThumbnailsBitmap(path,
								headImageView.getWidth());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// If the query fails or finds no row, headerBitmap keeps whatever it held before.
			headerRoundedCornerBitmap = headerBitmap;
			if (headerRoundedCornerBitmap != null) {
				headImageView.setImageDrawable(new BitmapDrawable(
						headerRoundedCornerBitmap));
			} else {
				headImageView.setImageResource(R.drawable.default_avatar_chat);
			}
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			// The key is built the same way as in initView, for example user "42" with type
			// "email" reads "42email".
			String text = shared.getString(UserInfo.getInstance().getUserId()
					+ type, "");
			if ("sign_name".equals(type)) {
				signTxt.setText(text);
			} else if ("telephone".equals(type)) {
				telephoneTxt.setText(text);
			} else if ("mobilephone".equals(type)) {
				phoneTxt.setText(text);
			} else if ("part".equals(type)) {
				partnameTxt.setText(text);
			} else if ("address".equals(type)) {
				adressTxt.setText(text);
			} else if ("email".equals(type)) {
				emailTxt.setText(text);
			} else if ("nickName".equals(type)) {
				nicknameTxt.setText(text);
			}

		} else if (resultCode == RESULT_OK && requestCode == 2) {

			try {
				// The camera has written its shot to uri. That file goes to a 1:1 crop whose
				// result comes back as request 1.
				Intent inte = new Intent("com.android.camera.action.CROP");
				inte.setDataAndType(uri, "image/*");
				inte.putExtra("crop", "true");
				inte.putExtra("aspectX", 1);// 比例多大，裁减完以后是比例多大
				inte.putExtra("aspectY", 1);

				inte.putExtra("outputX", BaseUtil.dip2px(this, ICON_SIZE));// 裁减完了，以什么样子的大小保存，注意，仅仅是大小，比例不变，不然会有拉伸
				inte.putExtra("outputY", BaseUtil.dip2px(this, ICON_SIZE));

				inte.putExtra("outputFormat", "JPEG");
				inte.putExtra("noFaceDetection", true);
				// With a uri, the crop writes over the file it reads and request 1 decodes that
				// file; without one, the bitmap comes back in the intent.
				if (uri != null) {
					inte.putExtra("return-data", false);
					inte.putExtra("output", uri);
				} else {
					inte.putExtra("return-data", true);
				}
				startActivityForResult(inte, 1);
			} catch (Exception e) {
			    e.printStackTrace();
				Toast.makeText(this,
					mContext.getResources().getString(R.string.ixin_no_startup_gallery_hint), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the activity only when none is showing.
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_info_back:
			finish();
			break;

		case R.id.btn_personalInfo_head:
		case R.id.btn_info_editphoto:
			pWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_upload_header:
			// Opens the progress dialog built in onCreateDialog, which handler removes on either
			// outcome.
			showDialog(0);

			// The upload runs off the main thread. A null bitmap or any exception sends message 0;
			// success sends message 1.
			new Thread() {
				@Override
				public void run() {
					try {
						if (headerBitmap != null) {
							MOAServiceImpl.getInstance().uploadHead(ImageUtils.compressImage(headerBitmap));
						} else {
							handler.sendEmptyMessage(0);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						return;
					}
					// The success message is posted before the presence sync, so the activity may
					// finish while the sync is still running on this thread.
					handler.sendEmptyMessage(1);
					MOAConnection
							.getInstance()
							.sendPersonInfoSyncPresence(false,
									UserInfo.getInstance().getJid(), null,
									"HeadLogo", "head update");
				}
			}.start();
			break;

		case R.id.btn_info_nickname:
			type = "nickName";
			startEdit();
			break;

		case R.id.btn_info_sign:
			type = "sign_name";
			startEdit();
			break;

		case R.id.btn_info_phone:
			type = "mobilephone";
			// The mobile number goes to ChangeContactActivity rather than the generic editor, with
			// the same request code.
			changeMobileNumber();
			break;

		case R.id.btn_info_address:
			type = "address";
			startEdit();
			break;
		case R.id.btn_info_email:
			type = "email";
			startEdit();
			break;

		case R.id.btn_info_telephone:
			type = "telephone";
			startEdit();
			break;

		case R.id.btn_pw_cancel:
			if (pWindow != null && pWindow.isShowing()) {
				pWindow.dismiss();
			}
			break;

		case R.id.btn_pw_camera:
			pWindow.dismiss();
			String savePath = PathSelect.getSavePath();
			if (savePath != null) {
				// The file name is the current time in milliseconds, so each shot gets a new file.
				String cameraPath = savePath + System.currentTimeMillis()
						+ ".jpg";
				uri = Uri.fromFile(new File(cameraPath));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request 2 brings the shot back to onActivityResult, which then launches the
				// crop.
				startActivityForResult(intent, 2);
			} else {
				Toast.makeText(mContext,
						R.string.no_sd_tips, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btn_pw_local:
			pWindow.dismiss();

			// From KitKat on, ACTION_PICK is used without crop and returns as SELECT_PIC_KITKAT.
			// Older versions use GET_CONTENT with crop extras, whose result is handled as request
			// 1 like the crop step.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, SELECT_PIC_KITKAT);
			} else {
				Intent inte = new Intent(Intent.ACTION_GET_CONTENT, null);
				inte.setType("image/*");
				inte.putExtra("crop", "true");
				inte.putExtra("aspectX", 1);
				inte.putExtra("aspectY", 1);
				inte.putExtra("outputX", BaseUtil.dip2px(this, ICON_SIZE));
				inte.putExtra("outputY", BaseUtil.dip2px(this, ICON_SIZE));

				String savePath1 = PathSelect.getSavePath();
				if (savePath1 != null) {
					String cameraPath = savePath1 + System.currentTimeMillis()
							+ ".jpg";
					uri = Uri.fromFile(new File(cameraPath));
					// The cropped image is written to this file, which request 1 then decodes
					// through uri.
					inte.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					inte.putExtra("return-data", false);
				} else {
					inte.putExtra("return-data", true);
				}
				startActivityForResult(inte, 1);
			}
			break;

		case R.id.btn_pw_canel:
			pWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Only ACTION_SYNC_PERSON_INFO_MSG changes views. The key names here are capitalized, unlike
	 * the preference field names, and unknown keys are ignored.
	 */
	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Action.ACTION_SYNC_PERSON_INFO_MSG.equals(action)) {
				String key = intent
						.getStringExtra("com.talletia.moa.sync_person_info_key");
				String value = intent
						.getStringExtra("com.talletia.moa.sync_person_info_value");
				if ("NickName".equals(key)) {
					nicknameTxt.setText(value);
				}
				if ("Address".equals(key)) {
					adressTxt.setText(value);
				}
				if ("Email".equals(key)) {
					emailTxt.setText(value);
				}
				if ("Mobilephone".equals(key)) {
					phoneTxt.setText(value);
				}
				if ("Telephone".equals(key)) {
					telephoneTxt.setText(value);
				}
			}
		}
	};

	/**
	 * Built on the main thread with the activity, so handleMessage runs there and may touch
	 * dialogs, toasts and the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				removeDialog(0);
				Toast.makeText(mContext, R.string.upload_fail, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				// After a successful upload the new header is broadcast to other listeners, then
				// the activity closes with RESULT_OK.
				BroadcastUtil.send(Action.ACTION_INFO_HEADER, null);
				removeDialog(0);
				Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};
}
