package com.renvozo.mtmfgj.util;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.ChannelInfo;

/**
 * The country code that material requests are made for: the located (or picked) country. Set
 * again with refresh() whenever the location changes.
 */
public class MaterialCodeConfig {

    private static final String TAG = "MaterialCodeConfig";

    private static String code;

    public static synchronized void refresh() {
        String located = ChannelInfo.getLocationBean().getCountry_code();
        if (!TextUtils.isEmpty(located)) {
            ChannelInfo.setCountryCode(located);
        }
        code = ChannelInfo.getCountryCode();
        Debug.d(TAG, "material code: " + code);
    }

    public static synchronized String getCode() {
        if (code == null) {
            refresh();
        }
        return code;
    }
}
