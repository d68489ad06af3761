package com.renvozo.library.analytics.sdk.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

/**
 * Takes each activity's page information on the main thread and hands the lifecycle step (1
 * create, 2 start, 3 stop, 4 destroy) to the worker thread.
 */
class ActivityLifecycle extends NothingLifecycle {
    private final ActivityAsyncDispatcher mDispatcher = new ActivityAsyncDispatcher();

    private void post(Activity activity, int what) {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getActivityParamCollector() == null) {
            return;
        }
        ActivityParam param = context.getActivityParamCollector().collector(activity);
        mDispatcher.post(param, what);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        post(activity, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        post(activity, 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        post(activity, 3);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        post(activity, 4);
    }
}
