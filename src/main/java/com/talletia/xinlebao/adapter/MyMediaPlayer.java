package com.talletia.xinlebao.adapter;

import android.media.MediaPlayer;

/**
 * The chat's voice player: a MediaPlayer that knows the adapter it plays for and also reports
 * stop() to a listener, so the playing bubble can be reset however playback ends.
 */
public class MyMediaPlayer extends MediaPlayer {

	final BaseChattingAdapter adapter;

	private OnStopListener onStopListener;

	public MyMediaPlayer(BaseChattingAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnStopListener(OnStopListener l) {
		onStopListener = l;
	}

	@Override
	public void stop() throws IllegalStateException {
		super.stop();
		if (onStopListener != null) {
			onStopListener.onStop(this);
		}
	}

	public interface OnStopListener {
		void onStop(MyMediaPlayer mp);
	}
}
