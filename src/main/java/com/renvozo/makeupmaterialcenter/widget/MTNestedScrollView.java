/*
 * Replaces the nested fling handling of NestedScrollView with a rule based on its own scroll
 * range; only vertical velocity is passed on.
 */
package com.renvozo.makeupmaterialcenter.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 嵌套fling时按自身可滚动范围处理并始终消费fling的NestedScrollView
 */

public class MTNestedScrollView extends NestedScrollView {

    public MTNestedScrollView(Context context) {
        this(context,null);
    }

    public MTNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MTNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getScrollRange() {
        int scrollRange = 0;
        // With no child the range is 0. Otherwise it is the child height minus the padded inner
        // height, never below 0.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() -
                    getPaddingTop()));
        }
        return scrollRange;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        int scrollY = getScrollY();
        // True unless the fling would push past an edge. For example, scrollY 0 with velocityY
        // -500 gives false, because the view is already at the top.
        boolean canFling = (scrollY > 0 || velocityY > 0) && (scrollY < getScrollRange() ||
                velocityY < 0);
        // The parent decides first; if it takes the fling, this view neither reports it nor
        // flings.
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, canFling);
            if (canFling) {
                fling((int) velocityY);
            }
        }

        return true;
    }
}
