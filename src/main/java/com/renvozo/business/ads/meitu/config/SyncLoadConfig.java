package com.renvozo.business.ads.meitu.config;

/**
 * Settings of the synchronous ad load. Held by MtbAdSetting; no setting of it is read yet.
 */
public class SyncLoadConfig {
}
