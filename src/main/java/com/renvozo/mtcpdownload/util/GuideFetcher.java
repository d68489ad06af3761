/*
 * Posts device and app details to a fixed guide endpoint and passes the outcome to a
 * GuideCallback. Each call builds a new OkHttpClient and enqueues the request, so requestGuide
 * returns at once. The callback runs later on an OkHttp worker thread, not the main thread, and a
 * null callback simply drops the result.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class GuideFetcher {
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each allow one second, so a slow network ends in onFailure
        // quickly.
        builder.connectTimeout(1L, TimeUnit.SECONDS);
        builder.readTimeout(1L, TimeUnit.SECONDS);
        builder.writeTimeout(1L, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        // Redirects are followed only within the same scheme. A hop between HTTP and HTTPS is
        // returned as the response itself.
        builder.followSslRedirects(false);
        builder.addInterceptor(new LocalServerInterceptor());
        return builder.build();
    }

    public static void requestGuide(Context ctx, final GuideCallback callback) {
        OkHttpClient client = buildClient();
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("brand", DeviceInfo.getBrand());
        formEncodingBuilder.add("model", DeviceInfo.getModel());
        formEncodingBuilder.add("package", AppUtils.getPackageName(ctx));
        formEncodingBuilder.add("sdk_version", "20101");
        formEncodingBuilder.add("version", AppUtils.getVersionCode(ctx) + "");
        formEncodingBuilder.add("os", DeviceInfo.getSdkVersion() + "");
        client.newCall(new Request.Builder().url(" http://ecenter.live.example/download/guide.json").post(formEncodingBuilder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    // The Response is passed on unread, so the callback must read and close its
                    // body.
                    callback.onResponse(response);
                }
            }
        });
    }

    public interface GuideCallback {
        void onResponse(Response response);
        void onFailure(IOException e);
    }
}
