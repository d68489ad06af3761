/*
 * Sends ad analytics events after filtering and renaming them. The statistics helpers build event
 * names from the ad slot id plus a suffix ("_load_req", "_load_suc", "_load_fai") and a "platform"
 * parameter. logEvent drops names without an allowed prefix, renames the save-via-selfie prefix
 * and adds "HWB_". It then sends the event to the configured agent's own and Firebase channels, or
 * straight to FirebaseAnalytics when no agent is configured.
 */
package com.renvozo.hwbusinesskit.core.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;

/**
 * Description: 接入美图的Firebase统计
 */
public class AnalyticsAgent {

    /**
     * An event is kept only when its name starts with one of these VALID_ prefixes.
     * VALID_EVENT_AD_BANNER_SAVE_VIA_SELFIE and ADSLOTID_SAVE_ORGINAL hold the same string.
     */
    private static final String VALID_EVENT_BUSINESS_LAUNCH_AD = "business_launch_ad";

    private static final String VALID_EVENT_AD_BANNER_ALBUM = "ad_banner_album";
    //无效事件
    private static final String INVALID_EVENT_AD_BANNER_ALBUM_PREVIEW = "ad_banner_album_preview";
    private static final String ADSLOTID_SAVE_REPLACE = "ad_banner_save";
    private static final String ADSLOTID_SAVE_ORGINAL = "ad_banner_save_via_selfie";
    private static final String VALID_EVENT_AD_BANNER_SAVE_VIA_SELFIE = "ad_banner_save_via_selfie";

    private static final String VALID_EVENT_AD_BANNER_SELFIESAVE = "ad_banner_selfiesave";
    private static final String VALID_EVENT_AD_BANNER_TOPBANNER = "ad_banner_topbanner";


    //统计事件名前缀
    private static final String EVENT_NAME_HEAD = "HWB_";
    private static final String TAG = "MTFirebaseAnalytics";


    /**
     * Builds the platform value, for example ("main", "sub") gives "main_sub". An empty main
     * platform becomes "unkonw", so (null, "sub") gives "unkonw_sub", and an empty sub platform
     * adds nothing.
     */
    public static Bundle createPlatformParams(String mainPlatfrom, String subPlatform) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(mainPlatfrom)) {
            mainPlatfrom = "unkonw";
        }

        if (!TextUtils.isEmpty(subPlatform)) {
            mainPlatfrom += "_" + subPlatform;
        }
        bundle.putString("platform", mainPlatfrom);
        return bundle;
    }

    /**
     * Applies the same platform rule as createPlatformParams. An empty event name returns without
     * logging.
     */
    public static void includePlatformStatistics(String value, String mainPlatfrom, String subPlatform) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.isEmpty(mainPlatfrom)) {
            mainPlatfrom = "unkonw";
        }

        if (!TextUtils.isEmpty(subPlatform)) {
            mainPlatfrom += "_" + subPlatform;
        }

        Bundle bundle = new Bundle();
        bundle.putString("platform", mainPlatfrom);
        logEvent(value, bundle);
    }

    /**
     * The invalid prefix is checked first because "ad_banner_album_preview" also starts with the
     * valid "ad_banner_album" and would otherwise pass.
     */
    private static boolean isValidEvent(String value) {
        boolean valid = false;
        if (TextUtils.isEmpty(value)) {
            valid = false;
        } else if (value.startsWith(INVALID_EVENT_AD_BANNER_ALBUM_PREVIEW)) {
            //无效事件
            valid = false;
        } else {
            if (value.startsWith(VALID_EVENT_BUSINESS_LAUNCH_AD)
                    || value.startsWith(VALID_EVENT_AD_BANNER_ALBUM)
                    || value.startsWith(VALID_EVENT_AD_BANNER_SAVE_VIA_SELFIE)
                    || value.startsWith(VALID_EVENT_AD_BANNER_SELFIESAVE)
                    || value.startsWith(VALID_EVENT_AD_BANNER_TOPBANNER)) {
                valid = true;
            }
        }

        return valid;
    }

    /**********设置错误码， 广告加载失败**************/
    public static void loadFailedStatistics(AdData adData, int error_code, String error_msg) {
        // adData must not be null. For slot "ad_banner_album" and code 1202, the event
        // "ad_banner_album_load_fai" is finally logged as "HWB_ad_banner_album_load_fai" with
        // error_code 1202.
        Bundle bundle = createPlatformParams(adData.getPlatform(), adData.getSubPlatform());
        String adSlotId = adData.getAdSlotId();
        bundle.putInt("error_code", error_code);
        logEvent(adSlotId + "_load_fai", bundle);
    }

    public static void loadRequestStatistics(AdData adData) {
        // Like the other suffix events, this one survives logEvent's filter only when the slot id
        // itself starts with an allowed prefix.
        includePlatformStatistics(adData.getAdSlotId() + "_load_req", adData.getPlatform(), adData.getSubPlatform());
    }

    /**********广告成功加载**************/
    public static void loadSuccessStatistics(AdData adData) {
        includePlatformStatistics(adData.getAdSlotId() + "_load_suc", adData.getPlatform(), adData.getSubPlatform());
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, Bundle bundle) {
        // Nothing is logged before the application instance exists.
        if (BaseApplication.getApplication() == null) {
            return;
        }

        if (TextUtils.isEmpty(name) || !isValidEvent(name)) {
            return;
        }

        //统计时把ad_banner_save_via_selfie事件先替换成ad_banner_save，再加HWB_前缀
        if (name.startsWith(ADSLOTID_SAVE_ORGINAL)) {
            // replace changes every occurrence, so "ad_banner_save_via_selfie_load_suc" becomes
            // "ad_banner_save_load_suc", and then "HWB_ad_banner_save_load_suc" below.
            name = name.replace(ADSLOTID_SAVE_ORGINAL, ADSLOTID_SAVE_REPLACE);
        }

        name = EVENT_NAME_HEAD + name;

        if (MTHWBusinessConfig.getHwbAnalyticsAgent() != null) {

            if (bundle != null) {
                // Every bundle value is turned into a string with String.valueOf, so an int
                // error_code of 1202 is sent as "1202".
                HashMap<String, String> params = new HashMap<>();
                for (String s : bundle.keySet()) {
                    params.put(s, String.valueOf(bundle.get(s)));
                }
                MTHWBusinessConfig.getHwbAnalyticsAgent().logMtAnalytcisEvent(name, 3, params);
            } else {
                MTHWBusinessConfig.getHwbAnalyticsAgent().logMtAnalytcisEvent(name, 3);
            }
            // The configured agent also gets the Firebase event, with the original typed bundle.
            MTHWBusinessConfig.getHwbAnalyticsAgent().logFirebaseEvent(name, bundle);
        } else {
            // Without a configured agent, the event goes straight to FirebaseAnalytics, and it is
            // also written to logcat in debug builds.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getApplication());
            mFirebaseAnalytics.logEvent(name, bundle);
            if (MTHWBusinessConfig.isDebug()) {
                Log.d(TAG, "Firebase " + " " + name + ":" + bundle);
            }
        }
    }


}
