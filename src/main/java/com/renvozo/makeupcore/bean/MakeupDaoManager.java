/*
 * Gives the app one shared greenDAO session for the "beautymakeup" database and wraps it in static
 * helpers. The session is built lazily by getDaoSession, whose first call opens the database
 * through MakeupOpenHelper and so runs any create, upgrade or downgrade step. Every DAO getter and
 * helper goes through that session. The chat, chat-file, upload-picture, country and
 * share-platform helpers serialize their writes on separate lock objects. The try-makeup banner
 * methods lock on the class itself, the same monitor getDaoSession uses while building the
 * session. Several read methods take no lock at all.
 */
package com.renvozo.makeupcore.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.dao.BannerDao;
import com.renvozo.makeupcore.bean.dao.BrandCategoryDao;
import com.renvozo.makeupcore.bean.dao.BrandDao;
import com.renvozo.makeupcore.bean.dao.ChatDao;
import com.renvozo.makeupcore.bean.dao.ChatFiledDao;
import com.renvozo.makeupcore.bean.dao.CountryDao;
import com.renvozo.makeupcore.bean.dao.CustomMakeupConcreteDao;
import com.renvozo.makeupcore.bean.dao.EyeBrowDao;
import com.renvozo.makeupcore.bean.dao.MakeupDaoMaster;
import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import com.renvozo.makeupcore.bean.dao.MakeupFilterDao;
import com.renvozo.makeupcore.bean.dao.MaterialCourseAdDao;
import com.renvozo.makeupcore.bean.dao.MaterialErrorDao;
import com.renvozo.makeupcore.bean.dao.NativeOnlineBeanDao;
import com.renvozo.makeupcore.bean.dao.OTAUpgradeBinDao;
import com.renvozo.makeupcore.bean.dao.ProductColorDao;
import com.renvozo.makeupcore.bean.dao.ProductDao;
import com.renvozo.makeupcore.bean.dao.ProductShapeDao;
import com.renvozo.makeupcore.bean.dao.ProductTypeDao;
import com.renvozo.makeupcore.bean.dao.ProductTypeMixDao;
import com.renvozo.makeupcore.bean.dao.RecentMakeupConcreteDao;
import com.renvozo.makeupcore.bean.dao.SharePlatformBeanDao;
import com.renvozo.makeupcore.bean.dao.SkinDetectorWifiBeanDao;
import com.renvozo.makeupcore.bean.dao.SubjectDao;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupCategoryDao;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteDao;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupMaterialDao;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupWeightDao;
import com.renvozo.makeupcore.bean.dao.TryColorMaterialDao;
import com.renvozo.makeupcore.bean.dao.TryColorMaterialProductDao;
import com.renvozo.makeupcore.bean.dao.TryHomeCategoryBeanDao;
import com.renvozo.makeupcore.bean.dao.TryMakeupBannerDao;
import com.renvozo.makeupcore.bean.dao.UploadPicBeanDao;
import com.renvozo.makeupcore.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.query.WhereCondition;

public class MakeupDaoManager {

    /**
     * Volatile so the double-checked creation in getDaoSession publishes a fully built session to
     * other threads.
     */
    private volatile static MakeupDaoSession daoSession = null;


    /**
     * Each lock guards one table's writes; methods that nest calls on the same lock rely on Java
     * monitors being reentrant.
     */
    private final static Object chatLock = new Object();
    private final static Object chatFiledLock = new Object();
    private final static Object uploadPicLock = new Object();
    private final static Object countryLock = new Object();
    private final static Object miscLock = new Object();
    private final static Object sharePlatformLock = new Object();



    /**
     * Opens the database with this app's upgrade and downgrade handling; the context is kept only
     * to mark the cache invalid after a downgrade.
     */
    private static class MakeupOpenHelper extends MakeupDaoMaster.DevOpenHelper {
        private Context context;

        public MakeupOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.context = context;
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is not migrated: every table is dropped and recreated empty, and the
            // cache flag is cleared so cached data is treated as stale against the empty tables.
            MakeupDaoMaster.dropAllTables(new StandardDatabase(db), true);
            onCreate(db);
            CacheManager.setCacheValid(context, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Three paths by old version: below 20 everything is rebuilt empty; from 20 to 43 the
            // listed legacy tables are dropped and the rest migrated; from 44 up only the
            // create-and-add-columns migration runs. For example, oldVersion 30 drops the thirteen
            // named tables, then createOrMigrateTables recreates whichever of them the current
            // schema still defines.
            if (oldVersion < 20) {
                //直接删除再新建
                MakeupDaoMaster.dropAllTables(new StandardDatabase(db), true);
                onCreate(db);
            } else {
                if (oldVersion < 44) {
                    dropTable(db, "Miji_Page");
                    dropTable(db, "Miji");
                    dropTable(db, "Miji_Banner");
                    dropTable(db, "User");
                    dropTable(db, "External_Platform_User");
                    dropTable(db, "Try_Makeup_Package");
                    dropTable(db, "Try_Makeup_Effect");
                    dropTable(db, "Try_Makeup_Subject");
                    dropTable(db, "Try_Makeup_Color");
                    dropTable(db, "Banner");
                    dropTable(db, "Miji_Bean");
                    dropTable(db, "Miji_Label");
                    dropTable(db, "Liked_Miji");
                }

                // Wraps the raw SQLiteDatabase in greenDAO's StandardDatabase because the migrator
                // works on greenDAO's Database interface.
                DbSchemaMigrator.createOrMigrateTables(new StandardDatabase(db));
            }
        }

    }


    /**
     * Double-checked locking: the unlocked null test keeps later calls cheap, and the second test
     * inside the class lock stops two threads from both opening the database. getWritableDatabase
     * is what triggers onCreate, onUpgrade or onDowngrade, so the first caller pays for any
     * migration. The session always uses the application context from BaseApplication.
     */
    private static MakeupDaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (MakeupDaoManager.class) {
                if (daoSession == null) {
                    MakeupOpenHelper helper = new MakeupOpenHelper(BaseApplication.getApplication(), "beautymakeup", null);
                    final MakeupDaoMaster daoMaster = new MakeupDaoMaster(helper.getWritableDatabase());
                    daoSession = daoMaster.newDefaultSession();
                }
            }
        }
        return daoSession;
    }

    /**
     * Each DAO getter fetches its DAO from the shared session, so whichever getter is used first
     * creates the session.
     */
    public static ThemeMakeupCategoryDao getThemeMakeupCategoryDao() {
        return getDaoSession().getThemeMakeupCategoryDao();
    }

    public static ThemeMakeupConcreteDao getThemeMakeupConcreteDao() {
        return getDaoSession().getThemeMakeupConcreteDao();
    }

    public static ThemeMakeupConcreteConfigDao getThemeMakeupConcreteConfigDao() {
        return getDaoSession().getThemeMakeupConcreteConfigDao();
    }

    public static ThemeMakeupMaterialDao getThemeMakeupMaterialDao() {
        return getDaoSession().getThemeMakeupMaterialDao();
    }

    public static MaterialCourseAdDao getMaterialCourseAdDao() {
        return getDaoSession().getMaterialCourseAdDao();
    }


    public static ThemeMakeupWeightDao getThemeMakeupWeightDao() {
        return getDaoSession().getThemeMakeupWeightDao();
    }

    public static ProductDao getProductDao() {
        return getDaoSession().getProductDao();
    }

    public static BrandCategoryDao getBrandCategoryDao() {
        return getDaoSession().getBrandCategoryDao();
    }
    public static BrandDao getBrandDao() {
        return getDaoSession().getBrandDao();
    }
    public static TryColorMaterialDao getTryColorMaterialDao() {
        return getDaoSession().getTryColorMaterialDao();
    }

    public static TryColorMaterialProductDao getTryColorMaterialProductDao() {
        return getDaoSession().getTryColorMaterialProductDao();
    }

    public static ProductColorDao getProductColorDao() {
        return getDaoSession().getProductColorDao();
    }
    public static ProductShapeDao getProductShapeDao() {
        return getDaoSession().getProductShapeDao();
    }

    public static EyeBrowDao getEyeBrowDao() {
        return getDaoSession().getEyeBrowDao();
    }

    public static TryMakeupBannerDao getTryMakeupBannerDao() {
        return getDaoSession().getTryMakeupBannerDao();
    }
    public static ProductTypeDao getProductTypeDao() {
        return getDaoSession().getProductTypeDao();
    }
    public static ProductTypeMixDao getProductTypeMixDao() {
        return getDaoSession().getProductTypeMixDao();
    }

    public static TryHomeCategoryBeanDao getTryHomeCategoryBeanDao() {
        return getDaoSession().getTryHomeCategoryBeanDao();
    }
    public static SubjectDao getSubjectDao() {
        return getDaoSession().getSubjectDao();
    }


    public static MakeupFilterDao getMakeupFilterDao() {
        return getDaoSession().getMakeupFilterDao();
    }

    public static MaterialErrorDao getMaterialErrorDao() {
        return getDaoSession().getMaterialErrorDao();
    }


    public static CustomMakeupConcreteDao getCustomMakeupConcreteDao() {
        return getDaoSession().getCustomMakeupConcreteDao();
    }

    public static RecentMakeupConcreteDao getRecentMakeupConcreteDao() {
        return getDaoSession().getRecentMakeupConcreteDao();
    }



    /**
     * These DAO getters are private, so outside code reaches chats, chat files, upload pictures,
     * countries and share platforms only through the helpers below.
     */
    private static ChatFiledDao getChatFiledDao() {
        return getDaoSession().getChatFiledDao();
    }

    private static ChatDao getChatDao() {
        return getDaoSession().getChatDao();
    }

    /**
     * Any exception while getting the DAO is logged and turned into null; every upload-picture
     * helper checks for null and then returns an empty list, returns zero, or does nothing.
     */
    private static UploadPicBeanDao getUploadPicDao() {
        UploadPicBeanDao uploadPicBeanDao = null;
        try {
            uploadPicBeanDao = getDaoSession().getUploadPicBeanDao();
        } catch (Exception e) {
            Debug.b(e);
        }
        return uploadPicBeanDao;
    }


    private static CountryDao getCountryDao() {
        return getDaoSession().getCountryDao();
    }

    private static SharePlatformBeanDao getSharePlatformDao() {
        return getDaoSession().getSharePlatformBeanDao();
    }

    public static SkinDetectorWifiBeanDao getSkinDetectorWifiDao() {
        return getDaoSession().getSkinDetectorWifiBeanDao();
    }

    /**
     * Looks up the name in the requested language, then falls back to English, then to an empty
     * string; for example, lang fr and code US with no French row returns the English name for US
     * if one exists, and otherwise an empty string.
     */
    public static String getCountryName(String lang, String code) {
        Country country = findCountry(lang, code);
        if (null == country) {
            country = findCountry("en", code);
        }
        return country == null ? "" : country.getName();
    }


    public static List<Chat> queryChats(String chatGroupId) {
        // Newest first, since rows are ordered by descending id; this read takes no lock.
        return getChatDao().queryBuilder().where(ChatDao.Properties.ChatGroupId.eq(chatGroupId)).orderDesc(ChatDao.Properties.Id).list();
    }

    public static List<UploadPicBean> queryUploadPics(int functionType) {
        UploadPicBeanDao uploadPicBeanDao = getUploadPicDao();
        if (uploadPicBeanDao == null) {
            return new ArrayList<>();
        } else {
            // The conditions are raw SQL fragments built from column names and the int value, so
            // for functionType 3 the query keeps rows whose status column equals 0 and whose
            // function-type column equals 3, newest id first.
            return uploadPicBeanDao.queryBuilder().where(new WhereCondition.StringCondition(UploadPicBeanDao.Properties.Status.columnName+"=0"), new WhereCondition.StringCondition(UploadPicBeanDao.Properties.FunctionType.columnName + "=" + functionType)).orderDesc(UploadPicBeanDao.Properties.Id).list();
        }
    }



    public static void init(Context context) {
        // Forces the session, and with it any schema migration, to be created now; the context
        // argument is not used.
        getDaoSession();
    }

    public static void insertChat(Chat chat) {
        synchronized (chatLock) {
            getChatDao().insert(chat);
        }
    }

    public static void insertChatFiled(ChatFiled chatFiled) {
        synchronized (chatFiledLock) {
            getChatFiledDao().insert(chatFiled);
        }
    }

    public static void insertUploadPic(UploadPicBean uploadPicBean) {
        synchronized (uploadPicLock) {
            UploadPicBeanDao uploadPicBeanDao = getUploadPicDao();
            if (uploadPicBeanDao != null) {
                uploadPicBeanDao.insertInTx(uploadPicBean);
            }
        }
    }

    public static void deleteUploadPics() {
        UploadPicBeanDao uploadPicBeanDao = getUploadPicDao();
        if (uploadPicBeanDao != null) {
            // Deletes every upload-picture row without a lock;
            // executeDeleteWithoutDetachingEntities leaves any entities already held in the
            // session's identity scope in memory.
            uploadPicBeanDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static List<ChatFiled> queryChatFiledsByName(String imageName, boolean isSave) {
        if (TextUtils.isEmpty(imageName)) {//imageName 是空，则返回空对象，应该提前判空，避免做空查询
            return null;
        }
        Property property;
        // isSave picks which name column to match, the save-time image name or the plain image
        // name; results come back oldest id first.
        if (isSave) {
            property = ChatFiledDao.Properties.SaveImageName;//保存图片的时候用的名字
        } else {
            property = ChatFiledDao.Properties.ImageName;
        }
        return getChatFiledDao().queryBuilder().where(property.eq(imageName)).orderAsc(ChatFiledDao.Properties.Id).list();
    }

    public static List<ChatFiled> queryChatFiledsByNameAndType(String imageName, boolean isSave, int functionType) {
        if (TextUtils.isEmpty(imageName)) {//imageName 是空，则返回空对象，应该提前判空，避免做空查询
            return null;
        }
        Property property;
        if (isSave) {
            property = ChatFiledDao.Properties.SaveImageName;//保存图片的时候用的名字
        } else {
            property = ChatFiledDao.Properties.ImageName;
        }
        // Same lookup as queryChatFiledsByName, narrowed to rows with the given function type.
        return getChatFiledDao().queryBuilder().where(property.eq(imageName), ChatFiledDao.Properties.FunctionType.eq(functionType)).orderAsc(ChatFiledDao.Properties.Id).list();
    }

    public static void deleteChatFiledsByPath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;//imagePath 是空则不删除，避免做空查询
        }
        // Locking chatFiledLock here keeps the delete from interleaving with inserts made under
        // the same lock.
        synchronized (chatFiledLock) {
            getChatFiledDao().queryBuilder().where(ChatFiledDao.Properties.ImagePath.eq(imagePath)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void insertSharePlatforms(List<SharePlatformBean> sharePlatformBeanList) {
        synchronized (sharePlatformLock) {
            getSharePlatformDao().insertInTx(sharePlatformBeanList);
        }
    }

    public static void clearSharePlatforms() {
        synchronized (sharePlatformLock) {
            getSharePlatformDao().deleteAll();
        }
    }

    public static List<SharePlatformBean> getSharePlatforms() {
        synchronized (sharePlatformLock) {
            return getSharePlatformDao().queryBuilder().list();
        }
    }



    public static void replaceChats(List<Chat> chatList, String chatGroupId) {
        // Holds chatLock across delete and insert so no other locked chat write lands between
        // them; the nested deleteChats takes the same lock again, which is allowed because
        // monitors are reentrant.
        synchronized (chatLock) {
            deleteChats(chatGroupId);
            getChatDao().insertInTx(chatList);
        }
    }

    public static int countUploadPics(int functionType) {
        int count = 0;
        UploadPicBeanDao uploadPicBeanDao = getUploadPicDao();
        if (uploadPicBeanDao != null) {
            // Loads the full matching list and counts it in memory, so cost grows with the number
            // of matching rows; the query is the same as in queryUploadPics.
            List<UploadPicBean> uploadPicBeanList = uploadPicBeanDao.queryBuilder().where(new WhereCondition.StringCondition(UploadPicBeanDao.Properties.Status.columnName+"=0"), new WhereCondition.StringCondition(UploadPicBeanDao.Properties.FunctionType.columnName + "=" + functionType)).orderDesc(UploadPicBeanDao.Properties.Id).list();
            if (uploadPicBeanList != null) {
                count = uploadPicBeanList.size();
            }
        }
        return count;
    }

    public static void saveChatFiled(ChatFiled chatFiled) {
        // Replaces any stored rows sharing this entry's image path with the new entry; the outer
        // lock makes the delete and insert one step for other chatFiledLock users.
        synchronized (chatFiledLock) {
            deleteChatFiledsByPath(chatFiled.getImagePath());
            insertChatFiled(chatFiled);
        }
    }

    public static void insertCountries(List<Country> countryList) {
        synchronized (countryLock) {
            getCountryDao().insertInTx(countryList);
        }
    }

    private static Country findCountry(String lang, String code) {
        // Takes at most one row matching both language and code, returning null when none exists.
        List<Country> countries = getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq(lang), CountryDao.Properties.Code.eq(code)).limit(1).list();
        return countries.size() > 0 ? countries.get(0) : null;
    }

    public static List<Country> getCountries(String lang) {
        // Falls back to the English list when no row has the requested language, which costs a
        // count query before the list query.
        return hasCountry(lang) ? getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq(lang)).list() : getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq("en")).list();
    }

    public static boolean hasCountry(String lang) {
        return getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq(lang)).count() > 0;
    }



    public static void deleteChats(String chatGroupId) {
        synchronized (chatLock) {
            getChatDao().queryBuilder().where(ChatDao.Properties.ChatGroupId.eq(chatGroupId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static List<Subject> getSubjects(int limite) {
        // -1 means no limit; any other value is passed to limit, and the result is sorted by the
        // sort column ascending.
        if(limite == -1){
            return getSubjectDao().queryBuilder().orderAsc(SubjectDao.Properties.Sort).list();
        }else{
            return getSubjectDao().queryBuilder().orderAsc(SubjectDao.Properties.Sort).limit(limite).list();
        }

    }

    public static void replaceSubjects(List<Subject> subjects) {
        // Clears the table even when the new list is null or empty, so such a call leaves no
        // subjects; delete and insert are separate, unlocked operations.
        getSubjectDao().deleteAll();
        if(subjects != null && !subjects.isEmpty()){
            getSubjectDao().insertInTx(subjects);
        }
    }

    public static OTAUpgradeBinDao getOTAUpgradeBinDao() {
        return getDaoSession().getOTAUpgradeBinDao();
    }


    public static NativeOnlineBeanDao getNativeOnlineBeanDao() {
        return getDaoSession().getNativeOnlineBeanDao();
    }

    /**
     * Quotes the name and uses IF EXISTS, so a table that was never created is skipped without
     * error.
     */
    private static void dropTable(SQLiteDatabase db, String tableName) {
        // 删表
        db.execSQL("DROP TABLE  IF EXISTS  " + "'" + tableName + "'");
    }

    public static BannerDao getBannerDao() {
        return getDaoSession().getBannerDao();
    }



    /**
     * These banner methods are static synchronized, locking the same class object that
     * getDaoSession locks while building the session; a null or empty list inserts nothing.
     */
    public static synchronized void insertTryMakeupBanners(List<TryMakeupBanner> banners) {
        if(banners != null && !banners.isEmpty()){
            getTryMakeupBannerDao().insertInTx(banners);
        }
    }
    public static synchronized void replaceTryMakeupBanners(List<TryMakeupBanner> banners) {
        // Clear and insert run under one reentrant class lock, so the other banner methods never
        // see the cleared table in between; a null list leaves it empty.
        clearTryMakeupBanners();
        insertTryMakeupBanners(banners);
    }

    public static synchronized List<TryMakeupBanner> getTryMakeupBanners() {
        return getTryMakeupBannerDao().queryBuilder().orderAsc(TryMakeupBannerDao.Properties.Sort).list();
    }


    public static synchronized void clearTryMakeupBanners() {
        getTryMakeupBannerDao().deleteAll();
    }

    /** Same as {@link #countUploadPics(int)}. */
    public static int getUnUploadPicCount(int functionType) {
        return countUploadPics(functionType);
    }

    /** Same as {@link #insertUploadPic(UploadPicBean)}. */
    public static void insert(UploadPicBean uploadPicBean) {
        insertUploadPic(uploadPicBean);
    }
}
