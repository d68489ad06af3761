package com.renvozo.makeupcore.widget.recyclerview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a linear list. The orientation is the list's (0 horizontal,
 * 1 vertical). By default a divider follows every item but the last; dividers can also be put
 * before the first item and after the last (edges), after the last only, or left undrawn while
 * keeping their space.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private Drawable divider;
    private boolean drawEdge;
    private boolean drawLastDivider;
    private boolean showDivider = true;
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    public void setDivider(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setDividerDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    /** Puts dividers before the first and after the last item too. */
    public void setDrawEdge(boolean drawEdge) {
        this.drawEdge = drawEdge;
    }

    /** Puts a divider after the last item. */
    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    /** False keeps the dividers' space but does not draw them. */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    private int size() {
        if (divider == null) {
            return 0;
        }
        return orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int size = Math.max(0, size());
        boolean last = position == count - 1;
        int after = (!last || drawLastDivider || drawEdge) ? size : 0;
        int before = (drawEdge && position == 0) ? size : 0;
        if (orientation == VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!showDivider || divider == null || parent.getLayoutManager() == null) {
            return;
        }
        int size = size();
        if (size <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            boolean last = position == count - 1;
            if (orientation == VERTICAL) {
                if (!last || drawLastDivider || drawEdge) {
                    divider.setBounds(bounds.left, bounds.bottom - size, bounds.right, bounds.bottom);
                    divider.draw(canvas);
                }
                if (drawEdge && position == 0) {
                    divider.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + size);
                    divider.draw(canvas);
                }
            } else {
                if (!last || drawLastDivider || drawEdge) {
                    divider.setBounds(bounds.right - size, bounds.top, bounds.right, bounds.bottom);
                    divider.draw(canvas);
                }
                if (drawEdge && position == 0) {
                    divider.setBounds(bounds.left, bounds.top, bounds.left + size, bounds.bottom);
                    divider.draw(canvas);
                }
            }
        }
    }
}
