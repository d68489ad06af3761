package com.renvozo.makeupcore.download;

/** Follows a download of {@link DownloadManager}; the same callbacks as {@link DownloadListener2}. */
public interface DownloadListener extends DownloadListener2 {
}
