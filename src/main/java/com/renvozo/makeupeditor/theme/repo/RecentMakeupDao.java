package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.dao.RecentMakeupConcreteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Storage of the recently used makeups (RecentMakeupConcreteDao).
 */
public class RecentMakeupDao {

    private static RecentMakeupConcreteDao dao() {
        return MakeupDaoManager.getRecentMakeupConcreteDao();
    }

    /** The stored recent makeups, the newest (largest insert order) first. */
    public static List<RecentMakeupConcrete> loadRecentMakeups() {
        List<RecentMakeupConcrete> list = new ArrayList<>(dao().loadAll());
        Collections.sort(list, new Comparator<RecentMakeupConcrete>() {
            @Override
            public int compare(RecentMakeupConcrete a, RecentMakeupConcrete b) {
                long x = a.getInsertOrder();
                long y = b.getInsertOrder();
                return x < y ? 1 : (x == y ? 0 : -1);
            }
        });
        return list;
    }

    public static synchronized void insert(RecentMakeupConcrete concrete) {
        if (concrete != null) {
            dao().insertOrReplace(concrete);
        }
    }

    public static void save(RecentMakeupConcrete concrete) {
        insert(concrete);
    }

    public static void update(RecentMakeupConcrete concrete) {
        insert(concrete);
    }

    public static synchronized void delete(RecentMakeupConcrete concrete) {
        if (concrete != null) {
            dao().delete(concrete);
        }
    }
}
