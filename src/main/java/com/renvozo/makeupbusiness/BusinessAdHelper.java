/*
 * Static wrappers over the business SDK that load remote data and preload an ad, plus a check of
 * the configured channel against a fixed whitelist.
 */
package com.renvozo.makeupbusiness;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.makeupcore.config.AppConfig;

public class BusinessAdHelper {

    private static final String TAG = BusinessAdHelper.class.getSimpleName();

    /**
     * 渠道白名单
     */
    private static String[] channelWhitelist = {
            "google",
            "setup_test"
    };

    public static void loadRemoteData(Activity activity) {
        HWBusinessSDK.loadRemoteData(activity);
    }

    public static void preloadAd(String material) {
        HWBusinessSDK.preloadAdvert(material);
    }

    /**
     * Lowercases the configured channel id and checks it for an exact match, so "Google" matches
     * but "google_play" does not. getChannelId must not return null, or toLowerCase throws.
     */
    public static boolean isWhitelistedChannel() {
        boolean lockChannel = false;
        String configChannelId = AppConfig.getChannelId().toLowerCase();
        for (String channel : channelWhitelist) {
            if (configChannelId.equals(channel)) {
                lockChannel = true;
                break;
            }
        }
        return lockChannel;
    }
}
