package com.talletia.xinlebao.adapter;

import android.media.MediaPlayer;

import com.talletia.xinlebao.model.Message;

/** Marks the voice message as no longer playing when its playback completes, fails or is stopped. */
class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MyMediaPlayer.OnStopListener {

	private final Message msg;

	MediaListener(Message msg) {
		this.msg = msg;
	}

	private void done(MediaPlayer mp) {
		msg.setIsplay(false);
		((MyMediaPlayer) mp).adapter.notifyDataSetChanged();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		done(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		done(mp);
		return true;
	}

	@Override
	public void onStop(MyMediaPlayer mp) {
		done(mp);
	}
}
