package com.renvozo.business.ads.core.cpm.request;

import android.text.TextUtils;

/**
 * A third-party DSP's settings for one ad position: the DSP, its app and placement ids, and the ui
 * style.
 */
public class DspProperty {

    private String dspName;
    private String appId;
    private String placementId;
    private String uiType;

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * @return whether the app or placement id is missing
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId);
    }

    @Override
    public String toString() {
        return "DspProperty{dspName='" + dspName + "', appId='" + appId + "', placementId='" + placementId
                + "', uiType='" + uiType + "'}";
    }
}
