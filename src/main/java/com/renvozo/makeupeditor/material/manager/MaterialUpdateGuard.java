package com.renvozo.makeupeditor.material.manager;

import com.renvozo.makeupeditor.material.download.DownloadTaskManager;

/**
 * Tells whether fetched theme makeup data may replace the stored one: not while makeups of that
 * kind are downloading, as the sync rewrites the rows the downloads update.
 */
public class MaterialUpdateGuard {
    private static final MaterialUpdateGuard INSTANCE = new MaterialUpdateGuard();

    public static MaterialUpdateGuard getInstance() {
        return INSTANCE;
    }

    public boolean blocksThemeMakeupUpdate() {
        return DownloadTaskManager.getInstance().hasNormalTasks();
    }

    public boolean blocksArThemeMakeupUpdate() {
        return DownloadTaskManager.getInstance().hasArTasks();
    }
}
