/*
 * Gates voice prompts before they reach AssistantCameraAudioPlayer: it rejects repeats, bursts and
 * any request made while a forced prompt is active. It tracks whether a prompt is playing through
 * the player's start and finish callbacks. Playback state lives in pendingMessage, lastMessage,
 * the two timestamps, forced and ready; the listener updates these fields and resetState clears
 * them. Separate methods take and give back audio focus, and raise the music stream volume and
 * restore it afterwards.
 */
package com.renvozo.makeupassistant.camera.audio;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

/**
 * 对指定的音频进行播放，出现新的播放需求时 ，先取消前一个播放
 */

public class AssistantCameraAudioManager {

	// 是否在使用中的标记
	private boolean enabled = true;
	// 强制播放的声音结束前不再接受其他请求
	private boolean forced = false;
	// 两次请求之间的最小间隔
	private static final long DURATION_DELAY = 200;
	// 两个相同声音要发声的时间
	private static final long MESSAGE_INTERVAL = 3000;
	// 上次播放语音样本时间
	private long lastMessageTime;
	// 上次请求播放的时间
	private long lastRequestTime;
	// 正在播放的声音
	private AudioMessage pendingMessage;
	// 上次播放的声音
	private AudioMessage lastMessage;
	// 备份音量
	private int savedVolume;
	// 当前是否没有声音在播放
	private boolean ready = true;
	// 播放器
	private AssistantCameraAudioPlayer player;
	// 音频管理器
	private AudioManager systemAudioManager;

	public AssistantCameraAudioManager(@NonNull Context context) {
		player = new AssistantCameraAudioPlayer(context);
		// If the system service lookup throws, systemAudioManager stays null; the focus and volume
		// methods then do nothing, and readStreamVolume returns -1.
		try {
			systemAudioManager = (AudioManager) context.getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int readStreamVolume(int stream) {
		if (systemAudioManager == null) {
			return -1;
		}
		return systemAudioManager.getStreamVolume(stream);
	}

	private void writeStreamVolume(int stream, int volume) {
		if (systemAudioManager != null) {
			systemAudioManager.setStreamVolume(stream, volume, 0);
		}
	}

	private void resetState() {
		this.pendingMessage = null;
		this.lastMessage = null;
		this.lastMessageTime = 0;
		this.lastRequestTime = 0;
		this.forced = false;
		this.ready = true;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Releasing the player removes its completion listener, so no finish callback will arrive;
		// the state is therefore reset here directly.
		if (!this.enabled) {
			player.releasePlayer();
			resetState();
		}
	}

	/**
	 * This listener is attached again on every accepted play because stop() detaches it.
	 * onPlayFinished also runs when the player could not create or start the sound, so ready and
	 * forced are restored even when playback fails.
	 */
	private AssistantCameraAudioPlayer.PlaybackListener playerListener = new AssistantCameraAudioPlayer.PlaybackListener() {
		@Override public void onPlayStarting(AudioMessage message) {
			pendingMessage = message;
			ready = false;
		}

		@Override public void onPlayFinished(AudioMessage message) {
			lastMessage = message;
			lastMessageTime = System.currentTimeMillis();
			pendingMessage = null;
			forced = false;
			ready = true;
		}
	};

	public boolean isReady() {
		return ready;
	}

	public boolean play(AudioMessage message) {
		return playMessage(message, false);
	}

	/**
	 * 播放消息
	 *
	 * @param message 消息内容
	 * @param force   为true时忽略请求间隔，且在播放结束前不再接受其他消息
	 * @return 消息是否已被处理
	 */
	public synchronized boolean playMessage(AudioMessage message, boolean force) {

		// A disabled manager or a null message reports true, although nothing plays.
		if (!enabled || message == null) {
			return true;
		}

		// 已经发送了最终消息，不在接受任何提示
		if (forced) {
			return false;
		}

		// 正在播放相同的声音，或两次请求之间的时间间隔小于200ms（非强制）时不接受请求
		if ((pendingMessage != null && pendingMessage.mAudioId == message.mAudioId)
				|| (!force && (System.currentTimeMillis() - lastRequestTime) < DURATION_DELAY)) {
			return false;
		}

		// The request time is stamped before the repeat check, so a refused repeat still starts a
		// new 200 ms window that blocks other non-forced messages.
		lastRequestTime = System.currentTimeMillis();

		//已经播放过的内容
		if (lastMessage != null
				&& lastMessage.mAudioId == message.mAudioId
				&& (System.currentTimeMillis() - lastMessageTime) < MESSAGE_INTERVAL) {
			return false;
		}

		player.setPlaybackListener(playerListener);
		// forced must be set before play, because a failed play reports its finish synchronously
		// and that callback clears forced again; in the reverse order forced would stay true.
		this.forced = force;
		player.play(message);
		return true;
	}

	public void requestFocus() {
		try {
			if (systemAudioManager != null) {
				systemAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides abandoning focus, this stops the current sound and resets the gate state, so the
	 * next request is judged as if nothing had played.
	 */
	public void releaseFocus() {
		try {
			if (systemAudioManager != null) {
				systemAudioManager.abandonAudioFocus(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.stopPlayback();
		resetState();
	}

	/**
	 * The listener is detached first, so a released player cannot write its finish into the
	 * freshly reset state.
	 */
	public void stop() {
		player.detachListener();
		resetState();
	}

	/**
	 * Raises the music stream to at least 80% of its maximum and remembers the old level. With a
	 * maximum of 15 the target is 12: a level of 5 becomes 12 and 5 is saved, while a level of 13
	 * is left alone and savedVolume becomes -1, so restoreVolume does nothing.
	 */
	public void duckVolume() {
		savedVolume = readStreamVolume(AudioManager.STREAM_MUSIC);
		// 80 is a percentage of the stream's highest level, not a level.
		int volume = systemAudioManager == null ? 0 : systemAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100;
		if (savedVolume < volume) {
			writeStreamVolume(AudioManager.STREAM_MUSIC, volume);
		} else {
			savedVolume = -1;
		}
	}

	public void restoreVolume() {
		if (savedVolume != -1) {
			writeStreamVolume(AudioManager.STREAM_MUSIC, savedVolume);
		}
	}
}
