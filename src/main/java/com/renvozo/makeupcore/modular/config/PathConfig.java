package com.renvozo.makeupcore.modular.config;

import com.renvozo.makeupcore.modular.prefs.ModularPaths;

/** Where the album's pictures are saved: the photo save folder of the settings. */
public class PathConfig {

    public static String getAlbumSaveDir() {
        return ModularPaths.getPicSavePath();
    }
}
