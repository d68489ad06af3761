package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings of ad loading. Held by MtbAdSetting; no setting of it is read yet.
 */
public class LoadConfig {
}
