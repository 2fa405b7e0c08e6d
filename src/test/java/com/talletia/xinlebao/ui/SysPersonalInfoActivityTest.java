/*
 * Robolectric tests for the personal info screen, run against StubServer. The screen fills text
 * views from the stored profile and sends an edit through SysPersonalInfoEditActivity, started for
 * a result. The avatar path goes from a popup to the camera intent, then the crop intent, then the
 * upload button. Robolectric does not run the activities that get launched, so every result is
 * handed back with shadowOf(...).receiveResult. Outcomes are read from the latest toast, the
 * finishing flag, UserInfo or shared preferences. MediaScanner must be registered under
 * MediaStore.AUTHORITY before the screen starts, so the camera output Uri is a plain file path
 * that photo can write to.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class SysPersonalInfoActivityTest extends ScreenTestBase {

	/**
	 * Reads a view's text as a String; the cast accepts any TextView subclass, such as a Button or
	 * an EditText.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The editor checks in a fixed order. An unchanged value is refused with info_isnot_change
	 * before the format is checked. A malformed address keeps the editor open. An address the
	 * server refuses leaves UserInfo on the old value. Only an accepted new address finishes the
	 * editor with RESULT_OK.
	 */
	@Test
	public void showsStoredFieldsAndSavesAnEditedOneOnTheServer() throws Exception {
		login();
		SysPersonalInfoActivity info = Robolectric.setupActivity(SysPersonalInfoActivity.class);
		assertEquals("zhangwei@xinlebao.local", text(info, R.id.btn_info_emailcontent));
		assertEquals(USER, text(info, R.id.btn_info_phonecontent));
		assertEquals("Sales", text(info, R.id.btn_info_partcontent));

		info.findViewById(R.id.btn_info_email).performClick();
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		SysPersonalInfoEditActivity editor = Robolectric.buildActivity(SysPersonalInfoEditActivity.class, edit.intent)
				.setup().get();
		EditText field = (EditText) editor.findViewById(R.id.et_content);
		assertEquals("zhangwei@xinlebao.local", field.getText().toString());
		// Masking with TYPE_MASK_CLASS drops variation flags, such as an email variation, so only
		// the input class is compared.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		editor.findViewById(R.id.title_editsign_btn_complete).performClick();
		assertEquals(editor.getString(R.string.info_isnot_change), ShadowToast.getTextOfLatestToast());
		field.setText("not an address");
		editor.findViewById(R.id.title_editsign_btn_complete).performClick();
		assertEquals(editor.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// Clearing the toasts means the waitFor below only sees the toast caused by the server's
		// refusal, not the earlier email_error one.
		ShadowToast.reset();
		field.setText("lina@xinlebao.local"); // another user's: the server refuses it
		editor.findViewById(R.id.title_editsign_btn_complete).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("zhangwei@xinlebao.local", UserInfo.getInstance().getEmail());
		assertFalse(editor.isFinishing());

		field.setText("zw@xinlebao.local");
		editor.findViewById(R.id.title_editsign_btn_complete).performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The editor's result has to be delivered to the calling screen by hand; after RESULT_OK
		// the screen shows the new address.
		shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("zw@xinlebao.local", text(info, R.id.btn_info_emailcontent));

		// Blanks the cached address under the key USER + "email" and logs in again. If the new
		// address comes back, the change was stored on the server and not only locally.
		shared().edit().putString(USER + "email", "").commit();
		login();
		assertEquals("zw@xinlebao.local", shared().getString(USER + "email", null));
	}

	/**
	 * Writes a blank size × size JPEG at quality 90. uri.getPath() is opened as a local file, so
	 * only a file Uri works here.
	 */
	private static void photo(Uri uri, int size) throws Exception {
		try (OutputStream out = new FileOutputStream(uri.getPath())) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The device's media scanner, which the camera intent asks about its output file: keeps it a file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Whatever method is named, the reply wraps arg as a file Uri under EXTRA_STREAM, so arg
		 * must be a filesystem path.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets Robolectric finish registering the provider.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing: queries and type lookups give null, and changes
		 * report zero rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The camera's EXTRA_OUTPUT Uri comes back as the crop's "output", so the file at that Uri is
	 * what gets uploaded. The first crop result arrives with the file gone, so the upload fails
	 * with upload_fail and the screen stays open. After a 160-pixel picture is written and the
	 * same crop result is delivered again, the upload succeeds and the screen finishes.
	 */
	@Test
	public void changingTheAvatarUploadsTheCroppedPicture() throws Exception {
		// The storage state must read as mounted; otherwise the camera option only shows
		// no_sd_tips, as cameraWithoutStorageSaysSo checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login();
		SysPersonalInfoActivity info = Robolectric.setupActivity(SysPersonalInfoActivity.class);
		info.findViewById(R.id.btn_info_editphoto).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_pw_camera).performClick();
		// Choosing the camera closes the popup before the intent is started.
		assertFalse(popup.isShowing());

		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 400-pixel picture is written where the camera would save its photo, before the result
		// is delivered.
		photo(uri, 400);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(uri, crop.intent.getParcelableExtra("output"));
		assertTrue(new File(uri.getPath()).delete()); // the crop wrote no picture
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		info.findViewById(R.id.btn_upload_header).performClick();
		waitFor(() -> info.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		photo(uri, 160);
		// The same crop request is answered a second time; this time the screen finds a picture at
		// uri.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		View upload = info.findViewById(R.id.btn_upload_header);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(info.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		// Success is also checked on the receiving side: at least one file must exist under
		// stub/files/head in the temporary folder.
		String[] heads = new File(tmp.getRoot(), "stub/files/head").list();
		assertTrue(heads != null && heads.length > 0);
	}

	/**
	 * Same setup as the avatar test except the storage state. The camera option must toast
	 * no_sd_tips and start no activity.
	 */
	@Test
	public void cameraWithoutStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login();
		SysPersonalInfoActivity info = Robolectric.setupActivity(SysPersonalInfoActivity.class);
		info.findViewById(R.id.btn_info_editphoto).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pw_camera).performClick();
		assertEquals(info.getString(R.string.no_sd_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
	}
}
