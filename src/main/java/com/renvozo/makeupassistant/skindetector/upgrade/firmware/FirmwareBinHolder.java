/*
 * Keeps the firmware package info from the last API response in memory through one shared
 * instance, which the nested holder class creates on the first getInstance call; setBin replaces
 * the value, and getBin returns null until something is set.
 */
package com.renvozo.makeupassistant.skindetector.upgrade.firmware;

import com.renvozo.makeupcore.bean.OTAUpgradeBin;

//接口返回的bin文件信息持有对象
public class FirmwareBinHolder {

    private OTAUpgradeBin bin;

    private static class InstanceHolder {
        private static final FirmwareBinHolder INSTANCE = new FirmwareBinHolder();
    }

    public static FirmwareBinHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setBin(OTAUpgradeBin bin) {
        this.bin = bin;
    }

    public OTAUpgradeBin getBin() {
        return bin;
    }
}
