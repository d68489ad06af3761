/*
 * Saves a picture and a screenshot of the on-screen content off the main thread, then reports back
 * through the SaveCallback. The task first writes the picture bitmap to a cache JPEG, copies it
 * into the save directory and registers it with the media store. It then captures the content view
 * and, if available, the footer view, stacks the footer below the content, and saves and copies
 * that composite the same way. Only the composite's cache path is returned, and only when its
 * final save and copy succeed; the picture's own outcome is just logged.
 */
package com.renvozo.makeuptry.trycolor.save;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.ScreenshotUtil;
import com.renvozo.makeupcore.util.WeakAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SaveSharePresenter extends BasePresenter<SaveContract.SaveCallback> {

    public SaveSharePresenter(SaveContract.SaveCallback callback) {
        super(callback);
    }

    public void saveSharePic(Bitmap picBitmap, View contentView, View footerView) {
        // Each call creates a new task and runs it on the executor supplied by AsyncRunner.
        SaveSharePicTask task = new SaveSharePicTask(getView(), picBitmap, contentView, footerView);
        task.executeOnExecutor(AsyncRunner.getExecutor());
    }

    private static class SaveSharePicTask extends WeakAsyncTask<SaveContract.SaveCallback, Void, Void, String> {

        private Bitmap bitmap;
        /**
         * Views are held through weak references, so a view that has been released makes the task
         * skip the screenshot steps.
         */
        private WeakReference<View> contentRef;
        private WeakReference<View> footerRef;
        /**
         * Kept as fields rather than locals so mergeBitmaps can read and recycle them.
         */
        private Bitmap footerBitmap;
        private Bitmap contentBitmap;

        public SaveSharePicTask(SaveContract.SaveCallback target, Bitmap picBitmap, View contentView, View footerView) {
            super(target);
            bitmap = picBitmap;
            contentRef = new WeakReference<>(contentView);
            footerRef = new WeakReference<>(footerView);
        }

        @Override
        protected void onTargetPreExecute(SaveContract.SaveCallback target) {
            super.onTargetPreExecute(target);
            // Lets the callback show its loading state before the background work begins.
            target.onSaveStart();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String retPath = null;
            // Clears out the cache directory before any new cache file is written.
            FileUtil2.deleteDirectory(new File(FileNameUtil.CACHE_DIR), false);
            if (BitmapUtil.isAvailable(bitmap)) {
                String cachePath = FileNameUtil.getOriginCachePath();

                // Removes a leftover file at the cache path before saving over it.
                if (FileUtil2.exists(cachePath)) {
                    FileUtil2.deleteFile(cachePath);
                }

                boolean success = BitmapUtil.saveBitmap(bitmap, cachePath, Bitmap.CompressFormat.JPEG);
                if (success) {
                    String path = ModularPaths.getSaveDir();
                    FileUtil2.createDir(path);
                    // This success value only feeds the debug log; the composite step below
                    // overwrites it.
                    success = copyToSharePath(cachePath, path + FileNameUtil.getOriginFileName());
                    Debug.d("SaveSharePicTask", "origin success:" + success);
                }

                View contentView = contentRef.get();
                if (contentView != null) {
                    contentBitmap = ScreenshotUtil.captureView(contentView);
                    if (BitmapUtil.isAvailable(contentBitmap)) {
                        View footerView = footerRef.get();
                        if (footerView != null) {
                            footerBitmap = ScreenshotUtil.captureView(footerView);
                        }

                        // footerBitmap stays null when the footer view has been released, and then
                        // the content screenshot is saved alone.
                        if (BitmapUtil.isAvailable(footerBitmap)) {
                            // mergeBitmaps recycles both inputs, so contentBitmap now refers to
                            // the new composite, or null if it could not be created.
                            contentBitmap = mergeBitmaps();
                        }
                        
                        if (BitmapUtil.isAvailable(contentBitmap)) {
                            cachePath = FileNameUtil.getShareCachePath();
                            if (FileUtil2.exists(cachePath)) {
                                FileUtil2.deleteFile(cachePath);
                            }
                            success = BitmapUtil.saveBitmap(contentBitmap, cachePath, Bitmap.CompressFormat.JPEG);
                            if (success) {
                                String path = ModularPaths.getSaveDir();
                                FileUtil2.createDir(path);
                                success = copyToSharePath(cachePath, path + FileNameUtil.getShareFileName());
                            }
                            // The composite is recycled right after saving; only the files remain.
                            BitmapUtil.recycle(contentBitmap);
                            // Returns the cache copy's path, not the path of the copy in the save
                            // directory.
                            retPath = success ? cachePath : null;
                        }
                    }
                }
            }
            return retPath;
        }

        @Override
        protected void onTargetPostExecute(@NonNull SaveContract.SaveCallback target, String result) {
            // onSaveEnd runs before onSaveSuccess, and result is null when the composite was not
            // saved.
            target.onSaveEnd();
            target.onSaveSuccess(result);
        }

        /**
         * Builds an ARGB_8888 image as wide as the content screenshot and tall enough for both.
         * For example, content 1080x1500 and footer 1080x200 give 1080x1700, with the footer drawn
         * from y=1500; a wider footer is clipped. Both source bitmaps are recycled in finally,
         * whether or not drawing succeeds, and null is returned on failure.
         */
        private Bitmap mergeBitmaps() {
            Bitmap compoundBitmap = null;
            try {
                compoundBitmap = Bitmap.createBitmap(contentBitmap.getWidth(), contentBitmap.getHeight() + footerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(compoundBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                canvas.drawBitmap(contentBitmap, 0, 0, paint);
                int heightCons = contentBitmap.getHeight();
                canvas.drawBitmap(footerBitmap, 0, heightCons, paint);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BitmapUtil.recycle(footerBitmap);
                BitmapUtil.recycle(contentBitmap);
            }

            return compoundBitmap;
        }

        /**
         * Copies the file, then registers it with the media store and sends a media-scan
         * broadcast; only an IOException from these steps makes it return false.
         */
        private boolean copyToSharePath(String source, String target) {
            boolean success = false;
            try {
                FileUtil2.copyFile(source, target);
                MediaScanUtils.insertImageToMediaStore(target, BaseApplication.getApplication());
                MediaScanUtils.broadcastMediaScan(target, BaseApplication.getApplication());
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return success;
        }
    }
}
