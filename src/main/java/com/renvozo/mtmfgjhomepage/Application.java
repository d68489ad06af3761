/*
 * Sets up shared libraries when the process starts: after the base class's own setup, it registers
 * this instance with MTSeineApplication, prepares the CommonWebView environment, then starts the
 * Teemo SDK.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.seine.MTSeineApplication;
import com.renvozo.webview.core.CommonWebView;

public class Application extends BaseApplication {

    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        MTSeineApplication.setApplication(this);

        CommonWebView.initEnvironment(this);
        // 集成Teemo 日志收集SDK
        Teemo.newBuilder(this).start();
    }
}
