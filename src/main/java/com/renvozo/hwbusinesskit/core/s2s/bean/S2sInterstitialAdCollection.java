package com.renvozo.hwbusinesskit.core.s2s.bean;

/**
 * Server answer that holds one full-screen ad.
 */
public class S2sInterstitialAdCollection extends S2sResponse {

    private S2sInterstitialAd data;

    public S2sInterstitialAd getData() {
        return data;
    }
}
