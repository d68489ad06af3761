package com.renvozo.library.abtesting;

import android.app.Application;

/**
 * Starts the AB testing SDK's work with the application: the lifecycle tracker that refreshes the
 * codes whenever the app comes to the foreground, and the ad positions to prefetch.
 */
public class PrefetchAdHandler {

    private static SyncLoadOption[] syncLoadOptions;

    public static void setSyncLoadOptions(SyncLoadOption[] options) {
        syncLoadOptions = options;
    }

    public static SyncLoadOption[] getSyncLoadOptions() {
        return syncLoadOptions;
    }

    public static void init(Application application) {
        ABTestingManager.setApplication(application);
    }
}
