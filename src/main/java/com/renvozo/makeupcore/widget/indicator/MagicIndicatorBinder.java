package com.renvozo.makeupcore.widget.indicator;

import android.support.v4.view.ViewPager;

import com.renvozo.makeupcore.widget.banner.LoopViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MagicIndicatorBinder {
    /**
     * Forwards all three page callbacks unchanged, so the indicator sees exactly the positions the
     * LoopViewPager reports.
     */
    public static void bind(final MagicIndicator magicIndicator, LoopViewPager loopViewPager) {
        loopViewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
