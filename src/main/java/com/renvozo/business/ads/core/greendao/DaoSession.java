package com.renvozo.business.ads.core.greendao;

import com.renvozo.business.ads.core.db.AdDataEntity;
import com.renvozo.business.ads.core.db.AdMaterialEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The ad framework's database session: the stored ads and their materials.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adDataDBDaoConfig;
    private final DaoConfig adMaterialDBDaoConfig;

    private final AdDataDBDao adDataDBDao;
    private final AdMaterialDBDao adMaterialDBDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        adDataDBDaoConfig = daoConfigMap.get(AdDataDBDao.class).clone();
        adDataDBDaoConfig.initIdentityScope(type);

        adMaterialDBDaoConfig = daoConfigMap.get(AdMaterialDBDao.class).clone();
        adMaterialDBDaoConfig.initIdentityScope(type);

        adDataDBDao = new AdDataDBDao(adDataDBDaoConfig, this);
        adMaterialDBDao = new AdMaterialDBDao(adMaterialDBDaoConfig, this);

        registerDao(AdDataEntity.class, adDataDBDao);
        registerDao(AdMaterialEntity.class, adMaterialDBDao);
    }

    public void clear() {
        adDataDBDaoConfig.clearIdentityScope();
        adMaterialDBDaoConfig.clearIdentityScope();
    }

    public AdDataDBDao getAdDataDBDao() {
        return adDataDBDao;
    }

    public AdMaterialDBDao getAdMaterialDBDao() {
        return adMaterialDBDao;
    }
}
