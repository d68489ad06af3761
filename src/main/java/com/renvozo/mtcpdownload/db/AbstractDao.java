package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

/**
 * Base for the DAOs. All of them share the single helper held by DbManager.
 */
public abstract class AbstractDao<T> {

    private DBOpenHelper dbHelper;

    public AbstractDao(Context context) {
        dbHelper = DbManager.getInstance(context).getHelper();
    }

    /**
     * Returns null when the database cannot be opened, so every caller must check for null and
     * skip its work.
     */
    @Nullable
    protected SQLiteDatabase getWritableDb() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    @Nullable
    protected SQLiteDatabase getReadableDb() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }
}
