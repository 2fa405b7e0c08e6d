/*
 * Runs a two-step gesture-password setup: the user draws a pattern of at least four cells, draws
 * it again, and when both drawings match, the pattern's string form is saved for the current user.
 * LockPatternView reports each finished drawing to onPatternDetected, which calls validate to
 * check the length and, once a first pattern is held, to compare the two. Whether firstPattern is
 * null is what marks the current step, and the re-input link clears it to start over. The saved
 * record is inserted or updated depending on whether the user already has one, and the activity
 * then finishes with RESULT_OK.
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
import com.talletia.xinlebao.view.LockPatternView;
import com.talletia.xinlebao.view.LockPatternView.Cell;
import com.talletia.xinlebao.view.LockPatternView.DisplayMode;
import com.talletia.xinlebao.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends BaseActivity implements
		OnClickListener, OnPatternListener {
	private TextView lockTipTextView, lockReInputTextView;
	private LockPatternView lockView;
	/**
	 * Holds a copy of the first accepted drawing; while it is null, the next valid drawing counts
	 * as the first one.
	 */
	private List<Cell> firstPattern; // 第一次密码
	/**
	 * Filled by validate on every second-step attempt; its toString is the value that gets saved.
	 */
	private List<Cell> secondPattern; // 第二次密码

	private void initView() {
		lockView = (LockPatternView) findViewById(R.id.lock_view);
		lockView.setOnPatternListener(this);
		lockTipTextView = (TextView) findViewById(R.id.lock_tip_text);
		lockReInputTextView = (TextView) findViewById(R.id.lock_reinput_text);
		lockReInputTextView.setOnClickListener(this);
		// Stays hidden until the two drawings differ, because starting over only makes sense after
		// a mismatch.
		lockReInputTextView.setVisibility(View.GONE);
		showTipLeast4Point();
	}

	/**
	 * 两次密码不一致
	 */
	private void showTipDiffrent2Draw() {
		lockTipTextView.setVisibility(View.VISIBLE);
		lockTipTextView.setTextColor(getResources().getColor(
				R.color.settings_resetpwd_reg_error_tip));
		lockTipTextView.setText(R.string.gesture_pwd_not_same);
		lockReInputTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 请再次绘制
	 */
	private void showTipDrawAgain() {
		lockTipTextView.setVisibility(View.VISIBLE);
		lockTipTextView.setText(R.string.gesture_pwd_draw_again);
		lockTipTextView.setTextColor(getResources().getColor(
				R.color.settings_resetpwd_reg_success_tip));
		lockReInputTextView.setVisibility(View.GONE);
	}

	/**
	 * 手势密码至少4个点
	 */
	private void showTipLeast4Point() {
		lockTipTextView.setText(R.string.gesture_pwd_leaset_4_point);
		lockTipTextView.setVisibility(View.VISIBLE);
		lockReInputTextView.setVisibility(View.GONE);
	}

	/**
	 * 密码少于4个点
	 */
	private void showTipLeast4PointError() {
		lockTipTextView.setVisibility(View.VISIBLE);
		lockTipTextView.setTextColor(getResources().getColor(
				R.color.settings_resetpwd_reg_error_tip));
		lockTipTextView.setText(R.string.gesture_pwd_leaset_4_point);

	}

	/**
	 * 验证密码
	 * 
	 * @param pattern
	 * @return true:正确
	 */
	private boolean validate(List<Cell> pattern) {
		// A null pattern only shows the error text and returns false; unlike the short-pattern
		// branch, it neither marks the view wrong nor clears it.
		if (pattern == null) {
			lockTipTextView.setVisibility(View.VISIBLE);
			lockTipTextView.setTextColor(getResources().getColor(
					R.color.settings_resetpwd_reg_error_tip));
			lockTipTextView.setText(R.string.gesture_pwd_error);
		} else if (pattern.size() < 4) {
			// For example, three cells land here: error text, wrong display mode and a cleared
			// view, then false.
			showTipLeast4PointError(); // 少于四个点
			lockView.setDisplayMode(DisplayMode.Wrong);
			lockView.clearPattern();
		} else {
			// List.equals compares element by element in order, so the same cells drawn in a
			// different order count as different.
			if (firstPattern != null) {
				secondPattern = new ArrayList<Cell>(pattern);
				if (!firstPattern.equals(secondPattern)) { // 密码不相等
					showTipDiffrent2Draw();
					lockView.setDisplayMode(DisplayMode.Wrong);
					lockView.clearPattern();

				} else {
					return true;
				}
			} else {
				// On the first step, any drawing of four or more cells is accepted.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_reinput_text: // 重新输入
			// Clearing both patterns makes the next drawing count as a first drawing again.
			firstPattern = null;
			secondPattern = null;
			lockView.clearPattern();
			lockTipTextView.setVisibility(View.INVISIBLE);
			lockReInputTextView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock);
		initView();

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
			if (firstPattern == null) { // 第一次绘制的手势
				// Stores a copy of the list rather than the list object passed in.
				firstPattern = new ArrayList<Cell>(pattern);
				showTipDrawAgain();
				lockView.clearPattern();

			} else { // 第二次绘制的手势
				// validate set secondPattern during this same call and found it equal to
				// firstPattern, so it is non-null here.
				String gesturePwd = secondPattern.toString();
				GesturePassword gesturePassword = new GesturePassword();
				gesturePassword.setGesturePassword(gesturePwd);
				// Saved with isOpen 0, and an existing record is updated with 0 as well.
				gesturePassword.setIsOpen(0);
				gesturePassword.setUserId(UserInfo.getInstance().getUserId());
				// Chooses insert or update by whether a record already exists for this user id.
				if (!GestureDao.hasGesturePassword(
						gesturePassword.getUserId(), mContext)) {
					GestureDao.addGesturePassword(gesturePassword, mContext);
				} else {
					GestureDao.updateGuesturePassword(gesturePassword, mContext);
				}
				setResult(RESULT_OK);
				Toast.makeText(this, R.string.gesture_pwd_set_success,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
