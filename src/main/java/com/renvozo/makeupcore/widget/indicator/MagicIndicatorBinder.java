/*
 * Forwards each page change event of a LoopViewPager, or of a BannerView's pager, to a
 * MagicIndicator with its arguments unchanged, so the indicator follows the pager.
 */
package com.renvozo.makeupcore.widget.indicator;

import android.support.v4.view.ViewPager;

import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.banner.LoopViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MagicIndicatorBinder {
    /** Binds the indicator to the pages of the banner. */
    public static void bind(MagicIndicator magicIndicator, BannerView bannerView) {
        bind(magicIndicator, bannerView.getViewPager());
    }

    public static void bind(final MagicIndicator magicIndicator, LoopViewPager loopViewPager) {
        loopViewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is not remapped here; MTDrawableNavigator, for one, clamps or wraps it
                // into its own slot range.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
