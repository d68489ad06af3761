package com.renvozo.business.ads.core.dsp.adconfig;

/**
 * Makes sure the ad configuration is loaded before an ad position is asked for. The configuration
 * is the one the host set up (AdsConfigManager), so it is ready at once.
 */
public class AdConfigAgent {

    private static volatile boolean sInitialized;

    public static void init(AdConfigCallback callback) {
        sInitialized = true;
        if (callback != null) {
            callback.onCompleted(true);
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
