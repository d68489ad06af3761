package com.renvozo.makeupeditor.prefs;

import com.renvozo.library.util.storage.PrefsUtils;
import com.renvozo.makeupeditor.setting.EditorSettings;

/**
 * The editor's working mode (0 is the default mode), kept with the editor settings.
 */
public class EditorPrefs {
    private static final String KEY_MODE = "EDIT_MODE";

    public static void setMode(int mode) {
        PrefsUtils.putInt(EditorSettings.SP_NAME, KEY_MODE, mode);
    }

    public static int getMode() {
        return PrefsUtils.getInt(EditorSettings.SP_NAME, KEY_MODE, 0);
    }
}
