package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.mtcpdownload.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Persists download progress rows (start, end, finished, status). A row is identified by tag, id,
 * package name and version code.
 */
public class ThreadInfoDao extends AbstractDao<ThreadInfo> {

    private static final String tableName;
    private static final boolean debug = Logger.debugEnabled;

    static {
        tableName = getTableName();
    }

    public ThreadInfoDao(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // start, end and finished are declared long, which gives them numeric affinity, so they
        // read back correctly with getLong. versionCode is text, like in RecordInfo.
        String sql = "create table "
                + tableName
                + "(_id integer primary key autoincrement, id integer, tag text, "
                + "uri text, start long, end long, finished long, status integer, name text, packageName text, versionCode text)";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase db) {

        try {
            db.execSQL("drop table if exists " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getTableName() {
        return "ThreadInfo";
    }

    /**
     * Returns an empty list when the database cannot be opened or no row matches. A versionCode
     * that parseInt rejects (null or non-numeric) ends the loop through the catch, so only the
     * rows read before it are returned.
     */
    public List<ThreadInfo> queryList(String tag, String pkgName, int versionCode) {
        List<ThreadInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDb();
        if (db == null) return list;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from " + tableName + " where tag = ? and packageName = ? and versionCode = ?",
                    new String[]{tag, pkgName, "" + versionCode});
            while (cursor.moveToNext()) {
                ThreadInfo threadInfo = new ThreadInfo();
                threadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                threadInfo.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                threadInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                threadInfo.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
                threadInfo.setStart(cursor.getLong(cursor.getColumnIndex("start")));
                threadInfo.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
                threadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                threadInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                threadInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                threadInfo.setVersionCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("versionCode"))));
                list.add(threadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void insert(ThreadInfo info) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;

        try {
            String sql = "insert into " + tableName + "(id, tag, uri, start, end, finished, status, name, packageName, versionCode) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            db.execSQL(sql,
                    new Object[]{
                            info.getId(),
                            info.getTag(),
                            info.getUri(),
                            info.getStart(),
                            info.getEnd(),
                            info.getFinished(),
                            info.getStatus(),
                            info.getName(),
                            info.getPackageName(),
                            info.getVersionCode()
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByTag(String tag) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("delete from " + tableName + " where tag = ?", new Object[]{tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list returns before the database is opened. All updates share one
     * transaction: any exception skips setTransactionSuccessful, so endTransaction rolls back
     * every row.
     */
    public void updateAll(List<ThreadInfo> threadInfoList) {
        if (threadInfoList == null || threadInfoList.isEmpty()) return;
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;

        try {
            db.beginTransaction();
            for (ThreadInfo threadInfo : threadInfoList) {
                // An entry that matches no row updates nothing. No row is inserted for it.
                String sql = "update " + tableName + " set start = ?, end = ?, finished = ?, status = ? where tag = ? and id = ? and packageName = ? and versionCode = ?";
                db.execSQL(sql,
                        new Object[]{
                                threadInfo.getStart(),
                                threadInfo.getEnd(),
                                threadInfo.getFinished(),
                                threadInfo.getStatus(),
                                threadInfo.getTag(),
                                threadInfo.getId(),
                                threadInfo.getPackageName(),
                                "" + threadInfo.getVersionCode()
                        });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true when at least one row matches all four keys. id and versionCode are bound as
     * strings.
     */
    public boolean exists(String tag, int id, String pkgName, int versionCode) {
        boolean exists = false;
        SQLiteDatabase db = getReadableDb();
        if (db == null) return false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from " + tableName + " where tag = ? and id = ? and packageName = ? and versionCode = ?",
                    new String[]{tag, "" + id, pkgName, "" + versionCode});
            exists = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exists;
    }

    /**
     * Same statement as one step of updateAll, but run without a transaction.
     */
    public void update(ThreadInfo threadInfo) {
        if (debug) {
            Logger.logDebug("ThreadInfoDao", "update() called with: info = [" + threadInfo + "]");
        }

        if (threadInfo == null) return;
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("update " + tableName + " set start = ?, end = ?, finished = ?, status = ? where tag = ? and id = ? and packageName = ? and versionCode = ?",
                    new Object[]{threadInfo.getStart(), threadInfo.getEnd(), threadInfo.getFinished(), threadInfo.getStatus(), threadInfo.getTag(), threadInfo.getId(),
                            threadInfo.getPackageName(), "" + threadInfo.getVersionCode()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByPkgName(String pkgName) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("delete from " + tableName + " where packageName = ?", new Object[]{pkgName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of every thread row of one download.
     */
    public void updateStatus(String tag, String pkgName, int versionCode, int status) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("update " + tableName + " set status = ? where tag = ? and packageName = ? and versionCode = ?",
                    new Object[]{status, tag, pkgName, "" + versionCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every thread row; empty when the database cannot be read.
     */
    public List<ThreadInfo> getThreadInfos() {
        List<ThreadInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDb();
        if (db == null) return list;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                ThreadInfo threadInfo = new ThreadInfo();
                threadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                threadInfo.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                threadInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                threadInfo.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
                threadInfo.setStart(cursor.getLong(cursor.getColumnIndex("start")));
                threadInfo.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
                threadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                threadInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                threadInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                threadInfo.setVersionCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("versionCode"))));
                list.add(threadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Every thread row, grouped by download tag in the order the rows were read.
     */
    public Map<String, List<ThreadInfo>> getThreadInfosGroupByTag() {
        Map<String, List<ThreadInfo>> groups = new LinkedHashMap<>();
        for (ThreadInfo threadInfo : getThreadInfos()) {
            List<ThreadInfo> group = groups.get(threadInfo.getTag());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(threadInfo.getTag(), group);
            }
            group.add(threadInfo);
        }
        return groups;
    }
}
