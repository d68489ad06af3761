/*
 * Wraps one TryMakeupDownloadState that is set in the constructor and exposed only through a
 * getter.
 */
package com.renvozo.makeuptry.holder;

import com.renvozo.makeuptry.util.TryMakeupDownloadState;

/**
 * <b>功能描述：</b>包裹类
 * <br>
 *
 */
public class DownloadStateHolder {
    private TryMakeupDownloadState downloadState;

    public DownloadStateHolder(TryMakeupDownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public TryMakeupDownloadState getDownloadState() {
        return downloadState;
    }
}
