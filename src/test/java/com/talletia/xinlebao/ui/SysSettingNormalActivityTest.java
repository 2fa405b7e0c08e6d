/*
 * Tests for the general settings screen. Clearing the cache asks first through a PlcConfirmDialog,
 * then removes cached files on a worker while the app database stays. Destroying the screen before
 * that worker finishes must not crash. The change-password and message-notification buttons start
 * their screens.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.view.PlcConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class SysSettingNormalActivityTest extends ScreenTestBase {

	@Test
	public void clearCacheAsksThenDeletesCachedFilesButKeepsTheDatabase() throws Exception {
		// Opening the database for writing creates xinlebao.db on disk, so the test can check
		// later that it survives the clear.
		DatabaseUtils.getInstance(app).getWritableDatabase();
		File db = app.getDatabasePath("xinlebao.db");
		final File cached = new File(app.getCacheDir(), "img/head.jpg");
		cached.getParentFile().mkdirs();
		// Opening and closing the stream creates an empty file inside a subfolder of the cache
		// directory; only whether it exists matters.
		new FileOutputStream(cached).close();
		assertTrue(db.exists());

		SysSettingNormalActivity normal = Robolectric.setupActivity(SysSettingNormalActivity.class);
		normal.findViewById(R.id.btn_clear_cache).performClick();
		PlcConfirmDialog dialog = (PlcConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_dlg_ok).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> !cached.exists());
		assertTrue(db.exists());
	}

	/**
	 * The screen is destroyed right after the clear is confirmed, while the worker may still be
	 * running.
	 */
	@Test
	public void leavingBeforeTheCacheIsClearedDoesNotCrash() throws Exception {
		ActivityController<SysSettingNormalActivity> normal = Robolectric.buildActivity(SysSettingNormalActivity.class).setup();
		normal.get().findViewById(R.id.btn_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
		normal.destroy();
		// Sleeps in 20 ms steps, at most 750 times or 15 s, for as long as the main looper has
		// nothing queued. It stops as soon as something is posted, and idle() then runs that work
		// against the destroyed activity.
		for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the worker posts its WebView clean-up
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(normal.get().isDestroyed());
	}

	/**
	 * Each button starts one activity. getNextStartedActivity takes them off the queue, so the
	 * second check sees only the second start.
	 */
	@Test
	public void itsButtonsOpenChangePasswordAndMessageNotification() {
		SysSettingNormalActivity normal = Robolectric.setupActivity(SysSettingNormalActivity.class);
		normal.findViewById(R.id.btn_change_pwd).performClick();
		assertEquals(UpdatePwdActivity.class.getName(),
				shadowOf(normal).getNextStartedActivity().getComponent().getClassName());
		normal.findViewById(R.id.str_msg_notify_setting).performClick();
		assertEquals(MsgNotifyActivity.class.getName(),
				shadowOf(normal).getNextStartedActivity().getComponent().getClassName());
	}
}
