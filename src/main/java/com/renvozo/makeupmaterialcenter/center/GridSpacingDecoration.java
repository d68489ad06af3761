/*
 * Adds the gaps between cards in a two-column grid. Items at even adapter positions get half the
 * gap on their right and items at odd positions get half on their left, so the two halves meet in
 * one full gap at the seam. Every item gets a full gap below it, except the trailing load-more row
 * of a wrapped adapter, which gets none.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.library.util.ui.DensityUtil;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;

/**
 * 商家表格布局的间隔
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * 16 dp converted to pixels; halfSpacing is half of it, so the two halves add up to one gap
     * between the columns.
     */
    private int spacing = DensityUtil.dipToPx(16);
    private int halfSpacing = spacing / 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int childAdapterPosition = parent.getChildAdapterPosition(view);

        //底端的加载更多项不设间隔，直接return
        if (parent.getAdapter() instanceof HeaderFooterRecyclerView.WrapAdapter &&
                childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
            return;
        }

        boolean isLeftSide = (childAdapterPosition % 2 == 0);
        if (isLeftSide) {
            outRect.set(0, 0, halfSpacing, spacing);
        } else {
            outRect.set(halfSpacing, 0, 0, spacing);
        }
    }
}
