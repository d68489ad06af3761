/*
 * Keeps a MagicIndicator title strip, a ViewPager and selectedCategory in step from one list of
 * TryHomeCategoryBean. setCategories replaces the list, resets selection to the first entry and
 * rebuilds the titles through CategoryTitleAdapter. Swiping the pager and tapping a title both go
 * through selectCategory. Only a tap also reports the new category to the
 * OnCategorySelectListener.
 */
package com.renvozo.makeuptry.tryhome.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupcore.widget.indicator.MagicPagerTitleView;
import com.renvozo.makeuptry.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TryHomeCategoryIndicator {

    /**
     * This is the class's own copy of the categories. The adapter reads count and titles from it,
     * so change it only through setCategories, which also notifies the adapter.
     */
    private List<TryHomeCategoryBean> categories = new ArrayList<>();
    /**
     * Null before any selection, and after setCategories with an empty or null list.
     */
    private TryHomeCategoryBean selectedCategory;
    private OnCategorySelectListener categoryListener;

    private FragmentContainerHelper magicIndicatorHelper;
    private ViewPager viewPager;
    private CategoryTitleAdapter navigatorAdapter;

    public TryHomeCategoryIndicator(@NonNull MagicIndicator magicIndicator, @NonNull ViewPager viewPager) {
        // The helper passes selection changes to the indicator so it moves to the chosen title.
        magicIndicatorHelper = new FragmentContainerHelper(magicIndicator);
        MTCommonNavigator mtCommonNavigator = new MTCommonNavigator(BaseApplication.getApplication());
        mtCommonNavigator.setFollowTouch(false);
        mtCommonNavigator.setPreviewAdjacentTitle(true);
        mtCommonNavigator.setAdjustMode(false);
        navigatorAdapter = new CategoryTitleAdapter();
        mtCommonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(mtCommonNavigator);
        this.viewPager = viewPager;
        // Swipes update the strip and selectedCategory here without calling the listener.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectCategory(position, true);
            }
        });
    }

    private class CategoryTitleAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // Count comes from the live list, so the strip shows no titles until setCategories
            // supplies some.
            return categories.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
            indicator.setMode(3);
            // The indicator bar is drawn from the shape drawable. It is 2dp tall and shifted 2dp
            // to the left.
            indicator.setIndicatorHeight(DeviceUtils.dp2px(2f));
            indicator.setXOffset(-DeviceUtils.dp2pxInt(2f));
            indicator.setAdjacentGap(4);
            indicator.setIndicatorDrawable(context.getResources().getDrawable(R.drawable.try_home_header_indicator_shape));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            return createTitleView(context, index);
        }

        @NonNull
        private MagicPagerTitleView createTitleView(Context context, final int index) {
            MagicPagerTitleView titleView = new MagicPagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    // Boldness marks the selected title. The stroke is set to the same black
                    // colour in both states.
                    this.setFakeBoldText(true);
                    this.setStrokeColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.black));
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    super.onDeselected(index, totalCount);
                    this.setFakeBoldText(false);
                    setStrokeColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.black));
                }
            };
            int horizontalPadding = DeviceUtils.dp2pxInt(17f);
            // Converted from 14dp to pixels and applied with COMPLEX_UNIT_PX, so the platform does
            // not scale it again.
            final int textSize = DeviceUtils.dp2pxInt(14f);
            titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            // index must be a valid position in categories. The title text is read when the
            // adapter builds the view.
            titleView.setText(categories.get(index).getCategoryName());
            titleView.setNormalColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.black));
            titleView.setSelectedColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setStrokeWidth(1f);
            titleView.setShowStroke(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectCategory runs first so that selectedCategory already holds the tapped
                    // entry when the listener reads it.
                    TryHomeCategoryIndicator.this.selectCategory(index, true);
                    if (categoryListener != null) {
                        categoryListener.onCategorySelected(selectedCategory);
                    }
                }
            });
            return titleView;
        }


    }

    private void selectCategory(int newIndex, boolean animate) {
        // -1 is ignored. Any other index must be a valid position in categories, or categories.get
        // throws.
        if (newIndex != -1) {
            magicIndicatorHelper.handlePageSelected(newIndex, animate);
            viewPager.setCurrentItem(newIndex);
            TryHomeCategoryBean newCategory = categories.get(newIndex);
            this.selectedCategory = newCategory;
        }
    }

    private void resetSelection() {
        // An empty list leaves nothing to select, so the selection is cleared instead. Otherwise
        // the first category is selected without animation.
        if (categories.size() > 0) {
            selectCategory(0, false);
        } else {
            selectedCategory = null;
        }
    }

    public TryHomeCategoryBean getSelectedCategory() {
        return selectedCategory;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(TryHomeCategoryBean selectedCategory);
    }

    public void setOnCategorySelectListener(OnCategorySelectListener categoryListener) {
        this.categoryListener = categoryListener;
    }


    public void setCategories(List<TryHomeCategoryBean> categories){
        // Clearing before copying means a null argument gives an empty strip. The caller's list is
        // copied, not kept.
        this.categories.clear();
        this.selectedCategory = null;
        if ( categories != null ) {
            this.categories.addAll(categories);
        }
        // Selection is reset before notifyDataSetChanged, so the helper and the pager already
        // point at index 0 when the titles are rebuilt.
        resetSelection();
        navigatorAdapter.notifyDataSetChanged();
    }
}
