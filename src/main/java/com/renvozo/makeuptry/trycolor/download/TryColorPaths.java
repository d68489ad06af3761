package com.renvozo.makeuptry.trycolor.download;

import com.renvozo.makeupcore.config.AppDirs;

/**
 * Root directory for try-color files; downloads unzip directly into it.
 */
public interface TryColorPaths {
    String path = AppDirs.ROOT_PATH + "/trycolor/";
}
