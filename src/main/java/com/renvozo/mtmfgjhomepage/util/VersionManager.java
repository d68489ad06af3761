/*
 * A lazily created singleton that holds the installed version code, plus the remote version code
 * and zip URL. requestVersionData only sends the request; the caller's callback must pass the body
 * to parseVersionBody. Until that happens, getRemoteVersionCode returns 0 and getZipUrl returns
 * null.
 */
package com.renvozo.mtmfgjhomepage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mobile.emma.utils.Logger;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;

public class VersionManager {
    /**
     * A value of 0 means the installed version has not been read, or that reading it failed.
     */
    long versionCode ;
    long remoteVersionCode;
    String zipUrl;

    public static boolean debugVersionChecked = false;

    private VersionManager(){
    }


    private static VersionManager instance;

    /**
     * Reads the int versionCode from the package manager and widens it to long. When the package
     * is not found it returns 0, so getVersionCode tries again on its next call.
     */
    private long readVersionCode(Context context){
        versionCode = 0;
        final Context applicationContext = context.getApplicationContext();
        try {
            final PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e.getMessage());

        }
        return versionCode;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static VersionManager getInstance(){
        if(instance == null){
            instance = new VersionManager();
            return instance;
        }
        return instance;
    }

    public long getRemoteVersionCode(){
        return remoteVersionCode;
    }

    public long getVersionCode(Context context){
        if(versionCode == 0) return readVersionCode(context);
        return versionCode;
    }

    /**
     * Expects a response object containing version_code and zip_url. A body without that object
     * makes this throw and keeps the previous values.
     */
    public void parseVersionBody(String responseBody){

        Logger.logInfo("version body =" + responseBody);
        JSONObject rootJson = JSONObject.parseObject(responseBody);
        JSONObject meta = rootJson.getJSONObject("meta");
        JSONObject response = rootJson.getJSONObject("response");
        remoteVersionCode = response.getLong("version_code");
        zipUrl = response.getString("zip_url");
    }

    /**
     * Sends a GET with no parameters to the test or live host, chosen by AppConfig.isForTester().
     */
    public void requestVersionData(final Callback callback){
        Logger.logInfo("getVersionDataFromServer ...");
        HttpUrl.Builder urlBuilder;
        if(AppConfig.isForTester()){
            urlBuilder = HttpUrl.parse("https://pre-skinapi.example/common/version_package.json").newBuilder();
        }else{
            urlBuilder = HttpUrl.parse("https://skinapi.example/common/version_package.json").newBuilder();
        }

        Request request = new Request.Builder().url(urlBuilder.build()).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public String getZipUrl(){
        return zipUrl;
    }
}
