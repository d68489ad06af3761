package com.renvozo.library.analytics.consumer;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.TeemoMonitor;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.record.EventRecord;

/**
 * Told each stored event record; as an upload listener it passes the request outcomes to the
 * {@link TeemoMonitor} listener unless it says otherwise.
 */
public interface EventRecordListener extends HttpAnalytics {
    void onEventRecorded(long id, @NonNull EventRecord.Entry entry);

    @Override
    default void analyticsHttp(long timeCost, @NonNull NetworkClient.HttpResponse httpResponse) {
        TeemoMonitor.onHttpFinish(timeCost, httpResponse);
    }
}
