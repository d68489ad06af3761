/*
 * Drives a horizontal RecyclerView that shows the makeup items of one category. It tracks which
 * item is selected and shows each row's download progress or favorite mark. updateData replaces
 * the backing list, optionally with the shared none item in front, and rebinds everything;
 * selectConcrete, refreshDownloadState and setFavorite then send targeted item notifications.
 * While binding, the inner adapter reads the outer fields selectedConcrete, currentCategory and
 * dimmed, and it writes selectedCategory, so those fields must be current when a rebind runs.
 * Favorite and new-flag changes are saved through ConcreteStore on a background runner.
 */
package com.renvozo.makeupselfie.camera.category;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupImageLoader;
import com.renvozo.makeupeditor.material.thememakeup.widget.FavoriteAnimationView;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupselfie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美妆列表的 View
 */

public class ThemeMakeupListView {
    private static final String TAG = "Debug_" + ThemeMakeupListView.class.getSimpleName();

    /**
     * Binds every item to one row layout and reads and writes the outer view's selection state, so
     * binding a row can change selectedCategory.
     */
    private class ConcreteAdapter extends BaseListAdapter<ThemeMakeupConcrete> {
        ConcreteAdapter(List<ThemeMakeupConcrete> items) {
            super(items);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.selfie_theme_item;
        }

        @Override
        public void bindItem(ViewHolder holder, int position, ThemeMakeupConcrete makeupConcrete) {
            // Tagging the row with the makeup id lets code that holds only the row view tell which
            // item it shows.
            holder.getItemView().setTag(makeupConcrete.getMakeupId());
            // Selection is matched by reference, so a different object with the same makeup id is
            // not shown as selected.
            final boolean isSelected = makeupConcrete == selectedConcrete;
            // Binding the selected row records the shown category as the selected one. If the list
            // is refilled with another category that holds the same object, selectedCategory
            // follows it on the next bind.
            if (isSelected) {
                selectedCategory = currentCategory;
            }

            holder.getItemView().setVisibility(View.VISIBLE);
            ImageView selectedIv = (ImageView) holder.getView(R.id.selected_iv);
            selectedIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            ImageView thumbIv = (ImageView) holder.getView(R.id.thumb_iv);
            loadThumbnail(makeupConcrete, thumbIv, isSelected);

            TextView nameTv = holder.getTextView(R.id.name_tv);
            nameTv.setSelected(isSelected);
            nameTv.setText(makeupConcrete.getName());
            // Dimming only swaps the name colour; the thumbnail and icons are unaffected.
            nameTv.setTextColor(dimmed ? transparentTextColor : normalTextColor);

            RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.download_pb);
            ImageView stateIv = (ImageView) holder.getView(R.id.state_iv);
            IconFontView favoriteIfv = (IconFontView) holder.getView(R.id.favorite_ifv);
            DownloadState downloadState = DownloadStates.getState(makeupConcrete);
            // A downloading row shows the progress ring and hides both icons. INIT shows the
            // download icon. Any other state shows the heart only when the item is a favorite.
            switch (downloadState) {
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(makeupConcrete));
                    stateIv.setImageBitmap(null);
                    favoriteIfv.setVisibility(View.GONE);
                    break;

                default:
                    progressBar.setVisibility(View.GONE);
                    if (downloadState == DownloadState.INIT) {
                        stateIv.setImageResource(R.drawable.theme_makeup_download_ic);
                        favoriteIfv.setVisibility(View.GONE);
                    } else {
                        if (makeupConcrete.getIsFavorite()) {
                            stateIv.setImageBitmap(null);
                            favoriteIfv.setVisibility(View.VISIBLE);
                        } else {
                            stateIv.setImageBitmap(null);
                            favoriteIfv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        /**
         * Partial rebind for the UPDATE_PROGRESS payload that refreshDownloadState sends. It
         * touches only the progress ring and icons and leaves the thumbnail and name as they were;
         * other payload values are ignored here.
         */
        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupConcrete item, @NonNull List<Object> payloads) {
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.download_pb);
                    ImageView stateIv = (ImageView) holder.getView(R.id.state_iv);
                    IconFontView favoriteIfv = (IconFontView) holder.getView(R.id.favorite_ifv);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(item));
                    stateIv.setImageBitmap(null);
                    favoriteIfv.setVisibility(View.GONE);
                    // The selection mark is hidden while downloading, even on the selected item.
                    holder.getView(R.id.selected_iv).setVisibility(View.GONE);
                }
            }
        }

        /**
         * The none item has no image, so any pending Glide request on the view is cleared first so
         * that it cannot later overwrite the placeholder. The selected none item shows plain
         * white; otherwise it shows the placeholder shape.
         */
        private void loadThumbnail(ThemeMakeupConcrete makeupConcrete,
                                   ImageView thumbIv,
                                   boolean selected) {
            // Recycled views may still carry the white background of an AR item, so it is reset on
            // every bind.
            thumbIv.setBackgroundColor(Color.TRANSPARENT);
            if (ThemeMakeupCategoryManager.isNoneMakeup(makeupConcrete)) {
                GlideLoader.clear(thumbIv);
                if (selected) {
                    thumbIv.setImageResource(R.color.white);
                } else {
                    thumbIv.setImageResource(R.drawable.selfie_part_material_none_shape);
                }
            } else {
                if (makeupConcrete.getIsFromArCategory()) {
                    thumbIv.setBackgroundColor(Color.WHITE);
                }
                ThemeMakeupImageLoader.loadConcreteThumbnail(makeupConcrete, thumbIv);
            }
        }
    }


    /**
     * Receives apply-makeup requests and empty-state changes while the favorites category is
     * shown.
     */
    private ThemeMakeupFragment actionListener;
    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;
    /**
     * When hasDefaultItem is true, adapter position 0 holds the shared none item and every
     * category item is shifted by one.
     */
    private boolean enableAnimation, hasDefaultItem;
    private List<ThemeMakeupConcrete> concreteItems;
    private ConcreteAdapter adapter;
    private CategoryTabsController selectionListener;
    /**
     * Starts as the none item, so a fresh list shows the none entry as selected when it is
     * present.
     */
    private ThemeMakeupConcrete selectedConcrete = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
    private ThemeMakeupCategory currentCategory;  // 列表中所有项都来自此 category
    private ThemeMakeupCategory selectedCategory; // 列表中被选中的项属于此 category
    private ViewGroup favoriteContainer; // 显示喜欢动画的父容器
    private FavoriteAnimationView fvav;
    /**
     * Both colours are resolved once in the constructor; setDimmed chooses between them.
     */
    private int normalTextColor, transparentTextColor;
    private boolean dimmed; // 是否显示为半透明
    private Context context;

    ThemeMakeupListView(ThemeMakeupFragment actionListener,
                        @NonNull RecyclerView recyclerView,
                        boolean enableAnimation,
                        boolean hasDefaultItem) {
        this.actionListener = actionListener;
        this.recyclerView = recyclerView;
        this.enableAnimation = enableAnimation;
        this.hasDefaultItem = hasDefaultItem;
        context = this.recyclerView.getContext();

        layoutManager = new MTLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(this.recyclerView.getResources().getDrawable(R.drawable.theme_makeup_concrete_item_divider));
        this.recyclerView.addItemDecoration(itemDecoration);

        concreteItems = new ArrayList<>();
        adapter = new ConcreteAdapter(concreteItems);
        this.recyclerView.setAdapter(adapter);
        // The cast relies on RecyclerView's default animator still being installed. Turning off
        // change animations keeps frequent progress notifications from cross-fading the row.
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        defaultItemAnimator.setMoveDuration(360);
        defaultItemAnimator.setAddDuration(360);

        normalTextColor = this.recyclerView.getResources().getColor(R.color.beauty_theme_makeup_normal_text);
        transparentTextColor = this.recyclerView.getResources().getColor(R.color.beauty_theme_makeup_transparent_text);
    }

    public void setFavoriteContainer(ViewGroup favoriteContainer) {
        this.favoriteContainer = favoriteContainer;
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(BaseListAdapter.OnItemLongClickListener onItemLongClickListener) {
        adapter.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * Leaves selectedConcrete untouched, so the selection mark reappears only if the same object
     * is in the new list. A null list yields only the none item, or an empty list when there is no
     * default item.
     */
    public void updateData(ThemeMakeupCategory makeupCategory, List<ThemeMakeupConcrete> concreteList) {
        currentCategory = makeupCategory;
        concreteItems.clear();
        if (hasDefaultItem) {
            concreteItems.add(ThemeMakeupCategoryManager.getInstance().getNoneConcrete());
        }
        if (concreteList != null) {
            concreteItems.addAll(concreteList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the row by equals. While downloading, it sends the progress payload so that only the
     * ring is redrawn. Any other state passes a null payload, which asks for a full bind so the
     * download or favorite icon is refreshed too.
     */
    public void refreshDownloadState(ThemeMakeupConcrete makeupConcrete) {
        int index = concreteItems.indexOf(makeupConcrete);
        if (index != -1) {
            final DownloadState downloadState = DownloadStates.getState(makeupConcrete);
            String payload = downloadState == DownloadState.DOWNLOADING ? "UPDATE_PROGRESS" : null;
            adapter.notifyItemChanged(index, payload);
        }
    }

    /**
     * Applies a favorite toggle to the model and the list together. In the favorites category the
     * row itself is removed or inserted; elsewhere the row is only rebound and the tabs controller
     * is told. The change is then tracked and saved off the main thread.
     */
    public void setFavorite(ThemeMakeupConcrete makeupConcrete, final boolean isFavorite) {
        if (makeupConcrete == null) {
            return;
        }

        // The index is taken before the list changes; the removal path below depends on it.
        final int index = indexOfConcrete(makeupConcrete);

        if (isFavorite) {
            showFavoriteAnimation();
            // Favoriting an item also clears its new flag.
            makeupConcrete.setIsNew(false);
        }
        final ThemeMakeupConcrete concrete = makeupConcrete;
        makeupConcrete.setIsFavorite(isFavorite);
        // The time is stamped on both favorite and unfavorite.
        makeupConcrete.setFavoriteTime(System.currentTimeMillis());

        if (isFavoriteCategory()) {
            if (!isFavorite) {
                removeConcrete(index);
                // When the last favorite is removed, the host is asked to apply the current
                // selection again. If the selection is the none item or null, it gets 0 and null.
                // Example: selectedConcrete is none, so the call is applyMakeupRequest(0L, null,
                // 0L).
                if (actionListener != null && isListEmpty()) {
                    long categoryId = 0L;
                    String makeupid = null;
                    if (selectedConcrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(selectedConcrete)) {
                        categoryId = selectedConcrete.getCategoryId();
                        makeupid = selectedConcrete.getMakeupId();
                    }
                    actionListener.applyMakeupRequest(categoryId, makeupid, categoryId);
                }
            } else {
                // Emptiness is checked before the insert, so the empty view is hidden only when
                // the list goes from zero items to one.
                boolean isListEmpty = isListEmpty();
                insertConcrete(makeupConcrete);
                if (isListEmpty) {
                    actionListener.setEmptyVisible(false);
                }
            }
        } else {
            if (selectionListener != null) {
                selectionListener.onConcreteFavoriteChanged(concrete);
            }
            adapter.notifyItemChanged(index);
        }

        if (isFavorite) {
            UniversalAnalytics.trackFavoriteConfirm(concrete.getMakeupId());
        } else {
            UniversalAnalytics.trackFavoriteDiscard(concrete.getMakeupId());
        }
        // The in-memory change is made first; the store update runs later on a background thread.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                ConcreteStore.update(concrete);
            }
        });
    }

    /**
     * A new favorite goes to the top of the category. It is inserted at index 0 of the full list,
     * at index 0 of the getConcreteList(true) list when getIsSupportReal is set, and right after
     * any none item in the adapter. Example: with the none item, toAdapterPosition(0) is 1.
     */
    private void insertConcrete(ThemeMakeupConcrete concrete) {
        currentCategory.getConcreteList().add(0, concrete);
        if (concrete.getIsSupportReal()) {
            currentCategory.getConcreteList(true).add(0, concrete);
        }
        int index = toAdapterPosition(0);
        concreteItems.add(index, concrete);
        adapter.notifyItemInserted(index);
        // The range change rebinds every row that shifted down, from the insertion point to the
        // end.
        adapter.notifyItemRangeChanged(index, concreteItems.size() - index);
    }

    /**
     * Takes an adapter index and removes the item from the adapter list, then from the category's
     * lists by equals.
     */
    private void removeConcrete(int index) {
        ThemeMakeupConcrete concrete = concreteItems.remove(index);
        currentCategory.getConcreteList().remove(concrete);
        if (concrete.getIsSupportReal()) {
            currentCategory.getConcreteList(true).remove(concrete);
        }
        adapter.notifyItemRemoved(index);
        adapter.notifyItemRangeChanged(index, concreteItems.size() - index);
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < concreteItems.size();
    }

    public void setSelectionListener(CategoryTabsController selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Converts a category-list position to an adapter position. Example: position 2 becomes 3 with
     * the none item and stays 2 without it.
     */
    public int toAdapterPosition(int position) {
        return (position + (hasDefaultItem ? 1 : 0));
    }

    /**
     * The favorites category is recognised only by the fixed id compared here; no other field is
     * checked.
     */
    private boolean isFavoriteCategory() {
        return currentCategory.getCategoryId() == -1001L;
    }

    /**
     * Does nothing without a container. The overlay is created once to fill the container, and a
     * running animation is restarted rather than layered.
     */
    private void showFavoriteAnimation() {
        if (this.favoriteContainer != null) {
            if (fvav == null) {
                fvav = new FavoriteAnimationView(recyclerView.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                favoriteContainer.addView(fvav, layoutParams);
            }

            if (fvav.isAnimating()) {
                fvav.cancelAnimation();
            }
            fvav.startAnimation();
        }
    }

    /**
     * Rebinds only on an actual change, and rebinds every row because each row's text colour
     * depends on the flag.
     */
    public void setDimmed(boolean dimmed) {
        if (this.dimmed != dimmed) {
            this.dimmed = dimmed;

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With the none item, a size of 1 means no category items remain. Example: [none] is empty,
     * [none, A] is not.
     */
    public boolean isListEmpty() {
        return hasDefaultItem ? concreteItems.size() == 1 : concreteItems.isEmpty();
    }

    /**
     * Returns -1 when the item is absent; both lookups use equals.
     */
    public int indexOfConcrete(ThemeMakeupConcrete concrete) {
        return !concreteItems.contains(concrete) ? -1 : concreteItems.indexOf(concrete);
    }

    public ThemeMakeupConcrete getSelectedConcrete() {
        return selectedConcrete;
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    public ThemeMakeupConcrete getConcreteAt(int index) {
        return isValidIndex(index) ? concreteItems.get(index) : null;
    }

    public ThemeMakeupCategory getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * The index is an adapter position that counts any none item. The old row is notified first so
     * its mark clears on rebind. An index of -1 selects the none item. An out-of-range index
     * leaves selectedConcrete null and rebinds nothing else.
     */
    public void selectConcrete(int index) {
        if (selectedConcrete != null) {
            int current = concreteItems.indexOf(selectedConcrete);
            if (current != -1) {
                adapter.notifyItemChanged(current);
            }
        }

        if (index == -1) {
            selectedConcrete = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
            selectedCategory = currentCategory;
            if (hasDefaultItem) {
                // Without a default item the none item is not in the list, so no row needs a
                // rebind.
                adapter.notifyItemChanged(0);
            }
        } else {
            selectedConcrete = getConcreteAt(index);
            selectedCategory = currentCategory;
            if (selectedConcrete != null) {
                // Selecting an item clears its new flag, and the cleared flag is saved in the
                // background.
                if (selectedConcrete.getIsNew()) {
                    selectedConcrete.setIsNew(false);
                    final ThemeMakeupConcrete newConcrete = selectedConcrete;
                    AsyncRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            ConcreteStore.update(newConcrete);
                        }
                    });
                }
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Does nothing when the selected item is not in the current list, for example after switching
     * category.
     */
    public void scrollToSelected() {
        int index = concreteItems.indexOf(selectedConcrete);
        if (index != -1) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * Delegates to the scroll utility, passing the layout manager whose scroll speed is set in the
     * constructor.
     */
    public void smoothScrollTo(int index) {
        RecyclerViewScrollUtils.smoothScrollTo(layoutManager, recyclerView, index);
    }

    public void scrollToPosition(int position){
        recyclerView.scrollToPosition(position);
    }
}
