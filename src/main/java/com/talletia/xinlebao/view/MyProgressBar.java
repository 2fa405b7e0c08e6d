/*
 * A progress bar that counts down a duration on a java.util.Timer. start stores the milliseconds,
 * and a TimerTask posts the remaining value to a Handler every 100 ms. The Handler sets progress
 * to that value divided by 100. When the value is used up, the optional timeOff callback runs on
 * the timer thread and the timer stops. Each start cancels any earlier timer and task first.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talletia.xinlebao.model.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressBar extends ProgressBar {
	
	TimerTask timerTask;
	public MyProgressBar(Context context) {
		super(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, null);
	}
 
	private Timer timer = null;
	int value;
	Message progressbar_msg=null;
	/**
	 * Bound to the thread that constructs the view. msg.what carries the remaining milliseconds,
	 * so 2500 gives progress 25.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			setProgress(msg.what/100);

		}
	};
	private void init() {
		 timer=new Timer();
	}
	public void start(Long millis) {
		// Starts without a close callback and keeps any earlier stored message.
		start(millis, null,null);
	}
	timeOff off;
	public void start(Long millis, timeOff off,Message progressbar_msg) {
		if(progressbar_msg!=null)
			this.progressbar_msg=progressbar_msg;
		// A restart ends the previous countdown's Timer thread before making a new one.
		if(timer!=null)
			timer.cancel();
		init();
		System.out.println("progress---"+millis/100);
		// Remaining milliseconds, read and lowered by the countdown on the timer thread.
		value = millis.intValue();
		if(timerTask!=null)
			timerTask.cancel();
			
		// counts the remaining time down in steps of 100 every 100 ms
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// With value 250, the ticks post 250, 150 and 50; value then becomes -50, and the
				// fourth tick closes.
				if (value > 0) {
					handler.sendEmptyMessage(value);
					value -= 100;
				} else {
					if(off!=null)
					off.closed();
				
					timerTask.cancel();
					timer.cancel();
				}
			}
		};
		timer.schedule(timerTask, 0, 100);
	}
	/**
	 * Callback for the end of a countdown; it is invoked on the timer thread, not the thread that
	 * built the view.
	 */
	public interface timeOff {
		void closed();
	}
}
