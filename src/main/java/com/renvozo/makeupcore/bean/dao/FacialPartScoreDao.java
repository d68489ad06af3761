package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.FacialPartScore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FACIAL_PART_SCORE".
 */
public class FacialPartScoreDao extends AbstractDao<FacialPartScore, Long> {

    public static final String TABLENAME = "FACIAL_PART_SCORE";

    /** Properties of entity FacialPartScore, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public final static Property Score = new Property(2, int.class, "score", false, "SCORE");
    }

    public FacialPartScoreDao(DaoConfig config) {
        super(config);
    }

    public FacialPartScoreDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FACIAL_PART_SCORE\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"PART_ID\" TEXT," +
                "\"SCORE\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACIAL_PART_SCORE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FacialPartScore entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        stmt.bindLong(3, entity.getScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FacialPartScore entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        stmt.bindLong(3, entity.getScore());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FacialPartScore readEntity(Cursor cursor, int offset) {
        FacialPartScore entity = new FacialPartScore();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FacialPartScore entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPartId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScore(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(FacialPartScore entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FacialPartScore entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FacialPartScore entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
