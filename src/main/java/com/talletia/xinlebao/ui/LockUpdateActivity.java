/*
 * Lets the user replace a saved gesture password in three steps: draw the saved pattern, draw a
 * new one, then draw the new one again. initData loads the saved record once, and
 * onPatternDetected branches on isCheckSuccess and firstPattern to tell which step is current. The
 * old pattern is checked by comparing the drawing's toString with the stored string, which is the
 * same string form the setup screen saves. validate enforces only the four-cell minimum; matching
 * the two new drawings happens in onPatternDetected, and on a match the record is updated with its
 * stored isOpen value kept before the activity finishes.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.view.LockPatternView;
import com.talletia.xinlebao.view.LockPatternView.Cell;
import com.talletia.xinlebao.view.LockPatternView.DisplayMode;
import com.talletia.xinlebao.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class LockUpdateActivity extends BaseActivity implements
		OnClickListener, OnPatternListener {
	private TextView lockTipTextView, lockReInputTextView, lockTitleTextView;
	private LockPatternView lockView;
	/**
	 * Becomes true once the old pattern matches and is never set back, so the re-input link keeps
	 * the user on the new-pattern steps.
	 */
	private boolean isCheckSuccess; // 是否验证成功
	private List<Cell> firstPattern; // 第一次密码
	private List<Cell> secondPattern; // 第二次密码
	/**
	 * Supplies both the stored pattern string for the check and the isOpen flag to carry over on
	 * update.
	 */
	private GesturePassword curGesturePassword; // 当前保存的密码

	private void initData() {
		curGesturePassword = GestureDao.getGuesturePassword(
				UserInfo.getInstance().getUserId(), mContext);
		lockTitleTextView.setText(R.string.lock_update_check_old);
		lockTipTextView.setVisibility(View.INVISIBLE);
		lockReInputTextView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		lockView = (LockPatternView) findViewById(R.id.lock_view);
		lockView.setOnPatternListener(this);
		lockTitleTextView = (TextView) findViewById(R.id.lock_title);
		lockTipTextView = (TextView) findViewById(R.id.lock_tip_text);
		lockReInputTextView = (TextView) findViewById(R.id.lock_reinput_text);
		lockReInputTextView.setOnClickListener(this);
		lockReInputTextView.setVisibility(View.GONE);
	}

	private void startLockTimer() {
		// Starts the shared timer only when it is not running, resetting it first, so a countdown
		// already in progress is not restarted.
		LockTimer mLockTimer = LockTimer.getTimer(mContext);
		if (!mLockTimer.isRuning()) {
			mLockTimer.resetTime("baseActivity 118");
			mLockTimer.start();
		}
	}

	private void stopLockTimer() {
		// Stops the shared timer only if it is currently running.
		LockTimer mLockTimer = LockTimer.getTimer(mContext);
		if (mLockTimer.isRuning()) {
			mLockTimer.stop("LockUpdateActivity>stopLockTimer1");
		}
	}

	/**
	 * 验证密码
	 * 
	 * @param pattern
	 * @return true:正确
	 */
	private boolean validate(List<Cell> pattern) {
		if (pattern == null) {
			lockTipTextView.setVisibility(View.VISIBLE);
			lockTipTextView.setTextColor(getResources().getColor(
					R.color.settings_resetpwd_reg_error_tip));
			lockTipTextView.setText(R.string.gesture_pwd_error);
		} else if (pattern.size() < 4) {
			// A drawing of fewer than four cells shows the error, marks the view wrong and clears
			// it.
			lockTipTextView.setVisibility(View.VISIBLE);
			lockTipTextView.setTextColor(getResources().getColor(
					R.color.settings_resetpwd_reg_error_tip));
			lockTipTextView.setText(R.string.gesture_pwd_leaset_4_point); // 密码少于4个点
			lockView.setDisplayMode(DisplayMode.Wrong);
			lockView.clearPattern();
		} else {
			// Unlike setup, nothing is compared here; every step's matching is done by the caller.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_reinput_text: // 重新输入
			// Clears only the new-pattern drafts; isCheckSuccess stays true, so the user is not
			// asked for the old pattern again.
			firstPattern = null;
			secondPattern = null;
			lockView.clearPattern();
			lockTipTextView.setVisibility(View.INVISIBLE);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock);
		initView();
		// Must follow initView, because initData writes to the views that initView looks up.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		lockReInputTextView.setVisibility(View.GONE);
		if (validate(pattern)) {
			if (!isCheckSuccess) { // 输入原先密码
				// The drawing's toString must equal the stored string exactly, so the same cells
				// in another order fail.
				String oldPwd = pattern.toString();
				if (oldPwd.equals(curGesturePassword.getGesturePassword())) { // 密码正确
					isCheckSuccess = true;
					lockTipTextView.setVisibility(View.INVISIBLE);
					lockTipTextView.setTextColor(getResources().getColor(
							R.color.settings_resetpwd_reg_success_tip));
					lockTitleTextView.setText(R.string.lock_update_password);
				} else {
					lockTipTextView.setVisibility(View.VISIBLE);
					lockTipTextView
							.setText(R.string.lock_update_check_old_error);
					lockTipTextView.setTextColor(getResources().getColor(
							R.color.settings_resetpwd_reg_error_tip));
					lockTipTextView.setVisibility(View.VISIBLE);
				}
				// Cleared after both outcomes so the next attempt starts on an empty grid.
				lockView.clearPattern();
			} else {
				if (firstPattern == null) { // 第一次绘制的手势
					// A copy of the first new drawing; the title then asks for it a second time.
					firstPattern = new ArrayList<Cell>(pattern);
					lockTitleTextView.setText(R.string.lock_update_password2);
					lockView.clearPattern();
				} else { // 第二次绘制的手势
					secondPattern = null;
					secondPattern = new ArrayList<Cell>(pattern);
					// On a mismatch firstPattern is kept, so later drawings are compared against
					// it again until the re-input link is tapped.
					if (!firstPattern.equals(secondPattern)) {
						lockTipTextView.setVisibility(View.VISIBLE);
						lockTipTextView.setTextColor(getResources().getColor(
								R.color.settings_resetpwd_reg_error_tip));
						lockTipTextView.setText(R.string.gesture_pwd_not_same);
						lockView.setDisplayMode(DisplayMode.Wrong);
						lockView.clearPattern();
						lockReInputTextView.setVisibility(View.VISIBLE);
					} else {
						String newPwd = secondPattern.toString();
						GesturePassword gesturePassword = new GesturePassword();
						gesturePassword.setGesturePassword(newPwd);
						gesturePassword.setIsOpen(0);
						gesturePassword.setUserId(UserInfo.getInstance()
								.getUserId());
						// isOpen starts at 0 and is replaced by the saved value when a record was
						// loaded, so changing the pattern does not change that flag.
						if (curGesturePassword!=null) {
							gesturePassword.setIsOpen(curGesturePassword.getIsOpen());
						}
						//在Activity中直接调用DAO  GestureDao
						GestureDao.updateGuesturePassword(gesturePassword,
								mContext);

						// Unlike setup, no result code is set before finishing.
						Toast.makeText(this,
								R.string.gesture_pwd_update_success,
								Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		}
	}

}
