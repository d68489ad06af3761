/*
 * Manages the local emma_db SQLite database, which holds a single records table. Each row stores a
 * uid, four model and duration pairs, a time value and an upload flag. insertRecord writes a row
 * with the flag set to false. queryRecords returns a Cursor over the rows whose uid matches a LIKE
 * pattern, and the caller owns that cursor and must close it.
 */
package com.renvozo.mobile.emma.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, "emma_db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY is an alias for the SQLite rowid, so insert returns it. BOOL and
        // LONG are not SQLite type names and get NUMERIC affinity, which still stores whole
        // numbers as integers, while VARCHAR(30) gets TEXT affinity and its length is not
        // enforced.
        final String createTableSql =
                "CREATE TABLE records("
                        + "_id INTEGER PRIMARY KEY, "
                        + "uid VARCHAR(30)  NOT NULL, "
                        + "model1 INTEGER  NOT NULL, "
                        + "duration1 INTEGER NOT NULL, "
                        + "model2 INTEGER  NOT NULL, "
                        + "duration2 INTEGER NOT NULL, "
                        + "model3 INTEGER  NOT NULL, "
                        + "duration3 INTEGER NOT NULL, "
                        + "model4 INTEGER  NOT NULL, "
                        + "duration4 INTEGER NOT NULL, "
                        + "time LONG NOT NULL, "
                        + "isupload BOOL NOT NULL)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version drops the table together with all its rows before creating it
        // again, so stored records are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }

    public long insertRecord(String uid,
                             int model1, int duration1,
                             int model2, int duration2,
                             int model3, int duration3,
                             int model4, int duration4,
                             long time) {
        // The isupload value false is stored by SQLite as 0. insert returns the new row id, or -1
        // if the row could not be written.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("model1", model1);
        contentValues.put("duration1", duration1);
        contentValues.put("model2", model2);
        contentValues.put("duration2", duration2);
        contentValues.put("model3", model3);
        contentValues.put("duration3", duration3);
        contentValues.put("model4", model4);
        contentValues.put("duration4", duration4);
        contentValues.put("time", time);
        contentValues.put("isupload", false);
        return db.insert("records", null, contentValues);
    }

    /**
     * args must hold exactly one value for the single ? placeholder. Any % or _ in that value acts
     * as a LIKE wildcard, and without them the match is exact apart from ASCII case.
     */
    public Cursor queryRecords(String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM records WHERE uid LIKE ?", args);
    }
}
