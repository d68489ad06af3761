/*
 * Draws one dashed line through the middle of the view, either left to right or top to bottom. The
 * constructor folds the XML dash attributes into a single stroke Paint with a dash effect.
 * onLayout rebuilds the Path for the current size, and onDraw only strokes that Path, so nothing
 * appears before the first layout pass. Changing the color later keeps the path and just redraws.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeupskininstrument.R;

public class DashLineView extends View {
    /**
     * Compared against the integer orientation attribute; any value other than 0 falls through to
     * the vertical branch in onLayout.
     */
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;
    
    private Path path;
    private Paint paint = new Paint();
    private int orientation;
    
    public DashLineView(Context context) {
        this(context, null);
    }
    
    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No default style is applied, so a missing attribute takes the pixel default below: a 5
        // px dash, a 5 px gap, 3 px thickness, and black.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DashLineView, 0, 0);
        int dashGap, dashLength, dashThickness, dashColor;
        try {
            dashGap = array.getDimensionPixelSize(R.styleable.DashLineView_dashGap, 5);
            dashLength = array.getDimensionPixelSize(R.styleable.DashLineView_dashLength, 5);
            dashThickness = array.getDimensionPixelSize(R.styleable.DashLineView_dashThickness, 3);
            dashColor = array.getColor(R.styleable.DashLineView_dashColor, Color.BLACK);
            orientation = array.getInt(R.styleable.DashLineView_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle();
        }
        path = new Path();
        paint.setAntiAlias(true);
        paint.setColor(dashColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashThickness);
        // The intervals alternate on, then off, with phase 0, so with the defaults the line starts
        // with a 5 px dash followed by a 5 px gap.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0f));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reset first so each layout pass replaces the segment instead of appending another. For a
        // 200×10 horizontal view the line runs from (0, 5) to (200, 5).
        path.reset();
        if (orientation == ORIENTATION_HORIZONTAL) {
            float height = this.getHeight() * 0.5f;
            path.moveTo(0, height);
            path.lineTo(this.getWidth(), height);
        } else {
            float width = this.getWidth() * 0.5f;
            path.moveTo(width, 0);
            path.lineTo(width, this.getHeight());
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public void setDashColor(int dashColor) {
        paint.setColor(dashColor);
        invalidate();
    }
    
    /**
     * Resolves a color resource id to an ARGB value and delegates, so it also triggers a redraw.
     */
    public void setDashColorRes(@ColorRes int dashColorRes) {
        setDashColor(ContextCompat.getColor(getContext(), dashColorRes));
    }
}
