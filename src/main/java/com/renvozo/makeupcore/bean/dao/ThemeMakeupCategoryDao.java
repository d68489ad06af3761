package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEME_MAKEUP_CATEGORY".
 */
public class ThemeMakeupCategoryDao extends AbstractDao<ThemeMakeupCategory, Long> {

    public static final String TABLENAME = "THEME_MAKEUP_CATEGORY";

    /** Properties of entity ThemeMakeupCategory, for queries. */
    public static class Properties {
        public final static Property CategoryId = new Property(0, long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property TabId = new Property(6, int.class, "tabId", false, "TAB_ID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property IsNew = new Property(8, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsUpdate = new Property(9, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property IsRecommend = new Property(10, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsDownloaded = new Property(11, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property IsArCategory = new Property(12, boolean.class, "isArCategory", false, "IS_AR_CATEGORY");
        public final static Property DownloadTime = new Property(13, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property InsertOrder = new Property(14, long.class, "insertOrder", false, "INSERT_ORDER");
    }

    public ThemeMakeupCategoryDao(DaoConfig config) {
        super(config);
    }

    public ThemeMakeupCategoryDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_MAKEUP_CATEGORY\" (" +
                "\"CATEGORY_ID\" INTEGER PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"THUMBNAIL\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"COVER\" TEXT," +
                "\"TAB_ID\" INTEGER NOT NULL," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"IS_NEW\" INTEGER NOT NULL," +
                "\"IS_UPDATE\" INTEGER NOT NULL," +
                "\"IS_RECOMMEND\" INTEGER NOT NULL," +
                "\"IS_DOWNLOADED\" INTEGER NOT NULL," +
                "\"IS_AR_CATEGORY\" INTEGER NOT NULL," +
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL," +
                "\"INSERT_ORDER\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_MAKEUP_CATEGORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupCategory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategoryId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getTabId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsUpdate() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsRecommend() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsDownloaded() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsArCategory() ? 1L : 0L);
        stmt.bindLong(14, entity.getDownloadTime());
        stmt.bindLong(15, entity.getInsertOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupCategory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategoryId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getTabId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsUpdate() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsRecommend() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsDownloaded() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsArCategory() ? 1L : 0L);
        stmt.bindLong(14, entity.getDownloadTime());
        stmt.bindLong(15, entity.getInsertOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeMakeupCategory readEntity(Cursor cursor, int offset) {
        ThemeMakeupCategory entity = new ThemeMakeupCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupCategory entity, int offset) {
        entity.setCategoryId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTabId(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setIsNew(cursor.getShort(offset + 8) != 0);
        entity.setIsUpdate(cursor.getShort(offset + 9) != 0);
        entity.setIsRecommend(cursor.getShort(offset + 10) != 0);
        entity.setIsDownloaded(cursor.getShort(offset + 11) != 0);
        entity.setIsArCategory(cursor.getShort(offset + 12) != 0);
        entity.setDownloadTime(cursor.getLong(offset + 13));
        entity.setInsertOrder(cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupCategory entity, long rowId) {
        entity.setCategoryId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeMakeupCategory entity) {
        return entity != null ? entity.getCategoryId() : null;
    }

    @Override
    public boolean hasKey(ThemeMakeupCategory entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
