/*
 * Fixed image folder paths under the app root: a skin detector base folder with week and scene
 * subfolders, each path ending in a slash.
 */
package com.renvozo.makeupassistant.skindetector.util;

import com.renvozo.makeupcore.config.AppDirs;

public class SkinDetectorPaths {
    public static final String BASE_DIR = AppDirs.ROOT + "/Assistant/Picture/SkinDetector/";
    public static final String WEEK_DIR = BASE_DIR + "week/";
    public static final String SCENE_DIR = BASE_DIR + "scene/";
}
