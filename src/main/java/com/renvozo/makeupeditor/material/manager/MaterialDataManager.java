package com.renvozo.makeupeditor.material.manager;

import com.renvozo.makeupsenior.model.MaterialListCache;

/**
 * Entry to the material data the editor keeps in memory.
 */
public class MaterialDataManager {
    private static final MaterialDataManager INSTANCE = new MaterialDataManager();

    public static MaterialDataManager getInstance() {
        return INSTANCE;
    }

    /** Drops the cached material lists, so they are read anew (e.g. after the country changed). */
    public void clear() {
        MaterialListCache.getInstance().clearCache();
    }
}
