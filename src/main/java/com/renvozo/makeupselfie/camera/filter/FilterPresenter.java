/*
 * Loads the filter list for its view off the main thread. loadFilters starts a LoadFiltersTask
 * that parses local filters on first use, reads them from FilterManager and returns them to the
 * view, with showLoading before the load and hideLoading after it.
 */
package com.renvozo.makeupselfie.camera.filter;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupeditor.filter.FilterManager;
import com.renvozo.makeupeditor.filter.local.FilterLoader;

import java.util.List;

public class FilterPresenter extends BasePresenter<FilterPresenterContract.View> {
    public FilterPresenter(FilterPresenterContract.View view) {
        super(view);
    }

    public void loadFilters() {
        // Each call starts a new task on AsyncRunner's executor; overlapping calls are not merged.
        new LoadFiltersTask(this).executeOnExecutor(AsyncRunner.getExecutor());
    }

    private static class LoadFiltersTask extends WeakAsyncTask<FilterPresenter, Void, Void, List<MakeupFilter>> {

        LoadFiltersTask(FilterPresenter presenter) {
            super(presenter);
        }

        @Override
        protected List<MakeupFilter> doInBackground(Void... params) {
            // Local parsing runs only while FilterLoader reports it has not been done, so later
            // loads just read the FilterManager list.
            if(!FilterLoader.isLocalParsed()){
                FilterLoader.loadLocalFilters();
            }
            return FilterManager.getInstance().getFilters();
        }

        @Override
        protected void onTargetPreExecute(FilterPresenter filterPresenter) {
            super.onTargetPreExecute(filterPresenter);
            // Both callbacks check for a null view before using it.
            FilterPresenterContract.View view = filterPresenter.getView();
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull FilterPresenter filterPresenter, List<MakeupFilter> filters) {
            FilterPresenterContract.View view = filterPresenter.getView();
            if (view != null) {
                view.hideLoading();
                view.setFilters(filters);
            }
        }
    }
}
