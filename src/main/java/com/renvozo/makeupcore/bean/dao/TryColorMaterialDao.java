package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.TryColorMaterial;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRY_COLOR_MATERIAL".
 */
public class TryColorMaterialDao extends AbstractDao<TryColorMaterial, Long> {

    public static final String TABLENAME = "TRY_COLOR_MATERIAL";

    /** Properties of entity TryColorMaterial, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MaterialId = new Property(1, String.class, "material_id", false, "MATERIAL_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property Down_url = new Property(5, String.class, "down_url", false, "DOWN_URL");
        public final static Property Real_filter = new Property(6, int.class, "real_filter", false, "REAL_FILTER");
        public final static Property Minversion = new Property(7, int.class, "minversion", false, "MINVERSION");
        public final static Property Maxversion = new Property(8, int.class, "maxversion", false, "MAXVERSION");
        public final static Property Show_minversion = new Property(9, int.class, "show_minversion", false, "SHOW_MINVERSION");
        public final static Property Show_maxversion = new Property(10, int.class, "show_maxversion", false, "SHOW_MAXVERSION");
        public final static Property Update_version = new Property(11, int.class, "update_version", false, "UPDATE_VERSION");
        public final static Property Downloaded = new Property(12, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property SortOrder = new Property(13, int.class, "sortOrder", false, "SORT_ORDER");
    }

    public TryColorMaterialDao(DaoConfig config) {
        super(config);
    }

    public TryColorMaterialDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRY_COLOR_MATERIAL\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MATERIAL_ID\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"THUMBNAIL\" TEXT," +
                "\"COLOR\" TEXT," +
                "\"DOWN_URL\" TEXT," +
                "\"REAL_FILTER\" INTEGER NOT NULL," +
                "\"MINVERSION\" INTEGER NOT NULL," +
                "\"MAXVERSION\" INTEGER NOT NULL," +
                "\"SHOW_MINVERSION\" INTEGER NOT NULL," +
                "\"SHOW_MAXVERSION\" INTEGER NOT NULL," +
                "\"UPDATE_VERSION\" INTEGER NOT NULL," +
                "\"DOWNLOADED\" INTEGER NOT NULL," +
                "\"SORT_ORDER\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRY_COLOR_MATERIAL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TryColorMaterial entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(2, material_id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(6, down_url);
        }
        stmt.bindLong(7, entity.getReal_filter());
        stmt.bindLong(8, entity.getMinversion());
        stmt.bindLong(9, entity.getMaxversion());
        stmt.bindLong(10, entity.getShow_minversion());
        stmt.bindLong(11, entity.getShow_maxversion());
        stmt.bindLong(12, entity.getUpdate_version());
        stmt.bindLong(13, entity.getDownloaded() ? 1L : 0L);
        stmt.bindLong(14, entity.getSortOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TryColorMaterial entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(2, material_id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(6, down_url);
        }
        stmt.bindLong(7, entity.getReal_filter());
        stmt.bindLong(8, entity.getMinversion());
        stmt.bindLong(9, entity.getMaxversion());
        stmt.bindLong(10, entity.getShow_minversion());
        stmt.bindLong(11, entity.getShow_maxversion());
        stmt.bindLong(12, entity.getUpdate_version());
        stmt.bindLong(13, entity.getDownloaded() ? 1L : 0L);
        stmt.bindLong(14, entity.getSortOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TryColorMaterial readEntity(Cursor cursor, int offset) {
        TryColorMaterial entity = new TryColorMaterial();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TryColorMaterial entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaterial_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDown_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReal_filter(cursor.getInt(offset + 6));
        entity.setMinversion(cursor.getInt(offset + 7));
        entity.setMaxversion(cursor.getInt(offset + 8));
        entity.setShow_minversion(cursor.getInt(offset + 9));
        entity.setShow_maxversion(cursor.getInt(offset + 10));
        entity.setUpdate_version(cursor.getInt(offset + 11));
        entity.setDownloaded(cursor.getShort(offset + 12) != 0);
        entity.setSortOrder(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(TryColorMaterial entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TryColorMaterial entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TryColorMaterial entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
