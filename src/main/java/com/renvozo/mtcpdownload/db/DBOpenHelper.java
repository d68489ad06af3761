package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mtdownload.db";
    /**
     * Any change to this version drops and recreates both tables, which discards all stored
     * progress and records.
     */
    private static final int DB_VERSION = 1;


    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    void createTables(SQLiteDatabase db) {
        ThreadInfoDao.createTable(db);
        RecordInfoDao.createTable(db);
    }

    void dropTables(SQLiteDatabase db) {
        ThreadInfoDao.dropTable(db);
        RecordInfoDao.dropTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
    }

    /**
     * Overridden because SQLiteOpenHelper's default onDowngrade throws. A downgrade is handled the
     * same way as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
    }
}
