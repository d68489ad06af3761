package com.renvozo.iap.core.network.api;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.iap.core.network.RequestSubcriber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends wallet requests and hands their answers to the request's subscriber.
 */
public class ApiHost {
    /** The wallet API host. */
    public static final String HOST = "https://api.wallet.vendor.example/";

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // The app's own hosts go to the server that the makeup.server setting names.
            client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        }
        return client;
    }

    protected static void toEnqueue(Call call, final RequestSubcriber<?> subscriber) {
        subscriber.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                subscriber.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                response.close();
                if (!response.isSuccessful() && text.isEmpty()) {
                    subscriber.onFailure(new IOException("HTTP " + response.code()));
                } else {
                    subscriber.onResponse(text);
                }
            }
        });
    }
}
