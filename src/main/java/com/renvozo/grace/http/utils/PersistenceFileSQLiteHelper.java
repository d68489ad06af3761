/*
 * Keeps per-URL download progress in a SQLite table with the columns url, filesize and write. Each
 * public operation opens the database, creating the table if it is absent, runs one statement and
 * closes it again, all inside a block synchronized on the static LOCK, so instances on different
 * threads do not interleave opens and closes. After close() clears the context, every later
 * operation does nothing, because openDatabase fails without a context. query returns the row as a
 * JSONObject, or null when there is not exactly one row or an error occurs.
 */
package com.renvozo.grace.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * <b>Http下载文件的持久化数据操作.</b><br/>
 * 
 */
public class PersistenceFileSQLiteHelper {
    /**
     * DataBase Lock
     */
    public static final Object LOCK = new Object();
    /**
     * DataBase
     */
    private SQLiteDatabase database;
    /**
     * Context
     */
    private Context context = null;

    /**
     * 构造方法
     * 
     * @param context context.
     */
    public PersistenceFileSQLiteHelper(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库
     * 
     * @return 打开数据库是否成功.
     */
    private boolean openDatabase() {

        // Java monitors are reentrant, so the public methods that already hold LOCK can call this.
        synchronized (LOCK) {

            if (context != null) {
                try {
                    database =
                            context.openOrCreateDatabase("filedownloader.db",
                                    Context.MODE_MULTI_PROCESS,
                                    null);

                    // CREATE TABLE IF NOT EXISTS runs on every open, so the first operation of any
                    // kind creates the table.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
                    stringBuilder.append("filedownloader");
                    stringBuilder.append("( ");
                    // url is not declared unique; the one-row-per-URL rule rests on
                    // insertOrReplace deleting before it inserts.
                    stringBuilder.append("id").append(" INTEGER PRIMARY KEY, ");
                    stringBuilder.append("url").append(" VARCHAR, ");
                    stringBuilder.append("filesize").append(" INTEGER, ");
                    stringBuilder.append("write").append(" INTEGER)");

                    database.execSQL(stringBuilder.toString());

                } catch (Exception e) {
                    // Any failure to open the database or create the table makes the calling
                    // operation skip its work without reporting it.
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {

        synchronized (LOCK) {

            // database stays null until the first successful open, hence the null check.
            if (database != null && database.isOpen()) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询文件下载记录
     * 
     * @param fileFullName 下载地址
     * @return 文件信息.
     */
    public JSONObject query(String fileFullName) {

        synchronized (LOCK) {

            JSONObject object = null;

            if (openDatabase()) {

                Cursor cursor = null;
                try {
                    StringBuilder sql = new StringBuilder();
                    sql.append(" Select * From ").append("filedownloader");
                    sql.append(" Where ").append("url").append("=?");

                    // String.valueOf turns a null URL into the text "null", so the bound value is
                    // never null.
                    cursor = database.rawQuery(sql.toString(), new String[] {String.valueOf(fileFullName)});

                    // A URL matching zero rows or several rows yields null, the same result as no
                    // record.
                    if (cursor != null && cursor.getCount() == 1) {
                        cursor.moveToFirst();

                        boolean isFillData = false;
                        if (!isFillData) {
                            object = new JSONObject();
                            isFillData = true;
                        }

                        object.put("url", cursor.getString(cursor.getColumnIndex("url")));
                        object.put("filesize", cursor.getLong(cursor.getColumnIndex("filesize")));
                        object.put("write", cursor.getLong(cursor.getColumnIndex("write")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The database is closed after every query, so no connection is held between
                    // calls.
                    closeDatabase();
                }
            }
            return object;
        }
    }

    /**
     * 关闭文件数据库
     */
    public void close() {

        synchronized (LOCK) {
            closeDatabase();
            // Clearing the context leaves this helper unusable; further operations need a new
            // instance.
            context = null;
        }
    }

    /**
     * 插入或替换文件信息
     * 
     * @param url 文件名
     * @param filesize 文件大小
     * @param write 以下载量
     */
    public void insertOrReplace(String url, long filesize, long write) {

        synchronized (LOCK) {

            if (openDatabase()) {
                try {
                    String[] tableIds = new String[1];
                    tableIds[0] = String.valueOf(url);

                    ContentValues values = new ContentValues();
                    values.put("url", url);
                    values.put("filesize", filesize);
                    values.put("write", write);
                    // Deleting every row for the URL before inserting leaves a single row for it,
                    // which query needs in order to find the record.
                    database.delete("filedownloader", "url=?", tableIds);
                    database.insert("filedownloader", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            }
        }
    }

    /**
     * 删除文件信息
     * 
     * @param fileFullName 文件名
     */
    public void delete(String fileFullName) {

        synchronized (LOCK) {

            if (openDatabase()) {
                try {
                    String[] tableIds = new String[1];
                    tableIds[0] = String.valueOf(fileFullName);

                    // Every row with this URL is removed.
                    database.delete("filedownloader", "url=?", tableIds);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            }
        }
    }

    /**
     * 更新文件写入
     * 
     * @param url 文件名
     * @param fileSize 文件长度
     * @param write 文件为写入量
     */
    public void update(String url, long fileSize, long write) {
        
        synchronized (LOCK) {

            if (openDatabase()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("url", url);
                    values.put("filesize", fileSize);
                    values.put("write", write);

                    String[] tableIds = new String[1];
                    tableIds[0] = String.valueOf(url);

                    // An update changes existing rows only, so for a URL with no row nothing is
                    // stored.
                    database.update("filedownloader", values, "url=?", tableIds);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            }
        }
    }
}
