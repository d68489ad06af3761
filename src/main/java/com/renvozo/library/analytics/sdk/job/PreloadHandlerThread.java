/*
 * Background-priority handler thread whose getLooper blocks until the looper is prepared, and
 * which notifies registered listeners at that moment. One lock guards the prepared flag and the
 * pending listener list: onLooperPrepared sets the flag, wakes waiters and hands out the list
 * once, while a listener registered afterwards is called at once.
 */
package com.renvozo.library.analytics.sdk.job;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

class PreloadHandlerThread extends HandlerThread {
    public interface PrepareListener {
        void onLooperPrepared(HandlerThread thread);
    }

    private boolean mPrepared = false;

    private final Object mLocker = new Object();

    private List<PrepareListener> mPrepareListeners;

    PreloadHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public Looper getLooper() {
        if (!mPrepared) {
            synchronized (mLocker) {
                // Checked again under the lock so the wait cannot miss the notifyAll, which
                // happens under the same lock after the flag is set.
                if (!mPrepared) {
                    try {
                        // trigger to enter waiting state until looper is prepared.
                        // wait for Looper to be prepared and wait for start.
                        mLocker.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return super.getLooper();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (mLocker) {
            // Prepare finish.
            mPrepared = true;
            mLocker.notifyAll();
            if (mPrepareListeners != null) {
                List<PrepareListener> registerListeners;
                registerListeners = mPrepareListeners;
                // Detaching the list before the loop means each pending listener is called once;
                // these calls run on this thread with the lock held.
                mPrepareListeners = null;
                //Call all watcher listener.
                for (PrepareListener listener : registerListeners) {
                    listener.onLooperPrepared(this);
                }
            }
        }
    }

    void registerPrepareListener(PrepareListener listener) {
        synchronized (mLocker) {
            if (mPrepared) {
                listener.onLooperPrepared(this);
            } else {
                List<PrepareListener> listeners;
                if (mPrepareListeners != null) {
                    listeners = mPrepareListeners;
                } else {
                    listeners = new ArrayList<>();
                }
                // A listener already pending is not added a second time.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                mPrepareListeners = listeners;
            }
        }
    }
}
