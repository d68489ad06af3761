/*
 * Passes requests for the try-makeup home screen's main data to TryHomePresenter. It forwards the
 * result or failure to the attached view, and skips the view when none is attached.
 */
package com.renvozo.makeuptry.tryhome;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.tryhome.bean.TryMakeupMainBean;
import com.renvozo.makeuptry.tryhome.presenter.TryHomePresenter;

public class TryMakeupHomePresenter extends BasePresenter<TryMakeupHomeContract.HomeCallback> {
    /**
     * Does the actual loading and keeps the cached main data that getMainBean rebuilds.
     */
    private TryHomePresenter dataSource = new TryHomePresenter();

    TryMakeupHomePresenter(TryMakeupHomeContract.HomeCallback view) {
        super(view);
    }

    public void requestMainData() {
        dataSource.loadMain(new TryHomePresenter.Callback() {
            @Override
            public void onLoaded(@NonNull TryMakeupMainBean mainBean) {
                // The view is read again when the result arrives, because it may have been
                // detached during the load.
                TryMakeupHomeContract.HomeCallback view = getView();
                if (view != null) {
                    view.onLoaded(mainBean);
                }
            }

            @Override
            public void onLoadFailed() {
                TryMakeupHomeContract.HomeCallback view = getView();
                if (view != null) {
                    view.onFailed();
                }
            }
        });
    }

    public TryMakeupMainBean getMainBean() {
        // Builds the bean from cached data without a request, so a screen can show content before
        // or without requestMainData.
        return dataSource.buildCachedMain();
    }
}
