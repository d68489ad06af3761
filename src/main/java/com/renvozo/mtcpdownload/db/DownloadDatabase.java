/*
 * Process-wide access point to the download tables: one lazily built instance wraps a thread-info
 * DAO and a record DAO and forwards reads and writes to them. Every public method is synchronized
 * on the instance, so calls from different threads run one at a time. Each method catches any
 * exception, prints it and falls back to an empty list, false or no change. Debug logging of each
 * call depends on Logger.debugEnabled.
 */
package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.context.DownloadContextWrapper;
import com.renvozo.mtcpdownload.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase {
    /**
     * Copied into a static final once when the class initializes, so later changes to
     * Logger.debugEnabled don't affect this class.
     */
    private static final boolean debug = Logger.debugEnabled;
    private final ThreadInfoDao threadInfoDao;
    private final RecordInfoDao recordInfoDao;
    private static volatile DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        threadInfoDao = new ThreadInfoDao(context);
        recordInfoDao = new RecordInfoDao(context);
        // Only the record table is checked and recreated when missing; the thread-info DAO is
        // constructed without such a check.
        if (!recordInfoDao.tableExists()) {
            recordInfoDao.recreateTable();
        }
    }

    public static DownloadDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each building one.
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    // The application context is wrapped so the singleton never keeps the caller's
                    // own context, such as an activity, alive.
                    instance = new DownloadDatabase(new DownloadContextWrapper(context.getApplicationContext()));
                }
            }
        }
        return instance;
    }

    /*包为单位获取*/
    public synchronized List<ThreadInfo> getThreadInfos(String url, String packageName, int version) {
        if (debug)
            Logger.logDebug("DataBaseManager", "getThreadInfos() called with: tag = [" + url + "], packageName = [" + packageName + "], versionCode = [" + version + "]");

        List<ThreadInfo> list = null;
        try {
            list = threadInfoDao.queryList(url, packageName, version);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query gives an empty list rather than null.
            list = new ArrayList<>();
        }

        return list;
    }

    public synchronized void saveRecordInfo(DownloadRecordEntity recordInfo) {
        if (recordInfo == null) return;
        try {
            // Upsert keyed by tag, package name and version code: an existing row is updated,
            // otherwise a new one is inserted; a null record is ignored above.
            if (recordInfoDao.exists(recordInfo.getTag(), recordInfo.getPackageName(), recordInfo.getVersionCode())) {
                recordInfoDao.update(recordInfo);
            } else {
                recordInfoDao.insert(recordInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertThreadInfo(ThreadInfo threadInfo) {
        if (debug) Logger.logDebug("DataBaseManager", "insert() called with: threadInfo = [" + threadInfo + "]");
        try {
            threadInfoDao.insert(threadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void deleteByTag(String tag) {
        if (debug) Logger.logDebug("DataBaseManager", "delete() called with: tag = [" + tag + "]");
        // A null or empty tag deletes nothing.
        if (!TextUtils.isEmpty(tag)) {
            try {
                // Thread rows go first; if that delete throws, the record rows for the tag are
                // left in place.
                threadInfoDao.deleteByTag(tag);
                recordInfoDao.deleteByTag(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void updateThreadInfos(List<ThreadInfo> infos) {
        if (debug)
            Logger.logDebug("DataBaseManager", "update() called with: infos = [" + infos + "]");
        try {
            threadInfoDao.updateAll(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public synchronized boolean threadInfoExists(String tag, int threadId, String packageName, int versionCode) {
        if (debug) {
            Logger.logDebug("DataBaseManager", "exists() called with: tag = [" + tag + "], threadId = [" + threadId + "], packageName = [" + packageName + "], versionCode = [" + versionCode + "]");
        }
        // An exception reports false, the same as a row that doesn't exist.
        boolean exists = false;
        try {
            exists = threadInfoDao.exists(tag, threadId, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    public synchronized void updateThreadInfo(ThreadInfo info) {
        if (debug)
            Logger.logDebug("DataBaseManager", "update() called with: info = [" + info + "]");
        try {
            threadInfoDao.update(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void deleteByPkgName(String packageName) {
        if (debug) {
            Logger.logDebug("DataBaseManager", "deleteByPkgName() called with: packageName = [" + packageName + "]");
        }
        try {
            // An exception here skips the record-table delete below.
            threadInfoDao.deleteByPkgName(packageName);
            recordInfoDao.deleteByPkgName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
