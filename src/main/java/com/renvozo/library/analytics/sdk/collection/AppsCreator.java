package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;

/**
 * Runs the installed-app collection each time the app comes to the foreground.
 */
public class AppsCreator implements AppVisibilityObserver {
    private final AppListCollector mCollector = new AppListCollector();

    @Override
    public void onAppVisible() {
        mCollector.onStart();
    }

    @Override
    public void onAppInvisible() {
        mCollector.onStop();
    }
}
