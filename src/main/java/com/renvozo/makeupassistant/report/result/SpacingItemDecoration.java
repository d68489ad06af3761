/*
 * Spaces RecyclerView items horizontally by giving each item half the configured spacing on each
 * side.
 */
package com.renvozo.makeupassistant.report.result;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public void setSpacing(int spacingPx) {
        // Halved with integer division. setSpacing(16) gives 8 per side, a 16 px gap between
        // neighbours. setSpacing(15) gives 7, a 14 px gap.
        spacing = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first item gets no leading spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, spacing, 0);
        } else {
            outRect.set(spacing, 0, spacing, 0);
        }
    }
}
