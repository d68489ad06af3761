package com.renvozo.makeupeditor.setting;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.PrefsUtils;

/**
 * The preferences file of the picture editor's settings.
 */
public class EditorSettings {
    public static final String SP_NAME = "EDITOR_SETTINGS";

    /** Forgets every editor setting. */
    public static void clearAll() {
        PrefsUtils.clear(BaseApplication.getApplication(), SP_NAME);
    }
}
