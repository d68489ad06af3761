package com.renvozo.makeupcore.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of the makeup database (schema version {@value #SCHEMA_VERSION}): knows every table,
 * creates and drops them, and opens sessions on the database.
 */
public class MakeupDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 45;

    /** Creates every table. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountUserDao.createTable(db, ifNotExists);
        BannerDao.createTable(db, ifNotExists);
        BrandDao.createTable(db, ifNotExists);
        BrandCategoryDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        ChatFiledDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        CustomMakeupConcreteDao.createTable(db, ifNotExists);
        EyeBrowDao.createTable(db, ifNotExists);
        FacialFeaturePartDao.createTable(db, ifNotExists);
        FacialFeaturePartConfigDao.createTable(db, ifNotExists);
        FacialPartScoreDao.createTable(db, ifNotExists);
        MakeupFilterDao.createTable(db, ifNotExists);
        MaterialCourseAdDao.createTable(db, ifNotExists);
        MaterialErrorDao.createTable(db, ifNotExists);
        NativeOnlineBeanDao.createTable(db, ifNotExists);
        OTAUpgradeBinDao.createTable(db, ifNotExists);
        PlatformInformationDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ProductColorDao.createTable(db, ifNotExists);
        ProductShapeDao.createTable(db, ifNotExists);
        ProductTypeDao.createTable(db, ifNotExists);
        ProductTypeMixDao.createTable(db, ifNotExists);
        RecentMakeupConcreteDao.createTable(db, ifNotExists);
        ShadeBeanDao.createTable(db, ifNotExists);
        SharePlatformBeanDao.createTable(db, ifNotExists);
        SkinDetectorWifiBeanDao.createTable(db, ifNotExists);
        SubjectDao.createTable(db, ifNotExists);
        ThemeMakeupCategoryDao.createTable(db, ifNotExists);
        ThemeMakeupConcreteDao.createTable(db, ifNotExists);
        ThemeMakeupConcreteConfigDao.createTable(db, ifNotExists);
        ThemeMakeupMaterialDao.createTable(db, ifNotExists);
        ThemeMakeupWeightDao.createTable(db, ifNotExists);
        ToolColorShapeDao.createTable(db, ifNotExists);
        ToolColorShapeEyebrowDao.createTable(db, ifNotExists);
        TryColorMaterialDao.createTable(db, ifNotExists);
        TryColorMaterialProductDao.createTable(db, ifNotExists);
        TryHomeCategoryBeanDao.createTable(db, ifNotExists);
        TryMakeupBannerDao.createTable(db, ifNotExists);
        UploadPicBeanDao.createTable(db, ifNotExists);
    }

    /** Drops every table. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccountUserDao.dropTable(db, ifExists);
        BannerDao.dropTable(db, ifExists);
        BrandDao.dropTable(db, ifExists);
        BrandCategoryDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        ChatFiledDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        CustomMakeupConcreteDao.dropTable(db, ifExists);
        EyeBrowDao.dropTable(db, ifExists);
        FacialFeaturePartDao.dropTable(db, ifExists);
        FacialFeaturePartConfigDao.dropTable(db, ifExists);
        FacialPartScoreDao.dropTable(db, ifExists);
        MakeupFilterDao.dropTable(db, ifExists);
        MaterialCourseAdDao.dropTable(db, ifExists);
        MaterialErrorDao.dropTable(db, ifExists);
        NativeOnlineBeanDao.dropTable(db, ifExists);
        OTAUpgradeBinDao.dropTable(db, ifExists);
        PlatformInformationDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ProductColorDao.dropTable(db, ifExists);
        ProductShapeDao.dropTable(db, ifExists);
        ProductTypeDao.dropTable(db, ifExists);
        ProductTypeMixDao.dropTable(db, ifExists);
        RecentMakeupConcreteDao.dropTable(db, ifExists);
        ShadeBeanDao.dropTable(db, ifExists);
        SharePlatformBeanDao.dropTable(db, ifExists);
        SkinDetectorWifiBeanDao.dropTable(db, ifExists);
        SubjectDao.dropTable(db, ifExists);
        ThemeMakeupCategoryDao.dropTable(db, ifExists);
        ThemeMakeupConcreteDao.dropTable(db, ifExists);
        ThemeMakeupConcreteConfigDao.dropTable(db, ifExists);
        ThemeMakeupMaterialDao.dropTable(db, ifExists);
        ThemeMakeupWeightDao.dropTable(db, ifExists);
        ToolColorShapeDao.dropTable(db, ifExists);
        ToolColorShapeEyebrowDao.dropTable(db, ifExists);
        TryColorMaterialDao.dropTable(db, ifExists);
        TryColorMaterialProductDao.dropTable(db, ifExists);
        TryHomeCategoryBeanDao.dropTable(db, ifExists);
        TryMakeupBannerDao.dropTable(db, ifExists);
        UploadPicBeanDao.dropTable(db, ifExists);
    }

    public MakeupDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public MakeupDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountUserDao.class);
        registerDaoClass(BannerDao.class);
        registerDaoClass(BrandDao.class);
        registerDaoClass(BrandCategoryDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(ChatFiledDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(CustomMakeupConcreteDao.class);
        registerDaoClass(EyeBrowDao.class);
        registerDaoClass(FacialFeaturePartDao.class);
        registerDaoClass(FacialFeaturePartConfigDao.class);
        registerDaoClass(FacialPartScoreDao.class);
        registerDaoClass(MakeupFilterDao.class);
        registerDaoClass(MaterialCourseAdDao.class);
        registerDaoClass(MaterialErrorDao.class);
        registerDaoClass(NativeOnlineBeanDao.class);
        registerDaoClass(OTAUpgradeBinDao.class);
        registerDaoClass(PlatformInformationDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ProductColorDao.class);
        registerDaoClass(ProductShapeDao.class);
        registerDaoClass(ProductTypeDao.class);
        registerDaoClass(ProductTypeMixDao.class);
        registerDaoClass(RecentMakeupConcreteDao.class);
        registerDaoClass(ShadeBeanDao.class);
        registerDaoClass(SharePlatformBeanDao.class);
        registerDaoClass(SkinDetectorWifiBeanDao.class);
        registerDaoClass(SubjectDao.class);
        registerDaoClass(ThemeMakeupCategoryDao.class);
        registerDaoClass(ThemeMakeupConcreteDao.class);
        registerDaoClass(ThemeMakeupConcreteConfigDao.class);
        registerDaoClass(ThemeMakeupMaterialDao.class);
        registerDaoClass(ThemeMakeupWeightDao.class);
        registerRawDaoClass(ToolColorShapeDao.class);
        registerRawDaoClass(ToolColorShapeEyebrowDao.class);
        registerDaoClass(TryColorMaterialDao.class);
        registerDaoClass(TryColorMaterialProductDao.class);
        registerRawDaoClass(TryHomeCategoryBeanDao.class);
        registerDaoClass(TryMakeupBannerDao.class);
        registerDaoClass(UploadPicBeanDao.class);
    }

    /** Registers a DAO that extends the raw AbstractDao type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerRawDaoClass(Class daoClass) {
        registerDaoClass(daoClass);
    }

    /** The configuration of each DAO, keyed by DAO class. */
    public Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> getDaoConfigMap() {
        return daoConfigMap;
    }

    @Override
    public MakeupDaoSession newSession() {
        return new MakeupDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public MakeupDaoSession newSession(IdentityScopeType type) {
        return new MakeupDaoSession(db, type, daoConfigMap);
    }

    public MakeupDaoSession newDefaultSession() {
        return newSession();
    }

    /** Creates the tables of a new database. */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops every table and starts again on an upgrade; a subclass may migrate instead. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
