package com.renvozo.makeupcore.path;

import com.renvozo.makeupcore.config.AppDirs;

/** Folders of downloaded effect data. */
public class PathConstants {

    /** The AR makeup materials' plist data: the folder the built-in ones are unpacked to. */
    public static final String AR_MATERIAL_DIR = AppDirs.path;
}
