package com.renvozo.mtmfgj.util;

import com.renvozo.makeupcore.util.SdCardPaths;

import java.io.File;
import java.io.IOException;

/**
 * Puts a ".nomedia" file into the app's folder on external storage, so the gallery does not list
 * the app's working images.
 */
public class NoMediaFile {

    public static boolean createNoMediaFile() {
        File dir = new File(SdCardPaths.MAKEUP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, ".nomedia");
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
