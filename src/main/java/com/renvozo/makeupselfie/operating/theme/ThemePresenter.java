/*
 * Connects the theme list view to H5ThemeLoader: loadParams forwards straight to a loader created
 * with this presenter, and the loader's results come back through loaderCallback.
 */
package com.renvozo.makeupselfie.operating.theme;

import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupselfie.operating.loader.H5ThemeLoader;

import java.util.List;

public class ThemePresenter extends BasePresenter<ThemeContract.View> {

    /**
     * Each result looks up the view when it arrives and is dropped if getView returns null.
     */
    private H5ThemeLoader.LoadListener loaderCallback = new H5ThemeLoader.LoadListener() {
        @Override
        public void onError(String errorMessage) {
            ThemeContract.View view = getView();
            if (view != null) {
                view.showError(errorMessage);
            }
        }

        @Override
        public void onLoaded(List<ThemeMakeupConcrete> list) {
            ThemeContract.View view = getView();
            if (view != null) {
                view.showConcretes(list);
            }
        }
    };

    private H5ThemeLoader loader;

    public ThemePresenter(ThemeContract.View view) {
        super(view);
        loader = new H5ThemeLoader(loaderCallback);
    }

    public void loadParams(H5Param param) {
        loader.loadParams(param);
    }
}
