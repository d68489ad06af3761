package com.renvozo.library.analytics.sdk.collection;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.contract.EventTracker;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.observer.EventSavedObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverAware;
import com.renvozo.library.analytics.sdk.observer.ObserverEvent;
import com.renvozo.library.analytics.sdk.observer.ObserverSet;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.job.JobEngine;

public class EventCollector implements EventTracker, ObserverAware<EventSavedObserver> {
    private ObserverSet<EventSavedObserver> listener;

    @Override
    public void track(EventParam event) {
        // The event wrapper is created on the caller's thread. Building and the insert run later
        // on the scheduler.
        JobEngine.scheduler().post(new EventCollector.EventTask(event));
    }

    @Override
    public void setObservers(ObserverSet<EventSavedObserver> listener) {
        this.listener = listener;
    }

    private class EventTask implements Runnable {
        ObserverEvent<EventParam> event;

        EventTask(EventParam event) {
            this.event = new ObserverEvent<>(event);
        }

        @Override
        public void run() {
            ContentDispatcher dispatcher = ContentDispatcher.getInstance();

            // Filter debug events at this end.
            if (this.event.data.type == 2 && !dispatcher.getEventConfig().isDebugEventAllowed(this.event.data.eventId)) {
                Logger.info("EventCollector", "Disallow track debug event:%s", this.event.data.eventId);
                return;
            }

            EventInfo.Builder builder = (new EventInfo.Builder())
                    .setEventId(this.event.data.eventId)
                    .setTime(this.event.time)
                    .setEventType(this.event.data.type)
                    .setEventSource(this.event.data.source)
                    .setDuration(this.event.data.duration);

            EventParam.Param[] params = this.event.data.params;
            if (params != null && params.length > 0) {
                for (EventParam.Param param : params) {
                    if (param != null && !TextUtils.isEmpty(param.name) && !TextUtils.isEmpty(param.value)) {
                        builder.putParam(param.name, param.value);
                    }
                }
            }

            // This stays 0 if build or insert throws, so observers are notified only after a
            // successful insert with a positive result.
            long ret = 0L;
            try {
                EventInfo eventInfo = builder.build();
                ret = EventStoreManager.insertEvent(dispatcher.getContext(), eventInfo);
                Logger.debug("EventCollector", "event added: %s, ret=%d", eventInfo.toString(), ret);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read once into a local so the check and the call use the same set even if
            // setObservers runs concurrently.
            ObserverSet<EventSavedObserver> listener = EventCollector.this.listener;
            if (ret > 0L && listener != null && listener.size() > 0) {
                // Urgent events pass 103, others 0.
                listener.getObserver().onEventSaved(this.event.data.isUrgent() ? 103 : 0);
            }
        }
    }
}
