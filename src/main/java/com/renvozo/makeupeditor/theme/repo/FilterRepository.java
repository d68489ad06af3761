package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.bean.dao.MakeupFilterDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Storage of the camera filters (MakeupFilterDao).
 */
public class FilterRepository {

    private static MakeupFilterDao dao() {
        return MakeupDaoManager.getMakeupFilterDao();
    }

    /** The filter with this id, or null. */
    public static MakeupFilter getFilter(String filterId) {
        if (filterId == null) {
            return null;
        }
        for (MakeupFilter filter : dao().loadAll()) {
            if (filterId.equals(filter.getFilterId())) {
                return filter;
            }
        }
        return null;
    }

    /** Every stored filter in the order they were added. */
    public static List<MakeupFilter> getFilters() {
        List<MakeupFilter> list = new ArrayList<>(dao().loadAll());
        Collections.sort(list, new Comparator<MakeupFilter>() {
            @Override
            public int compare(MakeupFilter a, MakeupFilter b) {
                long x = a.getInsertOrder();
                long y = b.getInsertOrder();
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        return list;
    }

    public static synchronized void saveFilter(MakeupFilter filter) {
        if (filter != null) {
            dao().insertOrReplace(filter);
        }
    }

    public static synchronized void saveFilters(List<MakeupFilter> filters) {
        if (filters != null && !filters.isEmpty()) {
            dao().insertOrReplaceInTx(filters);
        }
    }
}
