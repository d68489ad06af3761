/*
 * Stores a firmware package record in the local database, deleting every existing row before
 * inserting, so after a save the table holds only this record; a null record returns early and
 * leaves the stored row untouched.
 */
package com.renvozo.makeupassistant.skindetector.upgrade.firmware;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;

/**
 * otabin文件缓存到本地
 *
 */

public class FirmwareBinCache {
    public static void save(OTAUpgradeBin bin) {
        if (bin == null) {
            return;
        }
        //最多一条数据，先删除所有数据
        MakeupDaoManager.getOTAUpgradeBinDao().deleteAll();
        //插入最新的一条数据
        MakeupDaoManager.getOTAUpgradeBinDao().insert(bin);
    }

}
