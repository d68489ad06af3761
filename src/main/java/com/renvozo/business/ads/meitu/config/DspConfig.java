package com.renvozo.business.ads.meitu.config;

/**
 * Settings of how DSP ads are rendered. Held by MtbAdSetting; no setting of it is read yet.
 */
public class DspConfig {
}
