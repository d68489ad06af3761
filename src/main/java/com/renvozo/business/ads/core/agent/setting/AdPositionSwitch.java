package com.renvozo.business.ads.core.agent.setting;

import com.renvozo.business.ads.core.bean.SettingsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Which ad positions are open and the startup timing, from the ad settings; until settings
 * arrive the defaults hold (no position open).
 */
public class AdPositionSwitch {

    private static volatile SettingsBean sSettings = new SettingsBean();

    public static SettingsBean getSettings() {
        return sSettings;
    }

    public static void setSettings(SettingsBean settings) {
        sSettings = settings == null ? new SettingsBean() : settings;
    }

    public static boolean isAdPositionEnabled(String adPositionId) {
        return sSettings.isAdOpen(adPositionId);
    }

    /**
     * @return the positions whose ads are loaded ahead after a cold startup
     */
    public static List<String> getMainAdPositionList() {
        List<String> ids = sSettings.preload_position_ids;
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /**
     * @return the longest time (ms) the startup ad may take to render
     */
    public static int getSplashDelay() {
        return sSettings.splash_delay;
    }
}
