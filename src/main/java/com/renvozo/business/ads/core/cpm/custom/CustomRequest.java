package com.renvozo.business.ads.core.cpm.custom;

import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for an ad the host lays out itself: the ad and idea it is about, and its style
 * (1 = corner ad in a rounded container).
 */
public class CustomRequest extends DspRequest {

    private String adId;
    private String adIdeaId;
    private int type;

    public String getAdId() {
        return adId;
    }

    public String getAdIdeaId() {
        return adIdeaId;
    }

    public int getType() {
        return type;
    }

    public static class Builder {
        private final CustomRequest request = new CustomRequest();

        public Builder() {
            request.setDspName("custom");
            request.setDspClassName(Custom.class.getName());
        }

        public Builder setAdId(String adId) {
            request.adId = adId;
            return this;
        }

        public Builder setAdIdeaId(String adIdeaId) {
            request.adIdeaId = adIdeaId;
            return this;
        }

        public Builder setType(int type) {
            request.type = type;
            return this;
        }

        public CustomRequest build() {
            return request;
        }
    }
}
