package com.renvozo.makeupcore.bean.cache;

import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.MakeupDaoManager;

import java.util.List;

/** The home banners kept in the database between starts. */
public class BannerBeanCache {

    public static synchronized void clear() {
        MakeupDaoManager.getBannerDao().deleteAll();
    }

    public static synchronized void save(List<Banner> banners) {
        if (banners != null && !banners.isEmpty()) {
            MakeupDaoManager.getBannerDao().insertOrReplaceInTx(banners);
        }
    }
}
