/*
 * Process-wide holder for one OTA firmware bin: one caller stores it with setBin and another reads
 * it back with getBin, and it is null until set.
 */
package com.renvozo.mobile.emma.utils;

import com.renvozo.makeupcore.bean.OTAUpgradeBin;

public class OtaUpgradeManager {

    public static OtaUpgradeManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private OTAUpgradeBin bin;

    public void setBin(OTAUpgradeBin bin) {
        this.bin = bin;
    }

    public OTAUpgradeBin getBin() {
        return bin;
    }

    private static class ManagerHolder {
        private static final OtaUpgradeManager INSTANCE = new OtaUpgradeManager();
    }

}
