/*
 * Watches screen-on, screen-off and user-present broadcasts and drives LockTimer from them. On
 * screen off while the app is in the foreground, it records the start time. On user present in the
 * foreground, it resets and stops the timer, then calls tempStop, which may open LockActivity. The
 * last broadcast kind is kept in screenStatu. Each constructor call replaces the static instance
 * returned by getInstance, which is null until one is built.
 */
package com.talletia.xinlebao.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.ui.LockActivity;

public class Lockouter {
	private Context context;
	private static String TAG = "Lockouter";
	public static int SCREEN_ON = 1;
	public static int SCREEN_OFF = 2;
	public static int SCREEN_PRESENT = 3;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	public Lockouter(Context c) {
		this.context = c;
		Lockouter.lockouter = this;
	}

	/**
	 * 是否禁用系统默认的锁屏 显示锁屏后系统默认的解锁界面 true 为启用系统解锁界面 false 为禁用系统解锁界面
	 * 
	 * @param enabled
	 */
	private void EnableSystemKeyguard(boolean enabled) {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mKeyguardLock;
		// Builds a new KeyguardLock with an empty tag on each call, then re-enables or disables
		// the keyguard through it.
		mKeyguardLock = keyguardManager.newKeyguardLock("");
		if (enabled) {
			mKeyguardLock.reenableKeyguard();
		} else {
			mKeyguardLock.disableKeyguard();
		}
	}

	private static Lockouter lockouter;

	public static Lockouter getInstance() {
		return lockouter;
	}

	private void start2LockActivity() {
		LockTimer timer = LockTimer.getTimer(context);
		boolean fla = timer.isLockedInBackground();
		boolean exit = MOAApp.getMOAContext().isExit();
		Log.i(TAG, "islockedInbackground:" + fla);
		Log.i(TAG, "isExit:" + exit);
		// LockActivity opens only when the timer was flagged as locked in the background and the
		// app is not exiting. NEW_TASK lets a non-activity Context start it.
		if ((timer.isLockedInBackground())
				&& (!MOAApp.getMOAContext().isExit())) {
			Intent intent = new Intent(context, LockActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Log.i("BaseActivity", "LockActivity is start");
		}
		// In the foreground, this clears the background flag and stops the timer.
		if (!BaseUtil.isInBackground(context, "BaseActivity--OnResume")) {
			timer.appWekeUp();
			timer.stop("baseactivity>onResume");
		}

	}

	int screenStatu;

	public int getScreenStatu() {
		return screenStatu;
	}

	/**
	 * The same receiver object is registered once per filter. hasRegist lets unRegisterReceiver
	 * call unregisterReceiver a single time, which removes all three registrations.
	 */
	public void registerReceiver() {
		IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		IntentFilter mUserPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(mScreenReceiver, mScreenOffFilter);
		context.registerReceiver(mScreenReceiver, mScreenOnFilter);
		context.registerReceiver(mScreenReceiver, mUserPresentFilter);
		mScreenReceiver.hasRegist = true;
	}

	private abstract static class MyBroadcastRecive extends BroadcastReceiver {
		public boolean hasRegist;
	}

	private MyBroadcastRecive mScreenReceiver = new MyBroadcastRecive() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				screenStatu = SCREEN_ON;
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				screenStatu = SCREEN_OFF;
				LockTimer timer = LockTimer.getTimer(context);
				boolean fla = BaseUtil.isInBackground(context,
						"MyBroadcastRecive");
				if (!fla) {
					timer.tempStart();
				}
				// tempStart sets isRun, so this block runs only when the first check reported the
				// app in the background and the timer was not running. It resets the countdown if
				// a second check reports foreground, and starts the timer unless a LockActivity
				// instance exists.
				if (!timer.isRuning()) {
					boolean f = BaseUtil.isInBackground(context, "Lockouter");
					if (!f) {
						timer.resetTime("Lockouter 94");
					}
					if (!LockActivity.isInstance) {
						LockTimer.getTimer(context).start();
					}
				}

			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				screenStatu = SCREEN_PRESENT;
				// 解锁后重置并停止timer
				boolean flag = BaseUtil.isInBackground(context, "Lockouter");
				// In the foreground, unlocking resets and stops the timer. tempStop then measures
				// how long the screen was off and may open LockActivity.
				if (!flag) {
					LockTimer.getTimer(context).resetTime("");
					LockTimer.getTimer(context).stop("lockouter>MyBroadcastRecive");
					LockTimer.getTimer(context).tempStop();
				}
			}
		}
	};

	public void setScreenStatu(int statu) {
		this.screenStatu = statu;
	}

	public void unRegisterReceiver() {
		// Skips unregistering when the receiver is not registered, since Android rejects that with
		// IllegalArgumentException.
		if (mScreenReceiver.hasRegist) {
			context.unregisterReceiver(mScreenReceiver);
			mScreenReceiver.hasRegist = false;
		}
	}

}
