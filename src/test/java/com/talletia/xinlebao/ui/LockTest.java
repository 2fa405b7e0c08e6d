/*
 * Exercises the gesture lock from end to end: setting up a pattern, changing it, the lock screen
 * raised after time in the background or with the screen off, the settings switch, and the exits
 * after wrong patterns or a forgotten one. draw feeds touch events into a LockPatternView, and
 * pattern builds the string form the DAO stores, so tests compare the stored gesture with the
 * drawn cells. Each test starts from a user with no stored gesture. The timeout tests wait for
 * lockScreenStart in the lock preferences, move it back eleven minutes, then bring the app back
 * and check that LockActivity is started.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.xinlebao.AppTestRunner;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.Lockouter;
import com.talletia.xinlebao.utils.Preferences;
import com.talletia.xinlebao.view.LockPatternView;
import com.talletia.xinlebao.view.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LockTest {
	private static final String USER = "lockuser";
	/**
	 * These are four cells: the top row from left to right, then the right cell of the middle row.
	 */
	private static final int[] P = { 0, 1, 2, 5 };

	@Before
	public void setUp() {
		UserInfo.getInstance().setUserId(USER);
		GestureDao.delGesturePassword(USER, MOAApp.getContext());
		// Clearing the gesture and the static flag keeps one test's stored pattern or lock screen
		// from reaching the next test.
		LockActivity.isInstance = false;
	}

	/** Drags a finger over the cells (0..8, row by row) as a user would. */
	static void draw(Activity a, int viewId, int... cells) {
		LockPatternView v = (LockPatternView) a.findViewById(viewId);
		// Each cell is a third of the view width on a side and cell c is touched at its centre, so
		// cell 5 is at x 2.5s and y 1.5s.
		float s = v.getWidth() / 3f;
		// There is one event more than there are cells: DOWN on the first cell, MOVE on each
		// following cell, and an UP that repeats the last cell. So 0,1,2 gives DOWN 0, MOVE 1,
		// MOVE 2, UP 2. An empty cell list would index -1 and throw.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (c % 3 + 0.5f) * s, (c / 3 + 0.5f) * s, 0));
		}
		// Idling runs whatever the view posted on release, such as tip text or finishing, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String pattern(int... cells) {
		List<Cell> list = new ArrayList<Cell>();
		for (int c : cells)
			list.add(Cell.of(c / 3, c % 3));
		return list.toString();
	}

	static GesturePassword stored() {
		return GestureDao.getGuesturePassword(USER, MOAApp.getContext());
	}

	static void store(int isOpen, int... cells) {
		GesturePassword g = new GesturePassword();
		g.setUserId(USER);
		// Tests pass 1, the isOpen value the settings switch leaves after turning the lock on.
		g.setIsOpen(isOpen);
		g.setGesturePassword(pattern(cells));
		GestureDao.addGesturePassword(g, MOAApp.getContext());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void clickDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_util_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setupRefusesShortOrDifferentAndStoresTheSecondDrawing() {
		LockSetupActivity a = Robolectric.setupActivity(LockSetupActivity.class);
		// Three cells fall short of the four-point minimum, so nothing is taken as a first
		// drawing.
		draw(a, R.id.lock_view, 0, 1, 2);
		assertEquals(a.getString(R.string.gesture_pwd_leaset_4_point), text(a, R.id.lock_tip_text));
		draw(a, R.id.lock_view, P);
		assertEquals(a.getString(R.string.gesture_pwd_draw_again), text(a, R.id.lock_tip_text));
		draw(a, R.id.lock_view, 0, 3, 6, 7);
		assertEquals(a.getString(R.string.gesture_pwd_not_same), text(a, R.id.lock_tip_text));
		assertNull(stored());
		// After a mismatch the first drawing is still the one compared against, so one more P
		// completes setup.
		draw(a, R.id.lock_view, P);
		assertEquals(pattern(P), stored().getGesturePassword());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateChecksOldThenStoresNewDrawnTwice() {
		store(1, P);
		LockUpdateActivity a = Robolectric.setupActivity(LockUpdateActivity.class);
		draw(a, R.id.lock_view, 0, 3, 6, 7);
		assertEquals(a.getString(R.string.lock_update_check_old_error), text(a, R.id.lock_tip_text));
		draw(a, R.id.lock_view, P);
		// The changed title shows that the old pattern was accepted and that the new one is now
		// being asked for.
		assertEquals(a.getString(R.string.lock_update_password), text(a, R.id.lock_title));
		draw(a, R.id.lock_view, 2, 4, 6, 8);
		draw(a, R.id.lock_view, 2, 4, 6, 8);
		assertEquals(pattern(2, 4, 6, 8), stored().getGesturePassword());
		// Changing the pattern leaves the lock switched on.
		assertEquals(1, stored().getIsOpen());
		assertTrue(a.isFinishing());
	}

	static void setForeground(boolean foreground) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = MOAApp.getContext().getPackageName();
		p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The shadow's process list is replaced with this app's process alone, at the chosen
		// importance.
		shadowOf((ActivityManager) MOAApp.getContext().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(p));
	}

	@Test
	public void lockComesUpAfterBackgroundTimeoutAndRightPatternUnlocks() throws Exception {
		store(1, P);
		ActivityController<LockSetupActivity> c = Robolectric.buildActivity(LockSetupActivity.class).setup();
		LockTimer.newInstance(c.get());
		SharedPreferences lockPrefs = c.get().getSharedPreferences("lock", 0);
		setForeground(false);
		c.pause().stop();
		// Polls for up to about two seconds (100 rounds of 20 ms) for the background check to
		// record when locking started.
		for (int i = 0; i < 100 && !lockPrefs.contains("lockScreenStart"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(lockPrefs.contains("lockScreenStart"));
		// eleven minutes pass in the background
		lockPrefs.edit().putLong("lockScreenStart", lockPrefs.getLong("lockScreenStart", 0) - 11 * 60 * 1000).commit();
		setForeground(true);
		// Returning to the foreground with a start time eleven minutes old must launch
		// LockActivity.
		c.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());

		LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
		draw(lock, R.id.lock_lockview, 0, 3, 6, 7);
		// A wrong pattern leaves the lock screen open. The right one closes it and clears the
		// timer's locked state.
		assertFalse(lock.isFinishing());
		draw(lock, R.id.lock_lockview, P);
		assertTrue(lock.isFinishing());
		assertFalse(LockTimer.getTimer(lock).isLocked());
	}

	@Test
	public void screenOffPastTimeoutLocksWhenTheUserComesBack() {
		store(1, P);
		LockSetupActivity a = Robolectric.setupActivity(LockSetupActivity.class);
		LockTimer.newInstance(a);
		Lockouter lockouter = new Lockouter(a);
		lockouter.registerReceiver();
		a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences lockPrefs = a.getSharedPreferences("lock", 0);
		// Turning the screen off records the same lockScreenStart time that going to the
		// background does.
		assertTrue(lockPrefs.contains("lockScreenStart"));
		lockPrefs.edit().putLong("lockScreenStart", lockPrefs.getLong("lockScreenStart", 0) - 11 * 60 * 1000).commit();
		a.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		lockouter.unRegisterReceiver();
		lockouter.unRegisterReceiver(); // a second stop is no crash
	}

	static void enterPassword(String pwd) {
		// The password EditText is reached through the OK button's tag.
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_util_ok);
		((EditText) ok.getTag()).setText(pwd);
		ok.performClick();
	}

	@Test
	public void settingsSwitchTurnsLockOnAndOffAfterPasswordCheck() {
		Preferences.putString("loginPwd", "pw");
		SysSettingNormalActivity s = Robolectric.setupActivity(SysSettingNormalActivity.class);
		ToggleButton toggle = (ToggleButton) s.findViewById(R.id.toggleBtn);
		s.findViewById(R.id.normal_hand_password_relativelayout).performClick();
		enterPassword("bad");
		assertEquals(s.getString(R.string.password_is_erro), ShadowToast.getTextOfLatestToast());
		enterPassword("pw");
		// A correct password starts LockSetupActivity for a result. After two drawings that result
		// is passed back by hand, which turns the switch on.
		Intent setup = shadowOf(s).getNextStartedActivityForResult().intent;
		LockSetupActivity a = Robolectric.buildActivity(LockSetupActivity.class, setup).setup().get();
		draw(a, R.id.lock_view, P);
		draw(a, R.id.lock_view, P);
		shadowOf(s).receiveResult(setup, shadowOf(a).getResultCode(), null);
		assertTrue(toggle.isChecked());
		assertEquals(1, stored().getIsOpen());

		// Clicking again with the right password turns the lock off and deletes the stored gesture
		// entirely.
		s.findViewById(R.id.normal_hand_password_relativelayout).performClick();
		enterPassword("pw");
		assertFalse(toggle.isChecked());
		assertNull(stored());
	}

	@Test
	public void wrongPatternsCountDownThenDeleteGestureAndLogOut() throws Exception {
		store(1, P);
		LockActivity lock = Robolectric.setupActivity(LockActivity.class);
		// Five wrong drawings are made, and the tip shows the remaining count going from 4 down to
		// 0.
		for (int i = 4; i >= 0; i--) {
			draw(lock, R.id.lock_lockview, 0, 3, 6, 7);
			assertEquals(lock.getString(R.string.draw_error, i), text(lock, R.id.lock_tip));
		}
		// Nothing is started until the dialog is confirmed. After that the gesture is gone, login
		// opens, and the app's exit flag is polled for up to about two seconds.
		assertNull(shadowOf(lock).getNextStartedActivity());
		clickDialogOk();
		assertNull(stored());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		for (int i = 0; i < 100 && !MOAApp.getMOAContext().isExit(); i++)
			Thread.sleep(20);
		assertTrue(MOAApp.getMOAContext().isExit());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void forgotOffersNewLogin() {
		store(1, P);
		LockActivity lock = Robolectric.setupActivity(LockActivity.class);
		// The forgotten-pattern button goes through the same confirm dialog, which deletes the
		// gesture and opens login.
		lock.findViewById(R.id.lock_re_input).performClick();
		clickDialogOk();
		assertNull(stored());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}
}
