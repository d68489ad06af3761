/*
 * Draws a decorative backdrop behind its children: six thick concentric arcs open at the bottom
 * and three thin full rings. All of them are centered horizontally, 90 dp above the bottom edge.
 * onSizeChanged stores the size and center and requests a redraw, and onDraw draws nothing until
 * both dimensions are non-zero. Both draw methods share one Paint and set their own stroke width
 * and color before drawing.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.makeupskininstrument.util.BasePreferences;

public class InstrumentScanLayout extends RelativeLayout {
    
    private Paint paint;  // global paint
    private RectF arcRect = new RectF();
    private PointF center = new PointF();
    private int viewWidth;
    private int viewHeight;
    
    private static final float THIN_STROKE = BasePreferences.dpToPxFloat(0.5f);
    private static final float THICK_STROKE = BasePreferences.dpToPx(2.0f);
    
    private static final int ARC_COLOR = Color.parseColor("#33ffffff");
    private static final int RING_COLOR = Color.parseColor("#0affffff");
    private static final int arcStep = BasePreferences.dpToPx(8.0f);
    /**
     * Rings grow by this step from ringStartRadius, giving radii of 150, 235 and 320 dp.
     */
    private static final int ringStep = BasePreferences.dpToPx(85.0f);
    private static final int ringStartRadius = BasePreferences.dpToPx(150f);
    
    public InstrumentScanLayout(Context context) {
        this(context, null);
    }
    
    public InstrumentScanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InstrumentScanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(ARC_COLOR);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    
    /**
     * The first pass only sets the rectangle and does not grow the radius. So six arcs are drawn,
     * with radii 1, 1 + arcStep, and so on up to 1 + 5 × arcStep.
     */
    private void drawOuterArcs(Canvas canvas) {
        int radius = 1;
        paint.setStrokeWidth(THICK_STROKE);
        paint.setColor(ARC_COLOR);
        for (int i = 0; i < 7; i++) {
            arcRect.left = center.x - radius;
            arcRect.top = center.y - radius;
            arcRect.right = center.x + radius;
            arcRect.bottom = center.y + radius;
            if (i != 0) {
                // Starting at 45° and sweeping -270° runs counterclockwise and stops at 135°,
                // which leaves the 90° wedge at the bottom open. With useCenter false, only the
                // curve is drawn.
                canvas.drawArc(arcRect, 45f, -270, false, paint);
                radius += arcStep;
            }
        }
    }
    
    private void drawInnerRings(Canvas canvas) {
        int radius = ringStartRadius;
        paint.setStrokeWidth(THIN_STROKE);
        paint.setColor(RING_COLOR);
        for (int i = 0; i < 3; i++) {
            arcRect.left = center.x - radius;
            arcRect.top = center.y - radius;
            arcRect.right = center.x + radius;
            arcRect.bottom = center.y + radius;
            // A -360° sweep draws a whole circle.
            canvas.drawArc(arcRect, 45f, -360, false, paint);
            radius += ringStep;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        drawOuterArcs(canvas);
        drawInnerRings(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        center.x = viewWidth / 2;
        // The center sits 90 dp above the bottom, so any ring with a radius larger than that
        // reaches past the bottom edge.
        center.y = viewHeight - BasePreferences.dpToPx(90f);
        invalidate();
    }
}
