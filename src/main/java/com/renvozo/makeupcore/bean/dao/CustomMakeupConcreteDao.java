package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_MAKEUP_CONCRETE".
 */
public class CustomMakeupConcreteDao extends AbstractDao<CustomMakeupConcrete, String> {

    public static final String TABLENAME = "CUSTOM_MAKEUP_CONCRETE";

    /** Properties of entity CustomMakeupConcrete, for queries. */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "concreteId", true, "CONCRETE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Time = new Property(2, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property Downloaded = new Property(3, boolean.class, "downloaded", false, "DOWNLOADED");
    }

    public CustomMakeupConcreteDao(DaoConfig config) {
        super(config);
    }

    public CustomMakeupConcreteDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_MAKEUP_CONCRETE\" (" +
                "\"CONCRETE_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"INSERT_ORDER\" INTEGER NOT NULL," +
                "\"DOWNLOADED\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_MAKEUP_CONCRETE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomMakeupConcrete entity) {
        stmt.clearBindings();
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(1, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getInsertOrder());
        stmt.bindLong(4, entity.getDownloaded() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomMakeupConcrete entity) {
        stmt.clearBindings();
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(1, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getInsertOrder());
        stmt.bindLong(4, entity.getDownloaded() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CustomMakeupConcrete readEntity(Cursor cursor, int offset) {
        CustomMakeupConcrete entity = new CustomMakeupConcrete();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomMakeupConcrete entity, int offset) {
        entity.setConcreteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInsertOrder(cursor.getLong(offset + 2));
        entity.setDownloaded(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(CustomMakeupConcrete entity, long rowId) {
        return entity.getConcreteId();
    }

    @Override
    public String getKey(CustomMakeupConcrete entity) {
        return entity != null ? entity.getConcreteId() : null;
    }

    @Override
    public boolean hasKey(CustomMakeupConcrete entity) {
        return entity.getConcreteId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
