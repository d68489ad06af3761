/*
 * A ViewPager whose swiping can be switched off and whose page-change animation length can be set.
 * When scrolling is disabled, both touch hooks return false without calling the superclass, so the
 * pager neither intercepts nor consumes touches and they stay with its children or its parent.
 * setScrollSpeed puts a fixed-duration scroller in place of the pager's own scroller.
 */
package com.renvozo.business.ads.core.view.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.renvozo.business.ads.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 可控制是否允许滑动、可设置切换速度的 ViewPager
 *
 */
public class MtbViewPager extends ViewPager {

    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * False by default, so touch paging is off until setIsCanScroll(true) is called. Calls to
     * setCurrentItem still move pages.
     */
    public boolean canScroll = false;// 是否允许滑动 默认不允许,放行事件

    public MtbViewPager(@NonNull Context context) {
        super(context);
    }

    public MtbViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: when canScroll is false, the superclass never sees the event, so its
        // drag tracking does not start.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        canScroll = isCanScroll;
    }

    /**
     * 通过反射替换 ViewPager 的 Scroller，设置页面切换的速度
     *
     * @param speed 页面切换的滚动时长（毫秒）
     */
    public void setScrollSpeed(int speed) {
        try {
            Field mField;
            // Reaches the superclass's private scroller field by name. If the field is absent or
            // not accessible, the exception is caught and logged, and the pager keeps its default
            // scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            // Each call installs a new scroller. The duration is set after installation, and until
            // then the scroller's duration field is 0.
            MtbViewPagerScroller mScroller = new MtbViewPagerScroller(getContext(), new AccelerateInterpolator());
            mField.set(this, mScroller);
            mScroller.setScrollDuration(speed);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            if (DEBUG)
                LogUtils.d("MtbViewPager", "setScrollSpeed() called with: speed = [" + speed + "]" + ", NoSuchFieldException = [" + e + "]");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (DEBUG)
                LogUtils.d("MtbViewPager", "setScrollSpeed() called with: speed = [" + speed + "]" + ", IllegalAccessException = [" + e + "]");
        } catch (Exception e) {
            e.printStackTrace();
            if (DEBUG)
                LogUtils.d("MtbViewPager", "setScrollSpeed() called with: speed = [" + speed + "]" + ", Exception = [" + e + "]");
        }
    }
}
