/*
 * Process-wide registry of running MakeupDownloadTask instances. Tasks are kept in two lists, one
 * for AR concretes and one for normal ones, so callers can ask whether either kind is still in
 * progress. MakeupDownloadTask adds itself in start and removes itself in notifyFinished.
 */
package com.renvozo.makeupeditor.material.download;

import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskManager {
    /**
     * Copy-on-write lists let tasks add and remove themselves from different threads while others
     * check whether a list is empty.
     */
    private CopyOnWriteArrayList<MakeupDownloadTask> normalTasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<MakeupDownloadTask> arTasks = new CopyOnWriteArrayList<>();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return Holder.instance;
    }

    public void addNormalTask(MakeupDownloadTask task) {
        normalTasks.add(task);
    }

    public void removeNormalTask(MakeupDownloadTask task) {
        normalTasks.remove(task);
    }

    public boolean hasNormalTasks() {
        return !normalTasks.isEmpty();
    }

    public void addArTask(MakeupDownloadTask task) {
        arTasks.add(task);
    }

    public void removeArTask(MakeupDownloadTask task) {
        arTasks.remove(task);
    }

    public boolean hasArTasks()
    {
        return !arTasks.isEmpty();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen only once.
     */
    private static final class Holder {
        private static final DownloadTaskManager instance = new DownloadTaskManager();
    }
}
