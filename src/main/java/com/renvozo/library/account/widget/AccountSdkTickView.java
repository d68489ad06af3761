/*
 * Draws a tick as a two-segment stroked path whose color can be changed at runtime with
 * setTickColor.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;

public class AccountSdkTickView extends View {

    Paint paint;
    Path path;

    /**
     * Starts as the 666666 color resource; setTickColor replaces it and redraws.
     */
    public int color;

    public AccountSdkTickView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        color = getResources().getColor(R.color.account_color_666666);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        // Every point, including its y coordinate, is derived from the width, and the height is
        // never read. For a width of 90, integer division gives a path from (30,30) to (45,45) to
        // (70,18).
        path.moveTo(getWidth() / 3 ,getWidth() / 3);     // 此点为多边形的起点

        path.lineTo(getWidth() / 3 +15,getWidth() / 3+15);
        path.lineTo(getWidth() / 3+ 40 , getWidth() / 5);

        canvas.drawPath(path, paint);
    }

    public void setTickColor(int color) {
        this.color = color;
        // invalidate schedules onDraw, so the new color appears without further calls.
        invalidate();
    }
}
