package com.renvozo.hwbusinesskit.core.ad;

import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;

/**
 * A slot that carries no ad to load but a link (protocol) for the page to open, e.g. a scheme
 * behind a button; it is given only while the slot is switched on.
 */
public class ProtocolAd {

    private AdSlot mAdSlot;
    private PlatformChooserHelper mPlatformChooserHelper;

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
    }

    public boolean isOpen() {
        return mAdSlot != null && mAdSlot.isAd_switch();
    }

    /**
     * @return the slot's link, or null when the slot is missing, off or has none
     */
    public String getProtocol() {
        if (!isOpen() || TextUtils.isEmpty(mAdSlot.getLink())) {
            return null;
        }
        return mAdSlot.getLink();
    }
}
