/*
 * Maps a platform name and an ad type to a BaseAdManager instance. Most managers are loaded by
 * class name through reflection, so their modules may be left out of the build; the mt and s2s
 * managers are built directly. Any lookup, instantiation or cast failure is logged and gives null,
 * and so does any platform or type with no matching branch.
 */
package com.renvozo.hwbusinesskit.core.manager;

import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.s2s.S2sAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

public class AdManagerFactory {

    /**
     * 广告平台类通过反射按类名加载，找不到对应类时返回 null
     */

    //FaceBook广告
    private static final String FACEBOOK_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.facebook.FacebookAdManager";
    private static final String FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.facebook.FacebookRewardedAdManager";
    //Google广告
    private static final String GOOGLE_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.GoogleAdManager";
    private static final String GOOGLE_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.GoogleRewardedAdManager";
    private static final String DFP_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.DFPAdManager";
    //自定义展示广告
    private static final String DISPLAY_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.display.DisplayAdManager";
    //Mopub
    private static final String MOPUB_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mopub.MopubAdManager";

    private static final String BATMOBI_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.batmobi.BatmobiAdManager";

    private static final String MOBVISTA_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mobvista.MobvistaAdManager";

    private static final String CHARTBOOST_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.chartboost.ChartboostRewardedAdManager";

    private static final String MOBPOWER_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mobpower.MobPowerAdManager";

    private static final String ADXMI_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.adxmi.AdxmiAdManager";

    private static final String ORION_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.orion.OrionAdManager";

    private static final String AERSERV_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.aerserv.AerservAdManager";

    private static final String ALTAMOB_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.altamob.AltamobAdManager";

    /**
     * Callers must handle null: an unknown platform, a chartboost type other than rewarded_video,
     * or a missing class all return null. Both strings are matched case-sensitively.
     */
    public static BaseAdManager createAdManager(String platform, String type) {
        BaseAdManager adManager = null;

        try {
            // Facebook uses one manager for rewarded_video and one general manager for every other
            // type.
            if ("facebook".equals(platform)) {

                if ("rewarded_video".equals(type)) {
                    adManager = (BaseAdManager) Class.forName(FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                } else {
                    adManager = (BaseAdManager) Class.forName(FACEBOOK_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("admob".equals(platform) || "adx".equals(platform) ||
                    "admob_mediation".equals(platform)) {

                // Only the admob platform gets the rewarded manager; adx and admob_mediation with
                // rewarded_video, and admob with other types, get the general Google manager.
                if ("rewarded_video".equals(type) && "admob".equals(platform)) {
                    adManager = (BaseAdManager) Class.forName(GOOGLE_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                } else {
                    adManager = (BaseAdManager) Class.forName(GOOGLE_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("mopub".equals(platform) || "mopub_mediation".equals(platform)) {
                // Both mopub names share one manager class, whatever the type.
                adManager = (BaseAdManager) Class.forName(MOPUB_AD_MANAGER_CLASS_NAME).newInstance();

            } else if ("dfp".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(DFP_AD_MANAGER_CLASS_NAME).newInstance();

            } else if ("display".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(DISPLAY_AD_MANAGER_CLASS_NAME).newInstance();

            } else if ("batmobi".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(BATMOBI_AD_MANAGER_CLASS_NAME).newInstance();

            } else if ("mt".equals(platform)) {
                // mt and s2s come from classes in this module, so only their constructors can fail
                // here.
                adManager = new MTAdManager();

            } else if ("s2s".equals(platform)) {
                adManager = new S2sAdManager();
            } else if ("mobvista".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(MOBVISTA_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("chartboost".equals(platform)) {
                // Chartboost has only a rewarded manager; any other type leaves adManager null.
                if ("rewarded_video".equals(type)) {
                    adManager = (BaseAdManager) Class.forName(CHARTBOOST_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("mobpower".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(MOBPOWER_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("adxmi".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(ADXMI_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("cheetah".equals(platform)) {
                // The cheetah platform name is served by the Orion manager class.
                adManager = (BaseAdManager) Class.forName(ORION_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("aerserv".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(AERSERV_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("altamob".equals(platform)) {
                adManager = (BaseAdManager) Class.forName(ALTAMOB_AD_MANAGER_CLASS_NAME).newInstance();
            }

        } catch (Exception e) {
            // Reached when Class.forName finds no class because the platform module is not
            // packaged, when newInstance fails, or when a ClassCastException arises from a class
            // that does not extend BaseAdManager.
            TestLog.log("异常，找不到该广告平台类：" + platform);
            TestLog.log(e);
        }

        return adManager;
    }
}
