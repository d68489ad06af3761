/*
 * Wraps one SQLite database behind static calls. init builds the shared helper from a
 * TableHandler, which supplies the file name, the version, the create statements, the upgrade
 * steps and the conversions between objects and rows. queryForInt, queryList, insertAll and delete
 * each open the database, run one operation and close it again, and both writes run inside a
 * transaction. init must run before any static call, because they all read the shared instance.
 */
package com.renvozo.puff.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class PuffDbHelper extends SQLiteOpenHelper{


    /**
     * Set by init and read by every static method, so it must be non-null before any of them runs.
     */
    private static PuffDbHelper instance;
    private final TableHandler handler;


    private PuffDbHelper(Context context, TableHandler handler) {
        // SQLiteOpenHelper compares this version with the stored one to decide whether onCreate or
        // onUpgrade runs.
        super(context, handler.getDbName(), null, handler.getVersion());
        this.handler = handler;
    }


    /**
     * Returns column 0 of the first row as an int, such as the result of a COUNT(*) query, or 0
     * when the query yields no rows.
     */
    public static int queryForInt(@NonNull String sql, @Nullable String[] args) {
        final SQLiteDatabase db = instance.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, args);

        int result = 0;
        try {

            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            // Both closes sit in finally, so an exception while reading still releases the cursor
            // and then the database.
            cursor.close();
            db.close();
        }
        return result;
    }

    public static <T> List<T> queryList(@NonNull String tableName, @NonNull String sql, @Nullable String[]
            args) {
        final SQLiteDatabase db = instance.getReadableDatabase();
        List<T> result;
        final Cursor cursor = db.rawQuery(sql, args);
        try {

            // The list is sized to the row count, but rows for which readRow returns null are
            // skipped, so the result can be shorter.
            result = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    T item = instance.handler.readRow(tableName, cursor);
                    if (item != null) {
                        result.add(item);
                    } 
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            db.close();
        }
        return result;
    }

    public static void init(@NonNull final Context context, @NonNull final TableHandler tableHandler) {
        instance = new PuffDbHelper(context, tableHandler);
    }

    /**
     * Inserts every item in one transaction, so an exception part-way rolls back the rows already
     * inserted.
     */
    public static <T> void insertAll(String tableName, List<T> items) {
        final SQLiteDatabase db = instance.getWritableDatabase();
        db.beginTransaction();
        try {
            // One ContentValues is reused for all rows, and clear after each insert stops one
            // item's columns from carrying into the next.
            final ContentValues values = new ContentValues();
            for (T item : items) {
                instance.handler.writeValues(tableName, item, values);
                db.insert(tableName, null, values);
                values.clear();
            }
            // Without this mark, endTransaction rolls the work back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public static void delete(String tableName, String whereClause, String[] whereArgs) {
        final SQLiteDatabase db = instance.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each entry of getTables runs as a single SQL statement when the database file is first
        // created.
        for (String table : handler.getTables()) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        handler.upgrade(db, oldVersion, newVersion);
    }

    public interface TableHandler {

        int getVersion();

        String getDbName();

        void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        List<String> getTables();

        <T> void writeValues(String tableName, T table, ContentValues values);

        <T> T readRow(String tableName, Cursor cursor);
    }
}
