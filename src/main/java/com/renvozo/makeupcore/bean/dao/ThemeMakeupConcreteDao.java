/*
 * Maps ThemeMakeupConcrete objects to rows of the THEME_MAKEUP_CONCRETE SQLite table through
 * greenDAO's AbstractDao, keyed by the string makeupId. createTable and dropTable manage the
 * schema. The two bindValues overloads copy entity fields into 1-based statement parameters for
 * writes, and readKey and the two readEntity methods read them back from a cursor at a 0-based
 * column offset. One column position is shared by four places: the Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal), so
 * all four must change together. attachEntity gives each attached entity the session this DAO was
 * built with.
 */
package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEME_MAKEUP_CONCRETE".
 */
public class ThemeMakeupConcreteDao extends AbstractDao<ThemeMakeupConcrete, String> {

    /**
     * The SQL in createTable and dropTable spells the table name out as a literal instead of using
     * this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "THEME_MAKEUP_CONCRETE";
    /**
     * Kept with its concrete MakeupDaoSession type so that attachEntity can hand it to entities;
     * the superclass receives the same object through the constructor.
     */
    private MakeupDaoSession daoSession;

    /**
     * The superclass takes the config and the session, and the session is also kept here for
     * attachEntity.
     */
    public ThemeMakeupConcreteDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Properties of entity ThemeMakeupConcrete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is built from the ordinal, Java type, field name, primary-key flag and
         * column name. makeupId is the only one marked as primary key. The ordinal is the cursor
         * offset, and the bind index minus one. For example, isRecommend has ordinal 3, so it is
         * read at offset + 3 and bound at index 4.
         */
        public final static Property makeupId = new Property(0, String.class, "makeupId", true, "MAKEUP_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0. They are written by the
         * ternaries in bindValues and read back as getShort != 0.
         */
        public final static Property isRecommend = new Property(3, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property categoryId = new Property(4, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property downloadStatus = new Property(5, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property isFavorite = new Property(6, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property isNew = new Property(7, boolean.class, "isNew", false, "IS_NEW");
        public final static Property favoriteTime = new Property(8, long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property insertOrder = new Property(9, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property sort = new Property(10, int.class, "sort", false, "SORT");
        public final static Property hotSort = new Property(11, int.class, "hotSort", false, "HOT_SORT");
        public final static Property minVersion = new Property(12, String.class, "minVersion", false, "MIN_VERSION");
        public final static Property maxVersion = new Property(13, String.class, "maxVersion", false, "MAX_VERSION");
        public final static Property updateVersion = new Property(14, int.class, "updateVersion", false, "UPDATE_VERSION");
        public final static Property deleteFlag = new Property(15, boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property isSupportReal = new Property(16, boolean.class, "isSupportReal", false, "IS_SUPPORT_REAL");
        public final static Property isTimeLimit = new Property(17, boolean.class, "isTimeLimit", false, "IS_TIME_LIMIT");
        public final static Property isAR = new Property(18, boolean.class, "isAR", false, "IS_AR");
        public final static Property isHalfFace = new Property(19, boolean.class, "isHalfFace", false, "IS_HALF_FACE");
        public final static Property isFromArCategory = new Property(20, boolean.class, "isFromArCategory", false, "IS_FROM_AR_CATEGORY");
        /**
         * Boxed Integer properties (beautySkin, faceLift, bigEyes, chin, nose and
         * userRealTimeAlpha) map to columns without NOT NULL, so a null field is stored as SQL
         * NULL. Primitive int, long and boolean properties always have a value and map to NOT NULL
         * columns.
         */
        public final static Property beautySkin = new Property(21, Integer.class, "beautySkin", false, "BEAUTY_SKIN");
        public final static Property faceLift = new Property(22, Integer.class, "faceLift", false, "FACE_LIFT");
        public final static Property bigEyes = new Property(23, Integer.class, "bigEyes", false, "BIG_EYES");
        public final static Property chin = new Property(24, Integer.class, "chin", false, "CHIN");
        public final static Property nose = new Property(25, Integer.class, "nose", false, "NOSE");
        public final static Property hasMusic = new Property(26, boolean.class, "hasMusic", false, "HAS_MUSIC");
        public final static Property tips = new Property(27, String.class, "tips", false, "TIPS");
        public final static Property manyFace = new Property(28, int.class, "manyFace", false, "MANY_FACE");
        public final static Property popPic = new Property(29, String.class, "popPic", false, "POP_PIC");
        public final static Property makeupAlpha = new Property(30, int.class, "makeupAlpha", false, "MAKEUP_ALPHA");
        public final static Property realTimeAlpha = new Property(31, int.class, "realTimeAlpha", false, "REAL_TIME_ALPHA");
        public final static Property cover = new Property(32, String.class, "cover", false, "COVER");
        public final static Property userRealTimeAlpha = new Property(33, Integer.class, "userRealTimeAlpha", false, "USER_REAL_TIME_ALPHA");
        public final static Property adPic = new Property(34, String.class, "adPic", false, "AD_PIC");
        public final static Property adUrl = new Property(35, String.class, "adUrl", false, "AD_URL");
        public final static Property adType = new Property(36, String.class, "adType", false, "AD_TYPE");
        /**
         * Ordinal 37 is the last, giving 38 columns in total. This count must match the final bind
         * index 38 and the last constructor argument in readEntity.
         */
        public final static Property downloaded = new Property(37, boolean.class, "downloaded", false, "DOWNLOADED");
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing. With false, SQLite rejects the CREATE because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals. MAKEUP_ID is TEXT PRIMARY KEY
        // NOT NULL, so a row whose makeupId parameter is left unbound (NULL) is refused by SQLite.
        // No other column takes part in uniqueness.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_MAKEUP_CONCRETE\" (" +
                "\"MAKEUP_ID\" TEXT PRIMARY KEY NOT NULL ," +// 0: makeupId
                "\"NAME\" TEXT," + // 1: name
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 3: isRecommend
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 4: categoryId
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 5: downloadStatus
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 6: isFavorite
                "\"IS_NEW\" INTEGER NOT NULL ," + // 7: isNew
                "\"FAVORITE_TIME\" INTEGER NOT NULL ," + // 8: favoriteTime
                "\"INSERT_ORDER\" INTEGER NOT NULL ," + // 9: insertOrder
                "\"SORT\" INTEGER NOT NULL ," + // 10: sort
                "\"HOT_SORT\" INTEGER NOT NULL ," + // 11: hotSort
                "\"MIN_VERSION\" TEXT," + // 12: minVersion
                "\"MAX_VERSION\" TEXT," + // 13: maxVersion
                "\"UPDATE_VERSION\" INTEGER NOT NULL ," + // 14: updateVersion
                "\"DELETE_FLAG\" INTEGER NOT NULL ," + // 15: deleteFlag
                "\"IS_SUPPORT_REAL\" INTEGER NOT NULL ," + // 16: isSupportReal
                "\"IS_TIME_LIMIT\" INTEGER NOT NULL ," + // 17: isTimeLimit
                "\"IS_AR\" INTEGER NOT NULL ," + // 18: isAR
                "\"IS_HALF_FACE\" INTEGER NOT NULL ," + // 19: isHalfFace
                "\"IS_FROM_AR_CATEGORY\" INTEGER NOT NULL ," + // 20: isFromArCategory
                "\"BEAUTY_SKIN\" INTEGER," + // 21: beautySkin
                "\"FACE_LIFT\" INTEGER," + // 22: faceLift
                "\"BIG_EYES\" INTEGER," + // 23: bigEyes
                "\"CHIN\" INTEGER," + // 24: chin
                "\"NOSE\" INTEGER," + // 25: nose
                "\"HAS_MUSIC\" INTEGER NOT NULL ," + // 26: hasMusic
                "\"TIPS\" TEXT," + // 27: tips
                "\"MANY_FACE\" INTEGER NOT NULL ," + // 28: manyFace
                "\"POP_PIC\" TEXT," + // 29: popPic
                "\"MAKEUP_ALPHA\" INTEGER NOT NULL ," + // 30: makeupAlpha
                "\"REAL_TIME_ALPHA\" INTEGER NOT NULL ," + // 31: realTimeAlpha
                "\"COVER\" TEXT," + // 32: cover
                "\"USER_REAL_TIME_ALPHA\" INTEGER," + // 33: userRealTimeAlpha
                "\"AD_PIC\" TEXT," + // 34: adPic
                "\"AD_URL\" TEXT," + // 35: adUrl
                "\"AD_TYPE\" TEXT," + // 36: adType
                "\"DOWNLOADED\" INTEGER NOT NULL );"); // 37: downloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there succeeds silently. With false,
        // SQLite reports an error for the missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_MAKEUP_CONCRETE\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a prepared insert or update statement at indexes 1 to 38, in column
     * order. Callers reuse one compiled statement for many entities, which is why this method
     * starts by clearing bindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupConcrete entity) {
        // Nullable fields are skipped rather than bound when null, so without this clear a slot
        // could keep the previous entity's value. For example, a null name after an entity named
        // "A" would be saved as "A" instead of NULL.
        stmt.clearBindings();

        // An unbound parameter is NULL in SQLite, so skipping the bind is how a null String field
        // reaches its nullable column.
        String makeupId = entity.getMakeupId();
        if (makeupId != null) {
            stmt.bindString(1, makeupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        // Booleans become 1L or 0L because SQLite has no boolean type. readEntity treats any
        // non-zero value as true.
        stmt.bindLong(4, entity.getIsRecommend() ? 1L : 0L);
        // Primitive int and long getters are passed straight to bindLong. Ints widen to long
        // without loss, so downloadStatus 3 is stored as 3.
        stmt.bindLong(5, entity.getCategoryId());
        stmt.bindLong(6, entity.getDownloadStatus());
        stmt.bindLong(7, entity.getIsFavorite() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(9, entity.getFavoriteTime());
        stmt.bindLong(10, entity.getInsertOrder());
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getHotSort());

        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(13, minVersion);
        }

        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(14, maxVersion);
        }
        stmt.bindLong(15, entity.getUpdateVersion());
        stmt.bindLong(16, entity.getDeleteFlag() ? 1L : 0L);
        stmt.bindLong(17, entity.getIsSupportReal() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsTimeLimit() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsAR() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsHalfFace() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsFromArCategory() ? 1L : 0L);

        // The null check must come before bindLong, because passing a null Integer would throw a
        // NullPointerException while unboxing. Leaving the slot unbound stores NULL.
        Integer beautySkin = entity.getBeautySkin();
        if (beautySkin != null) {
            stmt.bindLong(22, beautySkin);
        }

        Integer faceLift = entity.getFaceLift();
        if (faceLift != null) {
            stmt.bindLong(23, faceLift);
        }

        Integer bigEyes = entity.getBigEyes();
        if (bigEyes != null) {
            stmt.bindLong(24, bigEyes);
        }

        Integer chin = entity.getChin();
        if (chin != null) {
            stmt.bindLong(25, chin);
        }

        Integer nose = entity.getNose();
        if (nose != null) {
            stmt.bindLong(26, nose);
        }
        stmt.bindLong(27, entity.getHasMusic() ? 1L : 0L);

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(28, tips);
        }
        // manyFace is a primitive int, so it is always bound, and a default-valued entity stores
        // 0.
        stmt.bindLong(29, entity.getManyFace());

        String popPic = entity.getPopPic();
        if (popPic != null) {
            stmt.bindString(30, popPic);
        }
        stmt.bindLong(31, entity.getMakeupAlpha());
        // makeupAlpha and realTimeAlpha are primitives and always written, unlike
        // userRealTimeAlpha below, which can be NULL.
        stmt.bindLong(32, entity.getRealTimeAlpha());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(33, cover);
        }

        // This value is bound only when present. A null here is read back as null, not as 0.
        Integer userRealTimeAlpha = entity.getUserRealTimeAlpha();
        if (userRealTimeAlpha != null) {
            stmt.bindLong(34, userRealTimeAlpha);
        }

        String adPic = entity.getAdPic();
        if (adPic != null) {
            stmt.bindString(35, adPic);
        }

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(36, adUrl);
        }

        String adType = entity.getAdType();
        if (adType != null) {
            stmt.bindString(37, adType);
        }
        // Index 38 is the last parameter and matches DOWNLOADED, the final column in createTable.
        stmt.bindLong(38, entity.getDownloaded() ? 1L : 0L);
    }

    /**
     * Does the same work as the DatabaseStatement overload, but on the Android framework
     * SQLiteStatement type. Which overload runs depends on the statement type the caller holds, so
     * the two must stay index-for-index identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupConcrete entity) {
        // Clearing is needed for the same reason as in the other overload: skipped null fields
        // must not inherit bindings left from the previous entity.
        stmt.clearBindings();

        String makeupId = entity.getMakeupId();
        if (makeupId != null) {
            stmt.bindString(1, makeupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        stmt.bindLong(4, entity.getIsRecommend() ? 1L : 0L);
        stmt.bindLong(5, entity.getCategoryId());
        stmt.bindLong(6, entity.getDownloadStatus());
        stmt.bindLong(7, entity.getIsFavorite() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(9, entity.getFavoriteTime());
        stmt.bindLong(10, entity.getInsertOrder());
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getHotSort());

        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(13, minVersion);
        }

        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(14, maxVersion);
        }
        stmt.bindLong(15, entity.getUpdateVersion());
        stmt.bindLong(16, entity.getDeleteFlag() ? 1L : 0L);
        stmt.bindLong(17, entity.getIsSupportReal() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsTimeLimit() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsAR() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsHalfFace() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsFromArCategory() ? 1L : 0L);

        Integer beautySkin = entity.getBeautySkin();
        if (beautySkin != null) {
            stmt.bindLong(22, beautySkin);
        }

        Integer faceLift = entity.getFaceLift();
        if (faceLift != null) {
            stmt.bindLong(23, faceLift);
        }

        Integer bigEyes = entity.getBigEyes();
        if (bigEyes != null) {
            stmt.bindLong(24, bigEyes);
        }

        Integer chin = entity.getChin();
        if (chin != null) {
            stmt.bindLong(25, chin);
        }

        Integer nose = entity.getNose();
        if (nose != null) {
            stmt.bindLong(26, nose);
        }
        stmt.bindLong(27, entity.getHasMusic() ? 1L : 0L);

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(28, tips);
        }
        stmt.bindLong(29, entity.getManyFace());

        String popPic = entity.getPopPic();
        if (popPic != null) {
            stmt.bindString(30, popPic);
        }
        stmt.bindLong(31, entity.getMakeupAlpha());
        stmt.bindLong(32, entity.getRealTimeAlpha());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(33, cover);
        }

        Integer userRealTimeAlpha = entity.getUserRealTimeAlpha();
        if (userRealTimeAlpha != null) {
            stmt.bindLong(34, userRealTimeAlpha);
        }

        String adPic = entity.getAdPic();
        if (adPic != null) {
            stmt.bindString(35, adPic);
        }

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(36, adUrl);
        }

        String adType = entity.getAdType();
        if (adType != null) {
            stmt.bindString(37, adType);
        }
        stmt.bindLong(38, entity.getDownloaded() ? 1L : 0L);
    }

    /**
     * Lets the base class attach the entity first, then passes this DAO's session to the entity.
     */
    @Override
    protected final void attachEntity(ThemeMakeupConcrete entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor index of this entity's first column. When a query puts other columns
     * before these, every position shifts by it, so the key is always at offset + 0. A NULL key
     * column gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity through the all-arguments constructor, whose parameter order must match
     * the column order. Booleans come from getShort != 0: with offset 0 and IS_AR stored as 1,
     * getShort(18) returns 1 and isAR becomes true.
     */
    @Override
    public ThemeMakeupConcrete readEntity(Cursor cursor, int offset) {
        ThemeMakeupConcrete entity = new ThemeMakeupConcrete(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // makeupId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
                cursor.getShort(offset + 3) != 0, // isRecommend
                cursor.getLong(offset + 4), // categoryId
                cursor.getInt(offset + 5), // downloadStatus
                cursor.getShort(offset + 6) != 0, // isFavorite
                cursor.getShort(offset + 7) != 0, // isNew
                cursor.getLong(offset + 8), // favoriteTime
                cursor.getLong(offset + 9), // insertOrder
                cursor.getInt(offset + 10), // sort
                cursor.getInt(offset + 11), // hotSort
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // minVersion
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // maxVersion
                cursor.getInt(offset + 14), // updateVersion
                cursor.getShort(offset + 15) != 0, // deleteFlag
                cursor.getShort(offset + 16) != 0, // isSupportReal
                cursor.getShort(offset + 17) != 0, // isTimeLimit
                cursor.getShort(offset + 18) != 0, // isAR
                cursor.getShort(offset + 19) != 0, // isHalfFace
                cursor.getShort(offset + 20) != 0, // isFromArCategory
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // beautySkin
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // faceLift
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // bigEyes
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // chin
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // nose
                cursor.getShort(offset + 26) != 0, // hasMusic
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // tips
                cursor.getInt(offset + 28), // manyFace
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // popPic
                cursor.getInt(offset + 30), // makeupAlpha
                cursor.getInt(offset + 31), // realTimeAlpha
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // cover
                cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // userRealTimeAlpha
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // adPic
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // adUrl
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // adType
                cursor.getShort(offset + 37) != 0 // downloaded
        );
        // The new object is returned without being attached here. Attaching and caching are left
        // to the base class that calls this.
        return entity;
    }

    /**
     * Overwrites an existing entity in place from the row at offset, using the same column
     * positions as the constructor form. Every field is set, including the key, so the object ends
     * up matching the row exactly.
     */
    @Override
    public void readEntity(Cursor cursor, ThemeMakeupConcrete entity, int offset) {
        entity.setMakeupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRecommend(cursor.getShort(offset + 3) != 0);
        entity.setCategoryId(cursor.getLong(offset + 4));
        entity.setDownloadStatus(cursor.getInt(offset + 5));
        entity.setIsFavorite(cursor.getShort(offset + 6) != 0);
        entity.setIsNew(cursor.getShort(offset + 7) != 0);
        entity.setFavoriteTime(cursor.getLong(offset + 8));
        entity.setInsertOrder(cursor.getLong(offset + 9));
        entity.setSort(cursor.getInt(offset + 10));
        entity.setHotSort(cursor.getInt(offset + 11));
        entity.setMinVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMaxVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdateVersion(cursor.getInt(offset + 14));
        entity.setDeleteFlag(cursor.getShort(offset + 15) != 0);
        entity.setIsSupportReal(cursor.getShort(offset + 16) != 0);
        entity.setIsTimeLimit(cursor.getShort(offset + 17) != 0);
        entity.setIsAR(cursor.getShort(offset + 18) != 0);
        entity.setIsHalfFace(cursor.getShort(offset + 19) != 0);
        entity.setIsFromArCategory(cursor.getShort(offset + 20) != 0);
        entity.setBeautySkin(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setFaceLift(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBigEyes(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setChin(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setNose(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setHasMusic(cursor.getShort(offset + 26) != 0);
        entity.setTips(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setManyFace(cursor.getInt(offset + 28));
        entity.setPopPic(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMakeupAlpha(cursor.getInt(offset + 30));
        entity.setRealTimeAlpha(cursor.getInt(offset + 31));
        entity.setCover(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // This keeps the nullable/non-null split of the write side: userRealTimeAlpha may become
        // null, while realTimeAlpha above always gets an int.
        entity.setUserRealTimeAlpha(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setAdPic(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setAdUrl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setAdType(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // Last column, offset + 37. It reads any non-zero stored value as true.
        entity.setDownloaded(cursor.getShort(offset + 37) != 0);
    }

    /**
     * The key is the caller-supplied makeupId string, not SQLite's numeric rowid, so rowId is
     * ignored and the existing key is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(ThemeMakeupConcrete entity, long rowId) {
        return entity.getMakeupId();
    }

    /**
     * Returns null for a null entity instead of throwing, and otherwise returns makeupId, which
     * may itself be null.
     */
    @Override
    public String getKey(ThemeMakeupConcrete entity) {
        if (entity != null) {
            return entity.getMakeupId();
        } else {
            return null;
        }
    }

    /**
     * The entity must be non-null, because getMakeupId is called on it directly. Only a null
     * makeupId counts as having no key, so an empty string counts as a key.
     */
    @Override
    public boolean hasKey(ThemeMakeupConcrete entity) {
        return entity.getMakeupId() != null;
    }

    /**
     * Returning true tells AbstractDao that entities of this table may be updated. The in-place
     * readEntity overload supports this by overwriting an existing object's fields.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
