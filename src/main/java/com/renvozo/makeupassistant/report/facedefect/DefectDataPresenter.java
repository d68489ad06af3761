/*
 * Loads the two report face images off the main thread, then passes them to the attached listener
 * together with freshly built skin defect data. loadData starts a task. Its background step reads
 * image paths from the current analysis result. Its post-execute step runs on the main thread,
 * builds SkinDefectData and calls onDefectResult once.
 */
package com.renvozo.makeupassistant.report.facedefect;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupassistant.bean.ReportExtendBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;

public class DefectDataPresenter extends BasePresenter<DefectCallbacks.DefectListener> {

    DefectDataPresenter(DefectCallbacks.DefectListener listener) {
        super(listener);
    }

    public void loadData() {
        // Each call starts a new task on the shared executor and nothing is cached, so every call
        // reloads both images and rebuilds the defect data.
        new DefectBitmapLoadTask(this).executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
    }

    private static class DefectBitmapLoadTask extends WeakAsyncTask<DefectDataPresenter, Void, Void, Void> {

        private Bitmap backBitmap;
        private Bitmap frontBitmap;

        DefectBitmapLoadTask(DefectDataPresenter presenter) {
            super(presenter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both images come from temp paths named in the current result's extend data, and the
            // task fields carry them from this background step to the post-execute step.
            ReportExtendBean data = AssistantAnalysisManager.getInstance().getCurrentAssistantResult().getExtend_data();
            backBitmap = BitmapUtil.loadBitmap(
                    ReportFiles.tempPathOf(data.getBack()));
            frontBitmap = BitmapUtil.loadBitmap(
                    ReportFiles.tempPathOf(data.getFront()));
            return null;
        }

        @Override
        protected void onTargetPostExecute(@NonNull DefectDataPresenter presenter, Void aVoid) {
            // getView can return null once the listener is gone; the loaded images are then
            // dropped and no callback is made.
            DefectCallbacks.DefectListener listener = presenter.getView();
            if (listener != null) {
                SkinDefectData data = new SkinDefectData();
                listener.onDefectResult(frontBitmap, backBitmap, data.getDefectParts(), data.getAcneRects(),
                        data.getFleckTypes(), data.getFleckRects(), data.getBlackHeadPaths(),
                        data.getBlackEyePaths(), data.getWrinklePaths());
            }
        }
    }
}
