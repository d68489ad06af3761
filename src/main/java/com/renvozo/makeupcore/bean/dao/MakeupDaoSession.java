/*
 * Builds one greenDAO session that owns a DAO for each of forty entity types of the makeup data
 * model and hands those DAOs to callers. The constructor works in three fixed passes. First it
 * copies each DAO's template DaoConfig from the supplied map and gives the copy an identity scope
 * of the requested type. Then it builds every DAO from its copy and from this session. Last, it
 * registers each DAO under its entity class in the base session. The DAO fields are final and set
 * only in the constructor, so the getters return the same instances for the whole life of the
 * session.
 */
package com.renvozo.makeupcore.bean.dao;

import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.BrandCategory;
import com.renvozo.makeupcore.bean.Chat;
import com.renvozo.makeupcore.bean.ChatFiled;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.bean.FacialFeaturePart;
import com.renvozo.makeupcore.bean.FacialFeaturePartConfig;
import com.renvozo.makeupcore.bean.FacialPartScore;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.bean.MaterialError;
import com.renvozo.makeupcore.bean.NativeOnlineBean;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.bean.PlatformInformation;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ShadeBean;
import com.renvozo.makeupcore.bean.SharePlatformBean;
import com.renvozo.makeupcore.bean.SkinDetectorWifiBean;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.ThemeMakeupWeight;
import com.renvozo.makeupcore.bean.ToolColorShape;
import com.renvozo.makeupcore.bean.ToolColorShapeEyebrow;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.bean.TryMakeupBanner;
import com.renvozo.makeupcore.bean.UploadPicBean;
import com.renvozo.makeupcore.bean.ProductType;
import com.renvozo.makeupcore.bean.ProductTypeMix;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entry point to the data layer: callers either take a typed DAO from a getter, or use the generic
 * methods inherited from AbstractDaoSession (such as insert, load or queryBuilder with an entity
 * class), which find the DAO through the registrations made in the constructor.
 */
public class MakeupDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs. Each copy carries the identity scope for one entity
     * type. Because every session clones its own, two sessions built from the same map never share
     * cached entities.
     */
    private final DaoConfig themeMakeupCategoryConfig;
    /**
     * Holds the config of ThemeMakeupConcreteDao, not of ThemeMakeupConcreteConfigDao; the
     * latter's config sits in the next field, under the Options suffix.
     */
    private final DaoConfig themeMakeupConcreteConfig;
    /**
     * Config for ThemeMakeupConcreteConfigDao. The Options suffix keeps it apart from
     * themeMakeupConcreteConfig above, which belongs to a different DAO.
     */
    private final DaoConfig themeMakeupConcreteConfigOptions;
    private final DaoConfig themeMakeupMaterialConfig;
    private final DaoConfig themeMakeupWeightConfig;
    private final DaoConfig toolColorShapeConfig;
    private final DaoConfig toolColorShapeEyebrowConfig;
    private final DaoConfig tryColorMaterialConfig;
    private final DaoConfig tryColorMaterialProductConfig;
    private final DaoConfig accountUserConfig;
    private final DaoConfig bannerConfig;
    private final DaoConfig brandConfig;
    private final DaoConfig brandCategoryConfig;
    private final DaoConfig chatConfig;
    private final DaoConfig chatFiledConfig;
    private final DaoConfig countryConfig;
    private final DaoConfig customMakeupConcreteConfig;
    private final DaoConfig eyeBrowConfig;
    /**
     * Config for FacialFeaturePartDao only; the config for FacialFeaturePartConfigDao is held in
     * facialFeaturePartConfigOptions just below.
     */
    private final DaoConfig facialFeaturePartConfig;
    /**
     * Config for FacialFeaturePartConfigDao, named with Options so it does not clash with the
     * field above that serves FacialFeaturePartDao.
     */
    private final DaoConfig facialFeaturePartConfigOptions;
    private final DaoConfig facialPartScoreConfig;
    private final DaoConfig makeupFilterConfig;
    private final DaoConfig materialCourseAdConfig;
    private final DaoConfig materialErrorConfig;
    private final DaoConfig nativeOnlineBeanConfig;
    private final DaoConfig otaUpgradeBinConfig;
    private final DaoConfig platformInformationConfig;
    private final DaoConfig productConfig;
    private final DaoConfig productColorConfig;
    private final DaoConfig productShapeConfig;
    private final DaoConfig productTypeConfig;
    private final DaoConfig productTypeMixConfig;
    private final DaoConfig recentMakeupConcreteConfig;
    private final DaoConfig shadeBeanConfig;
    private final DaoConfig sharePlatformBeanConfig;
    private final DaoConfig skinDetectorWifiBeanConfig;
    private final DaoConfig subjectConfig;
    private final DaoConfig tryHomeCategoryBeanConfig;
    private final DaoConfig tryMakeupBannerConfig;
    private final DaoConfig uploadPicBeanConfig;

    /**
     * One DAO per entity type, each built in the constructor from the matching config copy above.
     * A new entity needs a config field, a DAO field, a clone step, a construction step and a
     * registration, all in the constructor, or the final field will not compile.
     */
    private final ThemeMakeupCategoryDao themeMakeupCategoryDao;
    private final ThemeMakeupConcreteDao themeMakeupConcreteDao;
    private final ThemeMakeupConcreteConfigDao themeMakeupConcreteConfigDao;
    private final ThemeMakeupMaterialDao themeMakeupMaterialDao;
    private final ThemeMakeupWeightDao themeMakeupWeightDao;
    private final ToolColorShapeDao toolColorShapeDao;
    private final ToolColorShapeEyebrowDao toolColorShapeEyebrowDao;
    private final TryColorMaterialDao tryColorMaterialDao;
    private final TryColorMaterialProductDao tryColorMaterialProductDao;
    private final AccountUserDao accountUserDao;
    private final BannerDao bannerDao;
    private final BrandDao brandDao;
    private final BrandCategoryDao brandCategoryDao;
    private final ChatDao chatDao;
    private final ChatFiledDao chatFiledDao;
    private final CountryDao countryDao;
    private final CustomMakeupConcreteDao customMakeupConcreteDao;
    private final EyeBrowDao eyeBrowDao;
    private final FacialFeaturePartDao facialFeaturePartDao;
    private final FacialFeaturePartConfigDao facialFeaturePartConfigDao;
    private final FacialPartScoreDao facialPartScoreDao;
    private final MakeupFilterDao makeupFilterDao;
    private final MaterialCourseAdDao materialCourseAdDao;
    private final MaterialErrorDao materialErrorDao;
    private final NativeOnlineBeanDao nativeOnlineBeanDao;
    private final OTAUpgradeBinDao otaUpgradeBinDao;
    private final PlatformInformationDao platformInformationDao;
    private final ProductDao productDao;
    private final ProductColorDao productColorDao;
    private final ProductShapeDao productShapeDao;
    private final ProductTypeDao productTypeDao;
    private final ProductTypeMixDao productTypeMixDao;
    private final RecentMakeupConcreteDao recentMakeupConcreteDao;
    private final ShadeBeanDao shadeBeanDao;
    private final SharePlatformBeanDao sharePlatformBeanDao;
    private final SkinDetectorWifiBeanDao skinDetectorWifiBeanDao;
    private final SubjectDao subjectDao;
    private final TryHomeCategoryBeanDao tryHomeCategoryBeanDao;
    private final TryMakeupBannerDao tryMakeupBannerDao;
    private final UploadPicBeanDao uploadPicBeanDao;

    /**
     * The map must hold an entry keyed by every DAO class used below. A missing key makes get
     * return null, so the chained clone throws a NullPointerException and no session is built. The
     * type argument is applied to all forty configs alike.
     */
    public MakeupDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps this database for its own work, such as running transactions;
        // each DAO takes its statements from its own config.
        super(db);

        // The template from the map is cloned before the identity scope is set, so the scope
        // belongs to this session's copy and the map's entry stays reusable for later sessions.
        // For example, with IdentityScopeType.Session, loading the same AccountUser key twice
        // through this session returns one object; with None, each load builds a new object.
        accountUserConfig = daoConfigMap.get(AccountUserDao.class).clone();
        accountUserConfig.initIdentityScope(type);

        bannerConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerConfig.initIdentityScope(type);

        brandConfig = daoConfigMap.get(BrandDao.class).clone();
        brandConfig.initIdentityScope(type);

        brandCategoryConfig = daoConfigMap.get(BrandCategoryDao.class).clone();
        brandCategoryConfig.initIdentityScope(type);

        chatConfig = daoConfigMap.get(ChatDao.class).clone();
        chatConfig.initIdentityScope(type);

        chatFiledConfig = daoConfigMap.get(ChatFiledDao.class).clone();
        chatFiledConfig.initIdentityScope(type);

        countryConfig = daoConfigMap.get(CountryDao.class).clone();
        countryConfig.initIdentityScope(type);

        customMakeupConcreteConfig = daoConfigMap.get(CustomMakeupConcreteDao.class).clone();
        customMakeupConcreteConfig.initIdentityScope(type);

        eyeBrowConfig = daoConfigMap.get(EyeBrowDao.class).clone();
        eyeBrowConfig.initIdentityScope(type);

        facialFeaturePartConfig = daoConfigMap.get(FacialFeaturePartDao.class).clone();
        facialFeaturePartConfig.initIdentityScope(type);

        // This clone feeds FacialFeaturePartConfigDao and lands in the Options field. Assigning it
        // to facialFeaturePartConfig instead would hand the wrong table's config to one of the two
        // DAOs.
        facialFeaturePartConfigOptions = daoConfigMap.get(FacialFeaturePartConfigDao.class).clone();
        facialFeaturePartConfigOptions.initIdentityScope(type);

        facialPartScoreConfig = daoConfigMap.get(FacialPartScoreDao.class).clone();
        facialPartScoreConfig.initIdentityScope(type);

        makeupFilterConfig = daoConfigMap.get(MakeupFilterDao.class).clone();
        makeupFilterConfig.initIdentityScope(type);

        materialCourseAdConfig = daoConfigMap.get(MaterialCourseAdDao.class).clone();
        materialCourseAdConfig.initIdentityScope(type);

        materialErrorConfig = daoConfigMap.get(MaterialErrorDao.class).clone();
        materialErrorConfig.initIdentityScope(type);

        nativeOnlineBeanConfig = daoConfigMap.get(NativeOnlineBeanDao.class).clone();
        nativeOnlineBeanConfig.initIdentityScope(type);

        otaUpgradeBinConfig = daoConfigMap.get(OTAUpgradeBinDao.class).clone();
        otaUpgradeBinConfig.initIdentityScope(type);

        platformInformationConfig = daoConfigMap.get(PlatformInformationDao.class).clone();
        platformInformationConfig.initIdentityScope(type);

        productConfig = daoConfigMap.get(ProductDao.class).clone();
        productConfig.initIdentityScope(type);

        productColorConfig = daoConfigMap.get(ProductColorDao.class).clone();
        productColorConfig.initIdentityScope(type);

        productShapeConfig = daoConfigMap.get(ProductShapeDao.class).clone();
        productShapeConfig.initIdentityScope(type);

        productTypeConfig = daoConfigMap.get(ProductTypeDao.class).clone();
        productTypeConfig.initIdentityScope(type);

        productTypeMixConfig = daoConfigMap.get(ProductTypeMixDao.class).clone();
        productTypeMixConfig.initIdentityScope(type);

        recentMakeupConcreteConfig = daoConfigMap.get(RecentMakeupConcreteDao.class).clone();
        recentMakeupConcreteConfig.initIdentityScope(type);

        shadeBeanConfig = daoConfigMap.get(ShadeBeanDao.class).clone();
        shadeBeanConfig.initIdentityScope(type);

        sharePlatformBeanConfig = daoConfigMap.get(SharePlatformBeanDao.class).clone();
        sharePlatformBeanConfig.initIdentityScope(type);

        skinDetectorWifiBeanConfig = daoConfigMap.get(SkinDetectorWifiBeanDao.class).clone();
        skinDetectorWifiBeanConfig.initIdentityScope(type);

        subjectConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectConfig.initIdentityScope(type);

        // The theme, tool and try entries come after the alphabetic run above. The order of these
        // clone steps does not matter, as long as all of them finish before the DAOs below are
        // built.
        themeMakeupCategoryConfig = daoConfigMap.get(ThemeMakeupCategoryDao.class).clone();
        themeMakeupCategoryConfig.initIdentityScope(type);

        themeMakeupConcreteConfig = daoConfigMap.get(ThemeMakeupConcreteDao.class).clone();
        themeMakeupConcreteConfig.initIdentityScope(type);

        // Same naming split as in the fields: ThemeMakeupConcreteConfigDao's template goes into
        // themeMakeupConcreteConfigOptions.
        themeMakeupConcreteConfigOptions = daoConfigMap.get(ThemeMakeupConcreteConfigDao.class).clone();
        themeMakeupConcreteConfigOptions.initIdentityScope(type);

        themeMakeupMaterialConfig = daoConfigMap.get(ThemeMakeupMaterialDao.class).clone();
        themeMakeupMaterialConfig.initIdentityScope(type);

        themeMakeupWeightConfig = daoConfigMap.get(ThemeMakeupWeightDao.class).clone();
        themeMakeupWeightConfig.initIdentityScope(type);

        toolColorShapeConfig = daoConfigMap.get(ToolColorShapeDao.class).clone();
        toolColorShapeConfig.initIdentityScope(type);

        toolColorShapeEyebrowConfig = daoConfigMap.get(ToolColorShapeEyebrowDao.class).clone();
        toolColorShapeEyebrowConfig.initIdentityScope(type);

        tryColorMaterialConfig = daoConfigMap.get(TryColorMaterialDao.class).clone();
        tryColorMaterialConfig.initIdentityScope(type);

        tryColorMaterialProductConfig = daoConfigMap.get(TryColorMaterialProductDao.class).clone();
        tryColorMaterialProductConfig.initIdentityScope(type);

        tryHomeCategoryBeanConfig = daoConfigMap.get(TryHomeCategoryBeanDao.class).clone();
        tryHomeCategoryBeanConfig.initIdentityScope(type);

        tryMakeupBannerConfig = daoConfigMap.get(TryMakeupBannerDao.class).clone();
        tryMakeupBannerConfig.initIdentityScope(type);

        uploadPicBeanConfig = daoConfigMap.get(UploadPicBeanDao.class).clone();
        uploadPicBeanConfig.initIdentityScope(type);

        // DAOs are built only after every config has been cloned and scoped, since each DAO
        // constructor takes its finished config. Each DAO also receives this session while some
        // DAO fields are still unset, so a DAO constructor must not read other DAOs from the
        // session.
        accountUserDao = new AccountUserDao(accountUserConfig, this);
        bannerDao = new BannerDao(bannerConfig, this);
        brandDao = new BrandDao(brandConfig, this);
        brandCategoryDao = new BrandCategoryDao(brandCategoryConfig, this);
        chatDao = new ChatDao(chatConfig, this);
        chatFiledDao = new ChatFiledDao(chatFiledConfig, this);
        countryDao = new CountryDao(countryConfig, this);
        customMakeupConcreteDao = new CustomMakeupConcreteDao(customMakeupConcreteConfig, this);
        eyeBrowDao = new EyeBrowDao(eyeBrowConfig, this);
        facialFeaturePartDao = new FacialFeaturePartDao(facialFeaturePartConfig, this);
        // Pairs FacialFeaturePartConfigDao with the Options config cloned for it above, matching
        // the naming split in the fields.
        facialFeaturePartConfigDao = new FacialFeaturePartConfigDao(facialFeaturePartConfigOptions, this);
        facialPartScoreDao = new FacialPartScoreDao(facialPartScoreConfig, this);
        makeupFilterDao = new MakeupFilterDao(makeupFilterConfig, this);
        materialCourseAdDao = new MaterialCourseAdDao(materialCourseAdConfig, this);
        materialErrorDao = new MaterialErrorDao(materialErrorConfig, this);
        nativeOnlineBeanDao = new NativeOnlineBeanDao(nativeOnlineBeanConfig, this);
        otaUpgradeBinDao = new OTAUpgradeBinDao(otaUpgradeBinConfig, this);
        platformInformationDao = new PlatformInformationDao(platformInformationConfig, this);
        productDao = new ProductDao(productConfig, this);
        productColorDao = new ProductColorDao(productColorConfig, this);
        productShapeDao = new ProductShapeDao(productShapeConfig, this);
        productTypeDao = new ProductTypeDao(productTypeConfig, this);
        productTypeMixDao = new ProductTypeMixDao(productTypeMixConfig, this);
        recentMakeupConcreteDao = new RecentMakeupConcreteDao(recentMakeupConcreteConfig, this);
        shadeBeanDao = new ShadeBeanDao(shadeBeanConfig, this);
        sharePlatformBeanDao = new SharePlatformBeanDao(sharePlatformBeanConfig, this);
        skinDetectorWifiBeanDao = new SkinDetectorWifiBeanDao(skinDetectorWifiBeanConfig, this);
        subjectDao = new SubjectDao(subjectConfig, this);

        // Second group of DAOs, built the same way as the first. Each one is still paired with the
        // config cloned for its own DAO class.
        themeMakeupCategoryDao = new ThemeMakeupCategoryDao(themeMakeupCategoryConfig, this);
        themeMakeupConcreteDao = new ThemeMakeupConcreteDao(themeMakeupConcreteConfig, this);
        // Takes themeMakeupConcreteConfigOptions, the copy cloned from the
        // ThemeMakeupConcreteConfigDao entry, not themeMakeupConcreteConfig.
        themeMakeupConcreteConfigDao = new ThemeMakeupConcreteConfigDao(themeMakeupConcreteConfigOptions, this);
        themeMakeupMaterialDao = new ThemeMakeupMaterialDao(themeMakeupMaterialConfig, this);
        themeMakeupWeightDao = new ThemeMakeupWeightDao(themeMakeupWeightConfig, this);
        toolColorShapeDao = new ToolColorShapeDao(toolColorShapeConfig, this);
        toolColorShapeEyebrowDao = new ToolColorShapeEyebrowDao(toolColorShapeEyebrowConfig, this);
        tryColorMaterialDao = new TryColorMaterialDao(tryColorMaterialConfig, this);
        tryColorMaterialProductDao = new TryColorMaterialProductDao(tryColorMaterialProductConfig, this);
        tryHomeCategoryBeanDao = new TryHomeCategoryBeanDao(tryHomeCategoryBeanConfig, this);
        tryMakeupBannerDao = new TryMakeupBannerDao(tryMakeupBannerConfig, this);
        uploadPicBeanDao = new UploadPicBeanDao(uploadPicBeanConfig, this);

        // Registration maps each entity class to its DAO inside AbstractDaoSession. The session's
        // generic entity-based calls depend on this, so an entity left unregistered here can still
        // be reached through its typed getter but not through those calls. Registration has to
        // come after the DAO it names is built, or a null would be stored.
        registerDao(AccountUser.class, accountUserDao);
        registerDao(Banner.class, bannerDao);
        registerDao(Brand.class, brandDao);
        registerDao(BrandCategory.class, brandCategoryDao);
        registerDao(Chat.class, chatDao);
        registerDao(ChatFiled.class, chatFiledDao);
        registerDao(Country.class, countryDao);
        registerDao(CustomMakeupConcrete.class, customMakeupConcreteDao);
        registerDao(EyeBrow.class, eyeBrowDao);
        registerDao(FacialFeaturePart.class, facialFeaturePartDao);
        // Here the entity class and its DAO line up by name, even though the config that DAO
        // received came from the Options field.
        registerDao(FacialFeaturePartConfig.class, facialFeaturePartConfigDao);
        registerDao(FacialPartScore.class, facialPartScoreDao);
        registerDao(MakeupFilter.class, makeupFilterDao);
        registerDao(MaterialCourseAd.class, materialCourseAdDao);
        registerDao(MaterialError.class, materialErrorDao);
        registerDao(NativeOnlineBean.class, nativeOnlineBeanDao);
        registerDao(OTAUpgradeBin.class, otaUpgradeBinDao);
        registerDao(PlatformInformation.class, platformInformationDao);
        registerDao(Product.class, productDao);
        registerDao(ProductColor.class, productColorDao);
        registerDao(ProductShape.class, productShapeDao);
        registerDao(ProductType.class, productTypeDao);
        registerDao(ProductTypeMix.class, productTypeMixDao);
        registerDao(RecentMakeupConcrete.class, recentMakeupConcreteDao);
        registerDao(ShadeBean.class, shadeBeanDao);
        registerDao(SharePlatformBean.class, sharePlatformBeanDao);
        registerDao(SkinDetectorWifiBean.class, skinDetectorWifiBeanDao);
        registerDao(Subject.class, subjectDao);

        // Registrations for the second group, following the same entity-to-DAO pairing as the
        // construction steps above.
        registerDao(ThemeMakeupCategory.class, themeMakeupCategoryDao);
        registerDao(ThemeMakeupConcrete.class, themeMakeupConcreteDao);
        // Entity ThemeMakeupConcreteConfig maps to themeMakeupConcreteConfigDao; its DaoConfig is
        // the Options copy, not themeMakeupConcreteConfig.
        registerDao(ThemeMakeupConcreteConfig.class, themeMakeupConcreteConfigDao);
        registerDao(ThemeMakeupMaterial.class, themeMakeupMaterialDao);
        registerDao(ThemeMakeupWeight.class, themeMakeupWeightDao);
        registerDao(ToolColorShape.class, toolColorShapeDao);
        registerDao(ToolColorShapeEyebrow.class, toolColorShapeEyebrowDao);
        registerDao(TryColorMaterial.class, tryColorMaterialDao);
        registerDao(TryColorMaterialProduct.class, tryColorMaterialProductDao);
        registerDao(TryHomeCategoryBean.class, tryHomeCategoryBeanDao);
        registerDao(TryMakeupBanner.class, tryMakeupBannerDao);
        registerDao(UploadPicBean.class, uploadPicBeanDao);
    }

    /**
     * Each getter returns the one instance made in the constructor, so every caller of a session
     * shares that DAO and the identity scope inside its config. Objects loaded through it can come
     * back as the same Java instance in other parts of the app.
     */
    public ThemeMakeupCategoryDao getThemeMakeupCategoryDao() {
        return themeMakeupCategoryDao;
    }

    public ThemeMakeupConcreteDao getThemeMakeupConcreteDao() {
        return themeMakeupConcreteDao;
    }

    /**
     * Returns the DAO for the ThemeMakeupConcreteConfig entity, which was built on the Options
     * config.
     */
    public ThemeMakeupConcreteConfigDao getThemeMakeupConcreteConfigDao() {
        return themeMakeupConcreteConfigDao;
    }

    public ThemeMakeupMaterialDao getThemeMakeupMaterialDao() {
        return themeMakeupMaterialDao;
    }

    public ThemeMakeupWeightDao getThemeMakeupWeightDao() {
        return themeMakeupWeightDao;
    }

    public ToolColorShapeDao getToolColorShapeDao() {
        return toolColorShapeDao;
    }

    public ToolColorShapeEyebrowDao getToolColorShapeEyebrowDao() {
        return toolColorShapeEyebrowDao;
    }

    public TryColorMaterialDao getTryColorMaterialDao() {
        return tryColorMaterialDao;
    }

    public TryColorMaterialProductDao getTryColorMaterialProductDao() {
        return tryColorMaterialProductDao;
    }

    public TryHomeCategoryBeanDao getTryHomeCategoryBeanDao() {
        return tryHomeCategoryBeanDao;
    }

    public TryMakeupBannerDao getTryMakeupBannerDao() {
        return tryMakeupBannerDao;
    }

    public UploadPicBeanDao getUploadPicBeanDao() {
        return uploadPicBeanDao;
    }

    /**
     * The getter order differs from the field and registration order; only the returned field
     * matters.
     */
    public AccountUserDao getAccountUserDao() {
        return accountUserDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public BrandDao getBrandDao() {
        return brandDao;
    }

    public BrandCategoryDao getBrandCategoryDao() {
        return brandCategoryDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ChatFiledDao getChatFiledDao() {
        return chatFiledDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public CustomMakeupConcreteDao getCustomMakeupConcreteDao() {
        return customMakeupConcreteDao;
    }

    public EyeBrowDao getEyeBrowDao() {
        return eyeBrowDao;
    }

    public FacialFeaturePartDao getFacialFeaturePartDao() {
        return facialFeaturePartDao;
    }

    /**
     * Returns the DAO for the FacialFeaturePartConfig entity, which was built on
     * facialFeaturePartConfigOptions.
     */
    public FacialFeaturePartConfigDao getFacialFeaturePartConfigDao() {
        return facialFeaturePartConfigDao;
    }

    public MakeupFilterDao getMakeupFilterDao() {
        return makeupFilterDao;
    }

    public MaterialCourseAdDao getMaterialCourseAdDao() {
        return materialCourseAdDao;
    }

    public MaterialErrorDao getMaterialErrorDao() {
        return materialErrorDao;
    }

    public NativeOnlineBeanDao getNativeOnlineBeanDao() {
        return nativeOnlineBeanDao;
    }

    /**
     * The field and getter keep the OTAUpgradeBin spelling of the entity class, with the DAO field
     * starting in lower case as otaUpgradeBinDao.
     */
    public OTAUpgradeBinDao getOTAUpgradeBinDao() {
        return otaUpgradeBinDao;
    }

    public PlatformInformationDao getPlatformInformationDao() {
        return platformInformationDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductColorDao getProductColorDao() {
        return productColorDao;
    }

    public ProductShapeDao getProductShapeDao() {
        return productShapeDao;
    }

    public ProductTypeDao getProductTypeDao() {
        return productTypeDao;
    }

    public ProductTypeMixDao getProductTypeMixDao() {
        return productTypeMixDao;
    }

    public RecentMakeupConcreteDao getRecentMakeupConcreteDao() {
        return recentMakeupConcreteDao;
    }

    public SharePlatformBeanDao getSharePlatformBeanDao() {
        return sharePlatformBeanDao;
    }

    public SkinDetectorWifiBeanDao getSkinDetectorWifiBeanDao() {
        return skinDetectorWifiBeanDao;
    }

    /**
     * Like every getter here, this one returns the final DAO built in the constructor, never null,
     * for as long as the session exists.
     */
    public SubjectDao getSubjectDao() {
        return subjectDao;
    }
}
