/*
 * Converts token records between TokenStore.TokenItem objects and rows of the token table, and
 * builds that table's create statement. The tokens array is stored as one JSON text column through
 * Gson and parsed back on read. Tag, suffix and expiry are kept as separate columns so that
 * queries can filter and sort on them.
 */
package com.renvozo.puff.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.renvozo.puff.PuffModel.Token;

import static com.renvozo.puff.db.PuffTokenTable.TABLE_TOKEN;

public class TokenMapper {
    private static Gson gson = new Gson();

    public static <T> void toValues(T table, ContentValues values) {
        // The cast throws ClassCastException for anything but a TokenItem. The id is not written,
        // so the database assigns it.
        final TokenStore.TokenItem tokenItem = (TokenStore.TokenItem) table;
        values.put(TokenStore.TokenItem.COLUMN_TAG, tokenItem.tag);
        values.put("suffix", tokenItem.suffix);
        values.put(TokenStore.TokenItem.COLUMN_EXPIRE,  tokenItem.expireTime);
        values.put("tokens", gson.toJson(tokenItem.tokens));
    }

    public static TokenStore.TokenItem fromCursor(Cursor cursor) {
        final String tokensStr = cursor.getString(cursor.getColumnIndex("tokens"));
        final Token[] tokens = gson.fromJson(tokensStr, Token[].class);
        int id = cursor.getInt(cursor.getColumnIndex(TokenStore.TokenItem.COLUMN_ID));
        // The constructor derives expireTime and suffix from tokens[0], and the stored column
        // values then overwrite them. A null or empty JSON array makes the constructor throw.
        final TokenStore.TokenItem result = new TokenStore.TokenItem(tokens);
        result.id = id;
        result.tag = cursor.getString(cursor.getColumnIndex(TokenStore.TokenItem.COLUMN_TAG));
        result.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
        result.expireTime = cursor.getLong(cursor.getColumnIndex(TokenStore.TokenItem.COLUMN_EXPIRE));
        return result;
    }

    /**
     * Produces: CREATE TABLE PuffToken(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag TEXT,suffix
     * TEXT,expireTimemillis INTEGER,tokens TEXT).
     */
    public static String createTableSql() {
        final StringBuilder scriptBuilder = new StringBuilder("CREATE TABLE ");
        scriptBuilder.append(TABLE_TOKEN);
        scriptBuilder.append("(");
        scriptBuilder.append(TokenStore.TokenItem.COLUMN_ID)
                .append(" ")
                .append("INTEGER")
                .append(" PRIMARY KEY AUTOINCREMENT")
                .append(",");
        scriptBuilder.append(TokenStore.TokenItem.COLUMN_TAG)
                .append(" ")
                .append("TEXT")
                .append(",");
        scriptBuilder.append("suffix")
                .append(" ")
                .append("TEXT")
                .append(",");
        scriptBuilder.append(TokenStore.TokenItem.COLUMN_EXPIRE)
                .append(" ")
                .append("INTEGER")
                .append(",");


        scriptBuilder
                .append("tokens")
                .append(" ")
                .append("TEXT");

        scriptBuilder.append(")");
        return scriptBuilder.toString();
    }
}
