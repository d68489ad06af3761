/*
 * Runs posted Runnables one at a time, in order, on a single shared background thread; the
 * instance is created lazily and the HTTP client's progress sink uses it to report progress.
 */
package com.renvozo.puff.uploader.library;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncRunner {

    private static AsyncRunner instance;

    public static AsyncRunner getInstance() {
        if (instance == null) {
            synchronized (AsyncRunner.class) {
                if (instance == null) {
                    instance = new AsyncRunner();
                }
            }
        }
        return instance;
    }

    private final Handler handler;

    public AsyncRunner() {
        final HandlerThread thread = new HandlerThread("Puff-thread-async", 5);
        // The thread must be started before getLooper is called, otherwise it has no Looper to
        // give the Handler.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
