/*
 * Decodes the image file at the view's getImageUrl on the AsyncRunner executor and hands the
 * bitmap back through onImageLoaded. loadImage starts a task only when a view and a path exist.
 * The task reads the path again in doInBackground and keeps the result in a field, and
 * onTargetPostExecute passes that field to the view if one is still attached. If the view or path
 * is gone in the background step, a null bitmap is delivered.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;

public class ReportImagePresenter extends BasePresenter<ReportImageSource.ReportImageCallback> {
    ReportImagePresenter(ReportImageSource.ReportImageCallback reportImageCallback) {
        super(reportImageCallback);
    }


    public void loadImage() {
        if (getView() != null && getView().getImageUrl() != null) {
            new ImageLoadTask(this).executeOnExecutor(AsyncRunner.getExecutor());
        }
    }

    /**
     * doInBackground reads the view through the presenter field. The post-execute step uses the
     * presenter that WeakAsyncTask passes in.
     */
    private static class ImageLoadTask extends WeakAsyncTask<ReportImagePresenter, Void, Void, Void> {
        /**
         * Written on the background thread and read in onTargetPostExecute after doInBackground
         * returns.
         */
        private Bitmap bitmap;

        private ReportImagePresenter presenter;

        ImageLoadTask(ReportImagePresenter reportImagePresenter) {
            super(reportImagePresenter);
            presenter = reportImagePresenter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ReportImageSource.ReportImageCallback view = presenter.getView();
            if (view != null) {
                if (view.getImageUrl() != null) {

                    bitmap =BitmapUtil.decodeFile(view.getImageUrl());

                }else{
                    // bitmap stays null; onTargetPostExecute reports it on the main thread
                }

            }
            return null;
        }

        @Override
        protected void onTargetPostExecute(@NonNull ReportImagePresenter reportImagePresenter, Void result) {
            ReportImageSource.ReportImageCallback reportImageCallback = reportImagePresenter.getView();
            if (reportImageCallback != null) {
                reportImageCallback.onImageLoaded(bitmap);
            }
        }
    }

}
