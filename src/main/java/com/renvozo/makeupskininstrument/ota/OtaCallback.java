package com.renvozo.makeupskininstrument.ota;

/**
 * Told when newer firmware than the instrument's is downloaded and ready to install.
 */
public interface OtaCallback {

    void onUpgradeAvailable(OtaVO otaVO);
}
