/*
 * Describes the token database for PuffDbHelper: the file name, schema version 2, the single
 * create statement from TokenMapper and the upgrade step. Rows of the token table are converted
 * through TokenMapper, and any other table name is ignored.
 */
package com.renvozo.puff.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class PuffTokenTable implements PuffDbHelper.TableHandler {
    static final String TABLE_TOKEN = "PuffToken";


    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public List<String> getTables() {
        return Arrays.asList(
                TokenMapper.createTableSql());
    }

    @Override
    public String getDbName() {
        return "puff.db";
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through, so a database at version 0 or 1 gains the suffix column, while
        // version 2 already has it in the create statement and runs nothing.
        switch (oldVersion) {
            case 0:
            case 1:
                db.execSQL("Alter table " + TABLE_TOKEN + " add column " + " suffix "  + " TEXT ");

        }
    }

    @Override
    public <T> void writeValues(String tableName, T table, ContentValues values) {
        switch (tableName) {
            case TABLE_TOKEN:
                if (table instanceof TokenStore.TokenItem) {
                    TokenMapper.toValues(table, values);
                }
                break;
        }

    }

    @Override
    public Object readRow(String tableName, Cursor cursor) {
        Object item = null;
        switch (tableName) {
            case TABLE_TOKEN:
                item = TokenMapper.fromCursor(cursor);
                break;
        }
        return item;
    }
}
