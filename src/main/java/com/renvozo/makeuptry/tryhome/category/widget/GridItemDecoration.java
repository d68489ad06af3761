/*
 * Draws grid divider lines over a RecyclerView's children after they are drawn, using the theme's
 * listDivider drawable unless setDivider replaces it. Each visible child gets a line under its
 * bottom edge and one along its right edge. Children whose adapter position is below headerCount
 * also get a line along their top edge. Lines sit outside the child's margins, and the horizontal
 * ones are stretched by the divider's width so they reach the vertical lines at the corners.
 */
package com.renvozo.makeuptry.tryhome.category.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 八宫格（九宫格）分隔线
 *
 */

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The array has one entry, so index 0 of the TypedArray is the listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    /**
     * Defaults to 0, so no top lines are drawn until setHeaderCount is called.
     */
    private int headerCount;

    public GridItemDecoration(Context context) {
        //获取系统资源默认分割线
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read.
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制横纵分格线
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    //绘制横向分隔线
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Draws the top line for header items. getChildAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) for a child without an adapter position, which also
            // passes this test whenever headerCount is above 0.
            if (parent.getChildAdapterPosition(child) < headerCount) {
                final int leftHeader = child.getLeft() - params.leftMargin;
                final int topHeader = child.getTop() - params.topMargin;
                final int rightHeader = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int bottomHeader = topHeader + divider.getIntrinsicHeight();

                divider.setBounds(leftHeader, topHeader, rightHeader, bottomHeader);
                divider.draw(c);
            }

            // Example: a child with left 0, right 100, bottom 200, no margins and a 2x2 divider
            // gives bounds (0, 200, 102, 202). The extra 2 pixels cover the corner where this
            // child's right-hand line ends.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    //绘制纵向分隔线
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // With the same example the bounds are (100, top, 102, 200), so the line spans the
            // child's full height including margins and sits just outside its right edge.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Both draw passes use this drawable, and it sets the size of every line, so it must not be
     * null when drawing.
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
    }
}
