/*
 * Moves activity lifecycle events off the caller's thread: post wraps the ActivityParam in an
 * ObserverAtom and queues an AsyncRunnable on the JobEngine scheduler, whose run then calls one of
 * four handlers. Each handler fetches the TeemoContext singleton and forwards the event to its
 * activity task and to its activity page inscriber. Create and start reach the task first, while
 * stop and destroy reach the inscriber first, so teardown runs in the reverse of setup order.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

final class ActivityAsyncDispatcher {

    private static final String TAG = "ActivityAsyncDispatcher";

    private void onCreate(ObserverAtom<ActivityParam> param) {
        TeemoContext context = TeemoContext.instance();
        context.getActivityTask().create(param);
        context.getActivityPageInscriber().create(param);
    }

    private void onDestroy(ObserverAtom<ActivityParam> param) {
        TeemoContext context = TeemoContext.instance();
        context.getActivityPageInscriber().destroy(param);
        context.getActivityTask().destroy(param);
    }

    private void onStart(ObserverAtom<ActivityParam> param) {
        TeemoContext context = TeemoContext.instance();
        context.getActivityTask().visible(param);
        context.getActivityPageInscriber().visible(param);
    }

    private void onStop(ObserverAtom<ActivityParam> param) {
        TeemoContext context = TeemoContext.instance();
        context.getActivityPageInscriber().invisible(param);
        context.getActivityTask().invisible(param);
    }

    /**
     * The what code is only stored here; a value outside 1 to 4 is still queued and, when the job
     * runs, only logs a warning.
     */
    void post(ActivityParam param, int what) {
        AsyncRunnable runnable = new AsyncRunnable(param, what);
        JobEngine.scheduler().post(runnable);
    }

    private class AsyncRunnable implements Runnable {

        ObserverAtom<ActivityParam> mParam;

        int mType;

        AsyncRunnable(ActivityParam param, int what) {
            // The ObserverAtom is built on the posting thread, before the job is queued.
            this.mParam = new ObserverAtom<>(param);
            this.mType = what;
        }

        @Override
        public void run() {
            // 1: create, 2: start, 3: stop, 4: destroy
            if (mType == 1) {
                onCreate(mParam);
            } else if (mType == 2) {
                onStart(mParam);
            } else if (mType == 3) {
                onStop(mParam);
            } else if (mType == 4) {
                onDestroy(mParam);
            } else {
                TeemoLog.w(TAG, "What are you want todo?");
            }
        }
    }
}
