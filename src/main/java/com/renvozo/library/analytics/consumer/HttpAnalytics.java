package com.renvozo.library.analytics.consumer;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.network.NetworkClient;

/**
 * Told the cost and outcome of each upload request.
 */
public interface HttpAnalytics {
    void analyticsHttp(long timeCost, @NonNull NetworkClient.HttpResponse httpResponse);
}
