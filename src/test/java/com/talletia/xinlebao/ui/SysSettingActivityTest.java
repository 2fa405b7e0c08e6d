/*
 * Tests for the settings screen. Its header shows the stored name and departments. Logging out
 * goes through a PlcConfirmDialog: cancel keeps the screen, while OK starts LoginActivity,
 * finishes the screen and clears the stored password. The screen listens for ACTION_INFO_HEADER
 * only while it exists, and its update button shows a version dialog.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.view.PlcConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class SysSettingActivityTest extends ScreenTestBase {

	@Test
	public void showsNameAndDepartmentAndLogsOutAfterAsking() throws Exception {
		login();
		// Stores a password first so the test can see it being removed after logout.
		Preferences2.putSecureString("loginPwd", PWD);
		SysSettingActivity settings = Robolectric.setupActivity(SysSettingActivity.class);
		assertEquals("Zhang Wei", ((TextView) settings.findViewById(R.id.actionbar_title)).getText().toString());
		String department = ((TextView) settings.findViewById(R.id.pid_txtview)).getText().toString();
		// Requiring a non-empty text stops the next equality from passing when both sides are
		// empty.
		assertFalse(department.isEmpty());
		assertEquals(UserInfo.getInstance().getDepartments(), department);

		settings.findViewById(R.id.btn_unlogin).performClick();
		PlcConfirmDialog dialog = (PlcConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(settings.isFinishing());

		// The second logout is confirmed with btn_dlg_ok, which starts LoginActivity and finishes
		// the screen.
		settings.findViewById(R.id.btn_unlogin).performClick();
		((PlcConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_dlg_ok).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The test waits for the password to be cleared rather than checking at once.
		waitFor(() -> TextUtils.isEmpty(Preferences2.getSecureString("loginPwd")));
	}

	/**
	 * No login is needed. hasReceiverForIntent checks the receivers registered on the app, so
	 * destroy must unregister the screen's receiver or the second assert fails.
	 */
	@Test
	public void leavingStopsListeningForHeadChanges() {
		Intent changed = new Intent(com.talletia.xinlebao.data.Constant.Action.ACTION_INFO_HEADER);
		org.robolectric.android.controller.ActivityController<SysSettingActivity> settings =
				Robolectric.buildActivity(SysSettingActivity.class).setup();
		assertTrue(shadowOf(app).hasReceiverForIntent(changed));
		settings.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(changed));
	}

	/**
	 * The update check answers later, so the test waits for any dialog. It must show
	 * app_latest_version, and btn_fallback must close it.
	 */
	@Test
	public void updateCheckShowsTheLatestVersionDialog() throws Exception {
		login();
		SysSettingActivity settings = Robolectric.setupActivity(SysSettingActivity.class);
		settings.findViewById(R.id.sys_setting_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(settings.getString(R.string.app_latest_version),
				((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
		dialog.findViewById(R.id.btn_fallback).performClick();
		assertFalse(dialog.isShowing());
	}
}
