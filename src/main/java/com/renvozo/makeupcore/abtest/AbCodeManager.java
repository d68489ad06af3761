package com.renvozo.makeupcore.abtest;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.AbCodeBean;
import com.renvozo.makeupcore.modular.ModularPrefs;
import com.renvozo.makeupcore.net.GsonManager;

/**
 * Keeps the A/B test codes that the servers hand out, as the JSON they came in
 * ({"ab_codes":[{"code":..}]}); the codes go back to the servers in a request header.
 */
public class AbCodeManager {

    private static final String KEY = "ab_code_json";

    /** The stored codes, or an empty string before any were handed out. */
    public static String getAbCodeJson() {
        return ModularPrefs.getString(KEY, "");
    }

    public static void saveAbCodeJson(String json) {
        ModularPrefs.putString(KEY, json);
    }

    /** True when the stored codes contain the code. */
    public static boolean hasCode(int code) {
        String json = getAbCodeJson();
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            AbCodeBean bean = GsonManager.getInstance().getGson().fromJson(json, AbCodeBean.class);
            if (bean == null || bean.getAb_codes() == null) {
                return false;
            }
            for (AbCodeBean.AbCodesBean each : bean.getAb_codes()) {
                if (each != null && each.getCode() == code) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
