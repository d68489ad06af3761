package com.renvozo.business.ads.core.material.downloader;

/**
 * The end of downloading an ad's materials: all there (fromCache when none had to be fetched), or
 * the first failure's code; with the time it took.
 */
public interface DownloadCallback {

    void onSuccess(boolean fromCache, long time);

    void onError(int errorCode, long time);
}
