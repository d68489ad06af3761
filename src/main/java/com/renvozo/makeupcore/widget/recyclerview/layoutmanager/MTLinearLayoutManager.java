package com.renvozo.makeupcore.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls run at a set speed, given in milliseconds per inch
 * (the support library scrolls at 25; a larger number scrolls slower).
 */
public class MTLinearLayoutManager extends LinearLayoutManager {

    private static final float DEFAULT_MS_PER_INCH = 25f;

    private float millisPerInch = DEFAULT_MS_PER_INCH;

    public MTLinearLayoutManager(Context context) {
        super(context);
    }

    public MTLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollSpeed(float millisPerInch) {
        this.millisPerInch = millisPerInch > 0 ? millisPerInch : DEFAULT_MS_PER_INCH;
    }

    public void setSmoothScrollSpeed(float millisPerInch) {
        setScrollSpeed(millisPerInch);
    }

    public void setSpeed(float millisPerInch) {
        setScrollSpeed(millisPerInch);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
