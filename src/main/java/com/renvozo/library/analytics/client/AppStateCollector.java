package com.renvozo.library.analytics.client;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.module.ModuleListener;

/**
 * Records "app_start" when the app comes to the foreground and "app_end", with the time spent,
 * when it leaves it.
 */
public class AppStateCollector implements Module, ModuleListener {
    private long mStartTime;

    @Override
    public void onStart() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher == null || dispatcher.isStopped()) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        EventStoreManager.insertEvent(dispatcher.getContext(), new EventInfo.Builder()
                .setEventId("app_start")
                .setTime(mStartTime)
                .setEventType(1)
                .setEventSource(1)
                .build());
    }

    @Override
    public void onStop() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher == null || dispatcher.isStopped() || mStartTime == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        EventStoreManager.insertEvent(dispatcher.getContext(), new EventInfo.Builder()
                .setEventId("app_end")
                .setTime(now)
                .setDuration(now - mStartTime)
                .setEventType(1)
                .setEventSource(1)
                .build());
        mStartTime = 0;
    }
}
