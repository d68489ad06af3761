/*
 * Stores brand-category rows through the brand-category DAO, reading them by the Brand_id column
 * and writing them under the class lock. saveAll upserts a whole list in one transaction, and
 * clearAll and deleteByCategory remove either every row or the rows of one Brand_id.
 */
package com.renvozo.makeuptry.cache;

import com.renvozo.makeupcore.bean.BrandCategory;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.dao.BrandCategoryDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BrandCategoryCache {

    public static List<BrandCategory> listByCategory(long duration) {
        return createQuery().where(BrandCategoryDao.Properties.Brand_id.eq(duration))
                .orderAsc(BrandCategoryDao.Properties.Id).list();
    }

    public synchronized static void clearAll() {
        MakeupDaoManager.getBrandCategoryDao().deleteAll();
    }

    public synchronized static void saveAll(List<BrandCategory> list) {
        if (list != null && !list.isEmpty()) {
            MakeupDaoManager.getBrandCategoryDao().insertOrReplaceInTx(list);
        }
    }

    private static QueryBuilder<BrandCategory> createQuery() {
        return MakeupDaoManager.getBrandCategoryDao().queryBuilder();
    }

    public synchronized static void deleteByCategory(long product_category_id) {
        // The bulk delete runs directly as SQL and leaves entities that were already loaded in the
        // DAO's identity scope.
        createQuery().where(BrandCategoryDao.Properties.Brand_id.eq(product_category_id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
