package com.renvozo.business.ads.meitu.config;

/**
 * Further settings the host app passes. Held by MtbAdSetting; no setting of it is read yet.
 */
public class ExtraConfig {
}
