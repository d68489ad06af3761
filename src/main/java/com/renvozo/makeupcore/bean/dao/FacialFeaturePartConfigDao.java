package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.FacialFeaturePartConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FACIAL_FEATURE_PART_CONFIG".
 */
public class FacialFeaturePartConfigDao extends AbstractDao<FacialFeaturePartConfig, Long> {

    public static final String TABLENAME = "FACIAL_FEATURE_PART_CONFIG";

    /** Properties of entity FacialFeaturePartConfig, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public final static Property Config = new Property(2, String.class, "config", false, "CONFIG");
    }

    public FacialFeaturePartConfigDao(DaoConfig config) {
        super(config);
    }

    public FacialFeaturePartConfigDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FACIAL_FEATURE_PART_CONFIG\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"PART_ID\" TEXT," +
                "\"CONFIG\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACIAL_FEATURE_PART_CONFIG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FacialFeaturePartConfig entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FacialFeaturePartConfig entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FacialFeaturePartConfig readEntity(Cursor cursor, int offset) {
        FacialFeaturePartConfig entity = new FacialFeaturePartConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FacialFeaturePartConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPartId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfig(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(FacialFeaturePartConfig entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FacialFeaturePartConfig entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FacialFeaturePartConfig entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
