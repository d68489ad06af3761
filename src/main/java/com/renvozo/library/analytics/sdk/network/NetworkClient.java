package com.renvozo.library.analytics.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The SDK's HTTP client: plain GET and binary POST, answered with an {@link HttpResponse}.
 */
public abstract class NetworkClient {

    public abstract HttpResponse get(@NonNull String url);

    public abstract HttpResponse post(@NonNull String url, @Nullable byte[] data);

    /**
     * The outcome of one request. errorCode: 0 success, 2 other failure, 3 connection failure,
     * 4 timeout; httpCode -1 when no status came back.
     */
    public static class HttpResponse {
        int httpCode;
        int errorCode;
        boolean isConnected;
        byte[] body;

        public int getHttpCode() {
            return httpCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public boolean isConnected() {
            return isConnected;
        }

        @Nullable
        public byte[] getBody() {
            return body;
        }
    }
}
