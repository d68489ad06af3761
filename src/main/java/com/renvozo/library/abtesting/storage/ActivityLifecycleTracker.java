/*
 * Turns activity lifecycle callbacks into app-level start, resume, pause and stop events by
 * counting created and started activities under one lock. When the started count goes from zero to
 * one, ABTestingManager.requestABTestingCode is called with that activity. Counting begins when
 * the constructor registers the tracker.
 */
package com.renvozo.library.abtesting.storage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.sdk.logging.Logger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final Object lock = new Object();

    public void onAppStart() {
        Logger.debug("ApplicationLifecycle", "onAppStart: ");
    }

    public void onAppResume(Activity activity) {
        Logger.debug("ApplicationLifecycle", "onAppResume: ");
        ABTestingManager.requestABTestingCode(activity, false);
    }

    public void onAppPause() {
        Logger.debug("ApplicationLifecycle", "onAppPause: ");
    }

    public void onAppStop() {
        Logger.debug("ApplicationLifecycle", "onAppStop: ");
    }

    public ActivityLifecycleTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * -1 means no callback yet; the first create or start moves it to 0 before incrementing, so
     * the first activity makes the count 1.
     */
    private int activityCount = -1;
    private int startedCount = -1;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (lock) {
            if (activityCount == -1) {
                activityCount = 0;
            }
            activityCount++;
            if (activityCount == 1) {
                onAppStart();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (lock) {
            if (startedCount == -1) {
                startedCount = 0;
            }
            startedCount++;
            if (startedCount == 1) {
                // Runs while holding the lock, so other lifecycle callbacks on this tracker wait
                // until the request call returns.
                onAppResume(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (lock) {
            startedCount--;
            // Zero means no started activity remains; the next start triggers onAppResume again.
            if (startedCount == 0) {
                onAppPause();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            activityCount--;
            if (activityCount == 0) {
                onAppStop();
            }
        }
    }
}
