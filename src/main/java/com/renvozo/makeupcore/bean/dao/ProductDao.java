package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.Product;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT".
 */
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "PRODUCT";

    /** Properties of entity Product, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Product_id = new Property(1, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Brand_id = new Property(3, String.class, "brand_id", false, "BRAND_ID");
        public final static Property Brand_name = new Property(4, String.class, "brand_name", false, "BRAND_NAME");
        public final static Property Brand_logo = new Property(5, String.class, "brand_logo", false, "BRAND_LOGO");
        public final static Property Category_id = new Property(6, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Default_pic = new Property(7, String.class, "default_pic", false, "DEFAULT_PIC");
        public final static Property Hot_title = new Property(8, String.class, "hot_title", false, "HOT_TITLE");
        public final static Property Is_hot = new Property(9, String.class, "is_hot", false, "IS_HOT");
        public final static Property Coin = new Property(10, String.class, "coin", false, "COIN");
        public final static Property Price = new Property(11, String.class, "price", false, "PRICE");
        public final static Property Md5 = new Property(12, String.class, "md5", false, "MD5");
        public final static Property Taobao_id = new Property(13, String.class, "taobao_id", false, "TAOBAO_ID");
        public final static Property Zipurl = new Property(14, String.class, "zipurl", false, "ZIPURL");
        public final static Property HasProductColor = new Property(15, Boolean.class, "hasProductColor", false, "HAS_PRODUCT_COLOR");
        public final static Property Downloaded = new Property(16, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property InsertOrder = new Property(17, int.class, "insertOrder", false, "INSERT_ORDER");
    }

    public ProductDao(DaoConfig config) {
        super(config);
    }

    public ProductDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"PRODUCT_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"BRAND_ID\" TEXT," +
                "\"BRAND_NAME\" TEXT," +
                "\"BRAND_LOGO\" TEXT," +
                "\"CATEGORY_ID\" TEXT," +
                "\"DEFAULT_PIC\" TEXT," +
                "\"HOT_TITLE\" TEXT," +
                "\"IS_HOT\" TEXT," +
                "\"COIN\" TEXT," +
                "\"PRICE\" TEXT," +
                "\"MD5\" TEXT," +
                "\"TAOBAO_ID\" TEXT," +
                "\"ZIPURL\" TEXT," +
                "\"HAS_PRODUCT_COLOR\" INTEGER," +
                "\"DOWNLOADED\" INTEGER NOT NULL," +
                "\"INSERT_ORDER\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String brand_id = entity.getBrand_id();
        if (brand_id != null) {
            stmt.bindString(4, brand_id);
        }
        String brand_name = entity.getBrand_name();
        if (brand_name != null) {
            stmt.bindString(5, brand_name);
        }
        String brand_logo = entity.getBrand_logo();
        if (brand_logo != null) {
            stmt.bindString(6, brand_logo);
        }
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(7, category_id);
        }
        String default_pic = entity.getDefault_pic();
        if (default_pic != null) {
            stmt.bindString(8, default_pic);
        }
        String hot_title = entity.getHot_title();
        if (hot_title != null) {
            stmt.bindString(9, hot_title);
        }
        String is_hot = entity.getIs_hot();
        if (is_hot != null) {
            stmt.bindString(10, is_hot);
        }
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(11, coin);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(12, price);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(13, md5);
        }
        String taobao_id = entity.getTaobao_id();
        if (taobao_id != null) {
            stmt.bindString(14, taobao_id);
        }
        String zipurl = entity.getZipurl();
        if (zipurl != null) {
            stmt.bindString(15, zipurl);
        }
        Boolean hasProductColor = entity.getHasProductColor();
        if (hasProductColor != null) {
            stmt.bindLong(16, hasProductColor ? 1L : 0L);
        }
        stmt.bindLong(17, entity.getDownloaded() ? 1L : 0L);
        stmt.bindLong(18, entity.getInsertOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String brand_id = entity.getBrand_id();
        if (brand_id != null) {
            stmt.bindString(4, brand_id);
        }
        String brand_name = entity.getBrand_name();
        if (brand_name != null) {
            stmt.bindString(5, brand_name);
        }
        String brand_logo = entity.getBrand_logo();
        if (brand_logo != null) {
            stmt.bindString(6, brand_logo);
        }
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(7, category_id);
        }
        String default_pic = entity.getDefault_pic();
        if (default_pic != null) {
            stmt.bindString(8, default_pic);
        }
        String hot_title = entity.getHot_title();
        if (hot_title != null) {
            stmt.bindString(9, hot_title);
        }
        String is_hot = entity.getIs_hot();
        if (is_hot != null) {
            stmt.bindString(10, is_hot);
        }
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(11, coin);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(12, price);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(13, md5);
        }
        String taobao_id = entity.getTaobao_id();
        if (taobao_id != null) {
            stmt.bindString(14, taobao_id);
        }
        String zipurl = entity.getZipurl();
        if (zipurl != null) {
            stmt.bindString(15, zipurl);
        }
        Boolean hasProductColor = entity.getHasProductColor();
        if (hasProductColor != null) {
            stmt.bindLong(16, hasProductColor ? 1L : 0L);
        }
        stmt.bindLong(17, entity.getDownloaded() ? 1L : 0L);
        stmt.bindLong(18, entity.getInsertOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        Product entity = new Product();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProduct_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrand_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrand_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrand_logo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDefault_pic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHot_title(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_hot(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCoin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMd5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTaobao_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setZipurl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHasProductColor(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setDownloaded(cursor.getShort(offset + 16) != 0);
        entity.setInsertOrder(cursor.getInt(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Product entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Product entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
