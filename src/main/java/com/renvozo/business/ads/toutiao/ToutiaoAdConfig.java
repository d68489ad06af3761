package com.renvozo.business.ads.toutiao;

import android.text.TextUtils;

/**
 * Toutiao settings of one ad position: app and placement ids, ui style, and the style number the
 * loader asks for (0 icon, 1 banner/gallery, 2 interstitial).
 */
public class ToutiaoAdConfig {

    public String posId;
    public String appId;
    public String uiType;
    public String adPositionId;
    public int style;

    /**
     * @return whether the app or placement id is missing
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId);
    }

    @Override
    public String toString() {
        return "ToutiaoAdConfig{posId='" + posId + "', appId='" + appId + "', uiType='" + uiType
                + "', adPositionId='" + adPositionId + "', style=" + style + '}';
    }
}
