package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings of ad rendering. Held by MtbAdSetting; no setting of it is read yet.
 */
public class RenderConfig {
}
