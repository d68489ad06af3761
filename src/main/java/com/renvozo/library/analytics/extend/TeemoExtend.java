package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.abtesting.PrefetchAdHandler;
import com.renvozo.library.abtesting.SyncLoadOption;
import com.renvozo.library.analytics.TeemoMonitor;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.webview.core.CommonWebView;

public class TeemoExtend {
    public static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    public static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    public static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    public static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    public static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";

    public static void startABSDK(boolean enableP, @Nullable SyncLoadOption[] syncLoadOptions) {
        PrefetchAdHandler.setSyncLoadOptions(syncLoadOptions);
        Context context = TeemoContext.instance().getContext();
        PrefetchAdHandler.init((Application) context.getApplicationContext());
        AbSdkBinder.setup(context, enableP);
    }

    public static void startReceiverBroadcast() {
        TeemoBroadcastReceiver.setup(TeemoContext.instance().getContext());
    }

    public static void openMonitor() {
        TeemoMonitor.setNetMonitorListener(MonitorPoster.getInstance());
    }

    /**
     * 绑定H5页面埋点
     */
    public static void bindWebViewTrackPage(Activity activity, CommonWebView cwv) {
        Context context = TeemoContext.instance().getContext();
        Application application;
        application = (Application) context;
        H5PageTrack.track(application, activity, cwv);
    }
}
