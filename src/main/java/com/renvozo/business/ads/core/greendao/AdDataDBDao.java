/*
 * A greenDAO DAO that maps AdDataEntity to the AD_DATA_DB table, keyed by the entity's own string
 * mainKey rather than a row id. createTable and dropTable manage the schema. bindValues writes an
 * entity into statement slots 1 to 7, and readEntity reads cursor columns offset+0 to offset+6,
 * both in the column order of the CREATE TABLE statement and the Properties ordinals. These three
 * orderings must change together, or values land in the wrong columns.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.db.AdDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AD_DATA_DB".
*/
public class AdDataDBDao extends AbstractDao<AdDataEntity, String> {

    public static final String TABLENAME = "AD_DATA_DB";

    /**
     * Properties of entity AdDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the boolean marks the primary key; mainKey
         * is the only key.
         */
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property expirationTime = new Property(1, long.class, "expiration_time", false, "EXPIRATION_TIME");
        public final static Property updateTime = new Property(2, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property positionId = new Property(3, String.class, "position_id", false, "POSITION_ID");
        public final static Property adId = new Property(4, String.class, "ad_id", false, "AD_ID");
        public final static Property ideaId = new Property(5, String.class, "idea_id", false, "IDEA_ID");
        public final static Property adDataInfo = new Property(6, String.class, "ad_data_info", false, "AD_DATA_INFO");
    }


    /**
     * Passes the config and session to AbstractDao, which calls the overrides below.
     */
    public AdDataDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing; with false,
        // SQLite reports an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_DB\" (" + //
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"EXPIRATION_TIME\" INTEGER NOT NULL ," + // 1: expirationTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"POSITION_ID\" TEXT," + // 3: positionId
                "\"AD_ID\" TEXT," + // 4: adId
                "\"IDEA_ID\" TEXT," + // 5: ideaId
                "\"AD_DATA_INFO\" TEXT);"); // 6: adDataInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In the same way, ifExists adds IF EXISTS so that dropping a missing table is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DATA_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDataEntity entity) {
        // Clearing first matters when the statement is reused: a null field is not bound, and
        // without this step it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        String mainKey = entity.getMainKey();
        // A null mainKey leaves slot 1 NULL, which the NOT NULL primary key rejects, so every
        // insert needs a key.
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        // Bind slots are 1-based, so property n goes to slot n+1; the two long columns are bound
        // on every call.
        stmt.bindLong(2, entity.getExpirationTime());
        stmt.bindLong(3, entity.getUpdateTime());
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(4, positionId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(5, adId);
        }
 
        String ideaId = entity.getIdeaId();
        if (ideaId != null) {
            stmt.bindString(6, ideaId);
        }
 
        String adDataInfo = entity.getAdDataInfo();
        if (adDataInfo != null) {
            stmt.bindString(7, adDataInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDataEntity entity) {
        // Does the same binding as the DatabaseStatement overload, for Android's SQLiteStatement;
        // keep the two overloads identical.
        stmt.clearBindings();
 
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getExpirationTime());
        stmt.bindLong(3, entity.getUpdateTime());
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(4, positionId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(5, adId);
        }
 
        String ideaId = entity.getIdeaId();
        if (ideaId != null) {
            stmt.bindString(6, ideaId);
        }
 
        String adDataInfo = entity.getAdDataInfo();
        if (adDataInfo != null) {
            stmt.bindString(7, adDataInfo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdDataEntity readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider cursor row, such as a join;
        // string columns map NULL to null.
        AdDataEntity entity = new AdDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.getLong(offset + 1), // expirationTime
            cursor.getLong(offset + 2), // updateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // positionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ideaId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // adDataInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdDataEntity entity, int offset) {
        // Refills an existing entity in place, field by field, in the same column order.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpirationTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setPositionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdeaId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdDataInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AdDataEntity entity, long rowId) {
        // The key is the entity's own string, so the SQLite rowId is ignored.
        return entity.getMainKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AdDataEntity entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdDataEntity entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getMainKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entities can be refreshed in place, which the three-argument
        // readEntity supports.
        return true;
    }
    
}
