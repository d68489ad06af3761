/*
 * Records page enter and leave events: each tracking call wraps the page id and the caller's
 * params in a task and posts it to the JobEngine scheduler, so the work happens off the calling
 * thread. The start task stores the page's time in a map shared by both task types and writes a
 * page_start event; the stop task looks that time up, removes it and writes a page_end event
 * carrying the elapsed duration. After a successful store write, each task notifies the observer
 * holder set through setObserverHolder, if that holder has observers. A stop with no earlier start
 * for the same id writes nothing.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.observer.EventObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverHolder;
import com.renvozo.library.analytics.sdk.observer.ObserverHolderAware;
import com.renvozo.library.analytics.sdk.observer.TimedValue;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.contract.PageTracker;

import java.util.HashMap;
import java.util.Map;

public class PageCollector implements PageTracker, ObserverHolderAware<EventObserver> {
    /**
     * Start time of each page that has been started and not yet stopped, keyed by page id; a
     * second start for the same id replaces the earlier time, so the duration is measured from the
     * latest start.
     */
    private final Map<String, Long> pageStartTimes = new HashMap<>();

    /**
     * Stays null until setObserverHolder is called, and until then the tasks skip notification.
     */
    private ObserverHolder<EventObserver> dataListener;

    @Override
    public void setObserverHolder(ObserverHolder<EventObserver> listener) {
        this.dataListener = listener;
    }

    @Override
    public void trackPageStart(String pageId, EventParam.Param... eventParams) {
        JobEngine.scheduler().post(new PageStartTask(pageId, eventParams));
    }

    @Override
    public void trackPageStop(String pageId, EventParam.Param... eventParams) {
        JobEngine.scheduler().post(new PageStopTask(pageId, eventParams));
    }

    private class PageStartTask implements Runnable {
        final TimedValue<String> pageInfo;
        final EventParam.Param[] eventParams;

        /**
         * The TimedValue is built here, on the calling thread, before the task is queued, and its
         * time is the one written into the event.
         */
        PageStartTask(String pageId, EventParam.Param... eventParams) {
            pageInfo = new TimedValue<>(pageId);
            this.eventParams = eventParams;
        }

        @Override
        public void run() {
            String pageId = pageInfo.value;
            long time = pageInfo.time;
            pageStartTimes.put(pageId, time);
            EventInfo.Builder builder = new EventInfo.Builder()
                    .setEventId("page_start")
                    .setTime(time)
                    .setEventType(4)
                    .setEventSource(1);
            if (eventParams != null) {
                builder.putParams(eventParams);
            }
            // page_id is put after the caller's params, so it is the last param added to the
            // builder.
            EventInfo eventInfo = builder
                    .putParam("page_id", pageId)
                    .build();
            long eventId = EventStoreManager.insertEvent(ContentDispatcher.getInstance().getContext(), eventInfo);
            Logger.debug("PageCollector", "Track start page:" + pageId);
            // 事件写入成功后通知观察者
            ObserverHolder<EventObserver> listener = dataListener;
            // Notifies only when insertEvent returned a positive id, which this code treats as a
            // successful write.
            if (eventId > 0 && listener != null && listener.getObserverCount() > 0) {
                listener.getNotifier().onEventAdded(0);
            }
        }
    }

    private class PageStopTask implements Runnable {
        final TimedValue<String> pageInfo;
        final EventParam.Param[] eventParams;

        PageStopTask(String pageId, EventParam.Param... eventParams) {
            pageInfo = new TimedValue<>(pageId);
            this.eventParams = eventParams;
        }

        @Override
        public void run() {
            String pageId = pageInfo.value;
            long time = pageInfo.time;
            Long before = pageStartTimes.get(pageId);
            // Without a recorded start there is no duration to compute, so the stop is logged and
            // dropped.
            if (before == null) {
                Logger.warn("PageCollector", "Track page stop warring, before time is null");
                return;
            }
            // Removing the entry means a repeated stop for the same id reaches the null branch
            // above.
            pageStartTimes.remove(pageId);
            // Duration is stop time minus start time, e.g. a start at 1000 and a stop at 4500 give
            // 3500, in whatever unit TimedValue.time uses.
            EventInfo.Builder builder = new EventInfo.Builder()
                    .setEventId("page_end")
                    .setTime(time)
                    .setEventType(4)
                    .setEventSource(1)
                    .setDuration(time - before);
            if (eventParams != null) {
                builder.putParams(eventParams);
            }
            EventInfo eventInfo = builder
                    .putParam("page_id", pageId)
                    .build();
            long eventId = EventStoreManager.insertEvent(ContentDispatcher.getInstance().getContext(), eventInfo);
            Logger.debug("PageCollector", "Track stop page:" + pageId);
            // 事件写入成功后通知观察者
            ObserverHolder<EventObserver> listener = dataListener;
            if (eventId > 0 && listener != null && listener.getObserverCount() > 0) {
                listener.getNotifier().onEventAdded(0);
            }
        }
    }

}
