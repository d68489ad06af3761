package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for a GDT native ad, with the position's GDT settings.
 */
public class TencentRequest extends DspRequest {

    private TencentParams params;
    private String adType;

    public TencentRequest() {
        setDspName("gdt");
    }

    public TencentParams getParams() {
        return params;
    }

    public void setParams(TencentParams params) {
        this.params = params;
    }

    public void setRequestClass(String className) {
        setDspClassName(className);
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
