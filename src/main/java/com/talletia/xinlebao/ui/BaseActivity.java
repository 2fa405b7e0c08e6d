package com.talletia.xinlebao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.LoadCallbackTask;

/**
 * Base of the app's native screens: the context field, a toast helper and the gesture-lock timer
 * hooks (the lock screen itself has none).
 */
public class BaseActivity extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void showToast(String text) {
		if (text != null) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// app is in the foreground again: stop the timer and lock if it was away too long
		if (!(this instanceof LockActivity)
				&& !BaseUtil.isInBackground(this, "BaseActivity--OnResume")) {
			LockTimer timer = LockTimer.getTimer(this);
			timer.appWekeUp();
			timer.stop("BaseActivity-->onResume");
			timer.tempStop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this instanceof LockActivity) {
			return;
		}
		// start the lock timer once the app has gone to the background
		new LoadCallbackTask(this, new ILoadCallback() {
			@Override
			public void loadedCallback(Object result) {
				if (result != null && Boolean.valueOf(result.toString())) {
					LockTimer.getTimer(BaseActivity.this).resetTime("BaseActivity onStop");
					LockTimer.getTimer(BaseActivity.this).start();
					LockTimer.getTimer(BaseActivity.this).tempStart();
				}
			}

			@Override
			public Object run() {
				return BaseUtil.isInBackground(MOAApp.getMOAContext(),
						BaseActivity.class.getSimpleName());
			}
		}).execute(0);
	}
}
