/*
 * Opens AssistantCameraActivity from an activity that is not finishing; an instance already at the
 * top is reused, and any activities above an existing instance are cleared.
 */
package com.renvozo.makeupassistant.camera.entry;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupassistant.camera.AssistantCameraActivity;

/**
 * 美妆助手入口
 */

public class AssistantCameraLauncher {

	public static void launch(Activity activity, int requestCode) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Intent intent = new Intent(activity, AssistantCameraActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A requestCode of 0 or below starts the screen without asking for a result.
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}
}
