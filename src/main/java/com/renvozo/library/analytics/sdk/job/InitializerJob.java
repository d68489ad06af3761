/*
 * Runs the initializer's startInitialization as a job, then the optional follow-up runnable; if
 * the initializer already reports initialized, both are skipped.
 */
package com.renvozo.library.analytics.sdk.job;

public class InitializerJob implements Runnable {
    private final Initializer initializer;
    private final Runnable initializerAfter;

    public InitializerJob(Initializer initializer, Runnable initializerAfter) {
        this.initializer = initializer;
        this.initializerAfter = initializerAfter;
    }

    @Override
    public void run() {
        if (!initializer.isInitialized()) {
            initializer.startInitialization();
            if (initializerAfter != null) {
                initializerAfter.run();
            }
        }
    }
}
