/*
 * Watches every activity in the app through the Application's lifecycle callbacks. It tells a cold
 * start from a hot start, where the app returns from the background, and reports each one to
 * StartupReporter and AdAnalytics. It also lets ShownAdManager show or handle startup ads. The
 * caller first gets an instance from get, then calls init, which registers an inner
 * LifecycleCallbacks object that reads and updates the outer instance's counters and flags. The
 * started/stopped count marks foreground versus background. The created/destroyed count detects
 * when the last activity is gone, and then startup state is reset and shared managers are
 * released. The background flag and last back time are static, so they are shared by all instances
 * and can be read through the static getters.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.AnalyticsManager;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadManager;
import com.renvozo.business.ads.core.shown.ShownAdManager;
import com.renvozo.business.ads.core.startup.StartupReporter;
import com.renvozo.business.ads.core.utils.AdCacheUtils;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public final class StartupActivityLifeCycle implements Serializable {
    private static final long serialVersionUID = -2070802545167109596L;
    private static final String TAG = "StartupActivityLifeCycle";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Kept as the Application so that a single callback registration covers every activity in the
     * process.
     */
    private final Application mContext;
    private final String mDefJumpClassName;
    //进程管理器
    private ActivityManager mActivityManager;
    //包名
    private String mPkgName;

    private boolean mNetworkStateReceiverTag = false;

    /**
     * Static: becomes true when the started-activity count drops to zero in onActivityStopped, and
     * false again on any start or resume.
     */
    private static boolean isBackstage = false;

    //是否是冷启动
    private boolean isColdStartup = true;
    //最近一次退到后台的时间
    private static long mLastBackTime;

    //是否经过冷启动流程
    private boolean isPassColdStartup;

    //当前已启动的Activity个数
    private int activityCount;
    //是否回调过onActivityStopped
    private boolean isCallbackStop;
    //当前未销毁的Activity个数
    private int createdActivityCount;

    /**
     * Looks up the ActivityManager and package name once, for isFromSameApp.
     */
    private StartupActivityLifeCycle(Application context, String defJumpClassName) {
        this.mContext = context;
        mDefJumpClassName = defJumpClassName;
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mPkgName = mContext.getPackageName();
    }

    /**
     * Clear the last back time
     */
    public static void clearLastBackTime() {
        // With mLastBackTime at 0, getBackgroundDuration returns TimeUtils.currentTime() itself
        // until recordLastBackTime runs again.
        mLastBackTime = 0;
    }

    /**
     * Get the StartupActivityLifeCycle instance
     *
     * @param context        context
     * @param defJumpCls     default jump activity cls name
     * @return StartupActivityLifeCycle instance
     */
    public static StartupActivityLifeCycle get(Application context, String defJumpCls) {
        // Builds a new instance on every call; only the static fields are shared, so calling init
        // on two instances registers two callback sets, each with its own counters.
        return new StartupActivityLifeCycle(context, defJumpCls);
    }

    /**
     * Get th background duration
     *
     * @return background duration
     */
    public static long getBackgroundDuration() {
        // Example: a back time of 1000 and a current time of 4000 give 3000, in whatever unit
        // TimeUtils uses. onActivityStarted reads this on a hot start, before the next stop
        // overwrites the stamp.
        return TimeUtils.currentTime() - mLastBackTime;
    }

    /**
     * Get is backstage flag
     *
     * @return is backstage
     */
    public static boolean getBackstage() {
        return isBackstage;
    }

    /**
     * Get referrer from current activity
     *
     * @param current current activity
     * @return referrer
     */
    private String getReferrerPackageName(Activity current) {
        // Starts as "" so that any failure yields an empty referrer, which the hot-start check
        // treats the same as the same app.
        String referrer = "";
        try {
            // Reads Activity's non-public mReferrer field by reflection. Any exception, such as a
            // missing field or denied access, is logged, and the default is kept.
            Field mReferrer = Class.forName("android.app.Activity").getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            referrer = (String) mReferrer.get(current);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return referrer;
    }

    /**
     * isFromSameApp
     *
     * @return boolean
     */
    private boolean isFromSameApp() {
        // Returns true for the first foreground process whose name starts with the package name,
        // including names longer than it such as sub-processes; the length check only adds a log
        // line. Returns false when the list is null or nothing matches.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (DEBUG) {
            LogUtils.info(TAG, "isFromSameApp start. appProcesses : " + appProcesses);
        }
        if (null != appProcesses) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (null != appProcess) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (appProcess.processName.startsWith(mPkgName)) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, " isFromSameApp appProcess.processName = [" + appProcess.processName + "], mPkgName = [" + mPkgName + "]");
                            }
                            if (appProcess.processName.length() > mPkgName.length()) {
                                if (DEBUG) {
                                    LogUtils.info(TAG, "isFromSameApp return true. appProcess.processName : " + appProcess.processName);
                                }
                            }
                            return true;
                        }
                    }
                }
            }

            if (DEBUG) {
                LogUtils.info(TAG, "isFromSameApp return false. end.");
            }
        }
        return false;
    }

    /**
     * isSameApp
     */
    private boolean isSameApp(String referrerPackageName, String usingPackageName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "isSameApp() called with: referrerPackageName = [" + referrerPackageName +
                    "], usingPackageName = [" + usingPackageName + "]");
        }
        // Case-insensitive compare. A null referrer gives false, but the caller only reaches this
        // when the referrer is non-empty.
        return usingPackageName.equalsIgnoreCase(referrerPackageName);
    }

    /**
     * Record last back time
     */
    public static void recordLastBackTime() {
        // Static, so the stamp is shared by all instances; onActivityStopped calls it when the
        // last started activity stops.
        mLastBackTime = TimeUtils.currentTime();
    }

    private ShownAdManager.ShownListener shownListener;

    /**
     * Init the StartupActivityLifeCycle
     */
    public void init(ShownAdManager.ShownListener shownListener) {
        if (DEBUG) {
            LogUtils.info(TAG, "init");
        }
        if (mContext != null) {
            // The listener is stored before registering, so callbacks passed to showOnHotStartup
            // see it. If mContext is null, nothing is registered.
            this.shownListener = shownListener;
            LifecycleCallbacks callbacks = new LifecycleCallbacks();
            mContext.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Non-static inner class; every callback reads and writes the enclosing instance's counters,
     * and Android delivers these callbacks on the main thread.
     */
    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (DEBUG) {
                LogUtils.info(TAG, "StartupLifecycle onActivityCreated");
            }
            // Counts activities not yet destroyed; onActivityDestroyed decrements it to detect a
            // full exit.
            createdActivityCount++;
            // isColdStartup is set back to true only after a full exit, so only the first activity
            // created after process start or full exit counts as cold. isPassColdStartup then
            // makes the next onActivityStarted take the cold branch.
            if (isColdStartup) {//true代表冷启动，false代表其他
                isPassColdStartup = true;//标记已经过冷启动流程
                isColdStartup = false;
                //冷启动打点
                StartupReporter.setStartupType(1);
                // Cold start is logged with type 1 and -1.0 where a hot start passes its
                // background duration.
                AdAnalytics.logStartup(1, -1.0);

                if (DEBUG) {
                    LogUtils.info(TAG, "cold startup");
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (DEBUG) {
                LogUtils.info(TAG, "StartupLifecycle onActivityStarted，param list, 参数列表： " +
                        "\nactivityCount : " + activityCount +
                        "\nisCallbackStop : " + isCallbackStop +
                        "\nisPassColdStartup : " + isPassColdStartup +
                        "\nisEnableHotStartup : " + AdsConfigManager.getInstance().isEnableHotStartup() +
                        "\nisFirstInstallOrUpdateStartup : " + AdsConfigManager.getInstance().isFirstInstallOrUpdateStartup() +
                        "\nisUseNetwork : " + AdContext.isUseNetwork());
            }
            // Cleared before the hot-start check, so the flag already reads foreground while ads
            // are shown.
            isBackstage = false;
            String referrerPackageName = getReferrerPackageName(activity);
            if (DEBUG) {
                LogUtils.debug(TAG, "referrerPackageName = [" + referrerPackageName + "]" +
                        "\npackageName : " + activity.getPackageName());
            }
            //从后台回到前台，且来源为空或为同一应用时视为热启动
            boolean isEnableNextStep = activityCount == 0 && isCallbackStop &&
                    (TextUtils.isEmpty(referrerPackageName) || isSameApp(referrerPackageName, activity.getPackageName()));//如果referrerPackageName为空或者为同一个app(包名)

            // A hot start needs three things: no activity already started, a stop seen since the
            // last reset, and an empty or same-package referrer. Example: Home drops the count 1→0
            // and sets isCallbackStop, so returning is hot. Moving from A to B is not, because B
            // starts before A stops and the count is 1. A fresh launch is not either, because
            // isCallbackStop is still false.
            if (isEnableNextStep) {
                if (DEBUG) {
                    LogUtils.info(TAG, "hot startup");
                }
                //热启动打点
                StartupReporter.setStartupType(2);
                // The startup type is set to 2 even when hot-start ads are disabled; only the ad
                // display depends on the config.
                if (AdsConfigManager.getInstance().isEnableHotStartup()) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "hot startup isEnableHotStartup");
                    }
                    ShownAdManager.getInstance().showOnHotStartup(activity, shownListener);
                }
                //获取退到后台到现在的时间
                long backgroundDuration = getBackgroundDuration();
                if (DEBUG) {
                    LogUtils.info(TAG, "hot startup backgroundDuration : " + backgroundDuration);
                }
                // The hot start is logged with type 2 and the time spent in the background.
                AdAnalytics.logStartup(2, backgroundDuration);
            } else if (isPassColdStartup) {
                //前期经过冷启动流程
                if (!AdsConfigManager.getInstance().isFirstInstallOrUpdateStartup()) {
                    // Runs on the first start after a cold create, unless this is a first-install
                    // or update launch. isPassColdStartup is cleared right after, so it runs once
                    // per cold start.
                    ShownAdManager.getInstance().handleColdStartup();
                }
                //标志置现在不是冷启动流程了
                isPassColdStartup = false;
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "onActivityStarted pre ++ activityCount = " + activityCount);
            }
            // Incremented after the check, so the hot-start test sees the count from before this
            // activity.
            activityCount++;
            if (DEBUG) {
                LogUtils.debug(TAG, "StartupLifecycle onActivityStarted activityCount : " + activityCount +
                        "\nisCallbackStop : " + isCallbackStop +
                        "\nactivity : " + activity.getClass().getSimpleName());
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "onActivityStarted, END");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Set before the decrement and stays true until a full exit in onActivityDestroyed
            // resets it.
            isCallbackStop = true;
            if (DEBUG) {
                LogUtils.debug(TAG, "onActivityStopped pre -- activityCount = " + activityCount);
            }
            activityCount--;
            if (DEBUG) {
                LogUtils.debug(TAG, "onActivityStopped after -- activityCount = " + activityCount);
            }
            String name = activity.getClass().getSimpleName();
            if (DEBUG) {
                LogUtils.info(TAG, "StartupLifecycle onActivityStopped activityCount : " + activityCount +
                        "\nisCallbackStop : " + isCallbackStop +
                        "\nactivity : " + name);
            }
            // Zero started activities means the app has gone to the background. Example: one
            // activity stopped takes the count from 1 to 0.
            if (activityCount == 0) {
                isBackstage = true;
                if (DEBUG) {
                    LogUtils.info(TAG, "StartupLifecycle onActivityStopped Back to the background");
                }

                // AdActivity is skipped so the reporter keeps the name of the last non-ad
                // activity.
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "StartupLifecycle onActivityStopped 不是开屏Activity，设置name : " + name);
                    }
                    StartupReporter.setActivityName(name);
                }
                //记录退到后台的时间
                recordLastBackTime();
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "StartupLifecycle onActivityStopped recordLastBackTime 不是开屏Activity，设置name : " + name);
                    }
                    StartupReporter.setActivityName(name);
                }
            }

            // A share dialog is kept as a tag on the decor view and is dismissed whenever its
            // activity stops, not only when going to the background; instanceof is already false
            // for null.
            Object dialogObj = activity.getWindow().getDecorView().getTag(R.id.tag_mtb_mei_tu_ad_share_dialog);
            if (dialogObj != null && dialogObj instanceof ShareDialog) {
                ShareDialog dialog = (ShareDialog) dialogObj;
                if (dialog.isShowing()) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "share dialog is showing dismiss");
                    }
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //没有已启动的Activity时视为应用退出，重置状态并释放资源
            createdActivityCount--;
            // Full exit: nothing started, nothing created, and not a recreation for a
            // configuration change such as rotation. Example: backing out of the only activity
            // makes stop 1→0 and destroy 1→0, so the reset runs.
            if (activityCount == 0 && createdActivityCount <= 0 && !activity.isChangingConfigurations()) {
                // After this reset, the next create counts as cold and the next start can't be
                // taken as hot.
                isCallbackStop = false;
                isColdStartup = true;
                ShownAdManager.getInstance().reset();
                clearLastBackTime();
                AdsConfigManager.getInstance().setStartupState(false);

                // These shared managers are released only when the last living activity is
                // destroyed and is not being recreated for a configuration change.
                SyncLoadManager.clear();
                AdCacheUtils.clear();
                AnalyticsManager.release();
                AgentManager.clear();
                AdContext.release();
                if (DEBUG) {
                    LogUtils.info(TAG, "onActivityDestroyed exit!");
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resume also clears the background flag, in case one is seen without a matching
            // start.
            isBackstage = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (DEBUG) {
                LogUtils.info(TAG, "StartupLifecycle onActivityPaused");
            }
            if (TextUtils.isEmpty(mDefJumpClassName)) {

            } else {

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

    }
}
