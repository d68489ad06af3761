package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.trigger.Listener;
import com.renvozo.library.analytics.sdk.trigger.ResultCallback;
import com.renvozo.library.analytics.sdk.trigger.Trigger;

/**
 * The callback form first copies a gid from old storage, then requests as trigger() does and
 * hands the stored gid to the callback (null when none could be had).
 */
public class GidTrigger implements Trigger, Listener, ProcessObserver, AppVisibilityObserver {

    private static final String LOG_TAG = "GidTrigger";

    @Override
    public void trigger() {
        GidRequester.requestGid(ContentDispatcher.getInstance());
    }

    @Override
    public void trigger(final ResultCallback<String> callback) {
        ContentDispatcher host = ContentDispatcher.getInstance();
        // Migration runs before requestGid, so the migrated gid is already stored when the request
        // starts. Nothing is stored if readOldGidInfo returns null.
        if (host.needsGidMigration()) {
            GidInfo info = GidMigrationHelper.migrateGidInfo(host.getContext(), host.getAppKey());
            if (info != null) {
                String gid = info.getId();
                host.getStorage().putString(StorageKeys.GID, gid);
                Logger.info(LOG_TAG, "Discover old gid, MigrateGidInfo:%s", info);
            }
        }
        GidRequester.requestGid(ContentDispatcher.getInstance());
        callback.onResult(host.getStorage().get(StorageKeys.GID));
    }

    @Override
    public void cancel() {
    }

    /**
     * The gid is asked for when the SDK starts in the process and each time the app comes to the
     * foreground.
     */
    @Override
    public void onProcessStart(ObserverAtom<String> extra) {
        trigger();
    }

    @Override
    public void onAppVisible() {
        trigger();
    }

    @Override
    public void onAppInvisible() {
    }
}
