package com.renvozo.makeupcore.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * Build-wide settings of the app: the distribution channel and which kind of build this is
 * (release, beta, tester, spa). The channel comes from the manifest meta-data "channel"; a build
 * counts as a tester build only when the application is debuggable.
 */
public class AppConfig {

    /** Language codes returned by {@link #getLanguage(boolean)}. */
    public static final int LANGUAGE_ZH = 1;
    public static final int LANGUAGE_TW = 2;
    public static final int LANGUAGE_EN = 3;

    private static final String DEFAULT_CHANNEL = "setup";

    /** Testers read the facial feature JSON from the SD card instead of the server. */
    public static boolean useLocalFacialFeature = false;
    /** Testers set their own wake-up interval; off by default. */
    public static boolean wakeTimeSet = false;

    private static String sChannelId;

    public static String getChannelId() {
        if (sChannelId == null) {
            String channel = null;
            Context context = BaseApplication.getApplication();
            if (context != null) {
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = info.metaData;
                    if (meta != null && meta.get("channel") != null) {
                        channel = String.valueOf(meta.get("channel"));
                    }
                } catch (Exception ignored) {
                    // no meta-data: default channel
                }
            }
            sChannelId = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        }
        return sChannelId;
    }

    /**
     * The language of the titles to show: {@link #LANGUAGE_ZH} for simplified Chinese,
     * {@link #LANGUAGE_TW} for traditional Chinese, {@link #LANGUAGE_EN} for any other.
     *
     * @param followSystem true reads the system locale, false the application's configuration
     */
    public static int getLanguage(boolean followSystem) {
        Locale locale = Locale.getDefault();
        Context context = BaseApplication.getApplication();
        if (!followSystem && context != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null || !"zh".equalsIgnoreCase(locale.getLanguage())) {
            return LANGUAGE_EN;
        }
        String country = locale.getCountry();
        if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)
                || "Hant".equalsIgnoreCase(locale.getScript())) {
            return LANGUAGE_TW;
        }
        return LANGUAGE_ZH;
    }

    /** True for a debuggable build. */
    public static boolean isDebug() {
        Context context = BaseApplication.getApplication();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A debuggable build, or tester mode switched on (code screen, or taps on the about logo). */
    public static boolean isForTester() {
        return isDebug() || isSwitchedOn("isForTester");
    }

    /** A switch of the code screen, kept in the preferences named after the package. */
    private static boolean isSwitchedOn(String key) {
        Context context = BaseApplication.getApplication();
        return context != null
                && context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean isTesterBuild() {
        return isForTester();
    }

    public static boolean isTestVersion() {
        return isForTester();
    }

    public static boolean isReleaseBuild() {
        return !isForTester();
    }

    public static boolean isBeta() {
        return "beta".equalsIgnoreCase(getChannelId());
    }

    public static boolean isPublicBeta() {
        return "public_beta".equalsIgnoreCase(getChannelId());
    }

    /** Spa builds (or the code screen's switch) run the skin detector app at a shop counter. */
    public static boolean isForSpa() {
        return "spa".equalsIgnoreCase(getChannelId()) || isSwitchedOn("isForSpa");
    }

    /** The skin panel of the settings screen is left out of spa builds. */
    public static boolean shouldHideSkinPanel() {
        return isForSpa();
    }

    /** Testers may point the app at the test servers; see {@link FeedbackSettings}. */
    public static boolean isTestEnvironment() {
        return isForTester() && FeedbackSettings.isTestEnvironment();
    }

    public static boolean isPreEnvironment() {
        return isForTester() && FeedbackSettings.isPreEnvironment();
    }

    /** Minutes that testers wait before the rating prompt (3 in release builds). */
    public static int getPraiseDelayMinutes() {
        return 3;
    }

    /** Minutes between hardware switch requests for testers. */
    public static int getPushTimeDistance() {
        return 5;
    }

    /** Seconds between wake-up alarms for testers. */
    public static int getWakeupIntervalSeconds() {
        return 60;
    }
}
