/*
 * Shows recent makeup concretes in a horizontal RecyclerView and tracks which one is selected. The
 * owner fills the list with setItems, which redraws everything. Selection calls and progress calls
 * refresh only the affected rows, found by position. The outer class and its inner adapter share
 * one items list and the selectedConcrete field, so the adapter reads the selection when it binds
 * a row and keeps no copy of its own. During a download, progress travels as a string payload that
 * the adapter's partial bind recognises, so it redraws only the progress ring instead of the whole
 * row.
 */
package com.renvozo.makeupeditor.material.thememakeup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseRecyclerAdapter;
import com.renvozo.makeupcore.adapter.RecyclerViewHolder;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.R;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近选择彩妆
 */
public class RecentMakeupView {
    private RecyclerView recyclerView;
    /**
     * This is the same list instance handed to the adapter in the constructor. It is only cleared
     * and refilled, never reassigned, so the adapter always sees the current contents.
     */
    private List<RecentMakeupConcrete> items;
    private RecentMakeupAdapter adapter;

    private int normalTextColor;

    private Context context;
    private MTLinearLayoutManager layoutManager;

    /**
     * The adapter compares this by reference when binding, while the other methods locate it with
     * indexOf, which uses equals. It is null when nothing is selected or when selectPosition
     * received an out-of-range index.
     */
    private RecentMakeupConcrete selectedConcrete = null;

    public RecentMakeupView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        context = this.recyclerView.getContext();

        layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200f);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(this.recyclerView.getResources().getDrawable(R.drawable.theme_makeup_concrete_item_divider));
        this.recyclerView.addItemDecoration(itemDecoration);

        items = new ArrayList<>();
        adapter = new RecentMakeupAdapter(items);
        this.recyclerView.setAdapter(adapter);
        // With change animations off, the frequent notifyItemChanged calls for selection and
        // download progress update rows in place instead of cross-fading them.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator)this.recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setMoveDuration(360);

        normalTextColor = this.recyclerView.getResources().getColor(R.color.beauty_theme_makeup_normal_text);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    public void setVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * The old position has to be looked up before the field is overwritten, otherwise the
     * previously selected row would not be rebound and would keep its selected mark. Either
     * notification is skipped when indexOf gives -1, for example when the concrete is not in the
     * current list.
     */
    public void setSelectedConcrete(RecentMakeupConcrete concrete) {
        int prevPosition = -1;
        if (selectedConcrete != null) {
            prevPosition = items.indexOf(selectedConcrete);
        }

        selectedConcrete = concrete;

        if (prevPosition != -1) {
            adapter.notifyItemChanged(prevPosition);
        }
        int position = items.indexOf(selectedConcrete);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * A null argument simply leaves the list empty. The whole list is redrawn because its contents
     * may change in any way.
     */
    public void setItems(List<RecentMakeupConcrete> concretes) {
        items.clear();
        if (concretes != null) {
            items.addAll(concretes);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isVisible() {
        return recyclerView.getVisibility() == View.VISIBLE;
    }

    public RecentMakeupConcrete getSelectedConcrete() {
        return selectedConcrete;
    }

    @Nullable
    public RecentMakeupConcrete getConcrete(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    /**
     * Only a concrete present in the list is refreshed. While it is DOWNLOADING, the payload
     * routes to onBindItemPayloads for a progress-only update. In any other state the payload
     * stays null, which forces a full rebind so the state icon and progress ring are reset.
     */
    public void updateDownloadProgress(RecentMakeupConcrete concrete) {
        int position = items.indexOf(concrete);
        if (position != -1) {
            Object payload = null;
            if (DownloadStates.getState(concrete) == DownloadState.DOWNLOADING) {
                payload = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(position, payload);
        }
    }

    /**
     * Jumps directly to the row, with no smooth scroll. Nothing happens when there is no selection
     * or the selection is not in the list.
     */
    public void scrollToSelected() {
        int position = items.indexOf(selectedConcrete);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position) {
        RecyclerViewScrollUtils.scrollToPosition(layoutManager, recyclerView, position);
    }

    /**
     * Unlike setSelectedConcrete, this picks the item by index. An out-of-range position leaves
     * selectedConcrete null, which clears the selection.
     */
    public void selectPosition(int position) {
        int prevPosition = -1;
        if (selectedConcrete != null) {
            prevPosition = items.indexOf(selectedConcrete);
        }

        selectedConcrete = getConcrete(position);

        if (prevPosition != -1) {
            adapter.notifyItemChanged(prevPosition);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Binds rows from the outer items list and reads the outer selectedConcrete and
     * normalTextColor at bind time.
     */
    private class RecentMakeupAdapter extends BaseRecyclerAdapter<RecentMakeupConcrete> {

        RecentMakeupAdapter(List<RecentMakeupConcrete> items) {
            super(items);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.theme_makeup_concrete_item;
        }

        @Override
        public void onBindItem(RecyclerViewHolder holder, int position, RecentMakeupConcrete concrete) {
            // The check is by reference, so only the exact instance stored in selectedConcrete
            // shows as selected, not an equal copy.
            boolean isSelected = concrete == selectedConcrete;

            // Every view touched here is reset on each bind because holders are recycled, and a
            // stale badge, icon or progress ring would otherwise carry over to another item.
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.getView(R.id.selected_iv).setVisibility(isSelected ? View.VISIBLE : View.GONE);

            ThemeMakeupImageLoader.loadRecentMakeupThumbnail(concrete, (ImageView)holder.getView(R.id.thumb_iv));

            TextView nameTv = holder.getTextView(R.id.name_tv);
            nameTv.setSelected(isSelected);
            nameTv.setText(concrete.getShowName());
            nameTv.setTextColor(normalTextColor);

            holder.getItemView().setTag(concrete.getConcreteId());

            holder.getImageView(R.id.time_limit_iv).setVisibility(View.GONE);

            RoundProgressBar downloadPb = holder.getView(R.id.download_pb);
            ImageView stateIv = holder.getView(R.id.state_iv);
            DownloadState downloadState = DownloadStates.getState(concrete);
            // When downloading, the ring shows the current progress and the state icon is cleared.
            // In INIT the download icon is shown. In any other state there is no ring and no icon.
            switch (downloadState) {
                case DOWNLOADING:
                    downloadPb.setVisibility(View.VISIBLE);
                    downloadPb.setProgress(DownloadStates.getProgress(concrete));
                    stateIv.setImageBitmap(null);
                    break;
                default:
                    downloadPb.setVisibility(View.GONE);
                    if (downloadState == DownloadState.INIT) {
                        stateIv.setImageResource(R.drawable.theme_makeup_download_ic);
                    } else {
                        stateIv.setImageBitmap(null);
                    }
                    break;
            }
        }

        @Override
        public void onBindItemPayloads(RecyclerViewHolder holder, int position, RecentMakeupConcrete item, @NonNull List<Object> payloads) {
            for (Object p : payloads) {
                if (p.equals("UPDATE_PROGRESS")) {
                    RoundProgressBar downloadPb = holder.getView(R.id.download_pb);
                    ImageView stateIv = holder.getView(R.id.state_iv);
                    downloadPb.setVisibility(View.VISIBLE);
                    downloadPb.setProgress(DownloadStates.getProgress(item));
                    stateIv.setImageBitmap(null);

                    holder.getView(R.id.selected_iv).setVisibility(View.GONE);
                }
            }
        }
    }
}
