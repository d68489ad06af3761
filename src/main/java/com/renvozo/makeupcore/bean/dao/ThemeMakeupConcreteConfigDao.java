package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEME_MAKEUP_CONCRETE_CONFIG".
 */
public class ThemeMakeupConcreteConfigDao extends AbstractDao<ThemeMakeupConcreteConfig, Long> {

    public static final String TABLENAME = "THEME_MAKEUP_CONCRETE_CONFIG";

    /** Properties of entity ThemeMakeupConcreteConfig, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ConcreteId = new Property(1, String.class, "concreteId", false, "CONCRETE_ID");
        public final static Property PartMaterialId = new Property(2, long.class, "partMaterialId", false, "PART_MATERIAL_ID");
        public final static Property SupportReal = new Property(3, boolean.class, "supportReal", false, "SUPPORT_REAL");
        public final static Property Filter = new Property(4, int.class, "filter", false, "FILTER");
        public final static Property RealFilter = new Property(5, int.class, "realFilter", false, "REAL_FILTER");
        public final static Property MouthType = new Property(6, int.class, "mouthType", false, "MOUTH_TYPE");
        public final static Property RemoveEyebrow = new Property(7, boolean.class, "removeEyebrow", false, "REMOVE_EYEBROW");
    }

    public ThemeMakeupConcreteConfigDao(DaoConfig config) {
        super(config);
    }

    public ThemeMakeupConcreteConfigDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_MAKEUP_CONCRETE_CONFIG\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"CONCRETE_ID\" TEXT," +
                "\"PART_MATERIAL_ID\" INTEGER NOT NULL," +
                "\"SUPPORT_REAL\" INTEGER NOT NULL," +
                "\"FILTER\" INTEGER NOT NULL," +
                "\"REAL_FILTER\" INTEGER NOT NULL," +
                "\"MOUTH_TYPE\" INTEGER NOT NULL," +
                "\"REMOVE_EYEBROW\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_MAKEUP_CONCRETE_CONFIG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupConcreteConfig entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(2, concreteId);
        }
        stmt.bindLong(3, entity.getPartMaterialId());
        stmt.bindLong(4, entity.getSupportReal() ? 1L : 0L);
        stmt.bindLong(5, entity.getFilter());
        stmt.bindLong(6, entity.getRealFilter());
        stmt.bindLong(7, entity.getMouthType());
        stmt.bindLong(8, entity.getRemoveEyebrow() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupConcreteConfig entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(2, concreteId);
        }
        stmt.bindLong(3, entity.getPartMaterialId());
        stmt.bindLong(4, entity.getSupportReal() ? 1L : 0L);
        stmt.bindLong(5, entity.getFilter());
        stmt.bindLong(6, entity.getRealFilter());
        stmt.bindLong(7, entity.getMouthType());
        stmt.bindLong(8, entity.getRemoveEyebrow() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeMakeupConcreteConfig readEntity(Cursor cursor, int offset) {
        ThemeMakeupConcreteConfig entity = new ThemeMakeupConcreteConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupConcreteConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConcreteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPartMaterialId(cursor.getLong(offset + 2));
        entity.setSupportReal(cursor.getShort(offset + 3) != 0);
        entity.setFilter(cursor.getInt(offset + 4));
        entity.setRealFilter(cursor.getInt(offset + 5));
        entity.setMouthType(cursor.getInt(offset + 6));
        entity.setRemoveEyebrow(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupConcreteConfig entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeMakeupConcreteConfig entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ThemeMakeupConcreteConfig entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
