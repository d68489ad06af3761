/*
 * Reports the device serial number to the server as a binding for the signed-in account. uploadSn
 * returns at once when there is no access token. Otherwise postDeviceBinding builds a form-encoded
 * POST with type 2, the device id and today's date, authorized by the token header, and enqueues
 * it on a new OkHttp client. The outcome is only logged, from OkHttp's callback thread.
 */
package com.renvozo.makeupassistant.skindetector.util;

import android.util.Log;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.makeupcore.config.AppConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 设备序列号上传
 *
 */
public class DeviceSnUploader {

    public static void uploadSn(String clientId) {
        // A null or empty token skips the upload entirely, and no callback runs.
        if (AccountSdk.getAccessToken() == null || AccountSdk.getAccessToken().isEmpty()) {
            return;
        }
        Log.i("mtmfgj_log", "upload seine sn");
        postDeviceBinding(AccountSdk.getAccessToken(), clientId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("mtmfgj_log", "upload seine sn failed!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body consumes it, so it is read here only once, for the log line.
                Log.i("mtmfgj_log", "upload seine sn success! Response =" + response.body().string());
            }
        });
    }

    private static void postDeviceBinding(String token, String deviceId, Callback responseHandler) {
        Log.i("mtmfgj_log", "uploadTokenAndSn ...");
        // An empty or null id fails synchronously on the caller's thread and passes a null Call,
        // so the callback must not rely on the call argument.
        if (deviceId == null || deviceId.isEmpty()) {
            responseHandler.onFailure(null, new IOException("deviceid is empty!"));
            return;
        }
        // 获取当前日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = Calendar.getInstance().getTime();
        // Formats the current moment as four-digit year, two-digit month and two-digit day, joined
        // by hyphens, in the device's default time zone.
        String dateBinding = formatter.format(curDate);

        String url;
        // The device id is inserted as is, without URL encoding; type is always 2.
        String body = "type=" + 2 + "&device=" + deviceId + "&date=" + dateBinding;
        // Post请求 创建RequestBody对象
        MediaType mediaType = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request;
        // A new client carrying LocalServerInterceptor is built for every upload.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        // Both branches build the same request and differ only in the host, which the tester flag
        // chooses.
        if (AppConfig.isForTester()) {
            url = "https://pre-skinapi.example/device/bind_uid.json";
            request = new Request.Builder()
                    .url(url)//请求的地址
                    .post(RequestBody.create(mediaType, body))
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("X-Access-Token", token)
                    .build();
        } else {
            url = "https://skinapi.example/device/bind_uid.json";
            request = new Request.Builder()
                    .url(url)//请求的地址
                    .post(RequestBody.create(mediaType, body))
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("X-Access-Token", token)
                    .build();
        }
        // enqueue returns immediately; the callback runs later on OkHttp's dispatcher thread.
        client.newCall(request).enqueue(responseHandler);
    }

}
