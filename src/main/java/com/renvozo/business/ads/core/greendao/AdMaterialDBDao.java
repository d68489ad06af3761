/*
 * A greenDAO DAO that maps AdMaterialEntity to the AD_MATERIAL_DB table, using the entity's string
 * mainKey as the primary key. The columns run mainKey, material, then position, ad and idea ids,
 * then the delete-action int and the expiration time. bindValues fills slots 1 to 7 and readEntity
 * reads offset+0 to offset+6 in that order, matching the Properties ordinals. Unlike AD_DATA_DB,
 * the numeric columns come last here, so indices must not be copied between the two DAOs.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.db.AdMaterialEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AD_MATERIAL_DB".
*/
public class AdMaterialDBDao extends AbstractDao<AdMaterialEntity, String> {

    public static final String TABLENAME = "AD_MATERIAL_DB";

    /**
     * Properties of entity AdMaterialEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag set makes mainKey the primary key; each ordinal gives that
         * column's position.
         */
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property material = new Property(1, String.class, "material", false, "MATERIAL");
        public final static Property positionId = new Property(2, String.class, "position_id", false, "POSITION_ID");
        public final static Property adId = new Property(3, String.class, "ad_id", false, "AD_ID");
        public final static Property ideaId = new Property(4, String.class, "idea_id", false, "IDEA_ID");
        /**
         * An int property stored in an INTEGER NOT NULL column.
         */
        public final static Property cacheMaterialsDeleteAction = new Property(5, int.class, "cache_materials_delete_action", false, "CACHE_MATERIALS_DELETE_ACTION");
        public final static Property expirationTime = new Property(6, long.class, "expiration_time", false, "EXPIRATION_TIME");
    }


    public AdMaterialDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise, creating the table over
        // an existing one fails.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_MATERIAL_DB\" (" + //
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"MATERIAL\" TEXT," + // 1: material
                "\"POSITION_ID\" TEXT," + // 2: positionId
                "\"AD_ID\" TEXT," + // 3: adId
                "\"IDEA_ID\" TEXT," + // 4: ideaId
                "\"CACHE_MATERIALS_DELETE_ACTION\" INTEGER NOT NULL ," + // 5: cacheMaterialsDeleteAction
                "\"EXPIRATION_TIME\" INTEGER NOT NULL );"); // 6: expirationTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_MATERIAL_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdMaterialEntity entity) {
        // Clears earlier bindings so that fields skipped as null end up NULL rather than carrying
        // a value from a previous entity.
        stmt.clearBindings();
 
        String mainKey = entity.getMainKey();
        // Without a key, slot 1 stays NULL, and the NOT NULL primary key makes the insert fail.
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
 
        String material = entity.getMaterial();
        if (material != null) {
            stmt.bindString(2, material);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(3, positionId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }
 
        String ideaId = entity.getIdeaId();
        if (ideaId != null) {
            stmt.bindString(5, ideaId);
        }
        // The int delete action widens to long for binding and is read back through getInt; both
        // numeric slots are bound on every call.
        stmt.bindLong(6, entity.getCacheMaterialsDeleteAction());
        stmt.bindLong(7, entity.getExpirationTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdMaterialEntity entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change must be
        // made to both.
        stmt.clearBindings();
 
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
 
        String material = entity.getMaterial();
        if (material != null) {
            stmt.bindString(2, material);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(3, positionId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }
 
        String ideaId = entity.getIdeaId();
        if (ideaId != null) {
            stmt.bindString(5, ideaId);
        }
        stmt.bindLong(6, entity.getCacheMaterialsDeleteAction());
        stmt.bindLong(7, entity.getExpirationTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset, or returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdMaterialEntity readEntity(Cursor cursor, int offset) {
        // String columns convert NULL to null, while the int and long columns are read directly.
        // offset allows this block to sit after other columns in one row.
        AdMaterialEntity entity = new AdMaterialEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // material
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // positionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ideaId
            cursor.getInt(offset + 5), // cacheMaterialsDeleteAction
            cursor.getLong(offset + 6) // expirationTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdMaterialEntity entity, int offset) {
        // Overwrites every field of the given entity from the row, so an existing object can be
        // refreshed.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMaterial(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPositionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdeaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCacheMaterialsDeleteAction(cursor.getInt(offset + 5));
        entity.setExpirationTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AdMaterialEntity entity, long rowId) {
        // rowId is ignored because the key comes from the entity, not from SQLite.
        return entity.getMainKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AdMaterialEntity entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdMaterialEntity entity) {
        // Calls getMainKey directly, so the entity must not be null.
        return entity.getMainKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update already loaded entities in place.
        return true;
    }
    
}
