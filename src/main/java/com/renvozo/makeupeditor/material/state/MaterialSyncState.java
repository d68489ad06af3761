package com.renvozo.makeupeditor.material.state;

import com.renvozo.makeupeditor.material.download.DownloadTaskManager;

/**
 * Whether the regular theme makeups are being downloaded, so a category sync has to wait.
 */
public class MaterialSyncState {
    private static final MaterialSyncState INSTANCE = new MaterialSyncState();

    public static MaterialSyncState getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        return DownloadTaskManager.getInstance().hasNormalTasks();
    }
}
