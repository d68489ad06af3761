package com.renvozo.library.analytics.sdk.task;

import java.util.concurrent.CountDownLatch;

/**
 * Lets readers wait until {@link #initialize()} has run once.
 */
public abstract class LazyInitializer implements Initializable {
    private final CountDownLatch mLatch = new CountDownLatch(1);

    @Override
    public void initialize() {
        mLatch.countDown();
    }

    /**
     * Blocks until initialize() has finished; returns at once afterwards.
     */
    protected void awaitInitialization() {
        try {
            mLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
