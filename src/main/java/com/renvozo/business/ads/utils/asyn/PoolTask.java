package com.renvozo.business.ads.utils.asyn;

/**
 * A piece of work for the shared pool, with the tag it can be cancelled by.
 */
class PoolTask {

    private final String tag;
    private final Runnable runnable;

    PoolTask(String tag, Runnable runnable) {
        this.tag = tag;
        this.runnable = runnable;
    }

    String getTag() {
        return tag;
    }

    Runnable getRunnable() {
        return runnable;
    }

    @Override
    public String toString() {
        return "PoolTask{tag='" + tag + "', runnable=" + runnable + '}';
    }
}
