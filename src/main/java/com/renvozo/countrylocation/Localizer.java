package com.renvozo.countrylocation;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The ways the country is found. This build locates on the device only: by the SIM's country, or
 * by the region of the time zone; GPS and IP lookups find nothing.
 */
public class Localizer {

    public enum Type {
        SIM, GPS, IP, TIMEZONE
    }

    /** The upper-case country code that type finds, or null. */
    public static String locate(Context context, Type type) {
        String code = null;
        try {
            switch (type) {
                case SIM:
                    code = getSimCountryIso(context);
                    break;
                case TIMEZONE:
                    code = android.icu.util.TimeZone.getRegion(TimeZone.getDefault().getID());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            code = null;
        }
        if (TextUtils.isEmpty(code) || "001".equals(code)) {
            return null;
        }
        return code.toUpperCase(Locale.US);
    }

    /**
     * The SIM's country code as the phone service gives it (lower case, "" when unknown), or null
     * without a ready SIM.
     */
    public static String getSimCountryIso(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            String iso = tm.getSimCountryIso();
            return iso == null ? "" : iso;
        } catch (Exception e) {
            return null;
        }
    }

    /** A location holding the country code and its English name. */
    public static LocationBean toLocation(String countryCode) {
        String name = new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
        return new LocationBean("", "", "", countryCode, "", name, "");
    }
}
