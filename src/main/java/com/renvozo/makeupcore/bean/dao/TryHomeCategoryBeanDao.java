/*
 * Maps TryHomeCategoryBean entities to and from the TRY_HOME_CATEGORY_BEAN table for greenDAO. The
 * base class's untyped overrides cast and forward to bindBean for writing, readBean or fillBean
 * for reading rows, and assignId to store an insert's row id. No column is NOT NULL, so each field
 * is null-checked on write and read. The DAO keeps no session and does not override attachEntity,
 * so it hands no session to entities.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.TryHomeCategoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p> DAO for table "TRY_HOME_CATEGORY_BEAN".
 */
public class TryHomeCategoryBeanDao extends AbstractDao {

    public static final String TABLENAME = "TRY_HOME_CATEGORY_BEAN";

    /**
     * <p> Properties of entity TryHomeCategoryBean.<br/>
     * <p> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to a column named _id rather than ID; createTable and the cursor offsets
         * put it at position 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property categoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
        /**
         * sort and next are boxed Integer, so a NULL column reads back as null rather than a
         * number.
         */
        public final static Property sort = new Property(3, Integer.class, "sort", false, "SORT");
        public final static Property next = new Property(4, Integer.class, "next", false, "NEXT");
    }

    public TryHomeCategoryBeanDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, so an existing table is left as is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY and aliases the SQLite rowid, so the row id an insert returns
        // is the key value assignId stores.
        db.execSQL("CREATE TABLE " + constraint + "\"TRY_HOME_CATEGORY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" TEXT," + // 1: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 2: categoryName
                "\"SORT\" INTEGER," + // 3: sort
                "\"NEXT\" INTEGER);"); // 4: next
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRY_HOME_CATEGORY_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are ordinal plus one, e.g. sort (ordinal 3) at index 4.
     */
    protected final void bindBean(SQLiteStatement stmt, TryHomeCategoryBean entity) {
        // Clearing first makes every field skipped below bind as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key NULL so SQLite assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(4, sort);
        }

        Integer next = entity.getNext();
        if (next != null) {
            stmt.bindLong(5, next);
        }
    }

    /**
     * Mirror of the SQLiteStatement version for the DatabaseStatement path; both must change
     * together.
     */
    protected final void bindBean(DatabaseStatement stmt, TryHomeCategoryBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(4, sort);
        }

        Integer next = entity.getNext();
        if (next != null) {
            stmt.bindLong(5, next);
        }
    }

    public Long readPrimaryKey(Cursor cursor, int offset) {
        // Reads only _id, the first column at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Column i is read at offset + i; every column goes through isNull because none is NOT NULL.
     */
    public TryHomeCategoryBean readBean(Cursor cursor, int offset) {
        TryHomeCategoryBean entity = new TryHomeCategoryBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sort
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // next
        );
        return entity;
    }

    /**
     * Overwrites each field of an existing instance from the row, reading the same offsets as
     * readBean.
     */
    public void fillBean(Cursor cursor, TryHomeCategoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNext(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * An insert that got row 3 sets id to 3 and returns 3.
     */
    protected final Long assignId(TryHomeCategoryBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long keyOf(TryHomeCategoryBean entity) {
        // Null for a null entity or one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    /** @return <code>true</code> if the entity's key is not <code>null</code>. */
    public boolean hasId(TryHomeCategoryBean entity) {
        // Requires a non-null entity, unlike keyOf.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class put generated keys back into inserted entities through
        // updateKeyAfterInsert.
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // This and the overrides below only cast and forward; any other entity type raises
        // ClassCastException.
        bindBean(stmt, (TryHomeCategoryBean) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindBean(stmt, (TryHomeCategoryBean) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readBean(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillBean(cursor, (TryHomeCategoryBean) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readPrimaryKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((TryHomeCategoryBean) entity, rowId);
    }

    @Override
    public Object getKey(Object entity) {
        return keyOf((TryHomeCategoryBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((TryHomeCategoryBean) entity);
    }

}
