/*
 * Wraps the greenDAO table of try-on home categories in static helpers that load every row, delete
 * every row, bulk insert-or-replace a list in one transaction, and read or write one row's next
 * value found by categoryId. The two per-category helpers call unique(), so they expect at most
 * one row per categoryId.
 */
package com.renvozo.makeuptry.tryhome.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.bean.dao.TryHomeCategoryBeanDao;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 试色首页分类缓存
 */

public class TryHomeCache {

    @NonNull
    private static QueryBuilder<TryHomeCategoryBean> buildQuery() {
        // A new builder on each call, so the where clauses added by updateNext and isNext never
        // pile up across calls.
        return MakeupDaoManager.getTryHomeCategoryBeanDao().queryBuilder();
    }

    public static List<TryHomeCategoryBean> loadAll() {
        return buildQuery()
                .build().list();
    }

    public static void clearAll() {
        MakeupDaoManager.getTryHomeCategoryBeanDao().deleteAll();
    }

    public static void saveAll(@NonNull List<TryHomeCategoryBean> categoryBeans) {
        // A null or empty list returns before the DAO is touched, so no empty transaction runs.
        if (ListUtils.isEmpty(categoryBeans)) {
            return;
        }
        MakeupDaoManager.getTryHomeCategoryBeanDao().insertOrReplaceInTx(categoryBeans);
    }

    public static void updateNext(String categoryId, int next) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        TryHomeCategoryBean categoryBean = buildQuery()
                .where(TryHomeCategoryBeanDao.Properties.categoryId.eq(categoryId))
                .build()
                .unique();
        // If no row matches the id, nothing is written and the value is dropped.
        if (categoryBean != null) {
            categoryBean.setNext(next);
            MakeupDaoManager.getTryHomeCategoryBeanDao().update(categoryBean);
        }
    }

    public static boolean isNext(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return false;
        }
        TryHomeCategoryBean categoryBean = buildQuery()
                .where(TryHomeCategoryBeanDao.Properties.categoryId.eq(categoryId))
                .build()
                .unique();
        // Only a stored value of exactly 1 counts as true; a missing row or any other number gives
        // false.
        return categoryBean != null && categoryBean.getNext() == 1;
    }

}
