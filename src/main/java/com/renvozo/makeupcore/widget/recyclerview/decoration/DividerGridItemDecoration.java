package com.renvozo.makeupcore.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the cells of a grid: each cell gets the divider size on its right and bottom,
 * drawn with the divider drawable.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider = new ColorDrawable(0x1a000000);
    private int dividerSize;
    private final Rect bounds = new Rect();

    public DividerGridItemDecoration(Context context) {
        dividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    public void setDividerDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    /** Thickness of the dividers in pixels. */
    public void setDividerSize(int size) {
        this.dividerSize = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        boolean lastColumn = spanCount > 0 && (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || dividerSize <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            divider.setBounds(bounds.left, bounds.bottom - dividerSize, bounds.right, bounds.bottom);
            divider.draw(canvas);
            divider.setBounds(bounds.right - dividerSize, bounds.top, bounds.right, bounds.bottom);
            divider.draw(canvas);
        }
    }
}
