package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.MakeupFilter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAKEUP_FILTER".
 */
public class MakeupFilterDao extends AbstractDao<MakeupFilter, Long> {

    public static final String TABLENAME = "MAKEUP_FILTER";

    /** Properties of entity MakeupFilter, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property FilterId = new Property(1, String.class, "filterId", false, "FILTER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Alpha = new Property(4, int.class, "alpha", false, "ALPHA");
        public final static Property UserAlpha = new Property(5, int.class, "userAlpha", false, "USER_ALPHA");
        public final static Property InsertOrder = new Property(6, long.class, "insertOrder", false, "INSERT_ORDER");
    }

    public MakeupFilterDao(DaoConfig config) {
        super(config);
    }

    public MakeupFilterDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAKEUP_FILTER\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"FILTER_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"THUMBNAIL\" TEXT," +
                "\"ALPHA\" INTEGER NOT NULL," +
                "\"USER_ALPHA\" INTEGER NOT NULL," +
                "\"INSERT_ORDER\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAKEUP_FILTER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MakeupFilter entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindString(2, filterId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        stmt.bindLong(5, entity.getAlpha());
        stmt.bindLong(6, entity.getUserAlpha());
        stmt.bindLong(7, entity.getInsertOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MakeupFilter entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindString(2, filterId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        stmt.bindLong(5, entity.getAlpha());
        stmt.bindLong(6, entity.getUserAlpha());
        stmt.bindLong(7, entity.getInsertOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MakeupFilter readEntity(Cursor cursor, int offset) {
        MakeupFilter entity = new MakeupFilter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MakeupFilter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlpha(cursor.getInt(offset + 4));
        entity.setUserAlpha(cursor.getInt(offset + 5));
        entity.setInsertOrder(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MakeupFilter entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MakeupFilter entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MakeupFilter entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
