package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.mtcpdownload.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores download records. Rows are matched by tag, package name and version code.
 */
public class RecordInfoDao extends AbstractDao<DownloadRecordEntity> {

    private static final String tableName;
    /**
     * Read once at class load, so later changes to Logger.debugEnabled are not seen here.
     */
    private static final boolean debug = Logger.debugEnabled;

    static {
        // Set in a static block so that the static createTable and dropTable, called by
        // DBOpenHelper, have the name before any instance exists.
        tableName = getTableName();
    }

    public RecordInfoDao(Context context) {
        super(context);
    }

    /**
     * Errors are only printed, so a failed create leaves the table missing without the caller
     * being told.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "create table "
                + tableName
                + "(_id integer primary key autoincrement, id integer, tag text, "
                + "url text, name text, packageName text, versionCode text, title text, description text, extraData1 text, extraData2 text)";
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
        return "RecordInfo";
    }

    /**
     * The versionCode column is text. SQLite's text affinity stores a numeric value in its text
     * form, for example 12 as '12', so queries that bind "" + versionCode still match.
     */
    public void insert(DownloadRecordEntity info) {
        if (debug) {
            Logger.logDebug("RecordInfoDao", "insert() called with: info = [" + info + "]");
        }
        if (info == null) return;
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;

        try {
            String sql = "insert into " + tableName + "(id, tag, url, name, packageName, versionCode, title, description, extraData1, extraData2) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            db.execSQL(sql,
                    new Object[]{
                            info.getId(),
                            info.getTag(),
                            info.getUrl(),
                            info.getName(),
                            info.getPackageName(),
                            info.getVersionCode(),
                            info.getTitle(),
                            info.getDescription(),
                            info.getExtraData1(),
                            info.getExtraData2()
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByTag(String tag) {
        if (debug) {
            Logger.logDebug("RecordInfoDao", "delete() called with: tag = [" + tag + "]");
        }

        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("delete from " + tableName + " where tag = ?", new Object[]{tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean exists(String tag, String pkgName, int versionCode) {
        boolean exists = false;
        SQLiteDatabase db = getReadableDb();
        if (db == null) return false;
        Cursor cursor = null;
        try {
            // Binds versionCode as a string to match the text column, for example 12 becomes "12".
            // Returns true when at least one row matches.
            cursor = db.rawQuery("select * from " + tableName + " where tag = ? and packageName = ? and versionCode = ?", new String[]{tag, pkgName, "" + versionCode});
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

    public void update(DownloadRecordEntity info) {
        if (debug) {
            Logger.logDebug("RecordInfoDao", "update() called with: info = [" + info + "]");
        }

        if (info == null) return;
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            // Only the title changes, and every row with the same tag, package and version
            // receives it.
            db.execSQL("update " + tableName + " set title = ? where tag = ? and packageName = ? and versionCode = ?",
                    new Object[]{info.getTitle(), info.getTag(), info.getPackageName(), "" + info.getVersionCode()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByPkgName(String pkgName) {
        if (debug) {
            Logger.logDebug("RecordInfoDao", "deleteByPkgName() called with: pkgName = [" + pkgName + "]");
        }
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            db.execSQL("delete from " + tableName + " where packageName = ?", new Object[]{pkgName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建记录表
     */
    public void recreateTable() {
        // Plain create table, without "if not exists". When the table already exists the statement
        // fails and the error is only printed.
        SQLiteDatabase db = getWritableDb();
        if (db == null) return;
        try {
            String sql =
                    "create table "
                            + tableName
                            + "(_id integer primary key autoincrement, id integer, tag text, "
                            + "url text, name text, packageName text, versionCode text, title text, description text, extraData1 text, extraData2 text)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断表是否已经存在
     */
    public boolean tableExists() {
        boolean exist = false;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDb();
        if (db == null) return false;
        try {
            // Counts sqlite_master entries of type table with this name and returns true when the
            // count is above zero. The name is written into the SQL text rather than bound.
            cursor = db.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim() + "' ", null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }


    /**
     * Every record, by tag; empty when the database cannot be read.
     */
    public Map<String, DownloadRecordEntity> getRecordInfos() {
        Map<String, DownloadRecordEntity> records = new LinkedHashMap<>();
        SQLiteDatabase db = getReadableDb();
        if (db == null) return records;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                String tag = cursor.getString(cursor.getColumnIndex("tag"));
                records.put(tag, new DownloadRecordEntity(tag,
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("packageName")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("versionCode"))),
                        cursor.getString(cursor.getColumnIndex("title"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
