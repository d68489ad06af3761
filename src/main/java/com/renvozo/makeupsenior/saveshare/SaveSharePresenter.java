/*
 * Writes the edited result image to the save directory off the main thread, derives a share copy
 * from it, refreshes the recent-makeup list with a face thumbnail and reports back to a callback.
 * saveAndShare starts a SaveShareTask on the AsyncRunner executor. Its doInBackground runs
 * saveInBackground, and onTargetPostExecute passes the boolean to the callback. Output paths go
 * into static fields of SaveSharePaths, and thumbnails are written later by SaveBitmapRunnable on
 * a separate AsyncRunner job. When saving is requested, only the full-size JPEG write decides the
 * result; the share copy and recent-list steps do not change it.
 */
package com.renvozo.makeupsenior.saveshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.RecentMakeupQueue;
import com.renvozo.makeupeditor.theme.repo.RecentMakeupDao;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.model.RecentMakeupBuilder;
import com.renvozo.makeupsenior.saveshare.util.SaveSharePaths;

import java.io.File;
import java.io.IOException;

public class SaveSharePresenter extends BasePresenter<SaveShareCallbacks.Callback> {

    SaveSharePresenter(SaveShareCallbacks.Callback callback) {
        super(callback);
    }

    /**
     * Does nothing when the presenter has no view; otherwise the current view goes to the task,
     * which reports back to it after the background work.
     */
    public void saveAndShare(boolean needSave) {
        if (getView() != null) {
            new SaveShareTask(getView(), needSave).executeOnExecutor(AsyncRunner.getExecutor());
        }
    }

    /**
     * Carries needSave into the background step; the callback given to the WeakAsyncTask
     * constructor comes back in onTargetPostExecute as a non-null argument.
     */
    private static class SaveShareTask extends WeakAsyncTask<SaveShareCallbacks.Callback, Void, Void, Boolean> {

        private boolean needSave;

        private SaveShareTask(SaveShareCallbacks.Callback callback, boolean needSave) {
            super(callback);
            this.needSave = needSave;
        }

        protected Boolean saveInBackground(Void... params) {
            // Starts true, so a call with needSave false reports success without touching any
            // file.
            boolean ret = true;
            if (needSave) {
                //保存原文件
                Bitmap previewBitmap = PreviewBitmapHolder.getInstance().getResultBitmap();
                // An unusable result bitmap makes the whole save return false.
                if (BitmapUtil.isAvailable(previewBitmap)) {
                    String baseDir = ModularPaths.getSaveDir();
                    // The directory is created before the file name is appended, so a save into a
                    // folder that does not exist yet has a parent to write into.
                    FileUtils.createDir(baseDir);
                    String resultPath = baseDir + FileNameUtil.newSaveFileName();
                    // Only this write sets ret, and everything after it runs only when it
                    // succeeded.
                    ret = BitmapUtil.saveBitmap(previewBitmap, resultPath, Bitmap.CompressFormat.JPEG);
                    if (ret) {
                        SaveSharePaths.savePath = resultPath;
                        // The saved file is registered with the media scanner and the album, and
                        // then the temp directory is cleared.
                        MediaScanUtils.scanFile(resultPath, BaseApplication.getApplication());
                        MediaScanUtils.insertToAlbum(resultPath, BaseApplication.getApplication());
                        FileUtils.deleteDir(new File(FileNameUtil.TEMP_DIR), false);

                        //保存分享图片
                        String path = FileNameUtil.newSharePath();
                        // The share path is recorded before the share image is written, so it is
                        // set even if that write does not succeed.
                        SaveSharePaths.sharePath = path;
                        int width = previewBitmap.getWidth();
                        int height = previewBitmap.getHeight();
                        // Images with either side above 1280 are scaled to the 1280 by 1280 target
                        // before writing. For example, 4000x3000 is scaled, while 1280x960 is
                        // copied byte for byte from the saved JPEG.
                        if (width > 1280 || height > 1280) {
                            Bitmap resultBitmap = BitmapUtil.scale(previewBitmap,
                                    BitmapUtil.calculateTargetSize(1280, 1280, width, height, false), false);
                            if (BitmapUtil.isAvailable(resultBitmap)) {
                                BitmapUtil.saveBitmap(resultBitmap, path, Bitmap.CompressFormat.JPEG);
                            }
                        } else {
                            try {
                                // A failed copy is only printed and leaves ret unchanged.
                                FileUtils.copyFile(resultPath, path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        //保存最近使用记录,缩略图。
                        if (EditorConfigManager.getInstance().getEditMode() == 1) {
                            updateRecentMakeup();
                        }
                        if (BitmapUtil.isAvailable(PreviewBitmapHolder.getInstance().getOriginalBitmap())) {
                            if (!ModularPaths.isEnabled() || MakeupConfig.isRestricted()) {
                                return ret;
                            }
                            if (!TextUtils.isEmpty(UserCenterBridge.getUid()) || !TextUtils.isEmpty(EventTracker.getTeemoId())) {
                                if (EditorConfigManager.getInstance().getFaceData() != null && EditorConfigManager.getInstance().getFaceData().getFaceCounts() != 0) {
                                }
                            }
                        }
                    }
                } else {
                    ret = false;
                }
            }
            return ret;
        }

        @Override
        protected void onTargetPostExecute(@NonNull SaveShareCallbacks.Callback callback, Boolean saveSuccess) {
            // Receives the value from doInBackground: true when nothing needed saving or the full
            // JPEG was written.
            callback.onResult(saveSuccess);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // All background work is in saveInBackground; this override only forwards to it.
            return saveInBackground(params);
        }

        // Moves the current makeup to the front of the recent list, or creates a new recent entry with a thumbnail.
        private void updateRecentMakeup() {
            // Null means no recent entry exists for the current look yet, so one is created from a
            // new thumbnail.
            RecentMakeupConcrete currentRecentMakeup = FaceMakeupStore.getInstance().getSecondaryRecentMakeup();
            if (currentRecentMakeup == null) {
                String path = saveRecentThumb(PreviewBitmapHolder.getInstance().getResultBitmap());
                // With no thumbnail path, no entry is made and the store keeps null.
                if (!TextUtils.isEmpty(path)) {
                    RecentMakeupConcrete recentMakeup = new RecentMakeupBuilder().saveRecentMakeup(path);

                    FaceMakeupStore.getInstance().setSecondaryRecentMakeup(recentMakeup);
                }
            } else {
                // An entry already in the queue is removed, offered again with a fresh insert
                // order and saved, which refreshes its position by time.
                if (RecentMakeupQueue.getInstance().contains(currentRecentMakeup)) {
                    RecentMakeupQueue.getInstance().remove(currentRecentMakeup);
                    currentRecentMakeup.setInsertOrder(System.currentTimeMillis());
                    RecentMakeupQueue.getInstance().offer(currentRecentMakeup);
                    RecentMakeupDao.save(currentRecentMakeup);
                } else {
                    // Otherwise the current entry takes over the last entry's name and replaces
                    // it. When the queue is empty, poll gives null and nothing is added.
                    RecentMakeupConcrete lastRecentMakeup = RecentMakeupQueue.getInstance().poll();
                    if (lastRecentMakeup != null) {
                        currentRecentMakeup.setName(lastRecentMakeup.getName());
                        currentRecentMakeup.setInsertOrder(System.currentTimeMillis());
                        // Delete errors are only printed, so the replacement is still queued and
                        // saved.
                        try {
                            RecentMakeupDao.delete(lastRecentMakeup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RecentMakeupQueue.getInstance().offer(currentRecentMakeup);
                        RecentMakeupDao.save(currentRecentMakeup);
                    }
                }
            }

        }

        /**
         * 保存最近使用面部彩妆缩略图
         */
        private String saveRecentThumb(Bitmap previewBitmap) {
            // Returns the thumbnail path, or null when the bitmap is unusable, no face rect
            // exists, the face width is not positive or the bitmap height is not positive.
            if (BitmapUtil.isAvailable(previewBitmap)) {
                RectF faceRectF = EditorConfigManager.getInstance().getFaceRect(0);
                if (faceRectF != null) {
                    int previewHeight = previewBitmap.getHeight();
                    int previewWidth = previewBitmap.getWidth();
                    // The rect's values are multiplied by the bitmap size, so they are fractions
                    // of it; a 0.5-wide rect on a 1000-pixel bitmap gives a face width of 500.
                    float faceWidth = faceRectF.width() * previewWidth;
                    if (!(faceWidth <= 0) && previewHeight > 0) {
                        float faceCenterX = faceRectF.centerX() * previewWidth;
                        float faceCenterY = faceRectF.centerY() * previewHeight;
                        Bitmap faceBitmap = Bitmap
                                .createBitmap(180, 180, Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(faceBitmap);
                        Matrix matrix = new Matrix();
                        // Moves the face center onto the center (90, 90) of the 180 by 180
                        // thumbnail.
                        matrix.postTranslate(90 - faceCenterX, 90 - faceCenterY);
                        // Picks the scale that makes the face 80 pixels wide, for example 80 / 500
                        // = 0.16.
                        float scale = 1.0f * 80 / faceWidth;
                        //把图片放大更大范围，防止白边
                        if (previewWidth * scale < 180 || previewHeight * scale < 180) {
                            // If the scaled image would be narrower or shorter than 180, the scale
                            // is raised to cover both sides; for 1000x800 at 0.16 the sides are
                            // 160 and 128, so the scale becomes max(0.18, 0.225) = 0.225.
                            scale = Math.max(1.0f * 180 / previewWidth, 1.0f * 180 / previewHeight);
                        }
                        matrix.postScale(scale, scale, 90, 90);
                        RectF r = new RectF(0, 0, previewWidth, previewHeight);
                        // r now holds where the whole image lands in thumbnail space, which is
                        // used to find edges that would leave gaps.
                        matrix.mapRect(r);
                        // A positive left or top, or a right or bottom below 180, would leave an
                        // unpainted strip, so the image is shifted by exactly that gap. Left is
                        // checked before right and top before bottom, so at most one shift is
                        // applied per axis.
                        if (r.left > 0) {
                            if (r.top > 0) {
                                matrix.postTranslate(-r.left, -r.top);
                            } else if (r.bottom < 180) {
                                matrix.postTranslate(-r.left, 180 - r.bottom);
                            } else {
                                matrix.postTranslate(-r.left, 0);
                            }
                        } else if (r.right < 180) {
                            if (r.top > 0) {
                                matrix.postTranslate(180 - r.right, -r.top);
                            } else if (r.bottom < 180) {
                                matrix.postTranslate(180 - r.right, 180 - r.bottom);
                            } else {
                                matrix.postTranslate(180 - r.right, 0);
                            }
                        } else {
                            if (r.top > 0) {
                                matrix.postTranslate(0, -r.top);
                            } else if (r.bottom < 180) {
                                matrix.postTranslate(0, 180 - r.bottom);
                            }
                        }
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                        paint.setAntiAlias(true);
                        canvas.drawBitmap(previewBitmap, matrix, paint);
                        // The current millis in the name give successive thumbnails distinct
                        // names.
                        String path = AppDirs.THUMB_DIR + "/" + "Recent_thumb_" + System.currentTimeMillis() + ".jpg";
                        FileUtils.createFile(path);
                        // The write runs as a separate job, so the path is returned before the
                        // file necessarily has its contents.
                        AsyncRunner.execute(new SaveBitmapRunnable(path, faceBitmap));
                        return path;
                    }
                }
            }
            return null;
        }

    }
    /**
     * Saves one bitmap as a JPEG and then recycles it, so the bitmap must not be used elsewhere
     * after it is handed in.
     */
    private static class SaveBitmapRunnable implements Runnable {

        private String filePath;
        private Bitmap bitmap;

        private SaveBitmapRunnable(String filePath, Bitmap bitmap) {
            this.filePath = filePath;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (BitmapUtil.isAvailable(bitmap)) {
                // The catch lets recycle still run when the save throws.
                try {
                    BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BitmapUtil.recycle(bitmap);
            }
        }
    }
}
