package com.renvozo.mtplayer;

/**
 * Fetches a video before or while it plays: start returns the address to play (a local file or
 * the URL itself) and reports to the callback.
 */
public interface IDownloader {

    interface DownloaderCallback {
        void downloadComplete();

        void downloadError(int what);

        void downloadProgressUpdate(int percent);
    }

    String start(String url, DownloaderCallback callback);

    /**
     * Whether playing may start at once, before the download completes.
     */
    boolean isImmediatelyPlay();

    void stop();
}
