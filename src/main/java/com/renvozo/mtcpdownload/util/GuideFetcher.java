package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.r;

public class GuideFetcher {
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(1L, TimeUnit.SECONDS);
        builder.b(1L, TimeUnit.SECONDS);
        builder.c(1L, TimeUnit.SECONDS);
        builder.b(true);
        builder.a(true);
        builder.c(false);
        return builder.b();
    }

    public static void requestGuide(Context ctx, final GuideCallback callback) {
        OkHttpClient client = buildClient();
        r.a_2 formEncodingBuilder = new r.a_2();
        formEncodingBuilder.a("brand", DeviceInfo.getBrand());
        formEncodingBuilder.a("model", DeviceInfo.getModel());
        formEncodingBuilder.a("package", AppUtils.getPackageName(ctx));
        formEncodingBuilder.a("sdk_version", "20101");
        formEncodingBuilder.a("version", AppUtils.getVersionCode(ctx) + "");
        formEncodingBuilder.a("os", DeviceInfo.getSdkVersion() + "");
        client.newCall(new Request.Builder().a(" http://ecenter.live.example/download/guide.json").a(formEncodingBuilder.a()).b()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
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
