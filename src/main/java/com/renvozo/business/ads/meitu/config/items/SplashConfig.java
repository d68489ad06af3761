package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings of the startup (splash) ad. Held by MtbAdSetting; no setting of it is read yet.
 */
public class SplashConfig {
}
