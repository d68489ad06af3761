package com.renvozo.business.ads.core.dsp.adconfig;

/**
 * The ad configuration of one ad layout: at least the ad position it shows.
 */
public interface DspAdConfig {

    String getAdPositionId();
}
