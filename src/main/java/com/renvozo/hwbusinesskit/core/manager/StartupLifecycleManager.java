/*
 * Tracks activity lifecycle events across the app to tell a return from background (a hot start)
 * apart from a fresh launch. Creating an instance registers its callbacks on the application, so
 * each instance counts on its own. onActivityStarted and onActivityStopped keep a count of started
 * activities. A start seen at count 0 after a stop, with a launcher or empty action, marks a hot
 * start and then shows the startup ad through StartupHotCallback or preloads it.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.state.StateUtils;

/**
 * 热启动管理，用于判断冷启动、热启动等启动情况
 */
public class StartupLifecycleManager {
    // 判断是不是冷启动
    private boolean mIsColdStartup = true;
    // 是否是热启动
    private boolean mIsHotStartup = false;
    /**
     * 统计有几个activity被启动
     */
    private int mActivityCount;
    /**
     * 判断回调是否Stop了
     */
    private boolean mIsCallbackStop;
    /**
     * Set through setStartHotAdCall; while it is null, a cached hot-start ad is not shown.
     */
    private StartupHotCallback mStartupHotCallback;

    public StartupLifecycleManager() {
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    /**
     * Reflects only the most recent onActivityStarted call.
     */
    public boolean isHotStartup() {
        return mIsHotStartup;
    }

    public void setStartHotAdCall(StartupHotCallback callback) {
        mStartupHotCallback = callback;
    }

    private final class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mIsColdStartup) {
                mIsColdStartup = false;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            TestLog.log("onActivityStarted: " + activity.getClass().getSimpleName());
            Intent intent = activity.getIntent();

            String action = intent.getAction();
            // Starts from the launcher or with no action qualify; an activity opened by any other
            // intent action never counts as a hot start.
            boolean fromMainAction = TextUtils.isEmpty(action) || "android.intent.action.MAIN".equalsIgnoreCase(action);
            // Example: pressing Home stops the last activity, leaving the count at 0 with the stop
            // flag set; tapping the launcher icon then starts an activity with MAIN, so this
            // branch runs.
            if (mActivityCount == 0 && mIsCallbackStop && fromMainAction) {
                // 热启动的判断，activity count 增加之前是 0 说明是切换到前台
                if (!MTHWBusinessConfig.isEnableHotStartup()) {
                    // With hot start disabled the count is still incremented before returning,
                    // which keeps it balanced with the decrement in onActivityStopped.
                    mIsHotStartup = false;
                    mActivityCount++;
                    return;
                }
                mIsHotStartup = true;
                TestLog.log("热启动");

                if (HWBusinessSDK.isNeedShowStartupAd(MTHWBusinessConfig.getStartupId(), true)) {
                    // 符合开启热启动广告，再读广告位内容
                    if (StateUtils.getState(activity) == 1) {
                        MixAd mixAd = HWBusinessSDK.getMixAd(MTHWBusinessConfig.getStartupId());
                        if (mixAd != null) {
                            // With no cached ad nothing is shown this time; preload prepares one
                            // for a later hot start.
                            if (mixAd.hasCacheAd()) {
                                if (mStartupHotCallback != null) {
                                    mStartupHotCallback.showHotStartup(activity);
                                }
                            } else {
                                mixAd.preload();
                            }
                        }
                    }
                }
            } else {
                mIsHotStartup = false;
            }
            mActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 回调stop
            mIsCallbackStop = true;
            // Each stop undoes one start, so the count returns to 0 only when no activity of the
            // app remains started.
            mActivityCount--;
            TestLog.log("onActivityStopped: " + activity.getClass().getSimpleName());
            if (mActivityCount == 0) {
                TestLog.log("应用回到后台");
                // 退到后台，记录退到后台的时间。
                StartUpAdvertConfig.getInstance().setLastBackTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying an activity while none is started, as when the last one finishes, resets
            // the flags so the next launch counts as cold rather than hot.
            if (mActivityCount == 0) {
                // 回调stop为false
                mIsCallbackStop = false;
                mIsColdStartup = true;
            }
        }
    }
}
