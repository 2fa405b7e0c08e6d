/*
 * Tests for the change-password screen. Each bad input must give its own toast and start nothing.
 * A valid change must finish the screen, return to LoginActivity, clear the stored password and
 * change it on the server.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.service.MOAServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class UpdatePwdActivityTest extends ScreenTestBase {

	/**
	 * Overwrites all three fields before every press, so each call is independent of the one
	 * before.
	 */
	private static void submit(UpdatePwdActivity screen, String cur, String pwd, String confirm) {
		((EditText) screen.findViewById(R.id.et_cur_pwd)).setText(cur);
		((EditText) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
		screen.findViewById(R.id.btn_update_pwd).performClick();
	}

	/**
	 * A refusal means the toast shows the given message and no activity was started. The start
	 * queue is consumed here, so a later start cannot be confused with an earlier one.
	 */
	private static void assertRefused(UpdatePwdActivity screen, int message) {
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Each submit breaks exactly one rule, so the toast names that rule. The rules are checked in
	 * this order: empty new password, wrong current password, confirmation mismatch, too short,
	 * and same as the old password. Three characters ("abc") are refused, while six ("abcdef")
	 * pass.
	 */
	@Test
	public void checksTheInputThenChangesThePasswordAndReturnsToLogin() throws Exception {
		login();
		Preferences2.putSecureString("loginPwd", PWD);
		UpdatePwdActivity screen = Robolectric.setupActivity(UpdatePwdActivity.class);
		submit(screen, PWD, "", "");
		assertRefused(screen, R.string.password_can_not_null);
		submit(screen, "bad123", "abcdef", "abcdef");
		assertRefused(screen, R.string.cur_pwd_error);
		submit(screen, PWD, "abcdef", "abcdeg");
		assertRefused(screen, R.string.new_pwd_confirm_error);
		submit(screen, PWD, "abc", "abc");
		assertRefused(screen, R.string.pwd_length_error);
		submit(screen, PWD, PWD, PWD);
		assertRefused(screen, R.string.new_pwd_old_error);

		submit(screen, PWD, "abcdef", "abcdef");
		waitFor(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.set_pwd_succ), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(TextUtils.isEmpty(Preferences2.getSecureString("loginPwd")));
		// Logging in directly through MOAServiceImpl shows the change reached the server: the old
		// password fails and the new one succeeds.
		assertFalse(MOAServiceImpl.getInstance().login_new(USER, PWD));
		assertTrue(MOAServiceImpl.getInstance().login_new(USER, "abcdef"));
	}
}
