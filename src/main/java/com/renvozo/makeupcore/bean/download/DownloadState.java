package com.renvozo.makeupcore.bean.download;

/**
 * Download state of a material: not downloaded, downloading, or downloaded.
 */
public enum DownloadState {
    INIT,
    DOWNLOADING,
    FINISH
}
