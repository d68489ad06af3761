/*
 * Derives app foreground and background state, sessions and launches from Activity create,
 * destroy, visible and invisible callbacks. When the visible count goes from 0 to 1,
 * tryStartSession starts a new session or continues the current one, and then a launch start is
 * stored. When it goes from 1 to 0, a launch stop is stored, and a session stop is stored with a
 * projected time and finalized by a delayed StopSessionRunnable. If a page becomes visible before
 * the delay runs out, the runnable is cancelled and the stored stop is cleared, so the session
 * continues. Session starts and ends are sent as local broadcasts, and the session id is guarded
 * by synchronizing on mCurrentSessionId.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.RandomUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class AppAnalyzerImpl implements AppAnalyzer {
    /**
     * In milliseconds (10 s). It is passed to getSessionTimeout, and the returned value is the
     * delay that is used.
     */
    private static final int SESSION_REALLY_STORE_STOP_DELAY = 10000;
    private static final String TAG = "AppAnalyzerImpl";
    /**
     * 首个打开且带有Intent信息的页面。
     */
    private SoftReference<ActivityTaskParam> mCurrentActivityCache;
    private final AtomicBoolean mFirstCreate = new AtomicBoolean(true);
    private final AtomicBoolean mFirstDestroyAll = new AtomicBoolean(true);
    /**
     * getAndSet(false) returns true only on the first call, so only the app's first foreground
     * transition is passed as firstLaunch.
     */
    private final AtomicBoolean mFirstVisible = new AtomicBoolean(true);
    /**
     * In the same way, only the first transition to no visible pages passes true as lastStop.
     */
    private final AtomicBoolean mFirstInvisibleAll = new AtomicBoolean(true);
    /**
     * Session首次开启时候的标记。
     */
    private final AtomicBoolean mFirstSessionVisible = new AtomicBoolean(false);
    /**
     * Number of visible Activities, incremented by onVisible and decremented by onInvisible; state
     * changes happen only at the 0 and 1 boundaries.
     */
    private AtomicInteger mVisibleSize = new AtomicInteger(0);
    /**
     * A null or empty value means no session is active.
     */
    private final AtomicReference<String> mCurrentSessionId = new AtomicReference<>(null);
    private final SessionStorage mSessionStorage = new SessionCollector();
    private final LaunchStorage mLaunchStorage = new LaunchCollector();
    /**
     * The last derived app state, returned by each on* method even when the call did not change
     * it.
     */
    private int mCurrentStatus = APP_STATE_NO_PAGE;
    private String mStartSource = null;
    /**
     * 记录Application的启动参数配置。
     */
    private ContentValues mAppStartParams = null;
    /**
     * 记录Application的退出参数配置。
     */
    private ContentValues mAppEndParams = null;

    /**
     * Nothing is sent when TeemoContext.instance() is null; LocalBroadcastManager delivers only
     * inside this process.
     */
    private void sendBroadcast(final String type, String sessionId) {
        TeemoContext context = TeemoContext.instance();
        if (context != null) {
            final Intent intent = new Intent(type);
            intent.putExtra("EXTRA_SESSION_ID", sessionId);
            LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(intent);
        }
    }

    private void startLaunch(boolean firstLaunch, ActivityTaskParam param) {
        // The remembered first page can be null if it was never set, was cleared on going to the
        // background, or its soft reference was cleared.
        ActivityTaskParam oldParam = mCurrentActivityCache != null ? mCurrentActivityCache.get() : null;
        boolean isOldPageInfoNotNull = oldParam != null && !TextUtils.isEmpty(oldParam.mIntentInfo);
        boolean isCurrentPageInfoNotNull = !TextUtils.isEmpty(param.mIntentInfo);
        String tempIntentInfo = param.mIntentInfo;
        // Example: the first created page had Intent info "a" and the page now becoming visible
        // has none, so the launch is stored with "a".
        if (isOldPageInfoNotNull && !isCurrentPageInfoNotNull) {
            tempIntentInfo = oldParam.mIntentInfo;
            TeemoLog.d(TAG, "Override page started info[%s]", tempIntentInfo);
        }
        // True only for the first launch after tryStartSession created a new session; reset here
        // so later launches in the same session get false.
        boolean firstSession = mFirstSessionVisible.getAndSet(false);
        long launchId = mLaunchStorage.storeLaunchStart(firstLaunch, firstSession, param.mTime, tempIntentInfo, mStartSource, mAppStartParams);
        // The start params are used by one launch only.
        mAppStartParams = null;
        if (launchId <= 0) {
            TeemoLog.e(TAG, "Failed store launch start:" + launchId);
        }
    }

    private void stopLaunch(boolean lastStop, ActivityTaskParam param) {
        // Clears the start source and both param sets, so each new launch needs them set again.
        mStartSource = null;
        long launchId = mLaunchStorage.storeLaunchStop(lastStop, param.mTime, param.mIntentInfo, mAppEndParams);
        mAppEndParams = null;
        mAppStartParams = null;
        if (launchId <= 0) {
            TeemoLog.e(TAG, "Failed store launch stop:" + launchId);
        }

    }

    private final AtomicReference<StopSessionRunnable> mStopSessionRunnable = new AtomicReference<>();

    /**
     * Finalizes a session after the delay, but only if the id it was created with is still
     * current; it then writes the real stop time and broadcasts the session end.
     */
    private class StopSessionRunnable implements Runnable {
        private long mPrimaryId;
        private String mSessionId;

        StopSessionRunnable(long primaryId, String sessionId) {
            mPrimaryId = primaryId;
            mSessionId = sessionId;
        }

        @Override
        public void run() {
            mStopSessionRunnable.set(null);
            synchronized (mCurrentSessionId) {
                String currentSessionId = mCurrentSessionId.get();
                if (TextUtils.equals(mSessionId, currentSessionId)) {
                    mCurrentSessionId.set(null);
                    // Replaces the projected stop time stored by tryStopSession with the actual
                    // time the runnable ran.
                    mSessionStorage.changeSessionStopTime(mPrimaryId, System.currentTimeMillis(), mSessionId);
                    sendBroadcast("com.renvozo.library.analytics.ACTION_SESSION_END", currentSessionId);
                }
            }
        }
    }

    private void tryStartSession(ActivityTaskParam param) {
        // getAndSet, so only one caller takes and removes the pending stop.
        StopSessionRunnable stopSessionRunnable = mStopSessionRunnable.getAndSet(null);
        if (stopSessionRunnable != null) {
            JobEngine.scheduler().remove(stopSessionRunnable);
        }
        synchronized (mCurrentSessionId) {
            final AtomicReference<String> currentSession = this.mCurrentSessionId;
            String oldSession = currentSession.get();
            // No session yet: create one. Otherwise the existing session continues and its pending
            // stop record is cleared.
            if (TextUtils.isEmpty(oldSession)) {
                mFirstSessionVisible.set(true);
                // The new session id is a random 32-character string.
                String newSession = RandomUtil.generateString(32);
                currentSession.set(newSession);
                TeemoLog.d(TAG, "Start new session:" + newSession);
                long primaryId = mSessionStorage.storeSessionStart(param.mTime, newSession);
                if (primaryId <= 0) {
                    TeemoLog.e(TAG, "Failed store session start:" + primaryId);
                }
                sendBroadcast("com.renvozo.library.analytics.ACTION_SESSION_START", newSession);
            } else {
                mSessionStorage.clearSessionStop(oldSession);
            }
        }
    }

    private void tryStopSession(ActivityTaskParam param) {
        synchronized (mCurrentSessionId) {
            final AtomicReference<String> currentSession = mCurrentSessionId;
            if (TextUtils.isEmpty(currentSession.get())) {
                TeemoLog.w(TAG, "Stop warring current session isn't empty!");
            } else {
                int delay = TeemoContext.instance().getCloudControlCenter().getSessionTimeout(SESSION_REALLY_STORE_STOP_DELAY);
                // Example: a page is hidden at 100000 with a 10000 ms delay, so stop time 110000
                // is stored and the runnable fires 10000 ms later.
                long sessionStopTime = param.mTime + delay;
                String sessionId = currentSession.get();
                long primaryId = mSessionStorage.storeSessionStop(sessionStopTime, sessionId);
                // The runnable is scheduled only when the stop record was stored; otherwise the
                // session id stays set.
                if (primaryId > 0) {
                    StopSessionRunnable runnable = new StopSessionRunnable(primaryId, sessionId);
                    this.mStopSessionRunnable.set(runnable);
                    JobEngine.scheduler().post(runnable, delay);
                    TeemoLog.d(TAG, "Stop Session delay:" + delay);
                } else {
                    TeemoLog.e(TAG, "Stop Session failed:" + sessionId);
                }
            }
        }
    }

    @Override
    public String getSessionId() {
        synchronized (mCurrentSessionId) {
            return mCurrentSessionId.get();
        }
    }

    @Override
    public int getVisibleCount() {
        return mVisibleSize.get();
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int onCreate(ActivityTaskParam param) {
        // The first Activity created (count 0 to 1) means the app has a page but none is visible
        // yet.
        if (param.mOldSize == 0 && param.mNowSize == 1) {
            mFirstCreate.getAndSet(false);
            mCurrentStatus = APP_STATE_INVISIBLE;
        }
        // Remembers the first page created with Intent info while nothing is visible; startLaunch
        // uses it when the visible page lacks Intent info.
        if (mCurrentActivityCache == null && mVisibleSize.get() == 0 && !TextUtils.isEmpty(param.mIntentInfo)) {
            mCurrentActivityCache = new SoftReference<>(param);
            TeemoLog.d(TAG, "Save first opened PageInfo[%s]", param);
        }
        return mCurrentStatus;
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int onDestroy(ActivityTaskParam param) {
        // The last Activity destroyed (count 1 to 0) means the app has no pages.
        if (param.mNowSize == 0 && param.mOldSize == 1) {
            mFirstDestroyAll.getAndSet(false);
            mCurrentStatus = APP_STATE_NO_PAGE;
        }
        return mCurrentStatus;
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int onInvisible(ActivityTaskParam param) {
        int currentSize = mVisibleSize.decrementAndGet();
        if (currentSize == 0) {
            // Cleared so the next foreground remembers a fresh first page.
            mCurrentActivityCache = null;
            boolean lastStop = mFirstInvisibleAll.getAndSet(false);
            stopLaunch(lastStop, param);
            tryStopSession(param);
            mCurrentStatus = APP_STATE_INVISIBLE;
        }
        return mCurrentStatus;

    }


    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int onVisible(ActivityTaskParam param) {
        int currentSize = mVisibleSize.incrementAndGet();
        // tryStartSession must run before startLaunch, because startLaunch reads the new-session
        // flag that tryStartSession sets.
        if (currentSize == 1) {
            boolean first = mFirstVisible.getAndSet(false);
            tryStartSession(param);
            startLaunch(first, param);
            mCurrentStatus = APP_STATE_VISIBLE;
        }
        return mCurrentStatus;
    }

    /**
     * Used by the next stopLaunch and then cleared.
     */
    public void setAppEndParams(ContentValues appEndParams) {
        mAppEndParams = appEndParams;
    }

    /**
     * Used by the next startLaunch; both startLaunch and stopLaunch clear it.
     */
    public void setAppStartParams(ContentValues appStartParams) {
        mAppStartParams = appStartParams;
    }

    /**
     * Stored with each launch start until stopLaunch clears it.
     */
    public void setStartSource(String startSource) {
        mStartSource = startSource;
    }

}
