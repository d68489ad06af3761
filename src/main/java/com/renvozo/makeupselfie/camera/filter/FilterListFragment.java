/*
 * Shows a horizontal strip of filters with the original filter first, tracks the selected filter
 * and reports choices to a FilterView. onViewCreated sets up the list, restores the last used
 * filter id from FilterPrefs and asks FilterPresenter to load; the presenter calls back
 * showLoading, hideLoading and setFilters. setFilters rebuilds the list, then refreshSelection
 * highlights, scrolls to and applies the restored filter. A tap centers the item, moves the
 * highlight, saves and applies the filter, and reports its use.
 */
package com.renvozo.makeupselfie.camera.filter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.filter.FilterManager;
import com.renvozo.makeupeditor.filter.local.FilterLoader;
import com.renvozo.makeupeditor.filter.local.FilterPrefs;
import com.renvozo.makeupeditor.filter.local.FilterThumbnailLoader;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends BaseFragment implements FilterPresenterContract.View {
    private MTLinearLayoutManager layoutManager;
    private RecyclerView filterRecyclerView;
    private FilterAdapter filterAdapter;
    private List<MakeupFilter> filters = new ArrayList<>();
    private MakeupFilter selectedFilter;
    private FilterView filterView;
    /**
     * Created along with the fragment, so the presenter already holds this view when onViewCreated
     * calls loadFilters.
     */
    private FilterPresenter presenter = new FilterPresenter(this);

    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if(isQuickRepeat(300)){
                return;
            }
            MakeupFilter filter = filters.get(position);
            // Null entries and taps on the already selected filter do nothing, so a filter is not
            // reapplied or reported twice.
            if (filter == null || filter == selectedFilter) {
                return;
            }
            centerItemAt(position);
            updateSelection(filter);
            applyFilter(filter);
            // Statistics record a fixed label for the original filter and the filter id for every
            // other filter.
            SelfieEventTracker.FilterUseStats.reportFilterUse(FilterManager.isOriginal(filter) ? "原图" : filter.getFilterId());
        }
    };

    private void centerItemAt(int position) {
        RecyclerViewScrollUtils.scrollToCenter(layoutManager, filterRecyclerView, position);
    }

    /**
     * Rebinds the old row and the new row by their indices, so only those two cells redraw; a
     * filter missing from the list (index -1) is skipped. onBindItem compares selection by
     * reference.
     */
    private void updateSelection(MakeupFilter filter) {
        if (selectedFilter != null) {
            int index = filters.indexOf(selectedFilter);
            if (index != -1) {
                filterAdapter.notifyItemChanged(index);
            }
        }
        selectedFilter = filter;
        int index = filters.indexOf(filter);
        if (index != -1) {
            filterAdapter.notifyItemChanged(index);
        }
    }

    private void scrollToFilter(MakeupFilter filter) {
        int position = filters.indexOf(filter);
        if (position != -1) {
            layoutManager.scrollToPosition(position);
        }
    }

    public static FilterListFragment newInstance(){
        Bundle args=new Bundle();
        FilterListFragment filterListFragment = new FilterListFragment();
        filterListFragment.setArguments(args);
        return filterListFragment;
    }

    /**
     * The id is saved before the view is notified, so loadSelectedFilter restores this choice next
     * time even when no view is set.
     */
    private void applyFilter(MakeupFilter filter) {
        FilterPrefs.setLastUsedFilterId(filter.getFilterId());
        if (filterView != null) {
            filterView.onFilterSelected(filter);
        }
    }

    private void loadSelectedFilter() {
        String filterId = FilterPrefs.getLastUsedFilterId();
        // This lookup runs before the filters load; setFilters later finds the stored filter in
        // the list by indexOf.
        selectedFilter = FilterManager.getInstance().getFilter(filterId);
        presenter.loadFilters();
    }

    private void refreshSelection() {
        // Runs even when nothing was restored; a null selection highlights no row, and scrolling
        // and applying are skipped.
        updateSelection(selectedFilter);
        if (selectedFilter != null){
            scrollToFilter(selectedFilter);
            applyFilter(selectedFilter);
        }
    }

    @Override
    public void showLoading() {
        if (filterView != null){
            filterView.showLoading();
        }
    }

    public void setFilterView(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void setFilters(List<MakeupFilter> filters) {
        this.filters.clear();
        // The original filter is inserted at position 0, ahead of the loaded ones, so adapter
        // positions are one higher than in the presenter's list.
        this.filters.add(FilterManager.getInstance().getOriginalFilter());
        this.filters.addAll(filters);
        filterAdapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void hideLoading() {
        if (filterView != null){
            filterView.hideLoading();
        }
    }

    /**
     * Goes back to the original filter: it is highlighted, scrolled to, applied and saved to
     * FilterPrefs.
     */
    public void resetSelection() {
        MakeupFilter originalFilter=FilterManager.getInstance().getOriginalFilter();
        updateSelection(originalFilter);
        scrollToFilter(originalFilter);
        applyFilter(originalFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.makeup_filter_fragment, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        filterRecyclerView = (RecyclerView) view.findViewById(R.id.camera_filter_rv);
        filterRecyclerView.setHasFixedSize(true);
        layoutManager = new MTLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200f);
        filterRecyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) filterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        filterAdapter=new FilterAdapter(filters);
        filterAdapter.setOnItemClickListener(itemClickListener);
        filterRecyclerView.setAdapter(filterAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawEdge(false);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.makeup_filter_item_divider));
        filterRecyclerView.addItemDecoration(itemDecoration);
        // The presenter's callbacks use the adapter and the layout manager, so loading starts only
        // after both are set up.
        loadSelectedFilter();
    }

    private class FilterAdapter extends BaseListAdapter<MakeupFilter> {
        FilterAdapter(List<MakeupFilter> data) {
            super(data);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.makeup_filter_item;
        }

        @Override
        public void onBindItem(ViewHolder holder, int position, MakeupFilter filter) {
            // Reference equality with selectedFilter decides both the selected thumbnail and the
            // marker.
            boolean selected = (filter == selectedFilter);
            holder.setText(R.id.filter_name_tv, localizeFilterName(filter.getFilterId()));
            FilterThumbnailLoader.loadThumbnail(filter, holder.getImageView(R.id.filter_thumb_iv),selected);
            holder.getImageView(R.id.filter_selected_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        private String localizeFilterName(String filterId){
           // Display names come from FilterLoader by filter id, not from the filter object.
           return FilterLoader.getFilterName(getContext(),filterId);
        }
    }
}
