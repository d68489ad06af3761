package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings from the ad settings API. Held by MtbAdSetting; no setting of it is read yet.
 */
public class SettingsConfig {
}
