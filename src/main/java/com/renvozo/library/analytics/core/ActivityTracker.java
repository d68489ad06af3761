package com.renvozo.library.analytics.core;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.lifecycle.NothingLifecycle;
import com.renvozo.library.analytics.sdk.observer.PageObserver;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

/**
 * Records the pages of the activities that name one (through {@code TeemoPageInfo} or the
 * {@code TeemoPage} annotation): page start on resume, page end on pause.
 */
public class ActivityTracker extends NothingLifecycle {
    private final ActivityPageCollector mCollector = new ActivityPageCollector(0x11);

    private void track(Activity activity, boolean start) {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher == null) {
            return;
        }
        ActivityParam param = mCollector.collector(activity);
        String pageName = param.mPageName;
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageObserver sink = dispatcher.getPageSink();
        if (start) {
            sink.onEvent(pageName);
        } else {
            sink.onTimedEvent(pageName);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        track(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        track(activity, false);
    }
}
