package com.renvozo.makeupselfie.camera.filter;

import com.renvozo.makeupcore.bean.MakeupFilter;

import java.util.List;

/**
 * Pairs the filter list with FilterPresenter.
 */
public interface FilterPresenterContract {

    interface View {
        void showLoading();

        void setFilters(List<MakeupFilter> filters);

        void hideLoading();
    }
}
