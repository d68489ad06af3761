package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid view that does not scroll: it is as tall as all its rows, for use inside a scrolling
 * parent.
 */
public class NScrollGridView extends GridView {

    public NScrollGridView(Context context) {
        super(context);
    }

    public NScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
