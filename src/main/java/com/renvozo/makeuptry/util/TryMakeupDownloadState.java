/*
 * Download outcome codes: each constant pairs the int state passed through
 * DownloadCallback.onFailure with a string resource describing it. getDownloadState maps an int
 * back to its constant.
 */
package com.renvozo.makeuptry.util;

import android.support.annotation.StringRes;

import com.renvozo.makeuptry.R;

public enum TryMakeupDownloadState {
    SUCCESS(-1, -1),
    PRODUCT_DATA_ERROR(0, R.string.material_download_failed),
    NET_ERROR(1, R.string.error_network),
    VERSION_NOT_AVAILABLE(2, R.string.app_update_msg),
    PRODUCT_OFFLINE(3, R.string.product_off),
    DATA_REQUEST_ERROR(4, R.string.material_download_failed),
    UNKNOWN_ERROR(5, R.string.material_download_failed);

    private int mState;
    @StringRes
    private int mStateDescription;

    TryMakeupDownloadState(int state, @StringRes int stateDescription) {
        this.mState = state;
        this.mStateDescription = stateDescription;
    }

    /**
     * Linear search over the constants, whose states are all distinct. Example: 3 gives
     * PRODUCT_OFFLINE, and 7, which no constant uses, gives UNKNOWN_ERROR.
     */
    public static TryMakeupDownloadState getDownloadState(int state) {
        TryMakeupDownloadState[] downloadStates = TryMakeupDownloadState.values();
        for (TryMakeupDownloadState downloadState : downloadStates) {
            if (downloadState.getState() == state) {
                return downloadState;
            }
        }
        return UNKNOWN_ERROR;
    }

    public int getState() {
        return mState;
    }

    @StringRes
    public int getStateDescription() {
        return mStateDescription;
    }
}
