package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.Brand;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BRAND".
 */
public class BrandDao extends AbstractDao<Brand, Long> {

    public static final String TABLENAME = "BRAND";

    /** Properties of entity Brand, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Brand_id = new Property(1, long.class, "brand_id", false, "BRAND_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Banner = new Property(4, String.class, "banner", false, "BANNER");
        public final static Property Descript = new Property(5, String.class, "descript", false, "DESCRIPT");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
    }

    public BrandDao(DaoConfig config) {
        super(config);
    }

    public BrandDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BRAND\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"BRAND_ID\" INTEGER NOT NULL," +
                "\"NAME\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"BANNER\" TEXT," +
                "\"DESCRIPT\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"SORT\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRAND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Brand entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBrand_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(5, banner);
        }
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(6, descript);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Brand entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBrand_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(5, banner);
        }
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(6, descript);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Brand readEntity(Cursor cursor, int offset) {
        Brand entity = new Brand();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Brand entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBrand_id(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBanner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescript(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Brand entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Brand entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Brand entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
