package com.renvozo.makeupsenior.settings;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * Whether the save page may show the products of the makeup (switched by the server).
 */
public class EcommerceSettings {
    private static final String SP_NAME = "ECOMMERCE";
    private static final String KEY_SHOW = "SHOW_ECOMMERCE";

    public static void setShowEcommerce(boolean show) {
        PrefsUtils.putBoolean(SP_NAME, KEY_SHOW, show);
    }

    public static boolean isEcommerceEnabled() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_SHOW, false);
    }
}
