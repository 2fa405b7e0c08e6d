/*
 * A voice-recording dialog with a 60-second countdown. show(String) resets the display, gets a
 * MediaRecorder for the path from BaseUtil and starts it. It then schedules a TimerTask that
 * samples peak amplitude and posts a level to a Handler. The Handler picks one of ten level images
 * and advances duration by 100 ms per sample, dismissing at the limit; setBack switches to a
 * cancel display instead. dismiss stops the timer and task and stops and releases the recorder.
 */
package com.talletia.xinlebao.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.utils.BaseUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderDialog extends Dialog{
	private Timer timer; 
	/**
	 * The countdown ends when duration equals this value. duration starts at whole seconds and
	 * grows by 100, so it lands on 60000.
	 */
	private static final long MAX_DURATION=60*1000;
	private static final long SECOND = 1000;
	private View v;
	TextView tv;
	ImageView bg_recorder_value;
	TextView tv_uphint;
	TextView tv_downhint;
	public RecorderDialog(Context context) {
		super(context, R.style.MyDialog);
		this.setContentView(R.layout.recorder_dialog);
		tv=(TextView) findViewById(R.id.tv);
		bg_recorder_value=(ImageView)findViewById(R.id.bg_recorder_value);
		tv_uphint=(TextView) findViewById(R.id.tv_uphint);
		tv_downhint=(TextView) findViewById(R.id.tv_downhint);
		v = findViewById(R.id.tv_cancal);
	}

	@Override
	public void dismiss() {
		// The isShowing guard makes a second dismiss do nothing, so timer and recorder are stopped
		// once per show.
		if (isShowing()) {
			super.dismiss();
			// Each show gets its own Timer, so cancelling it ends its thread.
			timer.cancel();
			// stop throws if recording never started, e.g. after a failed prepare; the catch keeps
			// dismiss from crashing.
			try {
				task.cancel();
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	MediaRecorder recorder;
	long duration;

	public int getDuration() {
		// Whole seconds recorded, rounded down: 12300 ms gives 12.
		return (int) (duration / SECOND);
	}
	private MyTimerTask task;
	boolean isRun = false;

	public void setBack(boolean isRun) {

		// true switches to the cancel display on the next sample; false restores the countdown
		// text and upper hint at once.
		if(isRun){
			this.isRun=true;
		}else{
			this.isRun=false;
			tv.setVisibility(View.VISIBLE);
			tv_uphint.setVisibility(View.VISIBLE);
			tv_downhint.setVisibility(View.GONE);
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			int r;
			try {
				r = recorder.getMaxAmplitude() / 600;
			} catch (IllegalStateException e) {
				// dismiss released the recorder while this run was starting
				return;
			}
			int db = 0;// 分贝
			// Ratios of 0 or 1 stay at 0 dB, avoiding log10 of 0. For example, amplitude 6000
			// gives r=10, 20 dB and level 4.
			if (r > 1)
				db = (int) (20 * Math.log10(r));
			handler.sendEmptyMessage(db / 5);
		}
	}

	int[] values = new int[] { R.drawable.local_recorder_f1,
			R.drawable.local_recorder_f2, R.drawable.local_recorder_f3,
			R.drawable.local_recorder_f4, R.drawable.local_recorder_f5,
			R.drawable.local_recorder_f6, R.drawable.local_recorder_f7,
			R.drawable.local_recorder_f8, R.drawable.local_recorder_f9,
			R.drawable.local_recorder_f10 };
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// In the cancel state the tenth image is shown and duration stops advancing, so the
			// countdown pauses.
			if (isRun) {
				tv.setVisibility(View.INVISIBLE);
				tv_uphint.setVisibility(View.GONE);
				tv_downhint.setVisibility(View.VISIBLE);
				bg_recorder_value.setImageResource(values[9]);
			}else{
			// Levels above 9 are clamped to the last image.
			if (msg.what >= values.length)
				msg.what = values.length - 1;

			bg_recorder_value.setImageResource(values[msg.what]);

			// This is checked before adding, so dismiss comes on the sample after duration reaches
			// 60000.
			if (duration == MAX_DURATION) {
				dismiss();
			} else {
				duration += 100;
			}
				System.out.println(duration);
				// Remaining whole seconds with a trailing quote; e.g. duration 1500 shows 58".
				tv.setText(((MAX_DURATION - duration) / SECOND) + "\"");
			}
		}

	};


	public void setDuration(int duration) {
		this.duration = duration * SECOND;
	}

	
	public void show(String path) {

		tv.setVisibility(View.VISIBLE);
		tv.setText("60\"");
		setDuration(0);
		isRun=false;
		tv_uphint.setVisibility(View.VISIBLE);
		tv_downhint.setVisibility(View.GONE);
		bg_recorder_value.setImageResource(values[0]);
		recorder = BaseUtil.getRecorder(path);
		// A new Timer and task are made each show, because a cancelled Timer cannot schedule
		// again.
		timer = new Timer();
		task = new MyTimerTask();
		try {
			recorder.prepare();
			recorder.start();
			// Sampling starts one second after show, then runs every 100 ms, only once recording
			// has started.
			timer.schedule(task, 1000, 100);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// The dialog is shown even if prepare or start failed; in that case no sampling is
		// scheduled.
		super.show();
	}

	// the dialog is only shown through show(String)
	@Override
	public void show() {
	}

}
