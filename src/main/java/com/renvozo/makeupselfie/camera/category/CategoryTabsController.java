/*
 * Builds and drives a MagicIndicator tab strip of makeup categories: the constructor binds a
 * FragmentContainerHelper, an MTCommonNavigator and the inner adapter to the given indicator. The
 * adapter creates one title view per category, using an icon or a text layout, plus the pager
 * indicator, and passes title clicks to the registered OnCategoryClickListener. The categories
 * list is the adapter's data source, so it has to be changed through setCategories for the strip
 * to be notified. Real mode switches titles and the indicator drawable between a normal and a
 * transparent look, and refreshItem and updateIndicator reapply that look to views the navigator
 * has already created.
 */
package com.renvozo.makeupselfie.camera.category;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupeditor.AppResources;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 美妆普通模式和实时美妆模式下的分类切换器
 */
public class CategoryTabsController {
    /**
     * Read only when a title is clicked, so it can be set after the views exist; while it is null,
     * clicks are dropped.
     */
    private OnCategoryClickListener clickListener;
    /**
     * Backs the adapter's count and title views; setCategories clears and refills it in place, so
     * getCategories always hands out this same instance.
     */
    private List<ThemeMakeupCategory> categories = new ArrayList<>();
    private CategoryNavigatorAdapter adapter;
    private MTCommonNavigator navigator;
    /**
     * Selection moves go through this helper; smooth moves last the 300 ms set in the constructor.
     */
    private FragmentContainerHelper navigatorHelper;

    /**
     * Stays null until the navigator asks the adapter for its indicator, which is why
     * updateIndicator checks it first.
     */
    private MTCommonPagerIndicator indicator;

    // 当前选中的分类
    private ThemeMakeupCategory selectedCategory;

    /**
     * Both colours are read once in the constructor; realMode picks transparentTextColor,
     * otherwise normalTextColor.
     */
    private int transparentTextColor;
    private int normalTextColor;
    /**
     * Starts false and changes only through setRealMode; title binding and updateIndicator read it
     * each time they run.
     */
    private boolean realMode;


    /**
     * The helper is built on the same MagicIndicator that receives the navigator, so selection
     * calls on the helper move this strip.
     */
    public CategoryTabsController(@NonNull MagicIndicator indicator) {
        navigatorHelper = new FragmentContainerHelper(indicator);
        navigatorHelper.setDuration(300);

        navigator = new MTCommonNavigator(indicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        adapter = new CategoryNavigatorAdapter();
        navigator.setAdapter(adapter);

        indicator.setNavigator(navigator);

        normalTextColor = indicator.getResources().getColor(AppResources.ColorRes2.beauty_theme_makeup_normal_text);
        transparentTextColor = indicator.getResources().getColor(AppResources.ColorRes2.beauty_theme_makeup_transparent_text);
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < categories.size();
    }

    /**
     * Loads the indicator drawable on first use, then sets its level to 1 in real mode and 0
     * otherwise; invalidate redraws so the change shows at once. It does nothing until the adapter
     * has created the indicator.
     */
    private void updateIndicator() {
        if (indicator != null) {
            Drawable drawable = indicator.getIndicatorDrawable();
            if (drawable == null) {
                drawable = indicator.getResources().getDrawable(AppResources.DrawableRes2.theme_makeup_category_select_indicator_level_list);
                indicator.setIndicatorDrawable(drawable);
            }
            drawable.setLevel(realMode ? 1 : 0);
            indicator.invalidate();
        }
    }

    /**
     * Gives null for any position outside 0..size-1 instead of throwing, so refreshItem and
     * selectCategory accept stale positions.
     */
    public ThemeMakeupCategory getCategory(int position) {
        return isValidIndex(position) ? categories.get(position) : null;
    }

    /**
     * This is the live internal list, not a copy; edits made through it are not announced to the
     * adapter.
     */
    @NonNull
    public List<ThemeMakeupCategory> getCategories() {
        return categories;
    }

    /**
     * The first category's lists receive favorites. A favorited concrete goes to the head of its
     * full list and, if it supports real mode, also to the head of getConcreteList(true); an
     * unfavorited one is removed from both. There must be at least one category, because get(0)
     * throws on an empty list. Adding does not check for an existing entry, so two calls with a
     * favorite insert it twice.
     */
    public void onConcreteFavoriteChanged(ThemeMakeupConcrete concrete) {
        ThemeMakeupCategory category = this.categories.get(0);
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

    public void setClickListener(OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the new list into the existing one and notifies the adapter so the titles are
     * rebuilt. It then moves the strip, without animation, to wherever the previously selected
     * category now sits. If that category is gone, indexOf returns -1 and the strip is left where
     * it is.
     */
    public void setCategories(List<ThemeMakeupCategory> newCategories) {
        categories.clear();
        categories.addAll(newCategories);
        adapter.notifyDataSetChanged();
        deselectTitle(this.categories.indexOf(this.selectedCategory));
    }

    /**
     * A call that does not change the mode is ignored; otherwise every title and the indicator are
     * re-bound for the new mode.
     */
    public void setRealMode(boolean realMode) {
        if (this.realMode != realMode) {
            this.realMode = realMode;
            for (int i = 0; i < adapter.getCount(); i++) {
                refreshItem(i);
            }
            updateIndicator();
        }
    }

    public ThemeMakeupCategory getSelectedCategory() {
        return this.selectedCategory;
    }

    /**
     * Remembers the category at the position, which is null when out of range, and re-binds that
     * title; moving the strip is left to selectTitle.
     */
    public void selectCategory(int position) {
        this.selectedCategory = getCategory(position);
        refreshItem(position);
    }

    /**
     * Re-applies the update badge and the icon or name, in the current mode's look, to a title
     * view that already exists. Nothing happens if the navigator has no view at that position or
     * the position is out of range. Bold text and the selected icon state are left as the title
     * listeners last set them.
     */
    public void refreshItem(int position) {
        IPagerTitleView titleView = navigator.getPagerTitleView(position);
        ThemeMakeupCategory category = getCategory(position);
        if (titleView != null && category != null && titleView instanceof View) {
            View itemContentView = (View) titleView;
            ImageView category_new_iv = (ImageView) itemContentView.findViewById(AppResources.IdRes.category_new_iv);
            category_new_iv.setVisibility(category.getIsUpdate() ? View.VISIBLE : View.GONE);
            if (category.isIconViewType()) {
                ImageView category_iv = (ImageView) itemContentView.findViewById(AppResources.IdRes.category_iv);
                category_iv.setImageResource(realMode ? category.getTransparentIconRes() : category.getIconRes());
            } else {
                TextView category_name_tv = (TextView) itemContentView.findViewById(AppResources.IdRes.category_name_tv);
                category_name_tv.setText(category.getName());
                category_name_tv.setTextColor(realMode ? transparentTextColor : normalTextColor);
            }
        }
    }

    /**
     * An index of -1, which is what indexOf returns for a missing category, is ignored; any other
     * index is passed with smooth on, so the strip animates.
     */
    public void selectTitle(int index) {
        if (index != -1) {
            navigatorHelper.handlePageSelected(index, true);
        }
    }

    /**
     * Same as selectTitle but with smooth off, so the strip jumps straight to the index.
     */
    public void deselectTitle(int index) {
        if (index != -1) {
            navigatorHelper.handlePageSelected(index, false);
        }
    }

    /**
     * Reads the outer categories and realMode only when views are bound, so a data change needs
     * notifyDataSetChanged and a mode change needs refreshItem.
     */
    private class CategoryNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // 8 dp in pixels; it is used both as the indicator's x offset and as the largest inset
            // the first-item correction applies.
            float offset = DensityUtil.dip2px(8.0F);
            // Storing the new indicator in the outer field lets updateIndicator restyle it later.
            indicator = new MTCommonPagerIndicator(context) {
                @Override
                public void updateIndicator(int index, float offset1,
                                            int offsetPixels, float nextOffset,
                                            Rect indicatorRect, boolean leftToRight) {
                    // 只矫正首项的指示器宽度
                    if (leftToRight) {
                        if (index == 0) {
                            // Each side shrinks by (1 - fraction) * offset. With offset 16 px and
                            // offset1 0.25, each side loses (int)(0.75 * 16) = 12 px; at offset1 1
                            // nothing is inset.
                            indicatorRect.inset((int) ((1 - offset1) * offset), 0);
                        }
                    } else {
                        // In the other direction the same inset formula is keyed on offsetPixels
                        // being 0 and uses nextOffset.
                        if (offsetPixels == 0) {
                            indicatorRect.inset((int) ((1 - nextOffset) * offset), 0);
                        }
                    }
                }
            };

            indicator.setMode(3);
            indicator.setIndicatorHeight(DensityUtil.dip2px(2.0F));
            indicator.setXOffset(offset);
            indicator.setAdjacentGap(4);
            // Applies the current mode's drawable level to the new indicator straight away.
            updateIndicator();
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Index and category are captured when the view is created, so a click reports the
            // values the view was built with.
            final ThemeMakeupCategory category = categories.get(index);
            CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

            commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCategoryClick(index, category);
                    }
                }
            });

            // Both layouts must contain category_new_iv, because it is looked up below whichever
            // layout was used.
            if (category.isIconViewType()) {
                commonPagerTitleView.setContentView(AppResources.LayoutRes.theme_makeup_category_ic_item);
                bindIconTitle(category, commonPagerTitleView);
            } else {
                commonPagerTitleView.setContentView(AppResources.LayoutRes.theme_makeup_category_text_item);
                bindTextTitle(category, commonPagerTitleView);
            }
            ImageView category_new_iv = (ImageView) commonPagerTitleView.findViewById(AppResources.IdRes.category_new_iv);
            category_new_iv.setVisibility(category.getIsUpdate() ? View.VISIBLE : View.GONE);
            return commonPagerTitleView;
        }

        /**
         * Shows the name in the current mode's colour, bold while selected and normal when
         * deselected; enter and leave progress is ignored.
         */
        private void bindTextTitle(ThemeMakeupCategory category, CommonPagerTitleView commonPagerTitleView) {
            final TextView category_name_tv = (TextView) commonPagerTitleView.findViewById(AppResources.IdRes.category_name_tv);
            category_name_tv.setText(category.getName());
            category_name_tv.setTextColor(realMode ? transparentTextColor : normalTextColor);

            commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int position, int totalCount) {
                    category_name_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onEnter(int position, int totalCount, float enterPercent, boolean isLeftFlow) {
                }

                @Override
                public void onDeselected(int position, int totalCount) {
                    category_name_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onLeave(int position, int totalCount, float leavePercent, boolean isLeftFlow) {
                }
            });
        }

        /**
         * Shows the transparent icon in real mode and the regular icon otherwise, and copies the
         * title's selection onto the ImageView's selected state.
         */
        private void bindIconTitle(ThemeMakeupCategory category, CommonPagerTitleView commonPagerTitleView) {
            final ImageView category_iv = (ImageView) commonPagerTitleView.findViewById(AppResources.IdRes.category_iv);
            category_iv.setImageResource(realMode ? category.getTransparentIconRes() : category.getIconRes());
            commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int position, int totalCount) {
                    category_iv.setSelected(true);
                }

                @Override
                public void onEnter(int position, int totalCount, float enterPercent, boolean isLeftFlow) {
                }

                @Override
                public void onDeselected(int position, int totalCount) {
                    category_iv.setSelected(false);
                }

                @Override
                public void onLeave(int position, int totalCount, float leavePercent, boolean isLeftFlow) {
                }
            });
        }
    }

    /**
     * Receives the tapped index together with the category that the title view was built for.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, ThemeMakeupCategory category);
    }
}
