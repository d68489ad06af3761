/*
 * Maps ThemeMakeupMaterial objects to rows of one SQLite table through greenDAO's AbstractDao,
 * which calls these methods when it inserts, updates and loads. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes and the cursor offsets all describe the
 * same thirty columns in one fixed order: column n is Property ordinal n, bind index n+1 and
 * cursor position offset+n. Writing goes from the entity through bindValues into a prepared
 * statement. Reading goes from a cursor through readEntity, which either builds a new object or
 * refills an existing one. The long materialId is the primary key and is written back after an
 * insert.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEME_MAKEUP_MATERIAL".
*/
public class ThemeMakeupMaterialDao extends AbstractDao<ThemeMakeupMaterial, Long> {

    /**
     * TABLENAME matches the quoted table name in the SQL in createTable and dropTable; changing
     * one without the others would point queries at a different table.
     */
    public static final String TABLENAME = "THEME_MAKEUP_MATERIAL";

    /**
     * Properties of entity ThemeMakeupMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name,
         * and the ordinals must match both createTable's column order and readEntity's cursor
         * offsets. Only MaterialId has the key flag set, matching the PRIMARY KEY column.
         */
        public final static Property MaterialId = new Property(0, long.class, "materialId", true, "MATERIAL_ID");
        public final static Property PartPosition = new Property(1, int.class, "partPosition", false, "PART_POSITION");
        public final static Property NativePosition = new Property(2, int.class, "nativePosition", false, "NATIVE_POSITION");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property DownUrl = new Property(5, String.class, "downUrl", false, "DOWN_URL");
        public final static Property UpdateVersion = new Property(6, int.class, "updateVersion", false, "UPDATE_VERSION");
        public final static Property NeedShow = new Property(7, boolean.class, "needShow", false, "NEED_SHOW");
        public final static Property IsRecommend = new Property(8, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property MinVersion = new Property(9, String.class, "minVersion", false, "MIN_VERSION");
        public final static Property MaxVersion = new Property(10, String.class, "maxVersion", false, "MAX_VERSION");
        public final static Property DownloadStatus = new Property(11, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property IsNew = new Property(12, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsLocal = new Property(13, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property InsertOrder = new Property(14, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ConfigPath = new Property(16, String.class, "configPath", false, "CONFIG_PATH");
        public final static Property StaticsId = new Property(17, String.class, "staticsId", false, "STATICS_ID");
        public final static Property UpdateFlag = new Property(18, String.class, "updateFlag", false, "UPDATE_FLAG");
        public final static Property SingleType = new Property(19, int.class, "singleType", false, "SINGLE_TYPE");
        public final static Property SingleSort = new Property(20, int.class, "singleSort", false, "SINGLE_SORT");
        public final static Property Filter = new Property(21, int.class, "filter", false, "FILTER");
        public final static Property RealFilter = new Property(22, int.class, "realFilter", false, "REAL_FILTER");
        public final static Property RealThumbnail = new Property(23, String.class, "realThumbnail", false, "REAL_THUMBNAIL");
        public final static Property RealSort = new Property(24, int.class, "realSort", false, "REAL_SORT");
        public final static Property IsSelfie = new Property(25, boolean.class, "isSelfie", false, "IS_SELFIE");
        /**
         * Boxed Integer, the only non-String field that can be null; its column is created without
         * NOT NULL, unlike every other numeric or boolean column.
         */
        public final static Property UserRealTimeAlpha = new Property(26, Integer.class, "userRealTimeAlpha", false, "USER_REAL_TIME_ALPHA");
        public final static Property AdUrl = new Property(27, String.class, "adUrl", false, "AD_URL");
        public final static Property AdPic = new Property(28, String.class, "adPic", false, "AD_PIC");
        public final static Property Downloaded = new Property(29, boolean.class, "downloaded", false, "DOWNLOADED");
    }


    /**
     * The config and session go straight to AbstractDao; nothing else is set up here.
     */
    public ThemeMakeupMaterialDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL INTEGER columns, with booleans stored as 0 or 1, while
        // Strings and the boxed Integer are nullable. Because MATERIAL_ID is declared INTEGER
        // PRIMARY KEY, SQLite uses it as the rowid, so each material id can appear only once.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_MAKEUP_MATERIAL\" (" + //
                "\"MATERIAL_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: materialId
                "\"PART_POSITION\" INTEGER NOT NULL ," + // 1: partPosition
                "\"NATIVE_POSITION\" INTEGER NOT NULL ," + // 2: nativePosition
                "\"TITLE\" TEXT," + // 3: title
                "\"COLOR\" TEXT," + // 4: color
                "\"DOWN_URL\" TEXT," + // 5: downUrl
                "\"UPDATE_VERSION\" INTEGER NOT NULL ," + // 6: updateVersion
                "\"NEED_SHOW\" INTEGER NOT NULL ," + // 7: needShow
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 8: isRecommend
                "\"MIN_VERSION\" TEXT," + // 9: minVersion
                "\"MAX_VERSION\" TEXT," + // 10: maxVersion
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 11: downloadStatus
                "\"IS_NEW\" INTEGER NOT NULL ," + // 12: isNew
                "\"IS_LOCAL\" INTEGER NOT NULL ," + // 13: isLocal
                "\"INSERT_ORDER\" INTEGER NOT NULL ," + // 14: insertOrder
                "\"THUMBNAIL\" TEXT," + // 15: thumbnail
                "\"CONFIG_PATH\" TEXT," + // 16: configPath
                "\"STATICS_ID\" TEXT," + // 17: staticsId
                "\"UPDATE_FLAG\" TEXT," + // 18: updateFlag
                "\"SINGLE_TYPE\" INTEGER NOT NULL ," + // 19: singleType
                "\"SINGLE_SORT\" INTEGER NOT NULL ," + // 20: singleSort
                "\"FILTER\" INTEGER NOT NULL ," + // 21: filter
                "\"REAL_FILTER\" INTEGER NOT NULL ," + // 22: realFilter
                "\"REAL_THUMBNAIL\" TEXT," + // 23: realThumbnail
                "\"REAL_SORT\" INTEGER NOT NULL ," + // 24: realSort
                "\"IS_SELFIE\" INTEGER NOT NULL ," + // 25: isSelfie
                "\"USER_REAL_TIME_ALPHA\" INTEGER," + // 26: userRealTimeAlpha
                "\"AD_URL\" TEXT," + // 27: adUrl
                "\"AD_PIC\" TEXT," + // 28: adPic
                "\"DOWNLOADED\" INTEGER NOT NULL );"); // 29: downloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table is not an error; dropping removes
        // every stored row with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_MAKEUP_MATERIAL\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. The bind index is the Property
     * ordinal plus one, so materialId (ordinal 0) goes to parameter 1 and downloaded (ordinal 29)
     * goes to parameter 30.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupMaterial entity) {
        // Statements are reused between entities, so old bindings are cleared first. A parameter
        // left unbound afterwards is written as NULL, which is how each null field below ends up
        // as a NULL column instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMaterialId());
        stmt.bindLong(2, entity.getPartPosition());
        stmt.bindLong(3, entity.getNativePosition());
 
        // A null title skips parameter 4; after clearBindings that stores NULL, and readEntity
        // turns it back into null. Every String below follows the same pattern.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(6, downUrl);
        }
        stmt.bindLong(7, entity.getUpdateVersion());
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getNeedShow() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsRecommend() ? 1L: 0L);
 
        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(10, minVersion);
        }
 
        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(11, maxVersion);
        }
        stmt.bindLong(12, entity.getDownloadStatus());
        stmt.bindLong(13, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsLocal() ? 1L: 0L);
        stmt.bindLong(15, entity.getInsertOrder());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String configPath = entity.getConfigPath();
        if (configPath != null) {
            stmt.bindString(17, configPath);
        }
 
        String staticsId = entity.getStaticsId();
        if (staticsId != null) {
            stmt.bindString(18, staticsId);
        }
 
        String updateFlag = entity.getUpdateFlag();
        if (updateFlag != null) {
            stmt.bindString(19, updateFlag);
        }
        stmt.bindLong(20, entity.getSingleType());
        stmt.bindLong(21, entity.getSingleSort());
        stmt.bindLong(22, entity.getFilter());
        stmt.bindLong(23, entity.getRealFilter());
 
        String realThumbnail = entity.getRealThumbnail();
        if (realThumbnail != null) {
            stmt.bindString(24, realThumbnail);
        }
        stmt.bindLong(25, entity.getRealSort());
        stmt.bindLong(26, entity.getIsSelfie() ? 1L: 0L);
 
        // Unboxed only when non-null, so a null alpha is stored as NULL rather than throwing on
        // unboxing; a value of 80 binds as 80L to parameter 27.
        Integer userRealTimeAlpha = entity.getUserRealTimeAlpha();
        if (userRealTimeAlpha != null) {
            stmt.bindLong(27, userRealTimeAlpha);
        }
 
        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(28, adUrl);
        }
 
        String adPic = entity.getAdPic();
        if (adPic != null) {
            stmt.bindString(29, adPic);
        }
        // The last parameter, 30, must stay in step with the thirty columns created in
        // createTable.
        stmt.bindLong(30, entity.getDownloaded() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * must stay identical, or rows written through one path would differ from rows written through
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupMaterial entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMaterialId());
        stmt.bindLong(2, entity.getPartPosition());
        stmt.bindLong(3, entity.getNativePosition());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(6, downUrl);
        }
        stmt.bindLong(7, entity.getUpdateVersion());
        stmt.bindLong(8, entity.getNeedShow() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsRecommend() ? 1L: 0L);
 
        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(10, minVersion);
        }
 
        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(11, maxVersion);
        }
        stmt.bindLong(12, entity.getDownloadStatus());
        stmt.bindLong(13, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsLocal() ? 1L: 0L);
        stmt.bindLong(15, entity.getInsertOrder());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String configPath = entity.getConfigPath();
        if (configPath != null) {
            stmt.bindString(17, configPath);
        }
 
        String staticsId = entity.getStaticsId();
        if (staticsId != null) {
            stmt.bindString(18, staticsId);
        }
 
        String updateFlag = entity.getUpdateFlag();
        if (updateFlag != null) {
            stmt.bindString(19, updateFlag);
        }
        stmt.bindLong(20, entity.getSingleType());
        stmt.bindLong(21, entity.getSingleSort());
        stmt.bindLong(22, entity.getFilter());
        stmt.bindLong(23, entity.getRealFilter());
 
        String realThumbnail = entity.getRealThumbnail();
        if (realThumbnail != null) {
            stmt.bindString(24, realThumbnail);
        }
        stmt.bindLong(25, entity.getRealSort());
        stmt.bindLong(26, entity.getIsSelfie() ? 1L: 0L);
 
        Integer userRealTimeAlpha = entity.getUserRealTimeAlpha();
        if (userRealTimeAlpha != null) {
            stmt.bindLong(27, userRealTimeAlpha);
        }
 
        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(28, adUrl);
        }
 
        String adPic = entity.getAdPic();
        if (adPic != null) {
            stmt.bindString(29, adPic);
        }
        stmt.bindLong(30, entity.getDownloaded() ? 1L: 0L);
    }

    /**
     * Reads the primary key from the first column of this entity's block in the cursor, at
     * position offset. MATERIAL_ID is NOT NULL, so getLong returns the stored id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThemeMakeupMaterial readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, taking columns in ordinal order starting at offset;
        // with offset 5, title is cursor column 8 and downloaded is column 34. Nullable columns
        // are checked with isNull first so that NULL becomes Java null.
        ThemeMakeupMaterial entity = new ThemeMakeupMaterial( //
            cursor.getLong(offset + 0), // materialId
            cursor.getInt(offset + 1), // partPosition
            cursor.getInt(offset + 2), // nativePosition
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downUrl
            cursor.getInt(offset + 6), // updateVersion
            cursor.getShort(offset + 7) != 0, // needShow
            cursor.getShort(offset + 8) != 0, // isRecommend
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // minVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // maxVersion
            cursor.getInt(offset + 11), // downloadStatus
            cursor.getShort(offset + 12) != 0, // isNew
            cursor.getShort(offset + 13) != 0, // isLocal
            cursor.getLong(offset + 14), // insertOrder
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // configPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // staticsId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateFlag
            cursor.getInt(offset + 19), // singleType
            cursor.getInt(offset + 20), // singleSort
            cursor.getInt(offset + 21), // filter
            cursor.getInt(offset + 22), // realFilter
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // realThumbnail
            cursor.getInt(offset + 24), // realSort
            cursor.getShort(offset + 25) != 0, // isSelfie
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // userRealTimeAlpha
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // adUrl
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // adPic
            cursor.getShort(offset + 29) != 0 // downloaded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThemeMakeupMaterial entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor form. Every field is overwritten, including the key, so no earlier value
        // survives.
        entity.setMaterialId(cursor.getLong(offset + 0));
        entity.setPartPosition(cursor.getInt(offset + 1));
        entity.setNativePosition(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateVersion(cursor.getInt(offset + 6));
        // The stored 0 or 1 is read through getShort, and any nonzero value becomes true.
        entity.setNeedShow(cursor.getShort(offset + 7) != 0);
        entity.setIsRecommend(cursor.getShort(offset + 8) != 0);
        entity.setMinVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMaxVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloadStatus(cursor.getInt(offset + 11));
        entity.setIsNew(cursor.getShort(offset + 12) != 0);
        entity.setIsLocal(cursor.getShort(offset + 13) != 0);
        entity.setInsertOrder(cursor.getLong(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConfigPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStaticsId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdateFlag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSingleType(cursor.getInt(offset + 19));
        entity.setSingleSort(cursor.getInt(offset + 20));
        entity.setFilter(cursor.getInt(offset + 21));
        entity.setRealFilter(cursor.getInt(offset + 22));
        entity.setRealThumbnail(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRealSort(cursor.getInt(offset + 24));
        entity.setIsSelfie(cursor.getShort(offset + 25) != 0);
        // getInt returns a primitive and cannot express NULL, so the isNull check keeps a missing
        // alpha as null; otherwise the int is autoboxed.
        entity.setUserRealTimeAlpha(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setAdUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setAdPic(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDownloaded(cursor.getShort(offset + 29) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupMaterial entity, long rowId) {
        // MATERIAL_ID stands in for SQLite's rowid, so the rowId returned by the insert is the
        // stored material id; if 42 was bound, rowId is 42 and the entity keeps 42.
        entity.setMaterialId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThemeMakeupMaterial entity) {
        // A null entity gives a null key instead of a NullPointerException; otherwise the
        // primitive id is boxed.
        if(entity != null) {
            return entity.getMaterialId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeMakeupMaterial entity) {
        // Every call throws UnsupportedOperationException. The key is a primitive long, so there
        // is no unset state to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on these entities; the setter-based
        // readEntity overload can also refill them.
        return true;
    }
    
}
