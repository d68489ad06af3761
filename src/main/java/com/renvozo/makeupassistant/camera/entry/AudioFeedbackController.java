/*
 * Turns each face detection result into a capture decision and a voice prompt. The listener set on
 * FaceDetectComponent asks FeedbackCallback which mode is active. It then plays a prompt through
 * AssistantCameraAudioManager, passes the prompt's text to speakPrompt, and resumes or stops
 * capture. Two flags inside the listener remember whether the current run's capture prompt was
 * accepted, so capture resumes only after that prompt has finished.
 */
package com.renvozo.makeupassistant.camera.entry;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupassistant.camera.audio.AssistantCameraAudioManager;
import com.renvozo.makeupassistant.camera.audio.AudioMessage;
import com.renvozo.makeupcamera.component.FaceDetectComponent;
import com.renvozo.makeupcore.util.BoxingUtil;

public class AudioFeedbackController {

	private FaceDetectComponent component;
	private AssistantCameraAudioManager audioManager;
	private FeedbackCallback callback;

	public AudioFeedbackController(@NonNull AssistantCameraAudioManager audioManager,
								   @NonNull FaceDetectComponent component) {
		this.component = component;
		this.audioManager = audioManager;
		this.component.setOnFaceDetectListener(new FaceDetectComponent.OnFaceDetectListener() {
			private boolean skinPrompted;
			private boolean facialPrompted;

			@Override public void onFaceDetectResult(boolean detecting, @Nullable Boolean noFace, @Nullable Boolean dis2Far, @Nullable Boolean canStartSkin) {
				// Results that arrive before setCallback are dropped.
				if (callback == null) {
					return;
				}
				// In facial mode no prompt plays; capture simply stops whenever detection fails.
				if (callback.isFacialMode()) {
					if (!detecting) {
						callback.stopCapture();
					}
				} else if (callback.isSkinMode()) {
					if (detecting) {
						// The first detecting result plays MSG_FACIAL_CAPTURE and sets
						// facialPrompted. While it plays, isReady is false and the manager refuses
						// the same audio id again, so capture resumes on the first result after
						// the prompt has finished.
						if (!facialPrompted || !audioManager.isReady()) {
							boolean shot = audioManager.play(AudioMessage.MSG_FACIAL_CAPTURE);
							if (shot) {
								callback.speakPrompt(AudioMessage.MSG_FACIAL_CAPTURE.mAudioText);
								facialPrompted = true;
							}
						} else {
							callback.resumeCapture();
						}
					} else {
						// Clearing the flag makes the capture prompt play again the next time
						// detection succeeds.
						facialPrompted = false;
						callback.stopCapture();

						// noFace takes priority over dis2Far; when neither holds, the near prompt
						// is chosen.
						if (BoxingUtil.booleanOrFalse(noFace)) {
							audioManager.play(AudioMessage.MSG_FACIAL_NO_FACE);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_NO_FACE.mAudioText);
						} else if (BoxingUtil.booleanOrFalse(dis2Far)) {
							audioManager.play(AudioMessage.MSG_FACIAL_CAMERA_SHOT_FAR);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_CAMERA_SHOT_FAR.mAudioText);
						} else {
							audioManager.play(AudioMessage.MSG_FACIAL_CAMERA_SHOT_NEAR);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_CAMERA_SHOT_NEAR.mAudioText);
						}
					}
				} else {
					if (detecting) {
						// Resuming here also needs canStartSkin. Until it holds, each result
						// retries MSG_SKIN_TAKE_PIC, which the manager refuses while it plays and
						// for 3000 ms after it finishes.
						if ((BoxingUtil.booleanOrFalse(canStartSkin) && skinPrompted && audioManager.isReady())) {
							callback.resumeCapture();
						} else {
							boolean shot = audioManager.play(AudioMessage.MSG_SKIN_TAKE_PIC);
							if (shot) {
								callback.speakPrompt(AudioMessage.MSG_SKIN_TAKE_PIC.mAudioText);
								skinPrompted = true;
							}
						}
					} else {
						skinPrompted = false;
						if (BoxingUtil.booleanOrFalse(noFace)) {
							audioManager.play(AudioMessage.MSG_FACIAL_NO_FACE);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_NO_FACE.mAudioText);
						} else if (BoxingUtil.booleanOrFalse(dis2Far)) {
							audioManager.play(AudioMessage.MSG_FACIAL_CAMERA_SHOT_FAR);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_CAMERA_SHOT_FAR.mAudioText);
						} else {
							audioManager.play(AudioMessage.MSG_FACIAL_CAMERA_SHOT_NEAR);
							callback.speakPrompt(AudioMessage.MSG_FACIAL_CAMERA_SHOT_NEAR.mAudioText);
						}
					}
				}
			}
		});
	}

	public void setCallback(FeedbackCallback callback) {
		this.callback = callback;
	}

	public interface FeedbackCallback {
		boolean isFacialMode();

		boolean isSkinMode();

		void resumeCapture();

		void stopCapture();

		void speakPrompt(String text);
	}
}
