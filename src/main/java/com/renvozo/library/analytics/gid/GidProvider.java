package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.module.ModuleListener;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

/**
 * Gets the gid at start when none is stored, and asks again each time the app comes to the
 * foreground without one.
 */
public class GidProvider implements Module, ModuleListener {
    private final GidTrigger mTrigger = new GidTrigger();

    @Override
    public void onStart(ContentDispatcher dispatcher) {
        requestIfMissing(dispatcher);
    }

    @Override
    public void onStart() {
        final ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher != null) {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    requestIfMissing(dispatcher);
                }
            });
        }
    }

    @Override
    public void onStop() {
    }

    private void requestIfMissing(ContentDispatcher dispatcher) {
        if (TextUtils.isEmpty(dispatcher.getStorage().get(StorageKeys.GID))) {
            mTrigger.trigger();
        }
    }
}
