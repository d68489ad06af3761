package com.renvozo.library.analytics.consumer;

import android.support.annotation.Nullable;

/**
 * Hands out the stored events batch by batch for upload. Asking for the next batch removes the
 * one handed out before (it went out, or was discarded).
 */
interface PendingDataSource {
    /**
     * @return the next batch, or null/empty when none is left.
     */
    @Nullable
    byte[] next();

    /**
     * Drops the batch handed out last from the store.
     */
    void discardCurrent();
}
