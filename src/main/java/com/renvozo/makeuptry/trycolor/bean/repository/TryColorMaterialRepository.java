/*
 * Reads and writes downloaded try-color materials in the local greenDAO store. Lookups run
 * unsynchronized queries, while save, saveAll and deleteAll are synchronized on the class, so
 * these writes run one at a time.
 */
package com.renvozo.makeuptry.trycolor.bean.repository;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.dao.TryColorMaterialDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TryColorMaterialRepository {

    public static TryColorMaterial findByMaterialId(String materialId) {
        List<TryColorMaterial> materials = createQueryBuilder()
                .where(TryColorMaterialDao.Properties.MaterialId.eq(materialId))
                .build()
                .list();

        // Returns the first match, or null when no row has that id; the query sets no order, so
        // with duplicate ids which row comes first is not defined here.
        if (materials != null && materials.size() > 0) {
            return materials.get(0);
        }

        return null;
    }

    /**
     * Sorted by SortOrder ascending; an empty store gives an empty list.
     */
    public static List<TryColorMaterial> loadAll() {
        return createQueryBuilder()
                .orderAsc(TryColorMaterialDao.Properties.SortOrder)
                .build()
                .list();
    }

    /**
     * insertOrReplace overwrites a row with the same key, so saving a material again updates its
     * row instead of adding a second one.
     */
    public synchronized static void save(TryColorMaterial material) {
        MakeupDaoManager.getTryColorMaterialDao().insertOrReplace(material);
    }

    public synchronized static void saveAll(List<TryColorMaterial> materials) {
        MakeupDaoManager.getTryColorMaterialDao().insertOrReplaceInTx(materials);
    }

    public synchronized static void deleteAll() {
        // Removes every material row in one delete statement without detaching cached entities, so
        // objects already loaded in the session stay attached.
        createQueryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static QueryBuilder<TryColorMaterial> createQueryBuilder() {
        return MakeupDaoManager.getTryColorMaterialDao().queryBuilder();
    }
}
