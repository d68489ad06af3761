/*
 * Fixed set of voice prompts. Each pairs a message id, an audio id, a raw resource name that
 * RawResourceLookup resolves, and a text that callers pass to speakPrompt.
 */
package com.renvozo.makeupassistant.camera.audio;

public enum AudioMessage {
	MSG_SKIN_START(3, 2, "R.raw.assistant_commom_start",
			"请使用后置摄像头对准脸部\n根据语音提示操作"),
	MSG_SKIN_TAKE_PIC(4, 3, "R.raw.assistant_skin_capture_short",
			"即将开启闪光灯拍照，请闭眼"),
	MSG_FACIAL_CAMERA_SHOT_FAR(5, 5, "R.raw.assistant_common_tips_far", "远一点"),
	MSG_FACIAL_CAMERA_SHOT_NEAR(6, 6, "R.raw.assistant_common_tips_near", "近一点"),
	MSG_FACIAL_NO_FACE(7, 7, "R.raw.assistant_facial_face_to_camera",
			"请使用后置摄像头对准脸部\n根据语音提示操作"),
	MSG_FACIAL_CAPTURE(8, 8, "R.raw.assistant_facial_capture",
			"距离合适，请保持睁眼"),
	MSG_SKIN_COMPLETE(9, 9, "R.raw.assistant_skin_complete", "已完成检测 ");

	public int mMsgId;
	/**
	 * AssistantCameraAudioManager compares prompts only by this id in its repeat checks.
	 * MSG_SKIN_START and MSG_FACIAL_NO_FACE share a text but have different ids, so they still
	 * count as different prompts.
	 */
	public int mAudioId;
	public String mAudioText;
	public String mResourceId;

	private AudioMessage(int msgId, int audioId, String resourceId,
						 String audioText) {
		this.mMsgId = msgId;
		this.mAudioId = audioId;
		this.mResourceId = resourceId;
		this.mAudioText = audioText;
	}
}
