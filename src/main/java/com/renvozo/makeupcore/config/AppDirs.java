package com.renvozo.makeupcore.config;

import com.renvozo.makeupcore.util.SdCardPaths;

/**
 * The app's folders on the external storage. All of them lie under {@link SdCardPaths#MAKEUP_DIR};
 * ROOT, ROOT_PATH, ROOT_DIR and APP_DIR are that folder itself.
 */
public class AppDirs {

    public static final String ROOT = SdCardPaths.MAKEUP_DIR;
    public static final String ROOT_PATH = ROOT;
    public static final String ROOT_DIR = ROOT;
    public static final String APP_DIR = ROOT;
    /** Thumbnails of recent makeups. */
    public static final String THUMB_DIR = ROOT + "/.thumb";
    /**
     * The AR makeup materials' data: the built-in ones are unpacked here, downloaded ones too, and
     * the AR loader reads them here ({@code PathConstants.AR_MATERIAL_DIR} is this folder).
     */
    public static final String path = ROOT + "/ar";
}
