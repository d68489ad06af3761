package com.renvozo.business.ads.meitu.config;

/**
 * Settings of the ad requests. Held by MtbAdSetting; no setting of it is read yet.
 */
public class AdRequestConfig {
}
