package com.renvozo.library.analytics.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

public class OkHttpNetworkClient extends NetworkClient {

    private okhttp3.x okHttpClient;

    public static final v OCTET_STREAM
            = v.a("application/octet-stream");

    public OkHttpNetworkClient(x client) {
        this.okHttpClient = client;
    }

    private HttpResponse dispatch(z request) {
        HttpResponse httpResponse = new HttpResponse();
        // -1 marks that no HTTP status was received; it stays -1 if the call throws.
        httpResponse.httpCode = -1;
        ab response = null;

        try {
            // If reading the body fails after the call returns, isConnected and httpCode stay set
            // while errorCode becomes non-zero.
            response = okHttpClient.a(request).b();
            httpResponse.isConnected = true;
            httpResponse.httpCode = response.b();
            httpResponse.errorCode = 0;
            httpResponse.body = response.g().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            // Error codes: 0 success, 2 other failure, 3 connection failure (also marks not
            // connected), 4 timeout.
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
        return dispatch(new z.a_2()
                .a(url)
                .a()
                .b());
    }


    @Override
    public HttpResponse post(@NonNull String url, @Nullable byte[] data) {
        // Null data becomes an empty body, so a POST always carries an application/octet-stream
        // body.
        if (data == null) {
            data = new byte[0];
        }
        return dispatch(new z.a_2()
                .a(url)
                .a(aa.create(OCTET_STREAM, data))
                .b());
    }
}
