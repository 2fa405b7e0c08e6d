/*
 * Gesture-lock screen for the current user. onCreate marks the screen as showing, wires the views,
 * and loads the stored gesture for the current user. Each finished pattern must first pass
 * validate, which needs at least 4 cells. It is then compared as a string with the stored gesture.
 * A match clears the LockTimer lock and finishes. A mismatch uses up one of five chances, and the
 * last failure forces the gesture to be deleted and the user logged out through unlogin. Back
 * presses are swallowed, so the screen can only be left by unlocking or logging out.
 */
package com.talletia.xinlebao.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.DialogUtil;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.view.LockPatternView;
import com.talletia.xinlebao.view.LockPatternView.Cell;
import com.talletia.xinlebao.view.LockPatternView.DisplayMode;
import com.talletia.xinlebao.view.LockPatternView.OnPatternListener;

import java.util.List;

public class LockActivity extends BaseActivity implements View.OnClickListener,
		OnPatternListener {
	private TextView titleTextView;
	private LockPatternView lockView;
	private TextView lockTipTextView;
	private TextView lockReInputTextView;
	private GesturePassword myPassword;

	/**
	 * Remaining chances. It is only ever decremented, so failures add up over the whole life of
	 * this screen; short patterns do not use a chance.
	 */
	private int drawErrorChanceCount = 5;
	/**
	 * Static flag that is true while the lock screen is up. It is cleared on unlock, in unlogin,
	 * in onDestroy, and in onResume when the app is exiting.
	 */
	public static boolean isInstance = false;

	private void initData() {
		UserInfo user = UserInfo.getInstance();
		// May be null when no gesture is stored. onPatternDetected then compares against "", so no
		// valid pattern can match.
		myPassword = GestureDao.getGuesturePassword(user.getUserId(), this);
		String title = user.getName() + user.getPid();
		titleTextView.setText(title);
		lockTipTextView.setText(R.string.lock_notice);
		lockTipTextView.setTextColor(getResources().getColor(R.color.dian5));
		lockTipTextView.setVisibility(View.VISIBLE);
		lockReInputTextView.setText(R.string.retry);
	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.lock_title);
		lockView = (LockPatternView) findViewById(R.id.lock_lockview);
		lockView.setOnPatternListener(this);
		lockTipTextView = (TextView) findViewById(R.id.lock_tip);
		lockReInputTextView = (TextView) findViewById(R.id.lock_re_input);
		lockReInputTextView.setOnClickListener(this);
		// Hidden until the first mismatch makes it visible.
		lockReInputTextView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lock_re_input:
			DialogUtil.showDialog(LockActivity.this, getString(R.string.alert),
					getString(R.string.relogin), getString(R.string.alert_ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// After confirmation, the stored gesture is deleted and the timer
							// stopped before logging out.
							GestureDao.delGesturePassword(UserInfo.getInstance()
									.getUserId(), LockActivity.this);
							LockTimer.getTimer(LockActivity.this).stop(
									"lockactivity>onClick");
							unlogin();
						}
					});

			break;

		default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
		lockTipTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Hidden on each attempt and shown again only on a mismatch.
		lockReInputTextView.setVisibility(View.GONE);
		if (validate(pattern)) {
			String passwordStr;
			if (myPassword != null) {
				passwordStr = myPassword.getGesturePassword();
			} else {
				passwordStr = "";
			}
			// The drawn cells are compared through List.toString, so the stored gesture must be in
			// that same string form.
			if (pattern.toString().equals(passwordStr)) {
				isInstance = false;
				// The lock is cleared in this order, wake, clear and unlock, before the screen
				// closes.
				LockTimer.getTimer(LockActivity.this).appWekeUp();
				LockTimer.getTimer(LockActivity.this).clear();
				LockTimer.getTimer(LockActivity.this).setLocked(false);
				finish();

			} else {
				// On the first mismatch this becomes 4, which is passed as the argument of the
				// draw_error message.
				drawErrorChanceCount--;

				lockTipTextView.setText(getString(R.string.draw_error,
						drawErrorChanceCount));
				lockTipTextView.setTextColor(getResources().getColor(
						R.color.dian7));
				lockTipTextView.setVisibility(View.VISIBLE);
				lockView.clearPattern();
				lockReInputTextView.setVisibility(View.VISIBLE);

				// At zero the dialog cannot be cancelled with back. The cleanup and logout are
				// attached to its dismissal rather than to its button.
				if (drawErrorChanceCount <= 0) {
					Dialog dialog = DialogUtil.showDialog(LockActivity.this,
							getString(R.string.alert),
							getString(R.string.error), getString(R.string.alert_ok),
							null);
					dialog.setCancelable(false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							GestureDao.delGesturePassword(UserInfo
									.getInstance().getUserId(),
									LockActivity.this);
							LockTimer timer = LockTimer
									.getTimer(LockActivity.this);
							timer.appWekeUp();
							timer.stop("lockactivity>onPatternDetected");
							LockTimer.getTimer(LockActivity.this).clear();
							LockTimer.getTimer(LockActivity.this).setLocked(
									false);
							unlogin();
						}
					});

				}

			}
		}
	}

	/**
	 * Opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, forgets the saved password on a background
	 * thread, and finishes this screen.
	 */
	final void unlogin() {
		Intent intent = new Intent(LockActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Preferences2.remove("loginPwd");
				Preferences2.remove("savePwd");
				Preferences2.putBoolean("isSavePwd", false);
				// Setting the exit flag makes any later onResume of this screen finish it
				// immediately.
				MOAApp.getMOAContext().setExit(true);
			}
		}).start();
		isInstance = false;
		finish();
	}

	/**
	 * A null pattern shows error_null. A pattern of fewer than 4 cells shows error_short, marks
	 * the view wrong and clears it; for example, 3 cells are rejected and 4 pass. Neither case
	 * counts as a failed attempt.
	 */
	private boolean validate(List<Cell> pattern) {
		boolean result = false;
		if (pattern == null) {
			lockTipTextView.setVisibility(View.VISIBLE);
			lockTipTextView.setTextColor(getResources().getColor(
					R.color.dian7));
			lockTipTextView.setText(R.string.error_null);
		} else if (pattern.size() < 4) {
			lockTipTextView.setVisibility(View.VISIBLE);
			lockTipTextView.setTextColor(getResources().getColor(
					R.color.dian7));
			lockTipTextView.setText(R.string.error_short);
			lockView.setDisplayMode(DisplayMode.Wrong);
			lockView.clearPattern();
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down never reaches super, so back cannot dismiss the lock.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else { // 最后别忘了交给父类处理，否则其他事件会被拦截
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lock_activity);
		isInstance = true;
		initView();
		initData();
		Log.i("LockActivity", "LockActivity is oncreated");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the app has been marked as exiting, as unlogin does, the lock screen closes instead
		// of showing again.
		if (MOAApp.getMOAContext().isExit()) {
			finish();
			isInstance = false;
		} else {
			isInstance = true;
		}
	}

	@Override
	protected void onDestroy() {
		isInstance = false;
		super.onDestroy();
	}
}
