/*
 * Tests the photo picker screens (MainActivity, PhotoWallActivity, PhotoAlbumActivity and
 * ImagePreviewActivity) against an in-memory MediaStore images table. MediaProvider serves that
 * table under the media authority. setUp mounts external storage and adds three images: a in DCIM
 * modified at 1, b in DCIM at 3, and c in Pictures at 2. Each screen is built from the intent the
 * previous one started. Results go back through receiveResult after a parcel round trip, as on a
 * device. The checks cover order, counts, selection and the uris and isorgImg result extras.
 */
package com.talletia.xinlebao.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinlebao.AppTestRunner;
import com.talletia.xinlebao.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(AppTestRunner.class)
public class PhotoPickerTest {

	/**
	 * The MediaStore images table, queried the way the platform's provider does (selection in parentheses,
	 * checked strictly); with noCursor set it answers no cursor.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The field is static, so it is shared by the registered provider and the tests and
		 * survives between tests; setUp resets it.
		 */
		static boolean noCursor;
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A new in-memory database is made each time setUp registers the provider, so each
			// test starts with only the three images it adds.
			db = SQLiteDatabase.create(null);
			// The column names match the MediaStore constants addImage writes.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id TEXT,"
					+ " bucket_display_name TEXT, mime_type TEXT, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (noCursor) {
				return null;
			}
			// The URI is ignored, so every query reads the images table. The strict builder wraps
			// the selection in parentheses and passes projection, arguments and sort order on
			// unchanged.
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("images");
			qb.setStrict(true);
			return qb.query(db, projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI, as the platform does for an inserted image.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * File paths of the three images; the adapters and result extras list images by these paths.
	 */
	private String a, b, c;

	/**
	 * Writes 2048 zero bytes under the folder and adds a row for the file. The bucket id is the
	 * folder path's hash, so images in one folder share a bucket named after the folder. The MIME
	 * type follows the extension, png or otherwise jpeg. Returns the file path.
	 */
	private String addImage(String folder, String name, long modified) throws Exception {
		File dir = new File(tmp.getRoot(), folder);
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		ContentValues v = new ContentValues();
		v.put(Media.DATA, f.getPath());
		v.put(Media.DISPLAY_NAME, name);
		v.put(Media.BUCKET_ID, dir.getPath().hashCode());
		v.put(Media.BUCKET_DISPLAY_NAME, folder);
		v.put(Media.MIME_TYPE, name.endsWith("png") ? "image/png" : "image/jpeg");
		v.put(Media.DATE_MODIFIED, modified);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaProvider.noCursor = false;
		// Media.EXTERNAL_CONTENT_URI uses the media authority, so inserts and the screens' queries
		// reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// By modification time the newest is b (3), then c (2), then a (1).
		a = addImage("DCIM", "a.jpg", 1);
		b = addImage("DCIM", "b.jpg", 3);
		c = addImage("Pictures", "c.png", 2);
	}

	private static ArrayList<Object> items(android.widget.Adapter adapter) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(adapter.getItem(i));
		}
		return list;
	}

	/** Intents between activities are parcelled on a device, so the lists in them are copies. */
	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/**
	 * Clicks the checkbox of a newly built row for the position, which is where the wall's
	 * selection handler sits.
	 */
	private static void tick(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo_wall_item_cb).performClick();
	}

	@Test
	public void wallShowsNewestAndHandsPicksToMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_cancel).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, started.intent).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// The wall lists all images newest first: b, c, a.
		assertEquals(Arrays.asList(b, c, a), items(grid.getAdapter()));

		Button ok = (Button) wall.findViewById(R.id.btnOk);
		assertFalse(ok.isEnabled());
		// Ticks positions 0 (b) and 2 (a), which enables Done and shows the count of 2.
		tick(grid, 0);
		tick(grid, 2);
		assertEquals("Done(2)", ok.getText().toString());
		ok.performClick();
		assertTrue(wall.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
		Intent result = shadowOf(wall).getResultIntent();
		// The result lists the paths in the order they were picked.
		assertEquals(Arrays.asList(b, a), result.getStringArrayListExtra("uris"));

		// Main receives a parcelled copy of the result and shows the same two paths in its grid.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, parcelled(result));
		assertEquals(Arrays.asList(b, a), items(((GridView) main.findViewById(R.id.images_grid_view)).getAdapter()));
	}

	@Test
	public void albumListsFoldersAndOpensOneOnTheWall() {
		ActivityController<PhotoWallActivity> wall = Robolectric.buildActivity(PhotoWallActivity.class).setup();
		wall.get().findViewById(R.id.title_btn_right).performClick();
		Intent toAlbum = shadowOf(wall.get()).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, toAlbum).setup().get();
		ListView lv = (ListView) album.findViewById(R.id.lv_photo_album);
		HashSet<String> rows = new HashSet<String>();
		int dcim = -1;
		// Row order is not asserted, so rows are gathered as name and count in a set, and the DCIM
		// row's index is kept for the click.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			String name = ((TextView) row.findViewById(R.id.tv_album_name)).getText().toString();
			rows.add(name + " " + ((TextView) row.findViewById(R.id.tv_album_count)).getText());
			dcim = name.equals("DCIM") ? i : dcim;
		}
		// Latest counts all three images; each folder counts its own.
		assertEquals(new HashSet<String>(Arrays.asList("Latest (3)", "DCIM (2)", "Pictures (1)")), rows);

		lv.performItemClick(null, dcim, dcim);
		// The album's started intent is delivered to the existing wall through newIntent. The wall
		// then shows the DCIM title and only a and b, in this order.
		wall.newIntent(shadowOf(album).getNextStartedActivity());
		assertEquals("DCIM", ((TextView) wall.get().findViewById(R.id.title_text)).getText().toString());
		assertEquals(Arrays.asList(a, b), items(((GridView) wall.get().findViewById(R.id.photo_wall_grid)).getAdapter()));
	}

	@Test
	public void previewPagesTogglesAndReturnsTheSelection() {
		PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// Clicking the photo rather than the checkbox of position 1 (c) opens the preview for a
		// result, starting on page 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.photo_wall_item_photo).performClick();
		IntentForResult toPreview = shadowOf(wall).getNextStartedActivityForResult();
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, parcelled(toPreview.intent)).setup().get();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager_img);
		CheckBox select = (CheckBox) preview.findViewById(R.id.cbo_img_select);
		assertEquals(1, pager.getCurrentItem());
		// The select box follows the page: page 1 ticked, then page 2 shown unticked and ticked,
		// then page 1 shown ticked again. This leaves c and a selected.
		select.setChecked(true);
		pager.setCurrentItem(2);
		assertFalse(select.isChecked());
		select.setChecked(true);
		pager.setCurrentItem(1);
		assertTrue(select.isChecked());
		((CheckBox) preview.findViewById(R.id.cbk_img_select)).setChecked(true);
		// The original-image label is set only after the main looper runs posted work.
		ShadowLooper.idleMainLooper();
		assertEquals("Original image(2K)", ((TextView) preview.findViewById(R.id.tv_orgImg)).getText().toString());
		assertEquals("Done(2)", ((Button) preview.findViewById(R.id.btn_finish)).getText().toString());

		preview.findViewById(R.id.btn_back).performClick();
		// Back returns the preview's result code and intent to the wall. The wall's selection
		// becomes c then a, in the order they were ticked, and Done shows 2.
		shadowOf(wall).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), parcelled(shadowOf(preview).getResultIntent()));
		assertEquals(Arrays.asList(c, a), wall.adapter.getUriList());
		assertEquals("Done(2)", ((Button) wall.findViewById(R.id.btnOk)).getText().toString());

		// Previewing the selection and finishing there returns the images' paths, as Done does.
		wall.findViewById(R.id.btnCompare).performClick();
		toPreview = shadowOf(wall).getNextStartedActivityForResult();
		preview = Robolectric.buildActivity(ImagePreviewActivity.class, parcelled(toPreview.intent)).setup().get();
		// The original-image choice made in the first preview carries into the second.
		assertTrue(((CheckBox) preview.findViewById(R.id.cbk_img_select)).isChecked());
		preview.findViewById(R.id.btn_finish).performClick();
		shadowOf(wall).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), parcelled(shadowOf(preview).getResultIntent()));
		// Finishing in the preview makes the wall itself finish with RESULT_OK, returning the
		// selected paths and the original-image flag.
		assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
		Intent result = shadowOf(wall).getResultIntent();
		assertEquals(Arrays.asList(c, a), result.getStringArrayListExtra("uris"));
		assertTrue(result.getBooleanExtra("isorgImg", false));
	}

	@Test
	public void noCursorLeavesTheAlbumAndFolderEmpty() {
		ActivityController<PhotoWallActivity> wall = Robolectric.buildActivity(PhotoWallActivity.class).setup();
		// The flag is set after the wall's first load, so only later queries get no cursor.
		MediaProvider.noCursor = true;
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, new Intent().putExtra("latest_count", 3)).setup().get();
		// With no cursor, the album shows a single row, built from the latest_count extra.
		assertEquals(1, ((ListView) album.findViewById(R.id.lv_photo_album)).getAdapter().getCount());
		// Code 100 with a folder path asks the wall to show that folder; with no cursor its grid
		// stays empty.
		wall.newIntent(new Intent().putExtra("code", 100).putExtra("folderPath", new File(a).getParent()));
		assertEquals(0, ((GridView) wall.get().findViewById(R.id.photo_wall_grid)).getAdapter().getCount());
	}

	@Test
	public void previewWithoutASelectionOpensUnticked() {
		// Only allUrls is given, with no list of selected images.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
				.putStringArrayListExtra("allUrls", new ArrayList<String>(Arrays.asList(a, b)));
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		assertFalse(((CheckBox) preview.findViewById(R.id.cbo_img_select)).isChecked());
	}
}
