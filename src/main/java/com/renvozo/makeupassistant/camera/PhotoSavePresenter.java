/*
 * Caches a captured bitmap and a fresh file path in ImageCache, then writes the bitmap as JPEG on
 * the shared background executor and reports success to the ModeChangeListener view. Face-captured
 * frames use the front slot and preview pictures use the back slot; both paths come from
 * ReportFiles.newFaceImagePath.
 */
package com.renvozo.makeupassistant.camera;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.cache.ImageCache;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.WeakAsyncTask;

public class PhotoSavePresenter extends
		BasePresenter<CameraCallbacks.ModeChangeListener> {
	PhotoSavePresenter(final CameraCallbacks.ModeChangeListener callback) {
		super(callback);
	}

	public void saveCapturedPicture(final Bitmap photo) {
		// The cache entries are set at once, while the file at that path exists only after the
		// task finishes.
		ImageCache.getInstance().setFrontBitmap(photo);
		final String path = ReportFiles.newFaceImagePath();
		ImageCache.getInstance().setFrontPath(path);
		new SaveBitmapTask(this, path, photo)
				.executeOnExecutor(AsyncRunner.getExecutor());
	}

	public void savePreviewPicture(final Bitmap photo) {
		ImageCache.getInstance().setBackBitmap(photo);
		final String path = ReportFiles.newFaceImagePath();
		ImageCache.getInstance().setBackPath(path);
		new SaveBitmapTask(this, path, photo)
				.executeOnExecutor(AsyncRunner.getExecutor());
	}

	private static class SaveBitmapTask extends
			WeakAsyncTask<PhotoSavePresenter, Void, Void, Boolean> {
		private Bitmap bitmap;
		private String path;

		private SaveBitmapTask(final PhotoSavePresenter target,
				final String path, final Bitmap bitmap) {
			super(target);
			this.bitmap = bitmap;
			this.path = path;
		}

		@Override
		protected Boolean doInBackground(final Void... params) {
			// An unusable bitmap reports false without creating the file.
			if (!com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(bitmap)) {
				return false;
			}
			try {
				// Any exception while preparing or writing the file is logged and reported as
				// false.
				com.renvozo.library.util.file.FileUtil2.prepareFile(path);
				return com.renvozo.library.util.bitmap.BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onTargetPostExecute(@NonNull final PhotoSavePresenter presenter,
				final Boolean success) {
			// If no view is attached any more, the result is dropped.
			final CameraCallbacks.ModeChangeListener callback = presenter
					.getView();
			if (callback != null) {
				// The success flag is passed on as the argument of onModeChanged.
				callback.onModeChanged(BoxingUtil.unbox(success));
			}
		}
	}
}
