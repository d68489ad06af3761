package com.renvozo.makeupeditor.theme.repo;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * ThemeMakeupConcreteDao 的仓库: the theme makeup concretes (makeupId is the key), regular ones and
 * those of the AR category.
 */
public class ConcreteStore {

    private static ThemeMakeupConcreteDao dao() {
        return MakeupDaoManager.getThemeMakeupConcreteDao();
    }

    private static QueryBuilder<ThemeMakeupConcrete> newQuery() {
        return dao().queryBuilder();
    }

    /** Every stored concrete, as a modifiable list. */
    public static List<ThemeMakeupConcrete> findAll() {
        return new ArrayList<>(dao().loadAll());
    }

    public static List<ThemeMakeupConcrete> getAll() {
        return findAll();
    }

    /** The concrete with this makeup id, or null (also for an empty id). */
    public static ThemeMakeupConcrete findById(String makeupId) {
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        return dao().load(makeupId);
    }

    public static ThemeMakeupConcrete findByCode(String makeupId) {
        return findById(makeupId);
    }

    public static ThemeMakeupConcrete findByMakeupId(String makeupId) {
        return findById(makeupId);
    }

    public static ThemeMakeupConcrete findConcrete(String makeupId) {
        return findById(makeupId);
    }

    public static ThemeMakeupConcrete getConcrete(String makeupId) {
        return findById(makeupId);
    }

    /** The concretes of one category in their sort order. */
    public static List<ThemeMakeupConcrete> findConcretesByCategory(long categoryId) {
        return newQuery()
                .where(ThemeMakeupConcreteDao.Properties.categoryId.eq(categoryId))
                .orderAsc(ThemeMakeupConcreteDao.Properties.sort)
                .list();
    }

    public static List<ThemeMakeupConcrete> getConcreteList(long categoryId) {
        return findConcretesByCategory(categoryId);
    }

    /** The concretes of the AR category in their sort order. */
    public static List<ThemeMakeupConcrete> loadArConcretes() {
        return newQuery()
                .where(ThemeMakeupConcreteDao.Properties.isFromArCategory.eq(true))
                .orderAsc(ThemeMakeupConcreteDao.Properties.sort)
                .list();
    }

    /** Favorite concretes of the AR or the regular set, the latest favorite first. */
    public static List<ThemeMakeupConcrete> loadFavoriteConcretes(boolean isAr) {
        return newQuery()
                .where(ThemeMakeupConcreteDao.Properties.isFavorite.eq(true),
                        ThemeMakeupConcreteDao.Properties.isFromArCategory.eq(isAr))
                .orderDesc(ThemeMakeupConcreteDao.Properties.favoriteTime)
                .list();
    }

    public static List<ThemeMakeupConcrete> loadCollected(boolean isAr) {
        return loadFavoriteConcretes(isAr);
    }

    /** Concretes ranked as hot (hotSort above 0), by rank. */
    public static List<ThemeMakeupConcrete> loadHotConcretes() {
        return newQuery()
                .where(ThemeMakeupConcreteDao.Properties.hotSort.gt(0),
                        ThemeMakeupConcreteDao.Properties.isFromArCategory.eq(false))
                .orderAsc(ThemeMakeupConcreteDao.Properties.hotSort)
                .list();
    }

    public static synchronized void save(ThemeMakeupConcrete concrete) {
        if (concrete != null) {
            dao().insertOrReplace(concrete);
        }
    }

    public static synchronized void update(ThemeMakeupConcrete concrete) {
        save(concrete);
    }

    public static synchronized void saveConcretes(List<ThemeMakeupConcrete> concretes) {
        if (concretes != null && !concretes.isEmpty()) {
            dao().insertOrReplaceInTx(concretes);
        }
    }

    public static synchronized void clearArConcretes() {
        newQuery().where(ThemeMakeupConcreteDao.Properties.isFromArCategory.eq(true))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public static synchronized void clearConcretes() {
        newQuery().where(ThemeMakeupConcreteDao.Properties.isFromArCategory.eq(false))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }
}
