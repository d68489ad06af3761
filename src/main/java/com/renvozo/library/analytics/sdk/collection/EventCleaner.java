package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.observer.ChangeListener;
import com.renvozo.library.analytics.sdk.observer.ObserverEvent;

/**
 * Runs on the caller's thread, not the task scheduler.
 */
public class EventCleaner implements ChangeListener {
    @Override
    public void onChange(ObserverEvent<String> contentEvent) {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher != null) {
            int deleted = EventStoreManager.trimOldEvents(dispatcher.getContext());
            // Records the deletion count only when something was removed. The record is inserted
            // after the trim, so this pass does not remove it.
            if (deleted >= 1) {
                EventInfo info = new EventInfo.Builder()
                        .setEventId("log_delete")
                        .setTime(System.currentTimeMillis())
                        .setEventType(3)
                        .setEventSource(1)
                        .putParam("cnt", String.valueOf(deleted))
                        .build();
                EventStoreManager.insertEvent(dispatcher.getContext(), info);
                Logger.info("EventCleaner", "Clear event size:" + deleted);
            }
        }
    }
}
