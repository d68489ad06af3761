package com.renvozo.hwbusinesskit.core.helper;

import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;

/**
 * Keeps, per ad slot, when its interval was last started, and tells whether the slot's
 * interval_times (seconds) have passed since. A slot without an interval, or one never counted,
 * is always due.
 */
public class AdSlotShowHelper {

    private static final String KEY_INTERVAL_TIME = "KEY_INTERVAL_TIME";

    private final HWBusinessSPConfig mSpConfig;
    private Business mBusiness;

    public AdSlotShowHelper(HWBusinessSPConfig spConfig, Business business) {
        mSpConfig = spConfig;
        mBusiness = business;
    }

    public void clearIntervalTime(String adSlotId) {
        if (!TextUtils.isEmpty(adSlotId)) {
            mSpConfig.putValue(KEY_INTERVAL_TIME + adSlotId, 0L);
        }
    }

    public void countIntervalTime(String adSlotId) {
        if (!TextUtils.isEmpty(adSlotId)) {
            mSpConfig.putValue(KEY_INTERVAL_TIME + adSlotId, System.currentTimeMillis());
        }
    }

    public synchronized boolean isReachIntervalTime(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId)) {
            return false;
        }
        AdSlot adSlot = mBusiness == null ? null : mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null || adSlot.getInterval_times() < 0) {
            return true;
        }
        long start = mSpConfig.getLong(KEY_INTERVAL_TIME + adSlotId, 0);
        if (start == 0) {
            return true;
        }
        return System.currentTimeMillis() - start >= adSlot.getInterval_times() * 1000;
    }

    public synchronized void updateData(Business business) {
        mBusiness = business;
    }
}
