/*
 * Maps ToolColorShape entities to and from the TOOL_COLOR_SHAPE SQLite table for greenDAO's
 * AbstractDao. The base class calls the untyped overrides at the bottom, which cast and forward to
 * typed helpers. bindShape writes an entity's fields into a prepared insert or update statement.
 * readShape and fillShape turn a cursor row back into an entity, and assignId copies the row id
 * SQLite chose back after an insert. Three things must stay in step: the Properties ordinals, the
 * column order in createTable, and the bind indexes (ordinal plus one) and cursor offsets used
 * here.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ToolColorShape;
import com.renvozo.makeupcore.converter.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p> DAO for table "TOOL_COLOR_SHAPE".
 */
public class ToolColorShapeDao extends AbstractDao {

    public static final String TABLENAME = "TOOL_COLOR_SHAPE";
    /**
     * Session passed to the constructor; attachShape hands it to each entity the base class
     * attaches.
     */
    private MakeupDaoSession daoSession;
    /**
     * Turns the colors list into one TEXT value for the COLORS column and back; it only ever gets
     * non-null input, because a null list is skipped on write and a NULL column is checked on
     * read.
     */
    private final StringListConverter listConverter = new StringListConverter<>();

    /**
     * <p> Properties of entity ToolColorShape.<br/>
     * <p> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a row and must match the order in
         * createTable; the fourth marks the primary key, and the last is the SQL column name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property color = new Property(1, String.class, "color", false, "COLOR");
        public final static Property defaultIntensity = new Property(2, Integer.class, "default_intensity", false, "DEFAULT_INTENSITY");
        public final static Property effectColor = new Property(3, String.class, "effect_color", false, "EFFECT_COLOR");
        public final static Property colorId = new Property(4, Long.class, "color_id", false, "COLOR_ID");
        public final static Property pid = new Property(5, String.class, "pid", false, "PID");
        /**
         * Primitive int: STATE is NOT NULL in createTable, and reads skip the isNull check that
         * the boxed columns get.
         */
        public final static Property state = new Property(6, int.class, "state", false, "STATE");
        public final static Property colorType = new Property(7, String.class, "color_type", false, "COLOR_TYPE");
        public final static Property lightColorRGBA = new Property(8, String.class, "LightColorRGBA", false, "LIGHT_COLOR_RGBA");
        public final static Property glossAlpha = new Property(9, int.class, "GlossAlpha", false, "GLOSS_ALPHA");
        public final static Property colors = new Property(10, String.class, "colors", false, "COLORS");
    }

    public ToolColorShapeDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "TOOL_COLOR_SHAPE" (...), so calling it when the table exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so the row id an insert
        // returns is this column's value; AUTOINCREMENT also keeps SQLite from reusing ids of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TOOL_COLOR_SHAPE\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COLOR\" TEXT," + // 1: color
                "\"DEFAULT_INTENSITY\" INTEGER," + // 2: default_intensity
                "\"EFFECT_COLOR\" TEXT," + // 3: effect_color
                "\"COLOR_ID\" INTEGER," + // 4: color_id
                "\"PID\" TEXT NOT NULL ," + // 5: pid
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"COLOR_TYPE\" TEXT," + // 7: color_type
                "\"LIGHT_COLOR_RGBA\" TEXT," + // 8: LightColorRGBA
                "\"GLOSS_ALPHA\" INTEGER NOT NULL ," + // 9: GlossAlpha
                "\"COLORS\" TEXT);"); // 10: colors
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Quoting keeps the name identical to the one createTable used; with ifExists false,
        // dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOOL_COLOR_SHAPE\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, so the column with ordinal n goes to index n+1, e.g. color
     * (ordinal 1) to index 2.
     */
    protected final void bindShape(SQLiteStatement stmt, ToolColorShape entity) {
        // A statement may be reused for several entities, so old values are cleared first; every
        // nullable field skipped below is then bound as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(2, color);
        }

        Integer default_intensity = entity.getDefault_intensity();
        if (default_intensity != null) {
            stmt.bindLong(3, default_intensity);
        }

        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(4, effect_color);
        }

        Long color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindLong(5, color_id);
        }
        // Bound without a null check because PID is NOT NULL; getPid must return a non-null
        // string.
        stmt.bindString(6, entity.getPid());
        stmt.bindLong(7, entity.getState());

        String color_type = entity.getColor_type();
        if (color_type != null) {
            stmt.bindString(8, color_type);
        }

        String lightColorRGBA = entity.getLightColorRGBA();
        if (lightColorRGBA != null) {
            stmt.bindString(9, lightColorRGBA);
        }
        // The int is widened to long for bindLong; GLOSS_ALPHA is INTEGER NOT NULL.
        stmt.bindLong(10, entity.getGlossAlpha());

        List<String> colors = entity.getColors();
        if (colors != null) {
            // The whole list is stored as one converter-made string; a null list leaves COLORS
            // NULL, which readShape turns back into null.
            stmt.bindString(11, listConverter.toDatabaseValue(colors));
        }
    }

    /**
     * Registers the entity with the base class, then hands it the session held in daoSession.
     */
    protected final void attachShape(ToolColorShape entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Same bindings as the SQLiteStatement version, for greenDAO's DatabaseStatement; the base
     * class uses whichever matches the statement it holds, so a column change must be made in
     * both.
     */
    protected final void bindShape(DatabaseStatement stmt, ToolColorShape entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(2, color);
        }

        Integer default_intensity = entity.getDefault_intensity();
        if (default_intensity != null) {
            stmt.bindLong(3, default_intensity);
        }

        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(4, effect_color);
        }

        Long color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindLong(5, color_id);
        }
        stmt.bindString(6, entity.getPid());
        stmt.bindLong(7, entity.getState());

        String color_type = entity.getColor_type();
        if (color_type != null) {
            stmt.bindString(8, color_type);
        }

        String lightColorRGBA = entity.getLightColorRGBA();
        if (lightColorRGBA != null) {
            stmt.bindString(9, lightColorRGBA);
        }
        stmt.bindLong(10, entity.getGlossAlpha());

        List<String> colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(11, listConverter.toDatabaseValue(colors));
        }
    }

    public Long readPrimaryKey(Cursor cursor, int offset) {
        // Reads only the key column, the first one at offset, so the base class can get the key
        // without building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is where this table's columns start in the cursor row, 0 for a plain select; column i
     * is read at offset + i, in Properties order.
     */
    public ToolColorShape readShape(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because the primitive cursor getters
        // cannot return null.
        ToolColorShape entity = new ToolColorShape(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // color
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // default_intensity
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // effect_color
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // color_id
                cursor.getString(offset + 5), // pid
                cursor.getInt(offset + 6), // state
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // color_type
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // LightColorRGBA
                cursor.getInt(offset + 9), // GlossAlpha
                cursor.isNull(offset + 10) ? null : listConverter.fromDatabaseValue(cursor.getString(offset + 10)) // colors
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row instead of creating one; it must
     * read the same offsets as readShape.
     */
    public void fillShape(Cursor cursor, ToolColorShape entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDefault_intensity(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEffect_color(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPid(cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setColor_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLightColorRGBA(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGlossAlpha(cursor.getInt(offset + 9));
        // COLORS goes through the same converter that bindShape used to write it.
        entity.setColors(cursor.isNull(offset + 10) ? null : listConverter.fromDatabaseValue(cursor.getString(offset + 10)));
    }

    /**
     * Called after an insert with the row id SQLite returned; since ID aliases the rowid, an
     * insert that got row 7 sets id to 7 and returns 7.
     */
    protected final Long assignId(ToolColorShape entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long keyOf(ToolColorShape entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    /** @return <code>true</code> if the entity's key is not <code>null</code>. */
    public boolean hasId(ToolColorShape entity) {
        // Unlike keyOf, the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write generated keys back into inserted entities through
        // updateKeyAfterInsert.
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // This and the overrides below only cast to ToolColorShape and forward; any other entity
        // type raises ClassCastException.
        bindShape(stmt, (ToolColorShape) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindShape(stmt, (ToolColorShape) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readShape(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillShape(cursor, (ToolColorShape) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readPrimaryKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((ToolColorShape) entity, rowId);
    }

    @Override
    protected void attachEntity(Object entity) {
        attachShape((ToolColorShape) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return keyOf((ToolColorShape) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((ToolColorShape) entity);
    }

}
