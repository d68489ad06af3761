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

    private static class ImageLoadTask extends WeakAsyncTask<ReportImagePresenter, Void, Void, Void> {
        private Bitmap bitmap;

        private ReportImagePresenter presenter;

        ImageLoadTask(ReportImagePresenter reportImagePresenter) {
            super(reportImagePresenter);
            presenter = reportImagePresenter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (presenter.getView() != null) {
                if (presenter.getView().getImageUrl() != null) {

                    bitmap =BitmapUtil.decodeFile(presenter.getView().getImageUrl());

                }else{
                    presenter.getView().onImageLoaded(null);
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
