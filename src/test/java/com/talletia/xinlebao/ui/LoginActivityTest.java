/*
 * Covers LoginActivity. The fill helper starts a fresh activity, types the id and password, sets
 * the save-password box and presses login. Each test then checks the outcome against the stub
 * server: the main screen opens and the password survives a new app start only when saving was
 * chosen, a wrong password toasts the server's message, and a blank field is refused on the
 * device. It also checks that a forced-logout intent shows its notice and that the lock screen
 * title is built from the login reply.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.view.PlcConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class LoginActivityTest extends ScreenTestBase {

	private LoginActivity fill(String id, String pwd, boolean savePwd) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.etId)).setText(id);
		((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.chkSavePwd)).setChecked(savePwd);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void rightPasswordOpensMainAndRemembersAsChosen() throws Exception {
		final LoginActivity login = fill(USER, PWD, true);
		// waitFor polls until the activity finishes, and only then is the activity it started
		// read.
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MOAMainActivty.class.getName(), next.getComponent().getClassName());
		assertEquals(PWD, Preferences2.getSecureString("loginPwd"));
		// Calling app.onCreate again plays the app's next start. With saving chosen, the secure
		// password survives it.
		app.onCreate(); // the app's next start
		assertEquals(PWD, Preferences2.getSecureString("loginPwd"));
		Preferences2.remove("loginPwd"); // as logging out does
		// Even after loginPwd is removed the page fills in the password, so its fields do not come
		// from that key alone.
		LoginActivity shown = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(USER, ((EditText) shown.findViewById(R.id.etId)).getText().toString());
		assertEquals(PWD, ((EditText) shown.findViewById(R.id.etPwd)).getText().toString());

		final LoginActivity again = fill(USER, PWD, false);
		waitFor(() -> again.isFinishing());
		// Without saving, the password is still stored right after login and is dropped only at
		// the next start, while the id is still filled in.
		assertEquals(PWD, Preferences2.getSecureString("loginPwd"));
		app.onCreate(); // not remembered: gone on the next start
		assertTrue(TextUtils.isEmpty(Preferences2.getSecureString("loginPwd")));
		shown = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(USER, ((EditText) shown.findViewById(R.id.etId)).getText().toString());
		assertEquals("", ((EditText) shown.findViewById(R.id.etPwd)).getText().toString());
		// A userName extra takes the place of the remembered id in the id field.
		shown = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
				.putExtra("userName", "13800000009")).setup().get();
		assertEquals("13800000009", ((EditText) shown.findViewById(R.id.etId)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		ShadowToast.reset();
		final LoginActivity login = fill(USER, "wrong", true);
		// The toast appears only after the server answers, so the test waits for it and then
		// compares it with the service's message.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String message = MOAServiceImpl.getInstance().getMessage();
		assertFalse(message == null || message.isEmpty());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsRefused() {
		// A single space counts as an empty field: the hint toast is shown and nothing is started.
		LoginActivity login = fill(USER, " ", true);
		assertEquals(login.getString(R.string.login_accout_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forcedLogoutIntentShowsItsNotice() {
		Intent intent = new Intent(app, LoginActivity.class)
				.putExtra("com.talletia.moa.Exit_Ixin_Client", "com.talletia.moa.mutex_login");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		PlcConfirmDialog dialog = (PlcConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(login.getString(R.string.moa_notice_exit_bc_mutex_login),
				((TextView) dialog.findViewById(R.id.tv_txt)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_dlg_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lockTitleIsTheNameFollowedByThePidOfTheLoginReply() {
		login();
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// The name and the pid from the login reply are joined with no separator.
		assertEquals("Zhang Wei1001001", ((TextView) lock.findViewById(R.id.lock_title)).getText().toString());
	}
}
