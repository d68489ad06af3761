/*
 * Decides whether the device should be treated as inside the GDPR region. The default check takes
 * the SIM's mobile country code and matches it against GDPR_MCC_CODES. Only when the SIM yields no
 * usable code does it match the locale's country against GDPR_COUNTRIES. isInGdpr runs
 * overrideChecker instead whenever that field is non-null.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager {

    /**
     * Uses the first entry of the user's locale list from API 24 and the default locale below
     * that; the region code is matched exactly against GDPR_COUNTRIES.
     */
    public static final GdprChecker localeChecker = new GdprChecker() {
        @Override
        public boolean check(Context context) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String country = locale.getCountry();
            return GDPR_COUNTRIES.contains(country);
        }
    };
    public static final GdprStateChecker simChecker = new GdprStateChecker() {
        @Override
        public boolean check(Context context) {
            // True only for IN_GDPR, since the other two states are excluded.
            GDPR_STATE gdprState = getState(context);
            return gdprState != GDPR_STATE.UNAVAILABLE && gdprState != GDPR_STATE.NOT_IN_GDPR;
        }

        // The first three digits of the operator string are the country code. Example: operator
        // 23410 gives 234, which is listed, so IN_GDPR, while 310260 gives 310, so NOT_IN_GDPR.
        @Override
        public GDPR_STATE getState(Context context) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a SIM that is not ready gives UNAVAILABLE.
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null && simOperator.length() >= 3) {
                    String mcc = simOperator.substring(0, 3);
                    // After a logged parse error a non-numeric prefix leaves 0, and both that and
                    // a 000 prefix fall to UNAVAILABLE below.
                    int mccInt = 0;
                    try {
                        mccInt = Integer.parseInt(mcc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mccInt < 1) {
                        return GDPR_STATE.UNAVAILABLE;
                    } else if (GDPR_MCC_CODES.contains(mccInt)) {
                        return GDPR_STATE.IN_GDPR;
                    } else {
                        return GDPR_STATE.NOT_IN_GDPR;
                    }
                } else {
                    return GDPR_STATE.UNAVAILABLE;
                }
            } else {
                return GDPR_STATE.UNAVAILABLE;
            }
        }
    };
    public static final GdprChecker simOrLocaleChecker = new GdprChecker() {
        @Override
        public boolean check(Context context) {
            // The SIM answer wins whenever it is available: a NOT_IN_GDPR SIM returns false
            // without reading the locale.
            GDPR_STATE gdprState = simChecker.getState(context);
            if (gdprState != GDPR_STATE.UNAVAILABLE) {
                return gdprState == GDPR_STATE.IN_GDPR;
            } else {
                return localeChecker.check(context);
            }
        }
    };
    public static final GdprChecker defaultChecker = simOrLocaleChecker;
    private static GdprChecker overrideChecker = null;
    /**
     * Public and reassignable, and checkers read it on each call; Arrays.asList is fixed-size, so
     * set works but add and remove throw.
     */
    public static List<String> GDPR_COUNTRIES = Arrays.asList("AT",// Austria
            "IT",// Italy
            "BE",// Belgium
            "BG",// Bulgaria
            "LV",// Latvia
            "LT",// Lithuania
            "HR",// Croatia
            "LU",// Luxembourg
            "CY",// Cyprus
            "MT",// Malta
            "CZ",// Czech Republic
            "CS",
            "NL",// Netherlands
            "DK",// Denmark
            "PL",// Poland
            "EE",// Estonia
            "PT",// Portugal
            "FI",// Finland
            "SF",
            "RO",// Romania
            "SK",// Slovakia
            "FR",// France
            "DE",// Germany
            "SI",// Slovenia
            "GR",// Greece
            "ES",// Spain
            "HU",// Hungary
            "SE",// Sweden
            "IE",// Ireland
            "GB",// UK
            "GF"// (overseas territories, -> France)
    );

    /**
     * contains boxes the parsed int and compares with equals, so matching does not depend on
     * Integer caching.
     */
    public static List<Integer> GDPR_MCC_CODES = Arrays.asList(
            232,// Austria
            222,// Italy
            206,// Belgium
            284,// Bulgaria
            247,// Latvia
            246,// Lithuania
            219,// Croatia
            270,// Luxembourg
            280,// Cyprus
            278,// Malta
            230,// Czech Republic
            204,// Netherlands
            238,// Denmark
            260,// Poland
            248,// Estonia
            268,// Portugal
            244,// Finland
            226,// Romania
            231,// Slovakia
            208,// France
            340,// French Antilles
            647,// Reunion
            547,// Polynesie
            546,// New Caledonia
            308,// Saint Pierre and Miquelon
            262,// Germany
            293,// Slovenia
            202,// Greece
            214,// Spain
            216,// Hungary
            240,// Sweden
            272,// Ireland
            234,// UK
            235,// UK
            365,// Anguilla
            995,
            348,// British Virgin Islands
            346,// Cayman Islands
            750,// Falkland Islands (Malvinas)
            266,// Gibraltar
            354// Montserrat
    );

    /**
     * A non-null override fully replaces the default, with no fallback between them.
     */
    public static boolean isInGdpr(Context context) {
        if (overrideChecker == null) {
            return defaultChecker.check(context);
        }
        return overrideChecker.check(context);
    }

    /**
     * UNAVAILABLE means the SIM gave no usable country code, which lets simOrLocaleChecker fall
     * back to the locale.
     */
    public enum GDPR_STATE {
        UNAVAILABLE,
        NOT_IN_GDPR,
        IN_GDPR
    }

    public interface GdprChecker {
        boolean check(Context context);
    }

    public interface GdprStateChecker extends GdprChecker {
        GDPR_STATE getState(Context context);
    }
}
