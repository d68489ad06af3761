package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.MaterialError;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MATERIAL_ERROR".
 */
public class MaterialErrorDao extends AbstractDao<MaterialError, Long> {

    public static final String TABLENAME = "MATERIAL_ERROR";

    /** Properties of entity MaterialError, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MaterialId = new Property(1, long.class, "materialId", false, "MATERIAL_ID");
        public final static Property Error = new Property(2, String.class, "error", false, "ERROR");
    }

    public MaterialErrorDao(DaoConfig config) {
        super(config);
    }

    public MaterialErrorDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_ERROR\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MATERIAL_ID\" INTEGER NOT NULL," +
                "\"ERROR\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_ERROR\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialError entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMaterialId());
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(3, error);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialError entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMaterialId());
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(3, error);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaterialError readEntity(Cursor cursor, int offset) {
        MaterialError entity = new MaterialError();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialError entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaterialId(cursor.getLong(offset + 1));
        entity.setError(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MaterialError entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MaterialError entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MaterialError entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
