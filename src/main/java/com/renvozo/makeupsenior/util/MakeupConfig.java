package com.renvozo.makeupsenior.util;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Files the makeup editor keeps while a picture is edited: the hair mask and the blusher shape
 * resource.
 */
public class MakeupConfig {

    private static String editorDir() {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), "makeup_editor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The hair mask of the current picture (PNG). */
    public static String getMaskFilePath() {
        return editorDir() + "/hair_mask.png";
    }

    /** The blusher shape resource of the current picture. */
    public static String getResourcePath() {
        return editorDir() + "/blusher_shape.png";
    }
}
