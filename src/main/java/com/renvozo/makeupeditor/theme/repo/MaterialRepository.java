/*
 * Static queries and writes over the greenDAO ThemeMakeupMaterialDao obtained from
 * MakeupDaoManager. Every query starts from a fresh QueryBuilder made by newQuery and adds
 * equality filters on material columns, sorting ascending where an order is given. The two
 * code-based lookups run three separate queries and concatenate them, so recommended materials
 * come first, then local ones, then the rest. Only the write methods are synchronized, on the
 * class, so reads are not serialized against writes.
 */
package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupMaterialDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * ThemeMakeupMaterialDao 的仓库
 */
public class MaterialRepository {

    public static ThemeMakeupMaterial findById(long id) {

        // greenDAO unique() returns null when no row matches and throws if more than one does.
        return newQuery()
                .where(ThemeMakeupMaterialDao.Properties.MaterialId.eq(id))
                .unique();
    }

    public static List<ThemeMakeupMaterial> findVisible() {

        // The only filter is IsSelfie being true, and no order is applied.
        return newQuery()
                .where(ThemeMakeupMaterialDao.Properties.IsSelfie.eq(true))
                .list();
    }

    public static List<ThemeMakeupMaterial> findByType(int singleType) {
        // Passing -1 as partPosition skips the PartPosition filter.
        return findByTypeAndCategory(singleType, -1);
    }

    public static List<ThemeMakeupMaterial> findByTypeAndCategory(int singleType, int partPosition) {
        QueryBuilder<ThemeMakeupMaterial> builder = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.SingleType.eq(singleType),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true));

        // Any negative partPosition leaves only the SingleType and NeedShow filters; results are
        // sorted by SingleSort either way.
        if( partPosition >= 0)
        {
            builder.where(ThemeMakeupMaterialDao.Properties.PartPosition.eq(partPosition));
        }

        return builder
                .orderAsc(ThemeMakeupMaterialDao.Properties.SingleSort)
                .list();
    }

    public static List<ThemeMakeupMaterial> findByCode(final String typeCode) {
        final List<ThemeMakeupMaterial> result = new ArrayList<>();

        //本地和网络排在推荐之后（默认排序）
        List<ThemeMakeupMaterial> recommendMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        // Each group is appended only when its list is non-null, which keeps the recommended,
        // local, network order.
        if (recommendMaterials != null) {
            result.addAll(recommendMaterials);
        }

        // The local and network groups exclude recommended rows with notEq(true), so no material
        // appears twice; the two groups split on IsLocal.
        List<ThemeMakeupMaterial> localMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        if (localMaterials != null) {
            result.addAll(localMaterials);
        }


        List<ThemeMakeupMaterial> netMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.notEq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        if (netMaterials != null) {
            result.addAll(netMaterials);
        }

        return result;
    }

    public static List<ThemeMakeupMaterial> findByFlag(boolean recommend) {

        // Filters only on IsRecommend, with no NeedShow check and no ordering.
        return newQuery()
                .where(ThemeMakeupMaterialDao.Properties.IsRecommend.eq(recommend))
                .list();
    }

    public static synchronized void save(ThemeMakeupMaterial e) {

        // insertOrReplace overwrites any row with the same key instead of failing on a duplicate.
        MakeupDaoManager.getThemeMakeupMaterialDao().insertOrReplace(e);
    }

    public static synchronized void saveAll(List<ThemeMakeupMaterial> daoList) {

        // All rows are written in one transaction, so a failure leaves none of them stored.
        MakeupDaoManager.getThemeMakeupMaterialDao().insertOrReplaceInTx(daoList);
    }


    public static List<ThemeMakeupMaterial> findSortedByType(int partPosition) {
        // Unlike findByTypeAndCategory, this filters on IsSelfie and sorts by RealSort rather than
        // SingleSort.
        return newQuery()
                .where(ThemeMakeupMaterialDao.Properties.IsSelfie.eq(true),
                        ThemeMakeupMaterialDao.Properties.PartPosition.eq(partPosition),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.RealSort)
                .list();
    }




    /**
     * Works like findByCode, except that the recommended and network groups also require
     * DownloadStatus 2; the local group has no download filter.
     */
    public static List<ThemeMakeupMaterial> findByCodeAndLevel(final String typeCode) {

        final List<ThemeMakeupMaterial> result = new ArrayList<>();

        //本地和网络排在推荐之后（默认排序）
        List<ThemeMakeupMaterial> recommendMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.DownloadStatus.eq(2),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        if (recommendMaterials != null) {
            result.addAll(recommendMaterials);
        }

        List<ThemeMakeupMaterial> localMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        if (localMaterials != null) {
            result.addAll(localMaterials);
        }

        List<ThemeMakeupMaterial> netMaterials = newQuery()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(typeCode),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.DownloadStatus.eq(2),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.notEq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder)
                .list();

        if (netMaterials != null) {
            result.addAll(netMaterials);
        }

        return result;
    }


    private static QueryBuilder<ThemeMakeupMaterial> newQuery() {

        // A new builder per call keeps the filters of one query out of the next.
        return MakeupDaoManager.getThemeMakeupMaterialDao().queryBuilder();
    }

    public static synchronized void update(ThemeMakeupMaterial daoList) {
        // update changes the existing row that matches the entity's key, unlike save, which may
        // insert.
        MakeupDaoManager.getThemeMakeupMaterialDao().update(daoList);
    }
}
