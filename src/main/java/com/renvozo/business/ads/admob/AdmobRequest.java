package com.renvozo.business.ads.admob;

import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for an AdMob native ad: the ad unit, the ui style ("ui_type_icon", "ui_type_banner",
 * "ui_type_gallery") and the AdMob ad type.
 */
public class AdmobRequest extends DspRequest {

    private String admobUnitId;
    private String uiType;
    private int adType;

    public AdmobRequest() {
        setDspName("admob");
        setDspClassName(Admob.class.getName());
    }

    public String getAdmobUnitId() {
        return admobUnitId;
    }

    public void setAdmobUnitId(String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public static class Builder {
        private final AdmobRequest request = new AdmobRequest();

        public Builder setAdPositionId(String adPositionId) {
            request.setAdPositionId(adPositionId);
            return this;
        }

        public Builder setAdmobUnitId(String admobUnitId) {
            request.admobUnitId = admobUnitId;
            return this;
        }

        public Builder setUiType(String uiType) {
            request.uiType = uiType;
            return this;
        }

        public Builder setPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        public Builder setAdType(int adType) {
            request.adType = adType;
            return this;
        }

        public AdmobRequest build() {
            return request;
        }
    }
}
