package com.renvozo.makeupsenior.common;

import com.renvozo.library.application.BaseApplication;

/**
 * Working folders of the editor (under the app's cache), dropped when the editor resets.
 */
public class FilePaths {
    public static final String rootDir = BaseApplication.getApplication().getCacheDir().getAbsolutePath() + "/makeup_editor/";

    public static String getMaterialDirName() {
        return "material_temp";
    }

    public static String getMakeupDirName() {
        return "makeup_temp";
    }
}
