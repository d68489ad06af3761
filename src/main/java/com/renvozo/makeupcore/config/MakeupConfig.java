package com.renvozo.makeupcore.config;

import com.renvozo.makeupcore.device.DeviceHelper;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which features the app offers where: worked out from the user's country ({@link ChannelInfo})
 * and the edition of the build ({@link AppConfig}). The country is read once and kept until
 * {@link #reset()}, which the country setting calls after a change.
 */
public class MakeupConfig {

    private static final String CHINA = "CN";
    /** Account country id of mainland China. */
    private static final long CHINA_COUNTRY_ID = 1L;

    private static final Set<String> ASIA = new HashSet<>(Arrays.asList(
            "CN", "HK", "MO", "TW", "JP", "KR", "SG", "MY", "TH", "VN", "PH", "ID", "IN", "KH", "LA", "MM", "BN"));
    /** Countries where the user's age is checked before sign-in. */
    private static final Set<String> AGE_LIMIT = new HashSet<>(Arrays.asList("KR"));

    private static String sCountry;

    private static synchronized String country() {
        if (sCountry == null) {
            String code = ChannelInfo.getCountryCode();
            sCountry = code == null ? "" : code.toUpperCase();
        }
        return sCountry;
    }

    /** Forgets the country read before, so the next call reads the current one. */
    public static synchronized void reset() {
        sCountry = null;
    }

    public static boolean isChinaMainland() {
        return CHINA.equals(country());
    }

    public static boolean isChinaRegion() {
        return isChinaMainland();
    }

    /** The primary (default) area of the servers is mainland China. */
    public static boolean isPrimaryArea() {
        return isChinaMainland();
    }

    public static boolean isDefaultArea() {
        return isPrimaryArea();
    }

    public static boolean isAsia() {
        return ASIA.contains(country());
    }

    public static boolean isAsiaRegion() {
        return isAsia();
    }

    public static boolean isAgeLimitRegion() {
        return AGE_LIMIT.contains(country());
    }

    /** True for the account's country ids whose users' age is checked (mainland China). */
    public static boolean isAgeLimitCountry(long countryId) {
        return countryId == CHINA_COUNTRY_ID;
    }

    /** The lite edition leaves out sign-in and the skin settings. */
    public static boolean isLiteEdition() {
        return "lite".equalsIgnoreCase(AppConfig.getChannelId());
    }

    public static boolean isHidden() {
        return isLiteEdition();
    }

    public static boolean isLoginEntryHidden() {
        return isLiteEdition();
    }

    /** In guest mode the app is used without an account. */
    public static boolean isGuestMode() {
        return isLiteEdition();
    }

    /** True when the guest edition is on: a stored session is dropped at start. */
    public static boolean isEnabled() {
        return isGuestMode();
    }

    public static boolean isLoggedIn() {
        return !isGuestMode() && UserCenterBridge.accountIsSessionValid();
    }

    /** Saving to the cloud and sharing are turned off where the edition restricts them. */
    public static boolean isRestricted() {
        return isLiteEdition();
    }

    public static boolean isWatermarkEnabled() {
        return isChinaMainland();
    }

    /** Photos are not collected for research outside mainland China. */
    public static boolean isCollectionDisabled() {
        return !isChinaMainland();
    }

    public static boolean isGInsightDisabled() {
        return !isChinaMainland();
    }

    public static boolean isHighEnd() {
        return !DeviceHelper.isLowEndDevice();
    }

    public static boolean isAssistantEnabled() {
        return isChinaMainland() && !isLiteEdition();
    }

    public static boolean isSegmentationEnabled() {
        return isHighEnd();
    }

    public static boolean isTryEntranceEnabled() {
        return isAsia() && !isLiteEdition();
    }
}
