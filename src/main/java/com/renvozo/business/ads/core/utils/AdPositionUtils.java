package com.renvozo.business.ads.core.utils;

import android.text.TextUtils;

import com.renvozo.business.ads.core.AdsConfigManager;

/**
 * Tells the startup ad position from the others.
 */
public class AdPositionUtils {

    public static boolean isStartupPosition(String adPositionId) {
        return !TextUtils.isEmpty(adPositionId)
                && adPositionId.equals(AdsConfigManager.getInstance().getStartupAdPositionId());
    }

    public static boolean isStartupAdPosition(String adPositionId) {
        return isStartupPosition(adPositionId);
    }
}
