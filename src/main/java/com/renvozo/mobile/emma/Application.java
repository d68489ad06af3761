/*
 * Sets up the process once at startup. It stores the application in the holder singletons,
 * initialises shared preferences and the web view environment, and starts Teemo analytics, then
 * clears its stored data.
 */
package com.renvozo.mobile.emma;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ContextHolder;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.webview.core.CommonWebView;

public class Application extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The holders are filled first, before the other initialisation calls run.
        ApplicationHolder.setApplication(this);
        ContextHolder.setContext(this);
        SharePreferenceUtil.init();
        CommonWebView.initEnvironment(this);
        Teemo.newBuilder(this).start();
        Teemo.clearData();

    }
}
