/*
 * Turns visibility changes of named pages into "page_start" and "page_end" events stored through
 * EventStoreManager. visible records the start time per Activity hash code, and invisible reads
 * and removes it to compute how long the page was shown. Pages with an empty name produce no
 * events and no timing entry. create and destroy do nothing.
 */
package com.renvozo.library.analytics.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

public class ActivityPageInscriber implements PageLifecycle<ObserverAtom<ActivityParam>> {
    private static final String TAG = "ActivityPageInscriber";

    /**
     * 页面开始时间缓存，key为Activity HashCode，用于计算页面停留时长。
     */
    private final SparseArray<Long> mStartTimeCache = new SparseArray<>();

    @Override
    public void create(ObserverAtom<ActivityParam> atom) {

    }

    @Override
    public void destroy(ObserverAtom<ActivityParam> atom) {

    }

    @Override
    public void invisible(ObserverAtom<ActivityParam> atom) {
        String pageName = atom.mParam.mPageName;
        if (!TextUtils.isEmpty(pageName)) {
            int hashCode = atom.mParam.mHashCode;
            // Falls back to the event's own time when no start was recorded, which gives a
            // duration of 0. Example: start at 1000 and stop at 4500 give a duration of 3500.
            long startTime = mStartTimeCache.get(hashCode, atom.mTime);
            // Removed so that a second invisible call without a visible call in between reports 0
            // rather than reusing an old start time.
            mStartTimeCache.remove(hashCode);

            EventInfo.Builder builder = new EventInfo.Builder()
                    .setEventId("page_end")
                    .setTime(atom.mTime)
                    .setEventType(4)
                    .setEventSource(1)
                    .setDuration(atom.mTime - startTime)
                    ;
            // Extra stop params are optional and are added before page_id.
            if (atom.mParam.pageStopParams != null) {
                builder.putParams(atom.mParam.pageStopParams);
            }
            EventInfo eventInfo = builder.putParam("page_id", pageName)
                    .build();
            EventStoreManager.insertEvent(TeemoContext.instance().getContext(), eventInfo);
            TeemoLog.d(TAG, "Track stop page:" + pageName);
        }
    }

    @Override
    public void visible(ObserverAtom<ActivityParam> atom) {
        String pageName = atom.mParam.mPageName;
        if (!TextUtils.isEmpty(pageName)) {
            EventInfo.Builder eventBuilder = new EventInfo.Builder()
                    .setEventId("page_start")
                    .setTime(atom.mTime)
                    .setEventType(4)
                    .setEventSource(1);

            if (atom.mParam.pageStartParams != null) {
                eventBuilder.putParams(atom.mParam.pageStartParams);
            }
            EventInfo eventInfo = eventBuilder.putParam("page_id", pageName).build();
            // Keyed by hash code; a later visible call for the same Activity overwrites the start
            // time, so the duration counts from the most recent start.
            mStartTimeCache.put(atom.mParam.mHashCode, atom.mTime);
            EventStoreManager.insertEvent(TeemoContext.instance().getContext(), eventInfo);
            TeemoLog.d(TAG, "Track start page:" + pageName);
        }
    }
}
