/*
 * Draws an animated ripple: a center circle of radius radius, with up to seven rings drawn beneath
 * it that grow by spreadDistance and fade by the same step each frame. Two parallel lists hold
 * each ring's extra radius and alpha. onDraw draws and advances them, starts a new ring once the
 * newest passes maxRadius, drops the oldest at eight and schedules the next frame after
 * delayMillis. onSizeChanged keeps the center in the middle of the view.
 */
package com.renvozo.mobile.emma.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.mobile.emma.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    private int radius = 220;
    private float centerX;
    private float centerY;

    private Paint centerPaint;
    private Paint spreadPaint;

    private int spreadDistance = 12;
    private int maxRadius = 100;
    private int delayMillis = 60;
    private int centerColor = Color.argb(0x00, 0x00, 0x00, 0x00);
    private int spreadColor = Color.argb(0xff, 0xf8, 0xe1, 0xe4);

    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();

    public SpreadView(Context context) {
        super(context);

        initAttributes(null, 0);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(attrs, defStyle);
    }

    /**
     * Each attribute falls back to the field's initial value. One ring is seeded at extra radius 0
     * and full alpha, and onDraw depends on this because it reads the last list element without
     * checking that the list is empty.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
            attrs, R.styleable.SpreadView, defStyle, 0);

        radius = a.getInt(R.styleable.SpreadView_spread_radius, radius);
        centerColor = a.getColor(
            R.styleable.SpreadView_spread_center_color, centerColor);
        spreadColor = a.getColor(
            R.styleable.SpreadView_spread_spread_color, spreadColor);
        spreadDistance = a.getInt(R.styleable.SpreadView_spread_distance, spreadDistance);
        maxRadius = a.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);
        delayMillis = a.getInt(R.styleable.SpreadView_spread_delay_milliseconds, delayMillis);

        a.recycle();

        // init paint and default alpha & radius
        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);

        alphas.add(0xff);
        radii.add(0);

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(0xff);
        spreadPaint.setColor(spreadColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int tempVal = radii.get(i);
            canvas.drawCircle(centerX, centerY, radius + tempVal, spreadPaint);

            // Alpha never falls below 1 here. With step 12 it goes from 255 to 243, 231 and so on
            // down to 15, 3 and then 1. That means only the limit of 300 on the extra radius stops
            // a ring from growing.
            if (alpha > 0 && tempVal < 300) {
                int newAlpha = alpha - spreadDistance > 0 ? alpha - spreadDistance : 1;
                alphas.set(i, newAlpha);
                radii.set(i, spreadDistance + tempVal);
            }
        }

        // With the default values a new ring starts every 9 frames, because the newest ring
        // reaches 108, which is above 100, after nine steps of 12.
        if (radii.get(radii.size() - 1) > maxRadius) {
            radii.add(0);
            alphas.add(0xff);
        }

        // Dropping the oldest ring once the lists reach 8 entries caps the count at seven after
        // each frame, and both lists stay the same length.
        if (radii.size() >= 8) {
            alphas.remove(0);
            radii.remove(0);
        }

        canvas.drawCircle(centerX, centerY, radius, centerPaint);

        // The view schedules its own next redraw, so the animation keeps running with no outside
        // driver; at 60 ms this gives about 16 frames a second.
        postInvalidateDelayed(delayMillis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The division is done in int before widening to float, so an odd width or height puts the
        // center half a pixel toward the top-left.
        centerX = w / 2;
        centerY = h / 2;
    }
}
