/*
 * Runs two image jobs on the AsyncRunner executor and reports results to the ShareCallback view
 * held by the presenter. createWatermarkImage builds a bitmap with ShareImageMaker and hands it to
 * onImageReady. saveViewAsImage captures the container view on the main thread, then in the
 * background overlays that snapshot on the caller's bitmap scaled to the snapshot width. It writes
 * the result as a JPEG and, when asked, copies it into the album folder and registers it with the
 * media store. Finally it reports onFinished followed by onSaved with the path, or null on
 * failure.
 */
package com.renvozo.makeuptry.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.modular.config.PathConfig;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.ScreenshotUtil;
import com.renvozo.makeuptry.image.ShareImageMaker;
import com.renvozo.makeuptry.share.ShareContract.ShareCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SharePresenter extends BasePresenter<ShareCallback> {
	public SharePresenter(ShareCallback view) {
		super(view);
	}

	/**
	 * forceSave becomes the task's addWatermark flag, which decides whether the file is also
	 * copied into the album and is passed back through onSaved.
	 */
	public void saveViewAsImage(Bitmap bitmap, View containerView, boolean forceSave) {
		new SaveImageTask(bitmap, containerView, forceSave).executeOnExecutor(AsyncRunner.getExecutor());
	}

	public void createWatermarkImage(String imageFile, Bitmap blurBg, int viewTargetW, int viewTargetH) {
        new WatermarkTask(imageFile, blurBg, viewTargetW, viewTargetH).executeOnExecutor(AsyncRunner.getExecutor());
    }

	private class WatermarkTask extends AsyncTask<Void, Float, Bitmap> {
        private String imagePath;
        private Bitmap sourceBitmap;
        private int targetWidth;
        private int targetHeight;

        public WatermarkTask(String imagePath, Bitmap bitmap, int targetWidth, int targetHeight) {
            this.imagePath = imagePath;
            this.sourceBitmap = bitmap;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        /**
         * Builds a white-background, black-foreground image at the target size with no margin from
         * the given bitmap and image path.
         */
        protected Bitmap buildWatermarkedBitmap(Void... voids) {
            return new ShareImageMaker.Builder()
                    .setBackgroundColor(Color.WHITE)
                    .setForegroundColor(Color.BLACK)
                    .setWidth(targetWidth)
                    .setHeight(targetHeight)
                    .setMargin(0)
                    .setBitmap(sourceBitmap)
                    .build()
                    .create(imagePath);
        }

        /**
         * Runs on the main thread; the result is dropped when getView returns null.
         */
        protected void deliverResult(Bitmap bitmap) {
            ShareCallback callback = getView();
            if (callback != null) {
                callback.onImageReady(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(Void[] voids) {
            return buildWatermarkedBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

	private class SaveImageTask extends AsyncTask<Void, Float, String> {
		/**
		 * Only a weak reference is kept; if the view is gone by onPreExecute, no snapshot is
		 * taken.
		 */
		private WeakReference<View> viewRef;
		/**
		 * Written in onPreExecute on the main thread and read in doInBackground, which AsyncTask
		 * runs afterwards.
		 */
		private Bitmap snapshot;
		private Bitmap bitmap;
		private boolean addWatermark;

		public SaveImageTask(Bitmap bitmap, View containerView, boolean addWatermark) {
			this.viewRef = new WeakReference<>(containerView);
			this.bitmap = bitmap;
			this.addWatermark = addWatermark;
		}

		// Scales the original bitmap to the snapshot's width and draws the snapshot on top of it.
		private Bitmap drawScaledBitmap(Bitmap source) {
			Bitmap scaledBitmap = null;
			try {
				// Example: a 1080-wide snapshot over a 720x960 bitmap gives factor 1.5 and a
				// 1080x1440 base, with the snapshot drawn unscaled at its top-left corner.
				float factor = source.getWidth() * 1.0f / bitmap.getWidth();
				scaledBitmap = scaleBitmap(bitmap, factor);
				if (scaledBitmap != null) {
					Canvas canvas = new Canvas(scaledBitmap);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setDither(true);
					canvas.drawBitmap(source, 0f, 0f, paint);
				}
			} catch (Exception e) {
				e.printStackTrace();

				BitmapUtil.recycle(source);
				BitmapUtil.recycle(scaledBitmap);
				scaledBitmap = null;
			}
			return scaledBitmap;
		}

		private Bitmap scaleBitmap(Bitmap source, float factor) {
			Bitmap scaledBitmap = null;
			if (BitmapUtil.isAvailable(source)) {
				int w = Math.round(source.getWidth() * factor);
				int h = Math.round(source.getHeight() * factor);
				try {
					// RGB_565 drops alpha and uses half the memory of ARGB_8888; the canvas scale
					// makes the source drawn at the origin fill the new size.
					scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(scaledBitmap);
					canvas.scale(factor, factor);
					canvas.drawBitmap(source, 0f, 0f, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			return scaledBitmap;
		}

		@Override
		protected String doInBackground(Void[] params) {
			String outFile = null;
			Bitmap finalBitmap;
			// Without a usable snapshot the caller's bitmap is saved unchanged.
			if (BitmapUtil.isAvailable(snapshot)) {
				finalBitmap = drawScaledBitmap(snapshot);
			} else {
				finalBitmap = bitmap;
			}

			if (BitmapUtil.isAvailable(finalBitmap)) {
				File tmpDir = new File(FileNameUtil.TEMP_DIR);
				// The temp directory is cleared before a new image path is generated, and any file
				// already at that path is deleted.
				FileUtil2.deleteDirectory(tmpDir, false);
				outFile = FileNameUtil.newImagePath();
				if (FileUtil2.isFileExist(outFile)) {
					FileUtil2.deleteFile(outFile);
				}
				boolean success = BitmapUtil.saveBitmap(finalBitmap, outFile, Bitmap.CompressFormat.JPEG);
				// The album copy happens only after the JPEG write succeeded; a failed copy turns
				// the whole result into null.
				if (success && addWatermark) {
					try {
						String watermarkDir = PathConfig.getAlbumSaveDir();
						FileUtil2.createDir(watermarkDir);
						String dstFile = watermarkDir + FileNameUtil.newFileName();
						FileUtil2.copyFile(outFile, dstFile);
						MediaScanUtils.insertImageToMediaStore(dstFile, BaseApplication.getApplication());
						MediaScanUtils.scanMediaFile(dstFile, BaseApplication.getApplication());
					} catch (IOException e) {
						e.printStackTrace();
						success = false;
					}
				}

				// finalBitmap may be the caller's own bitmap, so the caller must not draw it after
				// saving.
				BitmapUtil.recycle(snapshot);
				BitmapUtil.recycle(finalBitmap);

				if (!success) {
					outFile = null;
				}
			}
			return outFile;
		}

        @Override
		protected void onPostExecute(String savedFile) {
			notifySaved(savedFile);
		}

        protected void notifySaved(String savedFile) {
            ShareCallback callback = getView();
            if (callback != null) {
                // onFinished precedes onSaved, and the flag echoed back is addWatermark.
                callback.onFinished();
                callback.onSaved(savedFile, addWatermark);
            }
        }

		@Override
		protected void onPreExecute() {
			View view = viewRef.get();
			// A hidden or collected view skips both onStart and the capture.
			if (view != null && view.getVisibility() == View.VISIBLE) {
				getView().onStart();

				Bitmap snapshot = ScreenshotUtil.captureView(view);
				this.snapshot = snapshot;
			}
		}
	}
}
