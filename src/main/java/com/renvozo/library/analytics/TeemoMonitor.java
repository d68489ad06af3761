package com.renvozo.library.analytics;

import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.network.NetworkClient;

/**
 * Holds the listener told the outcome of the SDK's upload requests.
 */
public final class TeemoMonitor {
    @Nullable
    private static volatile NetMonitorListener sListener;

    private TeemoMonitor() {
    }

    public static void setNetMonitorListener(@Nullable NetMonitorListener listener) {
        sListener = listener;
    }

    /**
     * Passes one request's outcome to the listener, if one is set.
     */
    public static void onHttpFinish(long timeCost, NetworkClient.HttpResponse response) {
        NetMonitorListener listener = sListener;
        if (listener != null) {
            listener.onHttpFinish(response.getHttpCode(),
                    response.getBody() == null ? null : new String(response.getBody()),
                    timeCost, response.isConnected(), response.getErrorCode());
        }
    }
}
