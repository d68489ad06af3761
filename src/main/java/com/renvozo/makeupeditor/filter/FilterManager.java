/*
 * Singleton for looking up filters. A null id, the id "original" and any id that the repository
 * does not know all resolve to one lazily created original filter, so getFilter never returns
 * null. Static helpers recognise the original filter by its id and pick the alpha to apply,
 * preferring the user's value.
 */
package com.renvozo.makeupeditor.filter;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupeditor.theme.repo.FilterRepository;

import java.util.List;

/**
 * 滤镜管理类
 */
public class FilterManager {
    private MakeupFilter filter;

    private FilterManager() {

    }

    public static FilterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean isOriginal(MakeupFilter filter) {
        return filter != null && "original".equals(filter.getFilterId());
    }

    /**
     * A null filter gives 0; otherwise a user-set alpha overrides the filter's default alpha.
     */
    public static int getAlpha(MakeupFilter filter) {
        if (filter == null) {
            return 0;
        }
        // Boxed so the check also holds when the bean keeps the alpha as a nullable Integer.
        Integer userAlpha = filter.getUserAlpha();
        if (userAlpha != null) {
            return userAlpha;
        }
        return filter.getAlpha();
    }

    @NonNull
    public MakeupFilter getFilter(String filterId) {
        if (filterId != null && !"original".equals(filterId)) {
            MakeupFilter filter = FilterRepository.getFilter(filterId);
            return filter != null ? filter : getOriginalFilter();
        }
        return getOriginalFilter();
    }

    public List<MakeupFilter> getFilters() {
        return FilterRepository.getFilters();
    }

    /**
     * Created on first call and kept in the field, so every later call returns the same instance.
     */
    public MakeupFilter getOriginalFilter() {
        if (filter == null) {
            filter = new MakeupFilter();
            filter.setFilterId("original");
        }

        return filter;
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which is the first
     * getInstance call.
     */
    private static final class SingletonHolder {
        private static final FilterManager INSTANCE = new FilterManager();
    }
}
