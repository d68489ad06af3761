package com.renvozo.makeupcore.bean.download;

import android.support.annotation.NonNull;

/**
 * Exposes two separate download flags: a finished flag read and written through
 * get/setPersistentDownloaded, and an in-progress flag plus progress held in the DownloadingState.
 * DownloadStates combines them into one DownloadState.
 */
public interface DownloadStateHolder {

    /**
     * Never null: DownloadStates calls methods on the result without checking.
     */
    @NonNull
    DownloadingState getDownloadingState();

    /**
     * @return downloaded or not
     */
    boolean getPersistentDownloaded();

    /**
     * @param downloaded downloaded or not
     */
    void setPersistentDownloaded(boolean downloaded);

}
