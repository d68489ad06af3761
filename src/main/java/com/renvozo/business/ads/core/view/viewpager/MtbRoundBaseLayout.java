/*
 * Clips a container's four corners to rounded shapes by drawing it into an offscreen layer and
 * then erasing each corner wedge. Each corner's radius can come from XML, with a fallback to a
 * shared radius and then to 10dp. The layout also carries the SyncLoadParams that the carousel
 * layout reads when it logs an impression for a page.
 */
package com.renvozo.business.ads.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.DensityUtils;

/**
 * 设置圆角容器
 *
 */
public class MtbRoundBaseLayout extends MtbBaseLayout {
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * valid here. The value is 10dp converted to pixels for the current screen density.
     */
    private final float defaultRadius = DensityUtils.dp2px(getContext(), 10.0F);
    private Paint cornerPaint;
    private Paint layerPaint;
    private float topLeftRadius = defaultRadius;
    private float topRightRadius = defaultRadius;
    private float bottomLeftRadius = defaultRadius;
    private float bottomRightRadius = defaultRadius;

    private SyncLoadParams syncLoadParams;

    public MtbRoundBaseLayout(Context context) {
        this(context, null);
    }

    public MtbRoundBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbRoundBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A layout created in code has null attrs, so every corner keeps the 10dp default.
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, AdResources.styleable.RoundCorner);
            float radius = a.getDimension(AdResources.styleable.RoundCorner_corners, defaultRadius);
            // Each corner's attribute falls back to the shared corners value, which itself falls
            // back to 10dp. Setting only corners to 4dp therefore rounds all four corners by 4dp.
            topLeftRadius = a.getDimension(AdResources.styleable.RoundCorner_top_left_corner, radius);
            topRightRadius = a.getDimension(AdResources.styleable.RoundCorner_top_right_corner, radius);
            bottomLeftRadius = a.getDimension(AdResources.styleable.RoundCorner_bottom_left_corner, radius);
            bottomRightRadius = a.getDimension(AdResources.styleable.RoundCorner_bottom_right_corner, radius);
            a.recycle();
        }


        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes existing pixels wherever this paint draws, so drawing a corner path
        // makes that area transparent. Only the paint's alpha matters here, and white is fully
        // opaque.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        layerPaint.setXfermode(null);
    }


    private void drawTopLeftCorner(Canvas canvas) {
        // A radius of 0 or less leaves that corner square.
        if (topLeftRadius > 0) {
            final Path path = new Path();
            // The path runs from (0,r) up to the square corner and across to (r,0), then follows
            // the quarter circle of the 2r box back toward (0,r). With r = 30 it encloses just the
            // area outside the arc, near (0,0).
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int w = getWidth();
            Path path = new Path();
            path.moveTo(w - topRightRadius, 0);
            path.lineTo(w, 0);
            path.lineTo(w, topRightRadius);
            // The arc starts at the right edge (angle 0) and sweeps back 90 degrees to the top.
            // This closes the wedge between the arc and the square corner at (w,0).
            path.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int h = getHeight();
            Path path = new Path();
            path.moveTo(0, h - bottomLeftRadius);
            path.lineTo(0, h);
            path.lineTo(bottomLeftRadius, h);
            // Sweeps from the bottom point (angle 90) to the left point (180) of the circle's box
            // at the bottom-left.
            path.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int h = getHeight();
            int w = getWidth();
            Path path = new Path();
            path.moveTo(w - bottomRightRadius, h);
            path.lineTo(w, h);
            path.lineTo(w, h - bottomRightRadius);
            // Sweeps from the right point (angle 0) to the bottom point (90), which matches the
            // wedge's path from (w,h-r) along the arc back to (w-r,h).
            path.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Offscreen layer: DST_OUT then erases pixels only inside this layer, rather than punching
        // through to whatever lies beneath the view. restore() composites the layer back onto the
        // canvas.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The corners are erased after the children are drawn, so child content is clipped too.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * The carousel layout reads this when the page slides into view, to log its impression.
     */
    public SyncLoadParams getSyncLoadParams() {
        return syncLoadParams;
    }

    public void setSyncLoadParams(SyncLoadParams syncLoadParams) {
        this.syncLoadParams = syncLoadParams;
    }
}
