/*
 * Drives a MagicIndicator as a horizontal tab strip of brand categories, drawing each tab from a
 * shared category list and tracking which one is selected. The constructor wires a navigator and
 * adapter to the indicator, and a FragmentContainerHelper moves the selection arrow. setCategories
 * replaces the list, picks a starting tab by category id without animation or a listener call,
 * then rebuilds the tabs. A tab click goes through selectCategoryAt, which animates the arrow,
 * stores the category and then tells the listener.
 */
package com.renvozo.makeuptry.mirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.bean.BrandCategory;
import com.renvozo.makeupcore.util.BoxingUtil;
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

public class BrandCategoryIndicator {
    private FragmentContainerHelper indicatorHelper;
    private CategoryNavigatorAdapter navigatorAdapter;
    /**
     * The adapter reads the tab count and titles from this list each time it is asked; only
     * setCategories changes its contents.
     */
    private List<BrandCategory> categories = new ArrayList<>();
    /**
     * Null after setCategories when the list is empty; otherwise the category last picked by id or
     * by click.
     */
    private BrandCategory selectedCategory;
    private OnCategorySelectListener listener;

    private class CategoryNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
            indicator.setMode(3);
            indicator.setIndicatorHeight(DensityUtil.dpToPx(2.0f));
            indicator.setXOffset(-DensityUtil.dpToPxSize(2f));
            indicator.setAdjacentGap(4);
            indicator.setIndicatorDrawable(context.getResources().getDrawable(R.drawable.try_makeup_product_type_arrow_shape));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            return createTitleView(context, position);
        }

        @NonNull
        private MagicPagerTitleView createTitleView(Context context, final int position) {
            // Selection changes toggle fake bold and swap the stroke color resource, on top of the
            // normal and selected text colors set below.
            MagicPagerTitleView titleView = new MagicPagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    setFakeBoldText(true);
                    setStrokeColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.color_3e3f42_60));
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    super.onDeselected(index, totalCount);
                    setFakeBoldText(false);
                    setStrokeColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.color_3e3f42_40));
                }
            };
            final int horizontalPadding = DensityUtil.dpToPxSize(15f);
            final int textSize = DensityUtil.dpToPxSize(14f);
            titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            titleView.setText(categories.get(position).getCategory_name());
            titleView.setNormalColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white40));
            titleView.setSelectedColor(Color.WHITE);
            // textSize is already converted from dp to pixels, so it is passed with
            // COMPLEX_UNIT_PX to avoid a second conversion.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setStrokeWidth(1.0f);
            titleView.setShowStroke(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCategoryAt(position);
                }
            });
            return titleView;
        }
    }

    // Falls back to the first category when no id matches.
    private void selectCategoryById(int categoryId) {
        // Example: ids [5, 8] and categoryId 8 give index 1; categoryId 9 matches nothing and
        // leaves index 0.
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (BoxingUtil.intOrZero(categories.get(i).getCategory_id()) == categoryId) {
                index = i;
                break;
            }
        }
        // index is either 0 or a found position, so only an empty list fails this test; then
        // nothing is selected and the helper is left alone.
        if (categories.size() > index) {
            selectedCategory = categories.get(index);
            // false skips the smooth transition, and no listener call is made, so the initial pick
            // is silent.
            indicatorHelper.handlePageSelected(index, false);
        } else {
            selectedCategory = null;
        }
    }

    private void selectCategoryAt(int index) {
        // -1 stands for no position and is ignored; any other index must lie inside categories.
        if (index == -1) {
            return;
        }
        indicatorHelper.handlePageSelected(index, true);
        // selectedCategory is set before the listener runs, so getSelectedCategory inside the
        // callback returns the new choice.
        selectedCategory = categories.get(index);
        if (listener != null) {
            listener.onCategorySelected(selectedCategory);
        }
    }

    public BrandCategoryIndicator(@NonNull MagicIndicator indicator) {
        indicatorHelper = new FragmentContainerHelper(indicator);

        MTCommonNavigator navigator = new MTCommonNavigator(BaseApplication.getApplication());
        // Follow-touch is off so the strip moves only on page-selected events, and adjust mode is
        // off so tabs keep their own widths instead of being stretched to fill the strip.
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        navigator.setAdjustMode(false);
        navigatorAdapter = new CategoryNavigatorAdapter();
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
    }

    public BrandCategory getSelectedCategory() {
        return selectedCategory;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(BrandCategory category);
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null categoryList just empties the strip; selectCategoryId is resolved against the new
     * list before the adapter rebuilds the tabs.
     */
    public void setCategories(List<BrandCategory> categoryList, int selectCategoryId) {
        categories.clear();
        if (categoryList != null) {
            categories.addAll(categoryList);
        }

        selectCategoryById(selectCategoryId);
        navigatorAdapter.notifyDataSetChanged();
    }
}
