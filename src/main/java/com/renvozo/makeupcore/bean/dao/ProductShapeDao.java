package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ProductShape;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_SHAPE".
 */
public class ProductShapeDao extends AbstractDao<ProductShape, Long> {

    public static final String TABLENAME = "PRODUCT_SHAPE";

    /** Properties of entity ProductShape, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property P_id = new Property(1, Long.class, "p_id", false, "P_ID");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property DownloadState = new Property(3, int.class, "downloadState", false, "DOWNLOAD_STATE");
    }

    public ProductShapeDao(DaoConfig config) {
        super(config);
    }

    public ProductShapeDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_SHAPE\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"P_ID\" INTEGER," +
                "\"THUMBNAIL\" TEXT," +
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_SHAPE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductShape entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindLong(2, p_id);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        stmt.bindLong(4, entity.getDownloadState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductShape entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindLong(2, p_id);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        stmt.bindLong(4, entity.getDownloadState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductShape readEntity(Cursor cursor, int offset) {
        ProductShape entity = new ProductShape();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductShape entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setP_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadState(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductShape entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductShape entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ProductShape entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
