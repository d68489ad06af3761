package com.renvozo.business.ads.core.dsp.adconfig;

/**
 * An ad configuration a layout can point at a config id (from its ad_config_id attribute).
 */
public interface DspAdConfigEditable extends DspAdConfig {

    void setAdConfigId(String adConfigId);
}
