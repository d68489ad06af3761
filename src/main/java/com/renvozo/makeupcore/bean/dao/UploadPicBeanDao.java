package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.UploadPicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_PIC_BEAN".
 */
public class UploadPicBeanDao extends AbstractDao<UploadPicBean, Long> {

    public static final String TABLENAME = "UPLOAD_PIC_BEAN";

    /** Properties of entity UploadPicBean, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PicPath = new Property(1, String.class, "picPath", false, "PIC_PATH");
        public final static Property Points = new Property(2, String.class, "points", false, "POINTS");
        public final static Property Logs = new Property(3, String.class, "logs", false, "LOGS");
        public final static Property FunctionType = new Property(4, int.class, "type", false, "FUNCTION_TYPE");
        public final static Property Status = new Property(5, int.class, "state", false, "STATUS");
    }

    public UploadPicBeanDao(DaoConfig config) {
        super(config);
    }

    public UploadPicBeanDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_PIC_BEAN\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"PIC_PATH\" TEXT," +
                "\"POINTS\" TEXT," +
                "\"LOGS\" TEXT," +
                "\"FUNCTION_TYPE\" INTEGER NOT NULL," +
                "\"STATUS\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_PIC_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadPicBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(2, picPath);
        }
        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(3, points);
        }
        String logs = entity.getLogs();
        if (logs != null) {
            stmt.bindString(4, logs);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadPicBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(2, picPath);
        }
        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(3, points);
        }
        String logs = entity.getLogs();
        if (logs != null) {
            stmt.bindString(4, logs);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadPicBean readEntity(Cursor cursor, int offset) {
        UploadPicBean entity = new UploadPicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadPicBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoints(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogs(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadPicBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadPicBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UploadPicBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
