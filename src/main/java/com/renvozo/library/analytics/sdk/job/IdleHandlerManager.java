/*
 * Gathers idle handlers from any thread and adds them to the message queue of the thread that runs
 * the job posted to the front of the job scheduler. Only the first add while no chain is pending
 * posts that job; later adds just extend the chain.
 */
package com.renvozo.library.analytics.sdk.job;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.GuardedBy;

import com.renvozo.library.analytics.sdk.utils.SingleChain;

public class IdleHandlerManager implements Runnable {
    private static final Object LOCK = new Object();

    @GuardedBy("LOCK")
    private static SingleChain<MessageQueue.IdleHandler> mChain;

    private IdleHandlerManager() {
    }

    public static void add(MessageQueue.IdleHandler handler) {
        synchronized (LOCK) {
            if (mChain == null) {
                mChain = SingleChain.with(handler);
                JobEngine.scheduler().postAtFront(new IdleHandlerManager());
            } else {
                mChain.append(handler);
            }
        }
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            if(mChain != null) {
                for (SingleChain<MessageQueue.IdleHandler> chain = mChain; chain != null; chain = chain.next()) {
                    Looper.myQueue().addIdleHandler(chain.mNode);
                }
                // Clearing the chain makes the next add post a fresh job.
                mChain = null;
            }
        }
    }
}
