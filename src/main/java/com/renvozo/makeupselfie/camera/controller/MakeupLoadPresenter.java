/*
 * Runs material parsing on AsyncRunner's executor and reports to the Callbacks.Listener view. Each
 * load creates a WeakAsyncTask bound to this presenter. Its pre-execute step calls onLoadStart,
 * its background step computes the parse result, and its post-execute step calls onLoadFinish and
 * then hands any non-null result to the matching listener method. Tasks are neither kept nor
 * cancelled here, so overlapping loads each report back.
 */
package com.renvozo.makeupselfie.camera.controller;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;

public class MakeupLoadPresenter extends BasePresenter<Callbacks.Listener> {

    public MakeupLoadPresenter(Callbacks.Listener listener) {
        super(listener);
    }

    public void loadMaterial(SelectedMakeup material) {
        ApplyEffectTask task = new ApplyEffectTask(this, material);
        task.executeOnExecutor(AsyncRunner.getExecutor());
    }

    public void loadThemeMaterial(SelfieMaterialManager materialManager) {
        new ApplyMaterialTask(this, materialManager).executeOnExecutor(AsyncRunner.getExecutor());
    }

    /**
     * Theme load: computeResult runs in the background, then onThemeMaterialLost is called if a
     * result exists.
     */
    private static class ApplyMaterialTask extends WeakAsyncTask<MakeupLoadPresenter, Void, Void, Void> {

        private SelfieMaterialManager materialManager;

        ApplyMaterialTask(MakeupLoadPresenter target, SelfieMaterialManager materialManager) {
            super(target);
            this.materialManager = materialManager;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            materialManager.computeResult();
            return null;
        }

        @Override
        protected void onTargetPreExecute(MakeupLoadPresenter presenter) {
            super.onTargetPreExecute(presenter);
            presenter.getView().onLoadStart();
        }

        @Override
        protected void onTargetPostExecute(@NonNull MakeupLoadPresenter target, Void aVoid) {
            Callbacks.Listener listener = target.getView();
            // A null view ends the task without any callbacks.
            if (listener != null) {
                listener.onLoadFinish();

                // Reported whenever a result exists; the listener decides from the result whether
                // the data was lost.
                if (materialManager.getResult() != null) {
                    listener.onThemeMaterialLost(materialManager);
                }
            }
        }
    }

    /**
     * Makeup load: apply runs in the background, then onMaterialLost is called if a result exists.
     */
    private static class ApplyEffectTask extends WeakAsyncTask<MakeupLoadPresenter, Void, Void, Void> {

        private SelectedMakeup makeupMaterial;

        ApplyEffectTask(MakeupLoadPresenter target, SelectedMakeup material) {
            super(target);
            this.makeupMaterial = material;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Parsing runs on the executor thread; the result is read afterwards through
            // getResult.
            makeupMaterial.apply();
            return null;
        }

        @Override
        protected void onTargetPreExecute(MakeupLoadPresenter presenter) {
            super.onTargetPreExecute(presenter);
            presenter.getView().onLoadStart();
        }

        @Override
        protected void onTargetPostExecute(@NonNull MakeupLoadPresenter target,
                                           Void aVoid) {
            Callbacks.Listener listener = target.getView();
            if (listener == null) {
                return;
            }
            listener.onLoadFinish();

            // 通知素材解析结果
            if (makeupMaterial.getResult() != null) {
                listener.onMaterialLost(makeupMaterial);
            }
        }

    }

}
