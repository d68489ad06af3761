package com.renvozo.library.analytics.consumer;

import android.support.annotation.Nullable;

/**
 * Builds the upload data batch by batch.
 */
interface DataAssembler {
    /**
     * @return the next batch, or null when nothing is left; the batch built before is cleared
     * first.
     */
    @Nullable
    byte[] buildOnceData();

    /**
     * Removes the events of the batch built last.
     */
    void clearThisOnce();
}
