package com.renvozo.business.ads.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.renvozo.business.ads.core.timer.CustomTimerTask;
import com.renvozo.library.application.BaseApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the ad framework: the application context, the ad position whose
 * download button was used last, the download receivers registered per ad, and the startup
 * timers per position.
 */
public class AdContext {

    /**
     * Download receivers of the progress-bar buttons (ProgressBarBuilder), by ad key.
     */
    public static final Map<String, BroadcastReceiver> receivers = new ConcurrentHashMap<>();
    /**
     * Download receivers of the shaded progress bars (ProgressBarShadeBuilder), by ad key.
     */
    public static final Map<String, BroadcastReceiver> downloadReceivers = new ConcurrentHashMap<>();

    /**
     * The ad host (see MtbAdSetting.getBusinessHosts()) that native pages are keyed by.
     */
    private static final String URL_PREFIX = "https://adhost.example/";

    private static final Map<String, CustomTimerTask> sCustomTimerTasks = new ConcurrentHashMap<>();

    private static volatile String sCurrentAdPositionId;
    private static volatile boolean sIsMtBrowser = true;
    private static volatile boolean sIsUseNetwork = true;

    public static Application getApplication() {
        return BaseApplication.getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context getApplicationContext() {
        return getApplication();
    }

    public static String getCurrentAdPositionId() {
        return sCurrentAdPositionId;
    }

    public static void setCurrentAdPositionId(String adPositionId) {
        sCurrentAdPositionId = adPositionId;
    }

    public static void setAdPositionId(String adPositionId) {
        setCurrentAdPositionId(adPositionId);
    }

    public static CustomTimerTask getCustomTimerTask(String adPositionId) {
        return adPositionId == null ? null : sCustomTimerTasks.get(adPositionId);
    }

    public static void setCustomTimerTask(String adPositionId, CustomTimerTask task) {
        if (adPositionId == null) {
            return;
        }
        if (task == null) {
            sCustomTimerTasks.remove(adPositionId);
        } else {
            sCustomTimerTasks.put(adPositionId, task);
        }
    }

    public static String getUrlPrefix() {
        return URL_PREFIX;
    }

    /**
     * Whether ad links open in the framework's own web page rather than a browser app.
     */
    public static boolean isMtBrowser() {
        return sIsMtBrowser;
    }

    public static void setMtBrowser(boolean isMtBrowser) {
        sIsMtBrowser = isMtBrowser;
    }

    /**
     * Whether the framework may ask the ad server at all.
     */
    public static boolean isUseNetwork() {
        return sIsUseNetwork;
    }

    public static void setUseNetwork(boolean useNetwork) {
        sIsUseNetwork = useNetwork;
    }

    /**
     * Drops what the ad pages left behind when the app goes away: timers, receivers and the
     * current position.
     */
    public static void release() {
        for (CustomTimerTask task : sCustomTimerTasks.values()) {
            task.cancel();
        }
        sCustomTimerTasks.clear();
        receivers.clear();
        downloadReceivers.clear();
        sCurrentAdPositionId = null;
    }
}
