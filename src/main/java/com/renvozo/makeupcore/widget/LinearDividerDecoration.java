/*
 * A RecyclerView decoration that draws a solid divider after each visible item of a linear list.
 * The constructor fixes the orientation, and getItemOffsets reserves dividerSize pixels below each
 * item (vertical) or to its right (horizontal). onDraw then paints into that reserved gap,
 * choosing the matching drawing method. Size and color can be changed later through the setters.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    private int dividerOrientation = LinearLayoutManager.VERTICAL;

    private Paint dividerPaint;

    private int dividerSize = 1;

    public LinearDividerDecoration(Context context, int orientation) {
        dividerOrientation = orientation;
        this.context = context;
        // The orientation is already stored when this check throws, but the instance is never
        // returned to the caller.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        dividerSize = (int) TypedValue.applyDimension(dividerSize, // unit
                TypedValue.COMPLEX_UNIT_DIP,    // value
                context.getResources()          // resources that get metric
                        .getDisplayMetrics());  // that is the DisplayMetrics for current screen.
        // Paint color stays at Paint's default black until setDividerColor is called.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 纵向列表需要根据子View的margin属性计算出分割线画的位置
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        // The divider spans the list's width inside its horizontal padding, and one divider is
        // drawn for every attached child, including the last one.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childNum = parent.getChildCount();// 拿到显示出来的子View的数量
        for (int i = 0; i < childNum; i++) {
            View childView = parent.getChildAt(i);// 获取子View
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // The divider starts just below the child's bottom margin, for example bottom 200 and
            // bottomMargin 4 give a rectangle from 204 to 204 + dividerSize.
            int top = childView.getBottom() + params.bottomMargin;

            c.drawRect(left, top, right, top + dividerSize, dividerPaint);
        }
    }

    /**
     * 横向列表需要根据子View的margin属性计算出分割线画的位置
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // Mirrors drawHorizontalDividers: the divider is full height inside vertical padding and
        // sits right of each child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childNum = parent.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int left = childView.getRight() + params.rightMargin;
            c.drawRect(left, top, left + dividerSize, bottom, dividerPaint);
        }
    }

    public void setDividerSize(int dividerSize) {
        // Takes a dp value and truncates the pixel result, for example 2dp at density 2.75 gives
        // 5.5, stored as 5. Only the field changes, so the new size shows after the RecyclerView
        // next lays out and redraws.
        this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, // Unit
                dividerSize,                    // value of unit specified by unit
                context.getResources()          // resources that get metric
                        .getDisplayMetrics());  // that is the DisplayMetrics for current screen.
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical lists reserve space under each item and any other orientation reserves it on
        // the right, which is where onDraw paints.
        if (dividerOrientation == OrientationHelper.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerOrientation == OrientationHelper.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }
}
