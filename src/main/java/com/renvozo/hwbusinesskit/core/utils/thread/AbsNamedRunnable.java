/*
 * Base class for tasks given to HwbThreadExecutor: subclasses put their work in execute(). run()
 * wraps that work by renaming the worker thread to the task name plus its identify number and
 * logging the start and the elapsed milliseconds. It then restores the previous thread name. The
 * executor sets identify before queueing, and its comparator orders queued tasks by priority, then
 * by identify.
 */
package com.renvozo.hwbusinesskit.core.utils.thread;

import android.support.annotation.IntDef;

import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbsNamedRunnable implements Runnable {

    @IntDef({Priority.HIGH, Priority.NORMAL, Priority.LOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        // Smaller values are taken first from the executor's queue. With source-only retention the
        // annotation serves lint checks and is absent at runtime.
        int HIGH = 0;
        int NORMAL = 1;
        int LOW = 2;
    }

    private static final String TAG = AbsNamedRunnable.class.getSimpleName();

    private String mRunnableName = null;
    private long mIdentify;
    private int mPriority;

    public AbsNamedRunnable(String runnableName) {
        this(runnableName, Priority.NORMAL);
    }

    public AbsNamedRunnable(String runnableName, int priority) {
        mRunnableName = runnableName;
        mPriority = priority;
    }

    public abstract void execute();

    public long getIdentify() {
        return mIdentify;
    }

    /**
     * 获取优先级，只对HwbThreadExecutor有效。
     */
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        String beforeName = Thread.currentThread().getName();
        Thread.currentThread().setName(mRunnableName + "-" + mIdentify);
        try {
            TestLog.log(TAG, "[" + beforeName + "][" + mRunnableName + " start]");
            execute();
        } finally {
            // This is done in finally so that a pool thread reused by the next task does not keep
            // this task's name, even when execute throws.
            Thread.currentThread().setName(beforeName);
            TestLog.log(TAG, "[" + beforeName + "][" + mRunnableName + " consumed]" + (System.currentTimeMillis() - time) + "ms]");
        }
    }

    public void setIdentify(long identify) {
        mIdentify = identify;
    }


}
