/*
 * Lets subclasses block a caller until startInitialization releases a one-shot latch;
 * checkInitializationState waits only while isInitialized reports false.
 */
package com.renvozo.library.analytics.sdk.job;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.util.concurrent.CountDownLatch;

public abstract class InitializerChecker implements Initializer {
    private static final String TAG = "InitializerChecker";
    private CountDownLatch mLocker;

    public InitializerChecker() {
        mLocker = new CountDownLatch(1);
    }

    protected void checkInitializationState() {
        if (!isInitialized()) {
            String className = getClass().getName();
            TeemoLog.i(TAG, "Current %s not initialization.", className);
            try {
                // Waits with no timeout; once counted down, later waits return at once. An
                // interrupt becomes IllegalAccessError.
                mLocker.await();
            } catch (InterruptedException e) {
                TeemoLog.i(TAG, "Await %s initialization error.", className);
                throw new IllegalAccessError("You need call startInitialization() method. " + className);
            }
        }
    }

    @Override
    public void startInitialization() {
        mLocker.countDown();
    }
}
