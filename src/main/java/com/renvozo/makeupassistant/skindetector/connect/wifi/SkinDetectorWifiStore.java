/*
 * Stores the skin detector's Wi-Fi connection records through the DAO from MakeupDaoManager.
 * Saving inserts or replaces a record, reconnecting stamps a new connect time, and loading lists
 * records by that time, newest first.
 */
package com.renvozo.makeupassistant.skindetector.connect.wifi;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.SkinDetectorWifiBean;
import com.renvozo.makeupcore.bean.dao.SkinDetectorWifiBeanDao;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.List;

public class SkinDetectorWifiStore {
    /**
     * Returns at most ten records, newest connectTime first, so a record drops out once ten newer
     * ones exist.
     */
    public static List<SkinDetectorWifiBean> loadRecentBeans() {
        return MakeupDaoManager.getSkinDetectorWifiDao()
                .queryBuilder()
                .orderDesc(SkinDetectorWifiBeanDao.Properties.connectTime)
                .limit(10)
                .list();
    }

    public static void saveBean(SkinDetectorWifiBean bean) {
        MakeupDaoManager.getSkinDetectorWifiDao().insertOrReplace(bean);
    }

    public static void updateConnectTime(String ssid) {
        List<SkinDetectorWifiBean> wifiBeans = MakeupDaoManager.getSkinDetectorWifiDao()
                .queryBuilder()
                .where(SkinDetectorWifiBeanDao.Properties.ssid.eq(ssid))
                .list();
        // Does nothing when no record has this SSID; if several match, only the first one in the
        // list gets the new time.
        if (!ListUtils.isEmpty(wifiBeans)) {
            SkinDetectorWifiBean wifiBean = wifiBeans.get(0);
            wifiBean.setConnectTime(System.currentTimeMillis());
            MakeupDaoManager.getSkinDetectorWifiDao().update(wifiBean);
        }
    }
}
