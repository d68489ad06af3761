/*
 * A Scroller that ignores the animation duration its caller asks for and always uses the duration
 * set through setScrollDuration. MtbViewPager puts it in place of its own scroller so that every
 * page change takes that fixed time.
 */
package com.renvozo.business.ads.core.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可自定义滚动时长的 Scroller
 *
 */
public class MtbViewPagerScroller extends Scroller {
    // 滚动时长，替代调用方传入的时长
    private int scrollDuration;

    public MtbViewPagerScroller(Context context) {
        super(context);
    }


    public MtbViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Takes effect on the next startScroll call. An animation already running keeps the duration
     * it started with.
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The overload without a duration also uses the fixed duration, instead of the Scroller
        // default.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is discarded, so every scroll, including a fling settle, lasts
        // exactly scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

}
