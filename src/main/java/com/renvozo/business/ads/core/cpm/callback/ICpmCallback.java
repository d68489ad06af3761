package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * What a third-party DSP reports about its load for one config: the ad arrived (network success),
 * its data is usable (data success, e.g. from the DSP's own cache), it failed, or it ran out of
 * time.
 */
public interface ICpmCallback {

    void onSuccess(ConfigInfo.Config config);

    void onDataSuccess(ConfigInfo.Config config);

    void onFailure(ConfigInfo.Config config, int errorCode);

    void onTimeout(ConfigInfo.Config config);
}
