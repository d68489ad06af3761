package com.renvozo.business.ads.tencent;

import android.text.TextUtils;

/**
 * GDT settings of one ad position: app and placement ids, ui style and the ad position.
 */
public class TencentParams {

    public String posId;
    public String appId;
    public String uiType;
    public String adPositionId;

    /**
     * @return whether the app or placement id is missing
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId);
    }

    @Override
    public String toString() {
        return "TencentParams{posId='" + posId + "', appId='" + appId + "', uiType='" + uiType
                + "', adPositionId='" + adPositionId + "'}";
    }
}
