/*
 * Turns a URI carrying skin-analysis query parameters into stored wash settings. handleUri parses
 * three levels and a skin quality into the static fields and preferences, then loadWashDetail uses
 * those same static fields to walk a nested plist asset down to one entry, whose tap counts and
 * usage frequency it saves as preferences. The static getters read these preferences back and fall
 * back to the static values, so they return plist values only after a successful load.
 */
package com.renvozo.mobile.emma.utils;

import android.net.Uri;

import com.renvozo.mobile.emma.R;

import java.io.InputStream;

public class WashSettings {
    private static String TAG = "WashReportResult";

    /**
     * Fallback tap counts returned by the getters until loadWashDetail has saved values under
     * their keys.
     */
    public static int washTapDefault = 3;
    public static int inTapDefault = 2;
    public static int outTapDefault = 2;
    public static int massageTapDefault = 2;

    /**
     * Each key is both the URI query parameter name and the preference key under which the parsed
     * value is saved.
     */
    public static String ACNE_KEY = "acne";
    public static String BLACKHEADS_KEY = "blackheads";
    public static String PORES_KEY = "pores";
    public static String SKIN_QUALITY_KEY = "skinqualty";

    /**
     * Set by handleUri and read by loadWashDetail to pick the plist branch; the level getters also
     * use the current value as their fallback.
     */
    public static int acneLevel = 1;
    public static int blackheadLevel = 1;
    public static int poreLevel = 1;

    public static String skinQuality = "油性";

    /**
     * Parses the query parameter as an int and saves it unchanged, then maps -1 and 0 to 1 for the
     * returned value; for example acne=0 saves 0 and returns 1, while acne=3 saves and returns 3.
     */
    private int parseLevel(Uri uri, String key) {
        int level = Integer.parseInt(uri.getQueryParameter(key));
        SharePreferenceUtil.putInt(key, level);
        if (level == -1 || level == 0) {
            level = 1;
        }
        return level;
    }

    public static String getWashCycleText() {
        return SharePreferenceUtil.getString("key_washcycle", "每周3次");
    }

    public static String getHomepageWashCycleText() {
        return SharePreferenceUtil.getString("key_homepage_washcycle", "建议“声波洁面”每周3次，其它模式可每天使用。");
    }

    public static int getWashTap() {
        return SharePreferenceUtil.getInt("key_washtap", washTapDefault);
    }

    public static int getInTap() {
        return SharePreferenceUtil.getInt("key_intap", inTapDefault);
    }

    public static int getOutTap() {
        return SharePreferenceUtil.getInt("key_outtap", outTapDefault);
    }

    public static int getMassageTap() {
        return SharePreferenceUtil.getInt("key_massagetap", massageTapDefault);
    }

    public static int getAcneLevel() {
        return SharePreferenceUtil.getInt(ACNE_KEY, acneLevel);
    }

    public static int getBlackheadLevel() {
        return SharePreferenceUtil.getInt(BLACKHEADS_KEY, blackheadLevel);
    }

    public static int getPoreLevel() {
        return SharePreferenceUtil.getInt(PORES_KEY, poreLevel);
    }

    public static String getSkinQuality() {
        return SharePreferenceUtil.getString(SKIN_QUALITY_KEY, skinQuality);
    }

    private void loadWashDetail() {
        InputStream is = null;
        try {
            is = ContextHolder.getContext().getAssets().open("EmmaSolution.plist");

            com.dd.plist.NSDictionary reports = (com.dd.plist.NSDictionary) com.dd.plist.PropertyListParser.parse(is);

            // Descends one dictionary per level: skin quality, then each level appended to its key
            // prefix, so acneLevel 2 selects the acne key ending in 2; a missing key ends in an
            // exception that the catch below logs.
            reports = (com.dd.plist.NSDictionary) reports.objectForKey(skinQuality);
            reports = (com.dd.plist.NSDictionary) reports.objectForKey("痘痘等级" + acneLevel);
            reports = (com.dd.plist.NSDictionary) reports.objectForKey("黑头等级" + blackheadLevel);
            reports = (com.dd.plist.NSDictionary) reports.objectForKey("毛孔等级" + poreLevel);

            int wave = Integer.parseInt(reports.objectForKey("wave").toJavaObject().toString());
            int input = Integer.parseInt(reports.objectForKey("input").toJavaObject().toString());
            int output = Integer.parseInt(reports.objectForKey("output").toJavaObject().toString());
            int masaji = Integer.parseInt(reports.objectForKey("masaji").toJavaObject().toString());
            String rate = reports.objectForKey("使用频率").toJavaObject().toString();

            Logger.logInfo(TAG, "setWashDetail: wave = " + wave + " output = " + output
                    + " input = " + input + " masaji = " + masaji + " rate = " + rate
            );

            // All lookups and parses finish before the first write, so any failure above leaves
            // the previously saved taps and texts unchanged.
            SharePreferenceUtil.putInt("key_washtap", wave);
            SharePreferenceUtil.putInt("key_intap", input);
            SharePreferenceUtil.putInt("key_outtap", output);
            SharePreferenceUtil.putInt("key_massagetap", masaji);
            // The frequency text is inserted into two format resources, whose results the two
            // cycle-text getters return.
            SharePreferenceUtil.putString("key_washcycle", ResourceUtil.getString2(R.string.wash_mode_content, rate));
            SharePreferenceUtil.putString("key_homepage_washcycle", ResourceUtil.getString2(R.string.wash_mode_homepage_content, rate));
            SharePreferenceUtil.putBoolean("key_washmodeinfo", true);

        } catch (Exception e) {

            Logger.logError(TAG, "setWashDetail: exception = " + e.toString());
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Does nothing for a null URI and always returns null. The levels and skin quality must be
     * assigned before loadWashDetail runs, since it reads them from the static fields rather than
     * from preferences.
     */
    public String handleUri(Uri uri) {
        if (uri != null) {
            uri.toString();

            acneLevel = parseLevel(uri, ACNE_KEY);
            blackheadLevel = parseLevel(uri, BLACKHEADS_KEY);
            poreLevel = parseLevel(uri, PORES_KEY);
            skinQuality = uri.getQueryParameter(SKIN_QUALITY_KEY);

            SharePreferenceUtil.putString(SKIN_QUALITY_KEY, skinQuality);

            Logger.logInfo(TAG, "acne = " + acneLevel + " blackheads = " + blackheadLevel + " pores = " + poreLevel + " skinqualty = " + skinQuality);

            loadWashDetail();
        }

        return null;
    }

}
