/*
 * Draws a circular brush preview: a white outline and a fill, both of diameter ballSize, around a
 * center that can be moved or reset to the middle of the view.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeupsenior.ResourceIds;

public class PathBallView extends View {
    /**
     * Width and height come from onSizeChanged and are used by resetToCenter; both stay 0 before
     * the first layout, so an earlier reset places the ball at 0,0.
     */
    private float viewWidth, viewHeight, centerX, centerY;
    /**
     * 笔刷大小
     */
    private float ballSize;

    private Paint strokePaint, fillPaint;

    public PathBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(getResources().getColor(ResourceIds.ColorRes2.white));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(getResources().getColor(ResourceIds.ColorRes2.white30));
    }

    public void resetToCenter() {
        setCenter(viewWidth / 2, viewHeight / 2);
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        // postInvalidate lets setCenter be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn after the outline at the same radius, so it lies over the inner half
        // of the 3 px stroke.
        canvas.drawColor(Color.TRANSPARENT);
        // 笔刷外层
        canvas.drawCircle(centerX, centerY, ballSize / 2, strokePaint);
        // 笔刷内层
        canvas.drawCircle(centerX, centerY, ballSize / 2, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Does not invalidate, so the new size appears only on the next redraw, such as after the next
     * setCenter call.
     */
    public void setPaintSize(float size) {
        this.ballSize = size;
    }
}
