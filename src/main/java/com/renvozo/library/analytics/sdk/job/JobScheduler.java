package com.renvozo.library.analytics.sdk.job;

import android.support.annotation.NonNull;

/**
 * Runs jobs on the SDK's worker thread.
 */
public interface JobScheduler {
    void post(@NonNull Runnable r);

    void post(@NonNull Runnable r, long delay);

    void postAtFront(@NonNull Runnable r);

    void remove(@NonNull Runnable r);
}
