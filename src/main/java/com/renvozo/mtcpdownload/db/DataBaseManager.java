/*
 * Serializes download persistence through one process-wide instance that owns a thread-info DAO
 * and a download-record DAO. Callers get it via getInstance. Each synchronized method then
 * forwards to one or both DAOs, so no two calls on the instance run their DAO work at once. Every
 * DAO exception is caught and printed rather than thrown. A failed read returns a fallback (false,
 * an empty list or null, depending on the method), so callers cannot tell a failure from an empty
 * result.
 */
package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.context.DownloadContextWrapper;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataBaseManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataBaseManager sDataBaseManager;
    private static final boolean DEBUG = DownloadLogUtils.isEnabled;
    private static final String TAG = "DataBaseManager";
    private final ThreadInfoDao mThreadInfoDao;
    private final RecordInfoDao mRecordInfoDao;

    /**
     * Runs once per process. Only the record table is checked, and it is recreated here when
     * missing so later record calls find it.
     */
    private DataBaseManager(Context context) {
        mThreadInfoDao = new ThreadInfoDao(context);
        mRecordInfoDao = new RecordInfoDao(context);

        if (!mRecordInfoDao.tableExists()) {
            mRecordInfoDao.recreateTable();
        }
    }

    /**
     * Only the first caller's context matters: it is reduced to the application context and
     * wrapped, so the singleton keeps that rather than the caller's context. Later calls ignore
     * their argument.
     */
    public static DataBaseManager getInstance(Context context) {
        if (sDataBaseManager == null) {
            synchronized (DataBaseManager.class) {
                if (sDataBaseManager == null) {
                    sDataBaseManager = new DataBaseManager(new DownloadContextWrapper(context.getApplicationContext()));
                }
            }
        }
        return sDataBaseManager;
    }

    /**
     * Forwards a status change for the download identified by tag, package name and version code.
     * A failure is printed and otherwise ignored.
     */
    public synchronized void update(String tag, String packageName, int versionCode, int status) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "update() called with: tag = [" + tag + "], packageName = [" + packageName + "], versionCode = [" + versionCode + "], status = [" + status + "]");
        }
        try {
            mThreadInfoDao.updateStatus(tag, packageName, versionCode, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void update(List<ThreadInfo> threadInfos) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "update() called with: infos = [" + threadInfos + "]");
        }
        try {
            mThreadInfoDao.updateAll(threadInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void update(ThreadInfo threadInfo) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "update() called with: info = [" + threadInfo + "]");
        }
        try {
            mThreadInfoDao.update(threadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no record matches and when the query throws.
     */
    public synchronized boolean recordExists(String tag, String packageName, int versionCode) {
        try {
            return mRecordInfoDao.exists(tag, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public synchronized void insert(ThreadInfo threadInfo) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "insert() called with: threadInfo = [" + threadInfo + "]");
        }
        try {
            mThreadInfoDao.insert(threadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed by tag, package name and version code: an existing record is updated, otherwise
     * a new one is inserted. A null entity is ignored. The existence check and the write run under
     * the same lock, so another call on this manager cannot slip in between them.
     */
    public synchronized void replaceRecord(DownloadRecordEntity recordInfo) {
        try {
            if (recordInfo != null) {
                if (mRecordInfoDao.exists(recordInfo.getTag(), recordInfo.getPackageName(), recordInfo.getVersionCode())) {
                    mRecordInfoDao.update(recordInfo);
                } else {
                    mRecordInfoDao.insert(recordInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void update(DownloadRecordEntity recordInfo) {
        try {
            mRecordInfoDao.update(recordInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes thread rows first, then record rows. Both share one try block, so if the first
     * delete throws, the record delete is skipped.
     */
    public synchronized void deleteByPkgName(String packageName) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "deleteByPkgName() called with: packageName = [" + packageName + "]");
        }
        try {
            mThreadInfoDao.deleteByPkgName(packageName);
            mRecordInfoDao.deleteByPkgName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty list on failure, unlike the no-argument overload below.
     */
    public synchronized List<ThreadInfo> getThreadInfos(String tag, String packageName, int versionCode) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "getThreadInfos() called with: tag = [" + tag + "], packageName = [" + packageName + "], versionCode = [" + versionCode + "]");
        }
        try {
            return mThreadInfoDao.queryList(tag, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when the DAO throws, so callers must null-check.
     */
    public synchronized List<ThreadInfo> getThreadInfos() {
        try {
            return mThreadInfoDao.getThreadInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the DAO throws.
     */
    public synchronized Map<String, List<ThreadInfo>> getThreadInfosGroupByTag() {
        try {
            return mThreadInfoDao.getThreadInfosGroupByTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the DAO throws, not an empty map.
     */
    public synchronized Map<String, DownloadRecordEntity> getRecordInfos() {
        try {
            return mRecordInfoDao.getRecordInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized boolean exists(String tag, int threadId, String packageName, int versionCode) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "exists() called with: tag = [" + tag + "], threadId = [" + threadId + "], packageName = [" + packageName + "], versionCode = [" + versionCode + "]");
        }
        // Starts false so a thrown DAO exception reports the thread as absent.
        boolean result = false;
        try {
            result = mThreadInfoDao.exists(tag, threadId, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized void delete(String tag) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "delete() called with: tag = [" + tag + "]");
        }
        // A null or empty tag deletes nothing, which keeps an empty key from reaching either DAO.
        if (!TextUtils.isEmpty(tag)) {
            try {
                mThreadInfoDao.deleteByTag(tag);
                mRecordInfoDao.deleteByTag(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
