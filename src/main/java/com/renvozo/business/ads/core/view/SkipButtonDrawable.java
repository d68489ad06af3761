/*
 * Draws a translucent black rounded rectangle filling the drawable's bounds, used as a skip-button
 * background. The corner radius is 20dp, converted to pixels once in the constructor.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Skip Button 样式 Drawable
 */
public class SkipButtonDrawable extends Drawable {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private static final float BACKGROUND_RADIUS_DP = 20; // 背景半径长度20dp
    /**
     * Alpha 127 out of 255 gives about 50% opacity over black.
     */
    private static final int BACKGROUND_COLOR = Color.argb(Math.round(127f), 0, 0, 0); // 背景颜色：黑色，半透明
    private final float radius;

    /**
     * @param context Context，用于将特定Dp值转为实际屏幕像素
     */
    public SkipButtonDrawable(Context context) {
        // Converted once here, so a later density change does not alter the radius.
        radius = DensityUtils.dpToPx(context, BACKGROUND_RADIUS_DP);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (DEBUG) {
            LogUtils.d("MtbSkipButtonDrawable", "draw");
        }

        // A new Paint is built on every draw call.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(BACKGROUND_COLOR);

        RectF rectF = new RectF(getBounds());

        // When the bounds are less than 40dp tall, the 20dp radius meets in the middle and the
        // shape becomes a pill.
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * Ignored, like setColorFilter, so the fixed color is always drawn; getOpacity reports
     * TRANSLUCENT to match its alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        // No Op
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // No Op
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
    }

}
