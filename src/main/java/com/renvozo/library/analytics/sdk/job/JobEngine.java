package com.renvozo.library.analytics.sdk.job;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.MessageQueue;
import android.support.annotation.NonNull;

/**
 * The SDK's worker thread. Jobs posted before its looper is ready are kept by a
 * {@link TmpJobScheduler} and handed over, in order, once it is.
 */
public final class JobEngine {
    private static final Object LOCK = new Object();
    private static final TmpJobScheduler TMP_SCHEDULER = new TmpJobScheduler();
    private static JobScheduler sHandlerScheduler;
    private static final JobScheduler SCHEDULER = new EngineScheduler();

    static {
        PreloadHandlerThread thread = new PreloadHandlerThread("Teemo-JobEngine");
        thread.start();
        thread.registerPrepareListener(new PreloadHandlerThread.PrepareListener() {
            @Override
            public void onLooperPrepared(HandlerThread thread) {
                HandlerScheduler scheduler = new HandlerScheduler(new Handler(thread.getLooper()));
                synchronized (LOCK) {
                    TMP_SCHEDULER.takeOver(scheduler);
                    sHandlerScheduler = scheduler;
                }
            }
        });
    }

    private JobEngine() {
    }

    public static JobScheduler scheduler() {
        return SCHEDULER;
    }

    /**
     * The handler runs on the worker thread each time its queue goes idle, for as long as it
     * returns true.
     */
    public static void addOnEngineIdleListener(MessageQueue.IdleHandler handler) {
        IdleHandlerManager.add(handler);
    }

    private static JobScheduler current() {
        return sHandlerScheduler != null ? sHandlerScheduler : TMP_SCHEDULER;
    }

    private static final class EngineScheduler implements JobScheduler {
        @Override
        public void post(@NonNull Runnable r) {
            synchronized (LOCK) {
                current().post(r);
            }
        }

        @Override
        public void post(@NonNull Runnable r, long delay) {
            synchronized (LOCK) {
                current().post(r, delay);
            }
        }

        @Override
        public void postAtFront(@NonNull Runnable r) {
            synchronized (LOCK) {
                current().postAtFront(r);
            }
        }

        @Override
        public void remove(@NonNull Runnable r) {
            synchronized (LOCK) {
                current().remove(r);
            }
        }
    }

    private static final class HandlerScheduler implements JobScheduler {
        private final Handler mHandler;

        HandlerScheduler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void post(@NonNull Runnable r) {
            mHandler.post(r);
        }

        @Override
        public void post(@NonNull Runnable r, long delay) {
            mHandler.postDelayed(r, delay);
        }

        @Override
        public void postAtFront(@NonNull Runnable r) {
            mHandler.postAtFrontOfQueue(r);
        }

        @Override
        public void remove(@NonNull Runnable r) {
            mHandler.removeCallbacks(r);
        }
    }
}
