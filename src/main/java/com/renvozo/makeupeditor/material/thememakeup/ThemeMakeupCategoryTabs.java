/*
 * Drives a MagicIndicator tab strip of makeup categories whose title views come from an inner
 * navigator adapter reading the shared categories list. The constructor connects a
 * FragmentContainerHelper, the navigator and the adapter to the indicator, and setCategories then
 * replaces the list and refreshes the strip. Selection lives in two places: selectedCategory holds
 * the chosen category, while selectTab and unselectTab move the visual highlight through the
 * helper. setTransparent switches every title and the indicator drawable between two colour
 * schemes. The indicator field is filled only once the navigator asks the adapter for it, so
 * updateIndicatorDrawable does nothing before then.
 */
package com.renvozo.makeupeditor.material.thememakeup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.display.DisplayUtils;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupeditor.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 彩妆分类Tab
 */
public class ThemeMakeupCategoryTabs {
    private FragmentContainerHelper magicIndicatorHelper;

    private MTCommonNavigator navigator;
    private CategoryNavigatorAdapter adapter;

    /**
     * The list is shared with the inner adapter and only cleared and refilled, never reassigned.
     * getCategories returns it directly, so callers see the live list and their changes affect the
     * tabs.
     */
    private List<ThemeMakeupCategory> categories = new ArrayList<>();

    private boolean isTransparent;

    private OnCategoryClickListener listener;

    private int normalTextColor;
    private int transparentTextColor;

    /**
     * This stays null until CategoryNavigatorAdapter.getIndicator creates it.
     */
    private MTCommonPagerIndicator indicator;
    private ThemeMakeupCategory selectedCategory;

    public ThemeMakeupCategoryTabs(@NonNull MagicIndicator indicator) {
        magicIndicatorHelper = new FragmentContainerHelper(indicator);
        magicIndicatorHelper.setDuration(300);
        navigator = new MTCommonNavigator(indicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        adapter = new CategoryNavigatorAdapter();
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);

        normalTextColor = indicator.getResources().getColor(R.color.beauty_theme_makeup_normal_text);
        transparentTextColor = indicator.getResources().getColor(R.color.beauty_theme_makeup_transparent_text);
    }

    /**
     * Installs the level-list drawable on first use. It then picks level 1 in transparent mode and
     * 0 otherwise, and invalidate redraws the indicator with that level.
     */
    private void updateIndicatorDrawable() {
        if (indicator != null) {
            Drawable drawable = indicator.getIndicatorDrawable();
            if (drawable == null) {
                drawable = indicator.getResources().getDrawable(R.drawable.theme_makeup_category_select_indicator_level_list);
                indicator.setIndicatorDrawable(drawable);
            }
            drawable.setLevel(isTransparent ? 1 : 0);
            indicator.invalidate();
        }
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < categories.size();
    }

    public ThemeMakeupCategory getCategory(int index) {
        return isValidIndex(index) ? categories.get(index) : null;
    }

    @NonNull
    public List<ThemeMakeupCategory> getCategories() {
        return categories;
    }

    /**
     * Treats index 0 as the category to edit, so at least one category must be loaded. A
     * favourited concrete is inserted at the front of that category's list, and also at the front
     * of getConcreteList(true) when getIsSupportReal is true. Otherwise remove drops its first
     * equal occurrence from each list. Only the data changes; no title or indicator is redrawn.
     */
    public void updateFavorite(ThemeMakeupConcrete concrete) {
        ThemeMakeupCategory category = categories.get(0);
        if (concrete.getIsFavorite()) {
            category.getConcreteList().add(0, concrete);
            if (concrete.getIsSupportReal()) {
                category.getConcreteList(true).add(0, concrete);
            }
        } else {
            category.getConcreteList().remove(concrete);
            if (concrete.getIsSupportReal()) {
                category.getConcreteList(true).remove(concrete);
            }
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * After the refresh, the previous selectedCategory is looked up in the new list and passed to
     * unselectTab. The call does nothing when the lookup gives -1, which happens when that
     * category is absent or the selection is null.
     */
    public void setCategories(List<ThemeMakeupCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);

        adapter.notifyDataSetChanged();

        int unselectPosition = this.categories.indexOf(selectedCategory);
        unselectTab(unselectPosition);
    }

    /**
     * Acts only on a real change of mode. It then restyles every built title and the indicator
     * drawable.
     */
    public void setTransparent(boolean transparent) {
        if (isTransparent != transparent) {
            isTransparent = transparent;

            for (int i = 0; i < adapter.getCount(); ++i) {
                updateCategoryView(i);
            }

            updateIndicatorDrawable();
        }
    }

    public ThemeMakeupCategory getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Stores the category, which is null for an out-of-range index, and restyles its title. It
     * does not move the highlight; selectTab does that.
     */
    public void selectCategory(int position) {
        selectedCategory = getCategory(position);
        updateCategoryView(position);
    }

    /**
     * Re-applies the new badge plus the icon or text colouring to a title that has already been
     * built. It is skipped when the navigator has no view at that position yet or the index is out
     * of range.
     */
    public void updateCategoryView(int position) {
        IPagerTitleView publish = navigator.getPagerTitleView(position);
        ThemeMakeupCategory category = getCategory(position);
        if (publish != null && category != null) {
            if (publish instanceof View) {
                View view = (View) publish;
                ImageView newIv = view.findViewById(R.id.category_new_iv);
                newIv.setVisibility(category.getIsUpdate() ? View.VISIBLE : View.GONE);
                if (category.isIconViewType()) {
                    ImageView iconIv = view.findViewById(R.id.category_iv);
                    iconIv.setImageResource(isTransparent ?
                            category.getTransparentIconRes() : category.getIconRes());
                } else {
                    TextView nameTv = view.findViewById(R.id.category_name_tv);
                    nameTv.setText(category.getName());
                    nameTv.setTextColor(isTransparent ?
                            transparentTextColor : normalTextColor);
                }
            }
        }
    }

    /**
     * Asks the helper to select the page with smooth scrolling. A position of -1 is ignored, so an
     * indexOf miss can be passed straight in.
     */
    public void selectTab(int position) {
        if (position != -1) {
            magicIndicatorHelper.handlePageSelected(position, true);
        }
    }

    /**
     * Calls the same helper as selectTab, but with smooth scrolling off. As there, -1 is ignored.
     */
    public void unselectTab(int position) {
        if (position != -1) {
            magicIndicatorHelper.handlePageSelected(position, false);
        }
    }

    /**
     * Called with the position and category captured when the title view was built.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, ThemeMakeupCategory category);
    }

    private class CategoryNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        /**
         * Creates a new indicator on each call and keeps it in the outer field, so later
         * transparency changes can reach it.
         */
        @Override
        public IPagerIndicator getIndicator(Context context) {
            float xOffset = DisplayUtils.dpToPx(8);
            indicator = new MTCommonPagerIndicator(context) {
                @Override
                public void updateIndicator(int index, float positionOffset, int nextIndex, float nextPositionOffset, Rect indicateRect, boolean isSelectedLeftToRight) {
                    // Narrows the highlight only when the first tab is involved. Moving left to
                    // right it uses positionOffset of index; moving the other way it uses
                    // nextPositionOffset of nextIndex. The rect loses (1 - offset) * xOffset on
                    // each side. For example, with xOffset at 24px and an offset of 0.25,
                    // (int)(0.75 * 24) = 18px is cut from both left and right, and an offset of 1
                    // cuts nothing.
                    if (isSelectedLeftToRight) {
                        if (index == 0) {
                            int offset = (int) ((1 - positionOffset) * xOffset);
                            indicateRect.inset(offset, 0);
                        }
                    } else {
                        if (nextIndex == 0) {
                            int offset = (int) ((1 - nextPositionOffset) * xOffset);
                            indicateRect.inset(offset, 0);
                        }
                    }
                }
            };
            indicator.setMode(3);
            indicator.setIndicatorHeight(DisplayUtils.dpToPx(2));
            indicator.setXOffset(xOffset);
            indicator.setAdjacentGap(4);
            // Must run after the field is assigned, so the fresh indicator picks up the current
            // transparency level.
            updateIndicatorDrawable();
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // index and category are final captures, so a click reports the values that held when
            // this view was built.
            final ThemeMakeupCategory category = categories.get(index);
            CommonPagerTitleView titleView = new CommonPagerTitleView(context);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(index, category);
                    }
                }
            });
            // Icon categories and text categories get different layouts. The badge lookup below
            // runs for both.
            if (category.isIconViewType()) {
                titleView.setContentView(R.layout.theme_makeup_category_ic_item);
                bindIconTitle(category, titleView);
            } else {
                titleView.setContentView(R.layout.theme_makeup_category_text_item);
                bindTextTitle(category, titleView);
            }
            // 新分类标签
            ImageView newIv = titleView.findViewById(R.id.category_new_iv);
            newIv.setVisibility(category.getIsUpdate() ? View.VISIBLE : View.GONE);

            return titleView;
        }

        /**
         * A selected title shows bold text. The colour follows the transparency mode at build
         * time, and updateCategoryView changes it later.
         */
        private void bindTextTitle(ThemeMakeupCategory category, CommonPagerTitleView titleView) {
            final TextView nameTv = titleView.findViewById(R.id.category_name_tv);
            nameTv.setText(category.getName());
            nameTv.setTextColor(isTransparent ? transparentTextColor : normalTextColor);
            titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int i, int i1) {
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onDeselected(int i, int i1) {
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onEnter(int i, int i1, float v, boolean b) {
                }

                @Override
                public void onLeave(int i, int i1, float v, boolean b) {
                }
            });
        }

        /**
         * A selected title toggles the icon's selected state rather than swapping its resource.
         * The resource is chosen from the transparency mode here and again in updateCategoryView.
         */
        private void bindIconTitle(ThemeMakeupCategory category, CommonPagerTitleView titleView) {
            final ImageView iconIv = titleView.findViewById(R.id.category_iv);
            iconIv.setImageResource(isTransparent ?
                    category.getTransparentIconRes() : category.getIconRes());
            titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int i, int i1) {
                    iconIv.setSelected(true);
                }

                @Override
                public void onDeselected(int i, int i1) {
                    iconIv.setSelected(false);
                }

                @Override
                public void onEnter(int i, int i1, float v, boolean b) {
                }

                @Override
                public void onLeave(int i, int i1, float v, boolean b) {
                }
            });
        }

    }
}
