package com.renvozo.business.ads.utils.asyn;

/**
 * Runs the ad framework's background work on one shared pool; work is tagged so that it can be
 * cancelled by tag.
 */
public class AsyncExecutor {

    public static void execute(String tag, Runnable runnable) {
        PoolState.Execute.process(new PoolTask(tag, runnable));
    }

    public static void cancel(String tag) {
        PoolState.Cancel.process(new PoolTask(tag, null));
    }
}
