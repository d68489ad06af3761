package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECENT_MAKEUP_CONCRETE".
 */
public class RecentMakeupConcreteDao extends AbstractDao<RecentMakeupConcrete, String> {

    public static final String TABLENAME = "RECENT_MAKEUP_CONCRETE";

    /** Properties of entity RecentMakeupConcrete, for queries. */
    public static class Properties {
        public final static Property ConcreteId = new Property(0, String.class, "concreteId", true, "CONCRETE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ShowName = new Property(2, String.class, "showName", false, "SHOW_NAME");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property InsertOrder = new Property(4, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property IsHalfFace = new Property(5, boolean.class, "isHalfFace", false, "IS_HALF_FACE");
        public final static Property Downloaded = new Property(6, boolean.class, "downloaded", false, "DOWNLOADED");
    }

    public RecentMakeupConcreteDao(DaoConfig config) {
        super(config);
    }

    public RecentMakeupConcreteDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_MAKEUP_CONCRETE\" (" +
                "\"CONCRETE_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"SHOW_NAME\" TEXT," +
                "\"THUMBNAIL\" TEXT," +
                "\"INSERT_ORDER\" INTEGER NOT NULL," +
                "\"IS_HALF_FACE\" INTEGER NOT NULL," +
                "\"DOWNLOADED\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_MAKEUP_CONCRETE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentMakeupConcrete entity) {
        stmt.clearBindings();
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(1, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        stmt.bindLong(5, entity.getInsertOrder());
        stmt.bindLong(6, entity.getIsHalfFace() ? 1L : 0L);
        stmt.bindLong(7, entity.getDownloaded() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentMakeupConcrete entity) {
        stmt.clearBindings();
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(1, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        stmt.bindLong(5, entity.getInsertOrder());
        stmt.bindLong(6, entity.getIsHalfFace() ? 1L : 0L);
        stmt.bindLong(7, entity.getDownloaded() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RecentMakeupConcrete readEntity(Cursor cursor, int offset) {
        RecentMakeupConcrete entity = new RecentMakeupConcrete();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentMakeupConcrete entity, int offset) {
        entity.setConcreteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInsertOrder(cursor.getLong(offset + 4));
        entity.setIsHalfFace(cursor.getShort(offset + 5) != 0);
        entity.setDownloaded(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(RecentMakeupConcrete entity, long rowId) {
        return entity.getConcreteId();
    }

    @Override
    public String getKey(RecentMakeupConcrete entity) {
        return entity != null ? entity.getConcreteId() : null;
    }

    @Override
    public boolean hasKey(RecentMakeupConcrete entity) {
        return entity.getConcreteId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
