package com.renvozo.mobile.emma;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

public class Application extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Web view environment is set up once per process, before any activity builds a
        // CommonWebView.
        CommonWebView.initEnvironment(this);
        Teemo.newBuilder(this).start();
        Teemo.clearData();

    }
}
