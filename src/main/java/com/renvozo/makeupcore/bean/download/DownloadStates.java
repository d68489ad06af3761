/*
 * Static helpers that map a DownloadStateHolder's two flags (a persisted downloaded flag and the
 * in-progress flag in its DownloadingState) to and from one DownloadState, and pass progress
 * straight through.
 */
package com.renvozo.makeupcore.bean.download;

import android.support.annotation.NonNull;

public class DownloadStates {

    @NonNull
    public static DownloadState getDownloadState(@NonNull DownloadStateHolder holder) {
        // FINISH takes priority: persisted true with downloading true still yields FINISH, and
        // neither flag set yields INIT.
        return holder.getPersistentDownloaded() ? DownloadState.FINISH : holder.getDownloadingState().isDownloading() ? DownloadState.DOWNLOADING : DownloadState.INIT;
    }

    /** Same as {@link #getDownloadState(DownloadStateHolder)}. */
    @NonNull
    public static DownloadState getState(@NonNull DownloadStateHolder holder) {
        return getDownloadState(holder);
    }

    public static void setProgress(@NonNull DownloadStateHolder holder, int progress) {
        holder.getDownloadingState().setProgress(progress);
    }

    public static void setDownloadState(@NonNull DownloadStateHolder holder, @NonNull DownloadState downloadState) {
        // Both flags are written on every call, so any state other than FINISH clears downloaded
        // and any state other than DOWNLOADING clears in-progress; progress is left untouched.
        holder.setPersistentDownloaded(downloadState == DownloadState.FINISH);
        holder.getDownloadingState().setDownloading(downloadState == DownloadState.DOWNLOADING);
    }

    public static int getProgress(@NonNull DownloadStateHolder holder) {
        return holder.getDownloadingState().getProgress();
    }

}
