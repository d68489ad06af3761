/*
 * Plays one AudioMessage at a time. It resolves the message's resource name to a raw resource
 * through RawResourceLookup and hands it to BaseAudioPlayer. It reports start and finish to a
 * PlaybackListener, and finish alone to a CompletionCallback.
 */
package com.renvozo.makeupassistant.camera.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.renvozo.makeupassistant.analysis.RawResourceLookup;

public class AssistantCameraAudioPlayer extends BaseAudioPlayer {

	private AudioMessage currentMessage = null;
	private PlaybackListener feedbackListener;
	private CompletionCallback completionCallback;
	private int currentAudioId = 0;

	/**
	 * This listener also runs when the base player fails to create or start the sound, so
	 * listeners hear of a finish even for a sound that never played.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override public void onCompletion(MediaPlayer mp) {
			if (feedbackListener != null) {
				feedbackListener.onPlayFinished(currentMessage);
			}
			if (completionCallback != null) {
				completionCallback.onCompleted(currentAudioId);
			}
		}
	};

	public interface PlaybackListener {
		void onPlayStarting(AudioMessage message);

		void onPlayFinished(AudioMessage message);
	}

	public AssistantCameraAudioPlayer(Context context) {
		super(context);
	}

	/**
	 * Releasing the player also drops the completion listener, so the former PlaybackListener gets
	 * no finish for the sound being cut off.
	 */
	public void detachListener() {
		this.feedbackListener = null;
		releasePlayer();
	}

	public interface CompletionCallback {
		void onCompleted(int audioId);
	}

	public void setCompletionCallback(CompletionCallback completionCallback) {
		this.completionCallback = completionCallback;
	}

	public void setPlaybackListener(PlaybackListener listener) {
		this.feedbackListener = listener;
	}

	/**
	 * onPlayStarting must run before playRaw, because a failed playRaw calls the completion
	 * listener synchronously, and the finish has to come after the start.
	 */
	public void play(AudioMessage message) {
		currentMessage = message;

		if (feedbackListener != null) {
			feedbackListener.onPlayStarting(currentMessage);
		}

		playRaw(RawResourceLookup.getRawResId(message.mResourceId),
				completionListener);
	}
}
