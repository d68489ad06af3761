/*
 * Sends GET and POST requests through a given OkHttpClient and turns each outcome into an
 * HttpResponse instead of throwing. Both get and post build a Request and pass it to dispatch,
 * which runs the call on the calling thread and fills in the status code, body and error code.
 */
package com.renvozo.library.analytics.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpNetworkClient extends NetworkClient {

    private OkHttpClient okHttpClient;

    public static final MediaType OCTET_STREAM
            = MediaType.parse("application/octet-stream");

    public OkHttpNetworkClient(OkHttpClient client) {
        this.okHttpClient = client;
    }

    /**
     * httpCode stays -1 when no response arrives; errorCode becomes 3 for a ConnectException, 4
     * for a SocketTimeoutException and 2 for anything else. If reading the body fails after a
     * response, isConnected and httpCode stay set while errorCode is overwritten, so a timeout
     * while reading keeps the real status code with errorCode 4.
     */
    private HttpResponse dispatch(Request request) {
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.httpCode = -1;
        Response response = null;

        try {
            response = okHttpClient.newCall(request).execute();
            httpResponse.isConnected = true;
            httpResponse.httpCode = response.code();
            httpResponse.errorCode = 0;
            httpResponse.body = response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                httpResponse.isConnected = false;
                httpResponse.errorCode = 3;
            } else if (e instanceof SocketTimeoutException) {
                httpResponse.errorCode = 4;
            } else {
                httpResponse.errorCode = 2;
            }
        }

        return httpResponse;
    }

    @Override
    public HttpResponse get(@NonNull String url) {
        return dispatch(new Request.Builder()
                .url(url)
                .get()
                .build());
    }


    @Override
    public HttpResponse post(@NonNull String url, @Nullable byte[] data) {
        // A null payload is sent as an empty octet-stream body, since RequestBody.create is given
        // an array.
        if (data == null) {
            data = new byte[0];
        }
        return dispatch(new Request.Builder()
                .url(url)
                .post(RequestBody.create(OCTET_STREAM, data))
                .build());
    }
}
