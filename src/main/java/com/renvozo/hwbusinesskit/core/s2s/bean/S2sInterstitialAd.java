package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.io.Serializable;

/**
 * A full-screen s2s ad: a page (body_url) shown in the ad browser, valid until its expiry (ms).
 */
public class S2sInterstitialAd implements Serializable {

    private String body_url;
    private long expiration_time;

    public String getBody_url() {
        return body_url;
    }

    public long getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(long expiration_time) {
        this.expiration_time = expiration_time;
    }
}
