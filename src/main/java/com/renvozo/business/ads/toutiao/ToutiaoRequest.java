package com.renvozo.business.ads.toutiao;

import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for a Toutiao native ad, with the position's Toutiao settings.
 */
public class ToutiaoRequest extends DspRequest {

    private ToutiaoAdConfig adConfig;

    public ToutiaoRequest() {
        setDspName("toutiao");
    }

    public ToutiaoAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(ToutiaoAdConfig adConfig) {
        this.adConfig = adConfig;
    }
}
