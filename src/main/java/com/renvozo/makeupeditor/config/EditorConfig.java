package com.renvozo.makeupeditor.config;

import com.renvozo.library.util.storage.PrefsUtils;
import com.renvozo.makeupeditor.setting.EditorSettings;

/**
 * Settings of the online face model: how it is fetched (mode), which conditions are met (flags)
 * and the address it was last offered at.
 */
public class EditorConfig {
    /** Set once the model may be fetched in mode 2. */
    public static final int MODEL_FLAG = 1;

    private static final String KEY_MODEL_MODE = "MODEL_MODE";
    private static final String KEY_MODEL_FLAGS = "MODEL_FLAGS";
    private static final String KEY_MODEL_URL = "MODEL_URL";

    public static int getModelMode() {
        return PrefsUtils.getInt(EditorSettings.SP_NAME, KEY_MODEL_MODE, 0);
    }

    public static boolean isModelFlagSet(int flag) {
        return (PrefsUtils.getInt(EditorSettings.SP_NAME, KEY_MODEL_FLAGS, 0) & flag) == flag;
    }

    public static void saveModelUrl(String url) {
        PrefsUtils.putString(EditorSettings.SP_NAME, KEY_MODEL_URL, url);
    }
}
