package com.renvozo.makeupcore.bean.cache;

import com.renvozo.makeupcore.bean.MakeupDaoManager;

/** Every list of server beans that the database keeps between starts. */
public class BeanCache {

    /** Empties them all, so the next load fetches them again. */
    public static synchronized void clearAll() {
        BannerBeanCache.clear();
        MakeupDaoManager.clearTryMakeupBanners();
        MakeupDaoManager.getSubjectDao().deleteAll();
    }
}
