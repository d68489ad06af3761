/*
 * Stores ThemeMakeupWeight objects, each a nullable text id with an int weight, in a table that
 * has no primary key, using greenDAO's AbstractDao with key type Void. Writing binds the two
 * fields to a prepared statement. Reading builds or refills an entity from cursor columns offset
 * and offset+1. Every key method returns null or false, so rows are never identified by key.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ThemeMakeupWeight;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEME_MAKEUP_WEIGHT".
*/
public class ThemeMakeupWeightDao extends AbstractDao<ThemeMakeupWeight, Void> {

    public static final String TABLENAME = "THEME_MAKEUP_WEIGHT";

    /**
     * Properties of entity ThemeMakeupWeight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Neither Property has the primary-key flag, and ID is an ordinary text column.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Weight = new Property(1, int.class, "weight", false, "WEIGHT");
    }


    public ThemeMakeupWeightDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no PRIMARY KEY, UNIQUE or NOT NULL constraint, so duplicate or null ids are
        // accepted; only WEIGHT must be present.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_MAKEUP_WEIGHT\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"WEIGHT\" INTEGER NOT NULL );"); // 1: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_MAKEUP_WEIGHT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupWeight entity) {
        // Bindings are cleared first so that a null id leaves parameter 1 unbound and stores NULL,
        // rather than reusing the previous entity's id.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getWeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupWeight entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getWeight());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, the key is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ThemeMakeupWeight readEntity(Cursor cursor, int offset) {
        // A NULL ID column becomes a null id; weight is read as a primitive int from offset+1.
        ThemeMakeupWeight entity = new ThemeMakeupWeight( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1) // weight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThemeMakeupWeight entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWeight(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ThemeMakeupWeight entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ThemeMakeupWeight entity) {
        // Returns null even for a non-null entity, since the table has no key.
        return null;
    }

    @Override
    public boolean hasKey(ThemeMakeupWeight entity) {
        // Reports that no entity has a key.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
