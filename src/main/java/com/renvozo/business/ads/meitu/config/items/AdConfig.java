package com.renvozo.business.ads.meitu.config.items;

/**
 * General ad settings. Held by MtbAdSetting; no setting of it is read yet.
 */
public class AdConfig {
}
