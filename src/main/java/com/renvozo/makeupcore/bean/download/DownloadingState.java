/*
 * Mutable holder for a download's in-progress flag and progress value, read and written through
 * DownloadStates.
 */
package com.renvozo.makeupcore.bean.download;

public class DownloadingState {

    /**
     * This field holds the in-progress flag written by setDownloading.
     */
    private boolean downloading;
    /**
     * Stored exactly as given; no range is enforced here.
     */
    private int progress;

    public void setProgress(int downloadProgress) {
        this.progress = downloadProgress;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getProgress() {
        return progress;
    }
}
