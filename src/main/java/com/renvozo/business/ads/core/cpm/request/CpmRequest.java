package com.renvozo.business.ads.core.cpm.request;

import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for a third-party (CPM) ad with the DSP's settings.
 */
public class CpmRequest extends DspRequest {

    private DspProperty property;
    private String adType;

    public DspProperty getProperty() {
        return property;
    }

    public void setProperty(DspProperty property) {
        this.property = property;
        if (property != null && getDspName() == null) {
            setDspName(property.getDspName());
        }
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
