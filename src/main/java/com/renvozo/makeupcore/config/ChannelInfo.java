package com.renvozo.makeupcore.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * Where the user is: the country code and location that startup locates (or that the user picks
 * in the country setting), kept in the shared preferences file "channel_info". Until a location
 * is known, the country of the system locale stands in.
 */
public class ChannelInfo {

    private static final String PREFS = "channel_info";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_AREA = "area";
    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_AUTO_LOCATED = "auto_located";
    private static final String KEY_USER_COUNTRY = "user_country";
    private static final String KEY_RE_IP_LOOK_SUCCESS = "change_country_re_ip_look_success";

    private static LocationBean sLocation;

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The distribution channel of the build. */
    public static String getChannel() {
        return AppConfig.getChannelId();
    }

    /** The country code in use: the one set last, else the location's, else the locale's. */
    public static String getCountryCode() {
        String code = prefs().getString(KEY_COUNTRY_CODE, null);
        if (TextUtils.isEmpty(code)) {
            code = getLocationBean().getCountry_code();
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code;
    }

    public static void setCountryCode(String countryCode) {
        prefs().edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    /** The region of the user, as a country code ("CN" for mainland China). */
    public static String getRegion() {
        return getCountryCode();
    }

    /** The area that lab uploads are filed under: the user's country code. */
    public static String getUserArea() {
        return getCountryCode();
    }

    /** The continent code of the location. */
    public static String getContinents() {
        return getLocationBean().getContinent_code();
    }

    public static boolean hasLocation() {
        return prefs().contains(KEY_LOCATION);
    }

    /** The stored location; never null (a locale-based one until a location is stored). */
    public static synchronized LocationBean getLocationBean() {
        if (sLocation == null) {
            String json = prefs().getString(KEY_LOCATION, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    sLocation = new Gson().fromJson(json, LocationBean.class);
                } catch (Exception ignored) {
                    sLocation = null;
                }
            }
            if (sLocation == null) {
                Locale locale = Locale.getDefault();
                return new LocationBean("", "", "", locale.getCountry(), "", locale.getDisplayCountry(Locale.ENGLISH), "");
            }
        }
        return sLocation;
    }

    public static synchronized void setLocationBean(LocationBean bean) {
        sLocation = bean;
        if (bean == null) {
            prefs().edit().remove(KEY_LOCATION).apply();
        } else {
            prefs().edit().putString(KEY_LOCATION, new Gson().toJson(bean)).apply();
        }
    }

    public static LocationBean getLocation() {
        return getLocationBean();
    }

    public static void setLocation(LocationBean bean) {
        setLocationBean(bean);
    }

    public static LocationBean getChannelInfo() {
        return getLocationBean();
    }

    public static LocationBean getInstance() {
        return getLocationBean();
    }

    public static LocationBean getCurrent() {
        return getLocationBean();
    }

    public static void setArea(String area) {
        prefs().edit().putString(KEY_AREA, area).apply();
    }

    public static void setAreaCode(String areaCode) {
        prefs().edit().putString(KEY_AREA_CODE, areaCode).apply();
    }

    public static void setLongitude(double longitude) {
        prefs().edit().putString(KEY_LONGITUDE, String.valueOf(longitude)).apply();
    }

    public static void setLatitude(double latitude) {
        prefs().edit().putString(KEY_LATITUDE, String.valueOf(latitude)).apply();
    }

    /** False once the user picked the country by hand. */
    public static void setAutoLocated(boolean autoLocated) {
        prefs().edit().putBoolean(KEY_AUTO_LOCATED, autoLocated).apply();
    }

    public static String getUserCountry() {
        return prefs().getString(KEY_USER_COUNTRY, "");
    }

    public static void setUserCountry(String country) {
        prefs().edit().putString(KEY_USER_COUNTRY, country).apply();
    }

    public static boolean isChangeCountryReIPLookSuccess() {
        return prefs().getBoolean(KEY_RE_IP_LOOK_SUCCESS, false);
    }

    public static void setChangeCountryReIPLookSuccess(boolean success) {
        prefs().edit().putBoolean(KEY_RE_IP_LOOK_SUCCESS, success).apply();
    }

    /** Online models are fetched only when a location is known. */
    public static boolean isOnlineEnabled() {
        return hasLocation();
    }
}
