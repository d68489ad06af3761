package com.renvozo.makeupcore.download;

/** Follows a download of {@link DownloadManager}; the same callbacks as {@link DownloadTaskListener}. */
public interface DownloadListener extends DownloadTaskListener {
}
