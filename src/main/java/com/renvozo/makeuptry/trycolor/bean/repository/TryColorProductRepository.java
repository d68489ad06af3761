/*
 * Reads and writes try-color products in the local greenDAO store, where each product points to
 * its material through a numeric material id. Queries return single products by product id or all
 * products of one material in SortOrder, and writes replace rows by key in one transaction.
 */
package com.renvozo.makeuptry.trycolor.bean.repository;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.bean.dao.TryColorMaterialProductDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TryColorProductRepository {

    public static TryColorMaterialProduct findByProductId(String productId) {
        List<TryColorMaterialProduct> materialProducts = createQueryBuilder()
                .where(TryColorMaterialProductDao.Properties.ProductId.eq(productId))
                .build()
                .list();

        // Null when no product has this id; the query sets no order, so among duplicates the
        // returned row is not defined here.
        if (materialProducts != null && materialProducts.size() > 0) {
            return materialProducts.get(0);
        }

        return null;
    }

    /**
     * Takes the material id as a long, unlike the String id in TryColorMaterialRepository; no
     * match yields an empty list, never null from the query itself.
     */
    public static List<TryColorMaterialProduct> findByMaterialId(long materialId) {
        return createQueryBuilder()
                .where(TryColorMaterialProductDao.Properties.MaterialId.eq(materialId))
                .orderAsc(TryColorMaterialProductDao.Properties.SortOrder)
                .build()
                .list();
    }

    private static QueryBuilder<TryColorMaterialProduct> createQueryBuilder() {
        return MakeupDaoManager.getTryColorMaterialProductDao().queryBuilder();
    }

    /**
     * The whole list is written in one transaction, so rows with existing keys are replaced and
     * the rest are inserted together.
     */
    public synchronized static void saveAll(List<TryColorMaterialProduct> products) {
        MakeupDaoManager.getTryColorMaterialProductDao().insertOrReplaceInTx(products);
    }

    /**
     * Deletes all products of one material in a single statement; cached entities stay attached,
     * as in TryColorMaterialRepository.deleteAll.
     */
    public static void deleteByMaterialId(long materialId) {
        createQueryBuilder()
                .where(TryColorMaterialProductDao.Properties.MaterialId.eq(materialId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
