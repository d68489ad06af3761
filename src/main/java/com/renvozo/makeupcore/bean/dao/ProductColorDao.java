package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.converter.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_COLOR".
 */
public class ProductColorDao extends AbstractDao<ProductColor, Long> {

    public static final String TABLENAME = "PRODUCT_COLOR";

    /** Properties of entity ProductColor, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Color_id = new Property(2, String.class, "color_id", false, "COLOR_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Category_id = new Property(4, Long.class, "category_id", false, "CATEGORY_ID");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property Effect_color = new Property(6, String.class, "effect_color", false, "EFFECT_COLOR");
        public final static Property Thumbnail = new Property(7, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Pro_pic = new Property(8, String.class, "pro_pic", false, "PRO_PIC");
        public final static Property Default_intensity = new Property(9, Integer.class, "default_intensity", false, "DEFAULT_INTENSITY");
        public final static Property LightColorRGBA = new Property(10, String.class, "lightColorRGBA", false, "LIGHT_COLOR_RGBA");
        public final static Property GlossAlpha = new Property(11, int.class, "glossAlpha", false, "GLOSS_ALPHA");
        public final static Property Colors = new Property(12, String.class, "colors", false, "COLORS");
    }

    private final StringListConverter listConverter = new StringListConverter<>();

    public ProductColorDao(DaoConfig config) {
        super(config);
    }

    public ProductColorDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_COLOR\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"PID\" TEXT," +
                "\"COLOR_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CATEGORY_ID\" INTEGER," +
                "\"COLOR\" TEXT," +
                "\"EFFECT_COLOR\" TEXT," +
                "\"THUMBNAIL\" TEXT," +
                "\"PRO_PIC\" TEXT," +
                "\"DEFAULT_INTENSITY\" INTEGER," +
                "\"LIGHT_COLOR_RGBA\" TEXT," +
                "\"GLOSS_ALPHA\" INTEGER NOT NULL," +
                "\"COLORS\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_COLOR\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductColor entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(3, color_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        Long category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(5, category_id);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(7, effect_color);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }
        String pro_pic = entity.getPro_pic();
        if (pro_pic != null) {
            stmt.bindString(9, pro_pic);
        }
        Integer default_intensity = entity.getDefault_intensity();
        if (default_intensity != null) {
            stmt.bindLong(10, default_intensity);
        }
        String lightColorRGBA = entity.getLightColorRGBA();
        if (lightColorRGBA != null) {
            stmt.bindString(11, lightColorRGBA);
        }
        stmt.bindLong(12, entity.getGlossAlpha());
        List<String> colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(13, listConverter.toDatabaseValue(colors));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductColor entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(3, color_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        Long category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(5, category_id);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(7, effect_color);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }
        String pro_pic = entity.getPro_pic();
        if (pro_pic != null) {
            stmt.bindString(9, pro_pic);
        }
        Integer default_intensity = entity.getDefault_intensity();
        if (default_intensity != null) {
            stmt.bindLong(10, default_intensity);
        }
        String lightColorRGBA = entity.getLightColorRGBA();
        if (lightColorRGBA != null) {
            stmt.bindString(11, lightColorRGBA);
        }
        stmt.bindLong(12, entity.getGlossAlpha());
        List<String> colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(13, listConverter.toDatabaseValue(colors));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductColor readEntity(Cursor cursor, int offset) {
        ProductColor entity = new ProductColor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductColor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEffect_color(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPro_pic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefault_intensity(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLightColorRGBA(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGlossAlpha(cursor.getInt(offset + 11));
        entity.setColors(cursor.isNull(offset + 12) ? null : listConverter.fromDatabaseValue(cursor.getString(offset + 12)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductColor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductColor entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ProductColor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
