package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.converter.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EYE_BROW".
 */
public class EyeBrowDao extends AbstractDao<EyeBrow, Long> {

    public static final String TABLENAME = "EYE_BROW";

    /** Properties of entity EyeBrow, for queries. */
    public static class Properties {
        public final static Property Pk = new Property(0, Long.class, "pk", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property P_id = new Property(2, Long.class, "p_id", false, "P_ID");
        public final static Property Intensity = new Property(3, int.class, "intensity", false, "INTENSITY");
        public final static Property Pre_intensity = new Property(4, int.class, "pre_intensity", false, "PRE_INTENSITY");
        public final static Property Pre_intensities = new Property(5, String.class, "pre_intensities", false, "PRE_INTENSITIES");
    }

    private final StringListConverter listConverter = new StringListConverter<>();

    public EyeBrowDao(DaoConfig config) {
        super(config);
    }

    public EyeBrowDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EYE_BROW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ID\" INTEGER NOT NULL," +
                "\"P_ID\" INTEGER," +
                "\"INTENSITY\" INTEGER NOT NULL," +
                "\"PRE_INTENSITY\" INTEGER NOT NULL," +
                "\"PRE_INTENSITIES\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EYE_BROW\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EyeBrow entity) {
        stmt.clearBindings();
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        stmt.bindLong(2, entity.getId());
        Long p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindLong(3, p_id);
        }
        stmt.bindLong(4, entity.getIntensity());
        stmt.bindLong(5, entity.getPre_intensity());
        List<String> pre_intensities = entity.getPre_intensities();
        if (pre_intensities != null) {
            stmt.bindString(6, listConverter.toDatabaseValue(pre_intensities));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EyeBrow entity) {
        stmt.clearBindings();
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        stmt.bindLong(2, entity.getId());
        Long p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindLong(3, p_id);
        }
        stmt.bindLong(4, entity.getIntensity());
        stmt.bindLong(5, entity.getPre_intensity());
        List<String> pre_intensities = entity.getPre_intensities();
        if (pre_intensities != null) {
            stmt.bindString(6, listConverter.toDatabaseValue(pre_intensities));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EyeBrow readEntity(Cursor cursor, int offset) {
        EyeBrow entity = new EyeBrow();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EyeBrow entity, int offset) {
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setP_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIntensity(cursor.getInt(offset + 3));
        entity.setPre_intensity(cursor.getInt(offset + 4));
        entity.setPre_intensities(cursor.isNull(offset + 5) ? null : listConverter.fromDatabaseValue(cursor.getString(offset + 5)));
    }

    @Override
    protected final Long updateKeyAfterInsert(EyeBrow entity, long rowId) {
        entity.setPk(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EyeBrow entity) {
        return entity != null ? entity.getPk() : null;
    }

    @Override
    public boolean hasKey(EyeBrow entity) {
        return entity.getPk() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
