package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.TryColorMaterialProduct;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRY_COLOR_MATERIAL_PRODUCT".
 */
public class TryColorMaterialProductDao extends AbstractDao<TryColorMaterialProduct, Long> {

    public static final String TABLENAME = "TRY_COLOR_MATERIAL_PRODUCT";

    /** Properties of entity TryColorMaterialProduct, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MaterialId = new Property(1, Long.class, "materialPid", false, "MATERIAL_ID");
        public final static Property ProductId = new Property(2, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Pro_uuid = new Property(3, String.class, "pro_uuid", false, "PRO_UUID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Brand_id = new Property(5, String.class, "brand_id", false, "BRAND_ID");
        public final static Property Brand_name = new Property(6, String.class, "brand_name", false, "BRAND_NAME");
        public final static Property Category_id = new Property(7, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Color_id = new Property(8, String.class, "color_id", false, "COLOR_ID");
        public final static Property Color_uuid = new Property(9, String.class, "color_uuid", false, "COLOR_UUID");
        public final static Property Color_name = new Property(10, String.class, "color_name", false, "COLOR_NAME");
        public final static Property Pic = new Property(11, String.class, "pic", false, "PIC");
        public final static Property Coin = new Property(12, String.class, "coin", false, "COIN");
        public final static Property Price = new Property(13, String.class, "price", false, "PRICE");
        public final static Property Texture = new Property(14, String.class, "texture", false, "TEXTURE");
        public final static Property SortOrder = new Property(15, int.class, "sortOrder", false, "SORT_ORDER");
    }

    public TryColorMaterialProductDao(DaoConfig config) {
        super(config);
    }

    public TryColorMaterialProductDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRY_COLOR_MATERIAL_PRODUCT\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MATERIAL_ID\" INTEGER," +
                "\"PRODUCT_ID\" TEXT," +
                "\"PRO_UUID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"BRAND_ID\" TEXT," +
                "\"BRAND_NAME\" TEXT," +
                "\"CATEGORY_ID\" TEXT," +
                "\"COLOR_ID\" TEXT," +
                "\"COLOR_UUID\" TEXT," +
                "\"COLOR_NAME\" TEXT," +
                "\"PIC\" TEXT," +
                "\"COIN\" TEXT," +
                "\"PRICE\" TEXT," +
                "\"TEXTURE\" TEXT," +
                "\"SORT_ORDER\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRY_COLOR_MATERIAL_PRODUCT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TryColorMaterialProduct entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long materialPid = entity.getMaterialPid();
        if (materialPid != null) {
            stmt.bindLong(2, materialPid);
        }
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(3, product_id);
        }
        String pro_uuid = entity.getPro_uuid();
        if (pro_uuid != null) {
            stmt.bindString(4, pro_uuid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String brand_id = entity.getBrand_id();
        if (brand_id != null) {
            stmt.bindString(6, brand_id);
        }
        String brand_name = entity.getBrand_name();
        if (brand_name != null) {
            stmt.bindString(7, brand_name);
        }
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(8, category_id);
        }
        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(9, color_id);
        }
        String color_uuid = entity.getColor_uuid();
        if (color_uuid != null) {
            stmt.bindString(10, color_uuid);
        }
        String color_name = entity.getColor_name();
        if (color_name != null) {
            stmt.bindString(11, color_name);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(12, pic);
        }
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(13, coin);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(14, price);
        }
        String texture = entity.getTexture();
        if (texture != null) {
            stmt.bindString(15, texture);
        }
        stmt.bindLong(16, entity.getSortOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TryColorMaterialProduct entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long materialPid = entity.getMaterialPid();
        if (materialPid != null) {
            stmt.bindLong(2, materialPid);
        }
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(3, product_id);
        }
        String pro_uuid = entity.getPro_uuid();
        if (pro_uuid != null) {
            stmt.bindString(4, pro_uuid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String brand_id = entity.getBrand_id();
        if (brand_id != null) {
            stmt.bindString(6, brand_id);
        }
        String brand_name = entity.getBrand_name();
        if (brand_name != null) {
            stmt.bindString(7, brand_name);
        }
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(8, category_id);
        }
        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(9, color_id);
        }
        String color_uuid = entity.getColor_uuid();
        if (color_uuid != null) {
            stmt.bindString(10, color_uuid);
        }
        String color_name = entity.getColor_name();
        if (color_name != null) {
            stmt.bindString(11, color_name);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(12, pic);
        }
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(13, coin);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(14, price);
        }
        String texture = entity.getTexture();
        if (texture != null) {
            stmt.bindString(15, texture);
        }
        stmt.bindLong(16, entity.getSortOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TryColorMaterialProduct readEntity(Cursor cursor, int offset) {
        TryColorMaterialProduct entity = new TryColorMaterialProduct();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TryColorMaterialProduct entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaterialPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProduct_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPro_uuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrand_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrand_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColor_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColor_uuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColor_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCoin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPrice(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTexture(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSortOrder(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(TryColorMaterialProduct entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TryColorMaterialProduct entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TryColorMaterialProduct entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
