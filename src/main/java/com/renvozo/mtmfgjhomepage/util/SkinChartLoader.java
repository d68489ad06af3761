/*
 * Sends one asynchronous GET to the skin chart endpoint with a single query parameter, carrying
 * the account's access token in the X-Access-Token header. The host is the test or live one
 * depending on AppConfig.isForTester(), and the reply goes to the caller's OkHttp callback.
 */
package com.renvozo.mtmfgjhomepage.util;

import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.config.AppConfig;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;

public class SkinChartLoader {

    public static void fetchSkinChart(String key, String value, Callback callback){

        // The token is read on every call, so a refreshed token applies from the next fetch.
        String accessToken = AccountUtils.getAccessToken();

        HttpUrl.Builder urlBuilder;
        if(AppConfig.isForTester()){

            urlBuilder = HttpUrl.parse("https://pre-skinapi.example/skin/chart.json").newBuilder();
        }else{

            urlBuilder = HttpUrl.parse("https://skinapi.example/skin/chart.json").newBuilder();
        }

        urlBuilder.addQueryParameter(key,value);

        // A Content-Type header is sent even though this GET has no body.
        Request request = new Request.Builder()
                .url(urlBuilder.build()).addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("X-Access-Token", accessToken)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }
}
