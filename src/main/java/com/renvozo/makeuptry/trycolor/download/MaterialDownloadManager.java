/*
 * Keeps a process-wide list of running material downloads so one can be cancelled by its URL. The
 * lazily created singleton holds a copy-on-write list that MaterialDownloadTask joins when it
 * starts and leaves on cancel, error or completion.
 */
package com.renvozo.makeuptry.trycolor.download;

import java.util.concurrent.CopyOnWriteArrayList;

public class MaterialDownloadManager {

    private CopyOnWriteArrayList<MaterialDownloadTask> tasks = new CopyOnWriteArrayList<>();

    private MaterialDownloadManager() {

    }

    private static final class Holder {
        private static final MaterialDownloadManager INSTANCE = new MaterialDownloadManager();
    }

    public static MaterialDownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void register(MaterialDownloadTask task) {
        tasks.add(task);
    }

    public void cancelByUrl(String downloadUrl) {
        // Iteration runs over a snapshot, so a task unregistering during the loop does not disturb
        // it; only the first task with a matching URL is cancelled.
        for (MaterialDownloadTask task : tasks) {
            if (task.getDownloadUrl().equals(downloadUrl)) {
                task.cancel();
                break;
            }
        }
    }

    public void unregister(MaterialDownloadTask task) {
        tasks.remove(task);
    }

}
