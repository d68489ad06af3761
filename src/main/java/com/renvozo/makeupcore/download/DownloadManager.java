package com.renvozo.makeupcore.download;

import android.support.annotation.NonNull;

/**
 * Downloads files, one task per url and target path, through {@link DownloadRegistry}.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Starts (or joins) the download of the url to the path. */
    public DownloadTask download(@NonNull String url, @NonNull String savePath, DownloadListener listener) {
        return DownloadRegistry.getInstance().download(url, savePath, listener);
    }
}
