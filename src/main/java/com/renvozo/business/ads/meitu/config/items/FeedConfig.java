package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings of feed ads. Held by MtbAdSetting; no setting of it is read yet.
 */
public class FeedConfig {
}
