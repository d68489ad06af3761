/*
 * Loads the makeup data for a chosen material and mouth type in the background and reports the
 * outcome to the view. applyMaterial starts a task on the executor from AsyncRunner. The task
 * resolves the pair with TryColorMouthResolver and hands the resulting items and lost flag to the
 * view.
 */
package com.renvozo.makeuptry.trycolor;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeuptry.trycolor.resolver.TryColorMouthResolver;

/**
 * Loads the makeup data of the selected material in the background.
 */
public class TryMakeupColorPresenter extends BasePresenter<TryMakeupColorContract.View2> {

    TryMakeupColorPresenter(TryMakeupColorContract.View2 view) {
        super(view);
    }

    public void applyMaterial(TryColorMaterial material, MouthType mouthType) {
        // A null material or mouth type starts no task, so the view gets neither onLoadStart nor
        // onDataLoaded.
        if (material == null || mouthType == null) {
            return;
        }
        // Each call starts its own task; earlier tasks are not cancelled here, so each result is
        // delivered when its own task finishes.
        new LoadTask(this, material, mouthType)
                .executeOnExecutor(AsyncRunner.getExecutor(),
                        new Void[0]);
    }

    private static class LoadTask extends WeakAsyncTask<TryMakeupColorPresenter, Void, Object,
            EffectResult> {
        private TryColorMaterial material;
        private MouthType mouthType;

        /**
         * The pair is captured at construction, so a later change to the fragment's pick doesn't
         * alter what this task resolves.
         */
        LoadTask(TryMakeupColorPresenter presenter, @NonNull TryColorMaterial material, @NonNull MouthType mouthType) {
            super(presenter);
            this.material = material;
            this.mouthType = mouthType;
        }

        @Override
        protected EffectResult doInBackground(Void... voids) {
            TryColorMouthResolver resolver = new TryColorMouthResolver();
            return resolver.resolve(new TryColorMouthResolver.Params(material, mouthType));
        }

        @Override
        protected void onTargetPreExecute(TryMakeupColorPresenter presenter) {
            super.onTargetPreExecute(presenter);
            presenter.getView().onLoadStart();
        }

        @Override
        protected void onTargetPostExecute(@NonNull TryMakeupColorPresenter mOwner, EffectResult result) {
            TryMakeupColorContract.View2 view = mOwner.getView();
            // Without a view the result is dropped and no callback runs.
            if (view != null) {
                view.onLoadFinish();
                // onLoadFinish always comes before onDataLoaded, and isDataLost is passed as the
                // data-lost flag.
                view.onDataLoaded(result.getItems(), result.isDataLost());
            }
        }
    }
}
