/*
 * Declares the callbacks the share presenter uses to report start, a built image, the saved file
 * and the end.
 */
package com.renvozo.makeuptry.share;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface ShareContract {
	interface ShareCallback {
		void onStart();

		void onImageReady(Bitmap bitmap);

		void onSaved(@Nullable String savedFile, boolean forceSave);

        void onFinished();
	}
}
