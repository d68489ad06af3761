package com.renvozo.business.ads.meitu.config.items;

/**
 * Settings per DSP. Held by MtbAdSetting; no setting of it is read yet.
 */
public class DspSettings {
}
