package com.renvozo.makeupcore.storage;

import com.renvozo.makeupcore.config.AppDirs;

/** The folder that the makeup material paths are relative to. */
public class StorageConfig {

    public static final String baseDir = AppDirs.path + "/";
}
