/*
 * Maps ToolColorShapeEyebrow entities to and from the TOOL_COLOR_SHAPE_EYEBROW table for greenDAO.
 * The untyped AbstractDao overrides cast and forward to bindEyebrow, readEyebrow, fillEyebrow and
 * assignId. The primary key is SHAPE_ID; the separate ID column is an ordinary NOT NULL long. The
 * intensities and pre_intensities lists are each stored as one TEXT column through their own
 * converter. findByColorId adds a lookup by COLOR_ID that builds its query once and reuses it on
 * every call.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ToolColorShapeEyebrow;
import com.renvozo.makeupcore.converter.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <p> DAO for table "TOOL_COLOR_SHAPE_EYEBROW".
 */
public class ToolColorShapeEyebrowDao extends AbstractDao {

    public static final String TABLENAME = "TOOL_COLOR_SHAPE_EYEBROW";
    /**
     * Session from the constructor, handed to each entity in attachEyebrow.
     */
    private MakeupDaoSession daoSession;
    /**
     * One converter instance per list column; each only gets non-null input, since null lists are
     * skipped on write and NULL columns are checked before reading.
     */
    private final StringListConverter intensitiesConverter = new StringListConverter<>();
    private final StringListConverter preIntensitiesConverter = new StringListConverter<>();

    /**
     * <p> Properties of entity ToolColorShapeEyebrow.<br/>
     * <p> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag: SHAPE_ID, not ID, is the key that readPrimaryKey,
         * keyOf and assignId use.
         */
        public final static Property shapeId = new Property(0, Long.class, "shape_id", true, "SHAPE_ID");
        public final static Property pkId = new Property(1, Long.class, "pk_id", false, "PK_ID");
        public final static Property pid = new Property(2, String.class, "pid", false, "PID");
        /**
         * Not the key despite the name; a primitive long in a NOT NULL column that is always
         * bound.
         */
        public final static Property id = new Property(3, long.class, "id", false, "ID");
        public final static Property intensity = new Property(4, int.class, "intensity", false, "INTENSITY");
        public final static Property preIntensity = new Property(5, int.class, "pre_intensity", false, "PRE_INTENSITY");
        public final static Property colorId = new Property(6, Long.class, "color_id", false, "COLOR_ID");
        public final static Property intensities = new Property(7, String.class, "intensities", false, "INTENSITIES");
        public final static Property preIntensities = new Property(8, String.class, "pre_intensities", false, "PRE_INTENSITIES");
    }

    /**
     * Cached query for findByColorId; null until the first call builds it.
     */
    private Query<ToolColorShapeEyebrow> colorIdQuery;

    public ToolColorShapeEyebrowDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, leaving an existing table untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SHAPE_ID is INTEGER PRIMARY KEY and so aliases the SQLite rowid, which is why assignId
        // can store an insert's row id in it.
        db.execSQL("CREATE TABLE " + constraint + "\"TOOL_COLOR_SHAPE_EYEBROW\" (" +
                "\"SHAPE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: shape_id
                "\"PK_ID\" INTEGER," + // 1: pk_id
                "\"PID\" TEXT," + // 2: pid
                "\"ID\" INTEGER NOT NULL ," + // 3: id
                "\"INTENSITY\" INTEGER NOT NULL ," + // 4: intensity
                "\"PRE_INTENSITY\" INTEGER NOT NULL ," + // 5: pre_intensity
                "\"COLOR_ID\" INTEGER," + // 6: color_id
                "\"INTENSITIES\" TEXT," + // 7: intensities
                "\"PRE_INTENSITIES\" TEXT);"); // 8: pre_intensities
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOOL_COLOR_SHAPE_EYEBROW\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based: ordinal n is bound at n+1, e.g. color_id (ordinal 6) at index 7.
     */
    protected final void bindEyebrow(SQLiteStatement stmt, ToolColorShapeEyebrow entity) {
        // Clearing first means every nullable field skipped below binds as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        Long shape_id = entity.getShape_id();
        // A null shape_id leaves the key NULL so SQLite assigns one on insert.
        if (shape_id != null) {
            stmt.bindLong(1, shape_id);
        }

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            stmt.bindLong(2, pk_id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        // id, intensity and pre_intensity are primitives in NOT NULL columns, so they are bound
        // without checks; the ints are widened to long.
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getIntensity());
        stmt.bindLong(6, entity.getPre_intensity());

        Long color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindLong(7, color_id);
        }

        List<String> intensities = entity.getIntensities();
        if (intensities != null) {
            // The list becomes one string through its converter; a null list leaves INTENSITIES
            // NULL and reads back as null.
            stmt.bindString(8, intensitiesConverter.toDatabaseValue(intensities));
        }

        List<String> pre_intensities = entity.getPre_intensities();
        if (pre_intensities != null) {
            stmt.bindString(9, preIntensitiesConverter.toDatabaseValue(pre_intensities));
        }
    }

    /**
     * Registers the entity with the base class, then gives it this DAO's session.
     */
    protected final void attachEyebrow(ToolColorShapeEyebrow entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Same bindings for the DatabaseStatement path the base class may use instead; both versions
     * must change together.
     */
    protected final void bindEyebrow(DatabaseStatement stmt, ToolColorShapeEyebrow entity) {
        stmt.clearBindings();

        Long shape_id = entity.getShape_id();
        if (shape_id != null) {
            stmt.bindLong(1, shape_id);
        }

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            stmt.bindLong(2, pk_id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getIntensity());
        stmt.bindLong(6, entity.getPre_intensity());

        Long color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindLong(7, color_id);
        }

        List<String> intensities = entity.getIntensities();
        if (intensities != null) {
            stmt.bindString(8, intensitiesConverter.toDatabaseValue(intensities));
        }

        List<String> pre_intensities = entity.getPre_intensities();
        if (pre_intensities != null) {
            stmt.bindString(9, preIntensitiesConverter.toDatabaseValue(pre_intensities));
        }
    }

    public Long readPrimaryKey(Cursor cursor, int offset) {
        // Reads only SHAPE_ID, the first column at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Column i of this table is read at offset + i; nullable ones are tested with isNull because
     * the primitive getters cannot return null.
     */
    public ToolColorShapeEyebrow readEyebrow(Cursor cursor, int offset) {
        ToolColorShapeEyebrow entity = new ToolColorShapeEyebrow(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // shape_id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pk_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pid
                cursor.getLong(offset + 3), // id
                cursor.getInt(offset + 4), // intensity
                cursor.getInt(offset + 5), // pre_intensity
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // color_id
                cursor.isNull(offset + 7) ? null : intensitiesConverter.fromDatabaseValue(cursor.getString(offset + 7)), // intensities
                cursor.isNull(offset + 8) ? null : preIntensitiesConverter.fromDatabaseValue(cursor.getString(offset + 8)) // pre_intensities
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, reading the same offsets as readEyebrow.
     */
    public void fillEyebrow(Cursor cursor, ToolColorShapeEyebrow entity, int offset) {
        entity.setShape_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPk_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.getLong(offset + 3));
        entity.setIntensity(cursor.getInt(offset + 4));
        entity.setPre_intensity(cursor.getInt(offset + 5));
        entity.setColor_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIntensities(cursor.isNull(offset + 7) ? null : intensitiesConverter.fromDatabaseValue(cursor.getString(offset + 7)));
        entity.setPre_intensities(cursor.isNull(offset + 8) ? null : preIntensitiesConverter.fromDatabaseValue(cursor.getString(offset + 8)));
    }

    /**
     * Stores the insert's row id in shape_id, e.g. row 12 sets shape_id to 12, and returns it.
     */
    protected final Long assignId(ToolColorShapeEyebrow entity, long rowId) {
        entity.setShape_id(rowId);
        return rowId;
    }

    public Long keyOf(ToolColorShapeEyebrow entity) {
        // Null for a null entity or one never inserted.
        return entity != null ? entity.getShape_id() : null;
    }

    /** @return <code>true</code> if the entity's key is not <code>null</code>. */
    public boolean hasId(ToolColorShapeEyebrow entity) {
        // Requires a non-null entity, unlike keyOf.
        return entity.getShape_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class write generated keys back through updateKeyAfterInsert.
        return true;
    }

    /** Lists the entities whose color id equals the given one. */
    public List<ToolColorShapeEyebrow> findByColorId(Long color_id) {
        // Only the first call builds the query; the lock stops two threads from building it at the
        // same time.
        synchronized (this) {
            if (colorIdQuery == null) {
                QueryBuilder<ToolColorShapeEyebrow> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for the single parameter, filled in on each call by
                // setParameter(0, ...).
                queryBuilder.where(Properties.colorId.eq(null));
                colorIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for the calling thread, so setting the parameter here does
        // not disturb other threads using the shared cached query.
        Query<ToolColorShapeEyebrow> query = colorIdQuery.forCurrentThread();
        query.setParameter(0, color_id);
        // Returns every matching row; no match gives an empty list.
        return query.list();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // This and the overrides below only cast and forward; any other entity type raises
        // ClassCastException.
        bindEyebrow(stmt, (ToolColorShapeEyebrow) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindEyebrow(stmt, (ToolColorShapeEyebrow) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readEyebrow(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillEyebrow(cursor, (ToolColorShapeEyebrow) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readPrimaryKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((ToolColorShapeEyebrow) entity, rowId);
    }

    @Override
    protected void attachEntity(Object entity) {
        attachEyebrow((ToolColorShapeEyebrow) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return keyOf((ToolColorShapeEyebrow) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((ToolColorShapeEyebrow) entity);
    }

}
