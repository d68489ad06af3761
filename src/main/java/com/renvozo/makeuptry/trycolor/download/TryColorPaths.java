package com.renvozo.makeuptry.trycolor.download;

import com.renvozo.makeupcore.path.PathConstants;

/**
 * Root directory for try-color files, under the AR material folder that ARPlistDataLoader reads;
 * downloads unzip directly into it.
 */
public interface TryColorPaths {
    String path = PathConstants.AR_MATERIAL_DIR + "/trycolor/";
}
