package com.renvozo.makeupcore.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * A seek bar whose progress can start from the middle: for values that go both ways from a
 * neutral middle, the bar is filled from the centre to the thumb instead of from the start.
 */
public class MTSeekBar extends AppCompatSeekBar {

    private boolean centerStartProgress;
    private Drawable centerDrawable;

    public MTSeekBar(Context context) {
        super(context);
    }

    public MTSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterStartProgress(boolean centerStart) {
        this.centerStartProgress = centerStart;
        invalidate();
    }

    /** The drawable (or colour) that fills the bar between the middle and the thumb. */
    public void setCenterStartProgressDrawable(int resId) {
        Drawable drawable = null;
        try {
            drawable = ContextCompat.getDrawable(getContext(), resId);
        } catch (Exception e) {
            drawable = new ColorDrawable(ContextCompat.getColor(getContext(), resId));
        }
        centerDrawable = drawable;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Drawable progressLayer = null;
        if (centerStartProgress && centerDrawable != null && getMax() > 0
                && getProgressDrawable() instanceof LayerDrawable) {
            progressLayer = ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        }
        int savedLevel = 0;
        Drawable.Callback savedCallback = null;
        if (progressLayer != null) {
            savedLevel = progressLayer.getLevel();
            savedCallback = progressLayer.getCallback();
            progressLayer.setCallback(null);
            progressLayer.setLevel(0);
        }
        super.onDraw(canvas);
        if (progressLayer != null) {
            progressLayer.setLevel(savedLevel);
            progressLayer.setCallback(savedCallback);
        }
        if (centerStartProgress && centerDrawable != null && getMax() > 0) {
            int left = getPaddingLeft();
            int width = getWidth() - left - getPaddingRight();
            int centerX = left + width / 2;
            int progressX = left + (int) ((long) width * getProgress() / getMax());
            int barHeight = Math.max(2, getHeight() / 10);
            int top = (getHeight() - barHeight) / 2;
            centerDrawable.setBounds(Math.min(centerX, progressX), top, Math.max(centerX, progressX), top + barHeight);
            centerDrawable.draw(canvas);
            Drawable thumb = getThumb();
            if (thumb != null) {
                int saveCount = canvas.save();
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
