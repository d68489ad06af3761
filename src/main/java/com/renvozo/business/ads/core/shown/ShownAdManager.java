package com.renvozo.business.ads.core.shown;

import android.app.Activity;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * Decides when the startup ad is shown again: on a hot startup (the app back from the background)
 * it asks the host, through its {@link ShownListener}, to show the startup ad page; a cold startup
 * has shown it already. Settings updates and resets start the count again.
 */
public class ShownAdManager {

    private static final String TAG = "ShownAdManager";
    private static final ShownAdManager INSTANCE = new ShownAdManager();

    private boolean mColdStartupShown;
    private int mHotStartupShownCount;

    public static ShownAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The host's way to show the startup ad page.
     */
    public interface ShownListener {
        void onShowStartupAd(Activity activity);
    }

    public synchronized void handleColdStartup() {
        mColdStartupShown = true;
    }

    public synchronized boolean isColdStartupShown() {
        return mColdStartupShown;
    }

    public synchronized int getHotStartupShownCount() {
        return mHotStartupShownCount;
    }

    public void showOnHotStartup(Activity activity, ShownListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        synchronized (this) {
            mHotStartupShownCount++;
        }
        if (LogUtils.DEBUG) {
            LogUtils.d(TAG, "showOnHotStartup in " + activity.getClass().getSimpleName());
        }
        listener.onShowStartupAd(activity);
    }

    public synchronized void onSettingsUpdated() {
        mHotStartupShownCount = 0;
    }

    public synchronized void reset() {
        mColdStartupShown = false;
        mHotStartupShownCount = 0;
    }
}
