/*
 * Static greenDAO access to CustomMakeupConcrete rows. Each query starts from a fresh QueryBuilder
 * taken from MakeupDaoManager. The write methods are synchronized on the class, so they run one at
 * a time, while reads take no lock.
 */
package com.renvozo.makeupselfie.custommakeup;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.dao.CustomMakeupConcreteDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CustomMakeupRepository {
    public static CustomMakeupConcrete findByKey(String key) {
        List<CustomMakeupConcrete> list = newQuery()
                .where(CustomMakeupConcreteDao.Properties.Key.eq(key)).list();
        // When several rows share the key, the first one the query returns wins; no match gives
        // null.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public static List<CustomMakeupConcrete> listNewestFirst() {
        return newQuery().orderDesc(CustomMakeupConcreteDao.Properties.Time).list();
    }

    public synchronized static void save(CustomMakeupConcrete bean) {
        // insertOrReplace overwrites any row with the same primary key, so saving the same bean
        // twice updates it instead of duplicating it.
        MakeupDaoManager.getCustomMakeupConcreteDao().insertOrReplace(bean);
    }

    public synchronized static void deleteAll(Iterable<CustomMakeupConcrete> customMakeupConcreteIterable) {
        // deleteInTx removes all the given rows in a single transaction.
        MakeupDaoManager.getCustomMakeupConcreteDao().deleteInTx(customMakeupConcreteIterable);
    }

    private static QueryBuilder<CustomMakeupConcrete> newQuery() {
        return MakeupDaoManager.getCustomMakeupConcreteDao().queryBuilder();
    }

    public synchronized static void update3(CustomMakeupConcrete bean) {
        MakeupDaoManager.getCustomMakeupConcreteDao().update(bean);
    }

    public synchronized static void delete2(CustomMakeupConcrete bean) {
        MakeupDaoManager.getCustomMakeupConcreteDao().delete(bean);
    }
}
