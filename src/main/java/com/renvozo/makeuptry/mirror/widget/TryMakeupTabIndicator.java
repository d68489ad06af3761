/*
 * Drives a MagicIndicator as a row of text tabs with an arrow-shaped indicator. The constructor
 * wires a FragmentContainerHelper and a navigator whose TabAdapter builds one title view per entry
 * in titles, and setTitles refreshes them. A tap on a title goes through onTabSelected, which
 * animates the switch and notifies OnTabClickListener. selectTab moves the highlight without
 * animation or callback, for changes made in code.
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
import com.renvozo.makeupcore.util.ListUtils;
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

/**
 * TabIndicator 选项卡
 */
public class TryMakeupTabIndicator {
    /**
     * Moves the indicator between tabs; the second argument of handlePageSelected chooses smooth
     * scrolling.
     */
    private FragmentContainerHelper indicatorHelper;
    private List<String> titles = new ArrayList<>();
    private TabAdapter tabAdapter;

    private OnTabClickListener tabListener;

    public TryMakeupTabIndicator(@NonNull MagicIndicator indicator) {
        indicatorHelper = new FragmentContainerHelper(indicator);

        // Built with the application context. With adjust mode off, tabs keep their natural width
        // instead of being stretched to fill the row.
        MTCommonNavigator commonNavigator = new MTCommonNavigator(BaseApplication.getApplication());
        commonNavigator.setFollowTouch(false);
        commonNavigator.setPreviewAdjacentTitle(true);
        commonNavigator.setAdjustMode(false);
        tabAdapter = new TabAdapter();
        commonNavigator.setAdapter(tabAdapter);

        indicator.setNavigator(commonNavigator);
    }

    /**
     * Ignores -1; otherwise animates to index and then calls the listener.
     */
    private void onTabSelected(int index) {
        if (index != -1) {
            indicatorHelper.handlePageSelected(index, true);

            if (tabListener != null) {
                tabListener.onTabSelected(index);
            }
        }
    }

    /**
     * Index -1 is ignored, and no listener is called either way.
     */
    public void selectTab(int index) {
        if (index != -1) {
            indicatorHelper.handlePageSelected(index, false);
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * A null or empty list is ignored, keeping the current tabs.
     */
    public void setTitles(List<String> titles) {
        if (!ListUtils.isEmpty(titles)) {
            this.titles.clear();

            this.titles.addAll(titles);

            tabAdapter.notifyDataSetChanged();
        }
    }

    private class TabAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
            indicator.setMode(3);
            // The indicator is 2 dp high, shifted 2 dp left and drawn with the arrow shape
            // drawable.
            indicator.setIndicatorHeight(DensityUtil.dp2px(2));
            indicator.setXOffset(-DensityUtil.dp2pxRound(2));
            indicator.setAdjacentGap(titles.size());
            indicator.setIndicatorDrawable(context.getResources().getDrawable(R.drawable.try_makeup_product_type_arrow_shape));

            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            return createTitleView(context,index);
        }

        @NonNull
        private MagicPagerTitleView createTitleView(Context context, final int index) {
            // Selected titles get fake bold text and the stronger stroke colour, and deselected
            // ones revert.
            final MagicPagerTitleView titleView = new MagicPagerTitleView(context) {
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
            // Text size is passed in pixels after density conversion, so it scales with screen
            // density but not with the user's font-size setting.
            final int pixPadding = DensityUtil.dp2pxRound(15);
            final int pixTextSize = DensityUtil.dp2pxRound(14);
            titleView.setPadding(pixPadding, 0, pixPadding, 0);
            titleView.setText(titles.get(index));
            titleView.setNormalColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white40));
            titleView.setSelectedColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixTextSize);
            titleView.setStrokeWidth(1);
            titleView.setShowStroke(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabSelected(index);
                }
            });

            return titleView;
        }
    }

    /**
     * Called only for taps on a title, never for selectTab.
     */
    public interface OnTabClickListener {
        void onTabSelected(int index);
    }
}
