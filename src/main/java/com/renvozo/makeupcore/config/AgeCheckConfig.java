package com.renvozo.makeupcore.config;

/**
 * Whether the user's birthday must be asked for before their details are saved: always in the
 * regions with an age limit, and for accounts of those countries.
 */
public class AgeCheckConfig {

    public static boolean isAgeCheckEnabled() {
        return MakeupConfig.isAgeLimitRegion();
    }

    public static boolean isAgeRequiredCountry(int countryId) {
        return MakeupConfig.isAgeLimitCountry(countryId);
    }
}
