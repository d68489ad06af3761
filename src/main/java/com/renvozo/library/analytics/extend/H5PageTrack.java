/*
 * Tracks page views reported by a CommonWebView and ends them with the host Activity's lifetime.
 * track attaches at most one live tracker per Activity, registering it both for lifecycle
 * callbacks and as the web view's page-time listener. The static LAST_PAGE_ID is shared by all
 * trackers, so starting a page first stops a different page left open. On Activity destruction a
 * tracker stops the page it opened, if that page is still the open one.
 */
package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.WebPageTimeEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

final class H5PageTrack extends ActivityLifecycleCallbacksSample
        implements Application.ActivityLifecycleCallbacks, WebPageTimeEventListener {

    /**
     * Values are weak references, but the Activity keys are held strongly until
     * onActivityDestroyed removes them.
     */
    private static final Map<Activity, WeakReference<H5PageTrack>> CACHE = new HashMap<>(8);
    private static String LAST_PAGE_ID;

    private final Activity mActivity;
    private final Application mApplication;

    private String mLastPageId;

    private H5PageTrack(Activity activity, Application application) {
        mActivity = activity;
        mApplication = application;
    }

    private static void startPage(String pageId) {
        String lastPageId = LAST_PAGE_ID;
        // For example, with "a" open, starting "b" stops "a" then starts "b". Starting "a" again
        // skips the stop and calls trackPageStart again.
        if (lastPageId != null && !TextUtils.equals(lastPageId, pageId)) {
            Teemo.trackPageStop(lastPageId);
        }
        Teemo.trackPageStart(pageId);
        LAST_PAGE_ID = pageId;
    }

    private static void stopPage(String pageId) {
        Teemo.trackPageStop(pageId);
        LAST_PAGE_ID = null;
    }

    static void track(Application application, Activity activity, CommonWebView webView) {
        WeakReference<H5PageTrack> reference = CACHE.get(activity);
        // A cleared reference means the earlier tracker was collected, so a new one is registered
        // in its place.
        if (reference == null || reference.get() == null) {
            H5PageTrack track = new H5PageTrack(activity, application);
            application.registerActivityLifecycleCallbacks(track);
            webView.setWebPageTimeEventListener(track);
            CACHE.put(activity, new WeakReference<H5PageTrack>(track));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivity == activity) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            CACHE.remove(activity);
            String lastPageId = LAST_PAGE_ID;
            // Stops only if the globally open page is this tracker's own; a page since started
            // through another tracker is left running.
            if (lastPageId != null && TextUtils.equals(lastPageId, mLastPageId)) {
                stopPage(lastPageId);
                mLastPageId = null;
            }
        }
    }

    @Override
    public void onPageStart(String pageId) {
        startPage(pageId);
        mLastPageId = pageId;
    }

    @Override
    public void onPageStop(String pageId) {
        stopPage(pageId);
        mLastPageId = null;
    }
}
