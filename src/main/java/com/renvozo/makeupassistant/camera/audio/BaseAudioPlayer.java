/*
 * Owns at most one MediaPlayer at a time. Each playRaw builds a new one from a raw resource and
 * plays it once, without looping, on the music stream; releasePlayer tears it down.
 */
package com.renvozo.makeupassistant.camera.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.renvozo.library.util.Debug.Debug;

public class BaseAudioPlayer {
	private MediaPlayer mediaPlayer;
	private Context context;

	BaseAudioPlayer(Context context) {
		this.context = context;
	}

	void playRaw(@RawRes int resId,
				 @Nullable MediaPlayer.OnCompletionListener completionListener) {
		try {
			// Releasing first means a new request cuts off whatever sound was still playing.
			releasePlayer();
			mediaPlayer = MediaPlayer.create(context, resId);
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else if (completionListener != null) {
				completionListener.onCompletion(null);
			}
		} catch (Exception e) {
			Debug.b(e);
			// On an exception the listener receives the current player, which may be null or only
			// partly set up.
			if (completionListener != null) {
				//播放异常
				completionListener.onCompletion(mediaPlayer);
			}
		}
	}

	/**
	 * Stops the sound without releasing the player; the instance is released on the next playRaw
	 * or releasePlayer.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	synchronized void releasePlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				// The completion listener is removed before reset and release, so a released
				// player cannot call back into its former owner.
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			Debug.b(e);
		}
	}
}
