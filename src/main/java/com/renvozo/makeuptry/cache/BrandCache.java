/*
 * Keeps brand rows in the local greenDAO store through static helpers, each of which builds a
 * fresh query from MakeupDaoManager's brand DAO. Reads take no lock, while writes lock on the
 * class, so replaceAll runs deleteByType and then insertAll as one locked step.
 */
package com.renvozo.makeuptry.cache;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.dao.BrandDao;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BrandCache {

    /**
     * First match by ascending id; null when no brand has this brand id.
     */
    @Nullable
    public static Brand findByName(String name) {
        List<Brand> result = createQuery().orderAsc(BrandDao.Properties.Id)
                .where(BrandDao.Properties.Brand_id.eq(name)).list();
        return !ListUtils.isEmpty(result) ? result.get(0) : null;
    }

    public static List<Brand> listByType(int product_category_id) {
        return createQuery().orderAsc(BrandDao.Properties.Id).
                where(BrandDao.Properties.Type.eq(product_category_id)).list();
    }

    private static QueryBuilder<Brand> createQuery() {
        return MakeupDaoManager.getBrandDao().queryBuilder();
    }

    /**
     * Deleting first clears the old rows of this type before the new list goes in; with a null or
     * empty list the type is only cleared. insertAll stores the brands as given, so listByType
     * finds them only if their Type already equals product_category_id.
     */
    public synchronized static void replaceAll(int product_category_id, List<Brand> brands) {
        deleteByType(product_category_id);
        insertAll(product_category_id, brands);
    }

    private static void deleteByType(int brandType) {
        List<Brand> list = createQuery().orderAsc(BrandDao.Properties.Id)
                .where(BrandDao.Properties.Type.eq(brandType)).list();
        if (list != null && !list.isEmpty()) {
            // When no row matches, the delete call is skipped.
            MakeupDaoManager.getBrandDao().deleteInTx(list);
        }
    }

    synchronized public static void save(Brand brand) {
        // insertOrReplace overwrites a row with the same key instead of failing on a duplicate.
        MakeupDaoManager.getBrandDao().insertOrReplace(brand);
    }

    private synchronized static void insertAll(int brandType, List<Brand> brands) {
        if (brands != null && !brands.isEmpty()) {
            MakeupDaoManager.getBrandDao().insertInTx(brands);
        }
    }
}
