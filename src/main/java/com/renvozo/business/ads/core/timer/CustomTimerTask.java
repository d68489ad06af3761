package com.renvozo.business.ads.core.timer;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.utils.observer.ObserverCenter;

/**
 * The longest time a startup ad position may take to render: when the delay passes before the
 * task is cancelled, the position's render counts as failed ("mtb.observer.render_fail_action"
 * with the position id), so the startup page moves on.
 */
public class CustomTimerTask {

    public static final String ACTION_RENDER_FAIL = "mtb.observer.render_fail_action";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdPositionId;
    private long mDelay;
    private boolean mStarted;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            mStarted = false;
            ObserverCenter.getInstance().notifyAll(ACTION_RENDER_FAIL, new Object[]{mAdPositionId});
        }
    };

    public void setAdPositionId(String adPositionId) {
        mAdPositionId = adPositionId;
    }

    public void setDelay(long delayMs) {
        mDelay = delayMs;
    }

    public void start() {
        cancel();
        mStarted = true;
        mHandler.postDelayed(mTimeout, mDelay);
    }

    public void cancel() {
        mStarted = false;
        mHandler.removeCallbacks(mTimeout);
    }

    public boolean isStarted() {
        return mStarted;
    }
}
