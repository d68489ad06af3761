/*
 * Animates a rounded horizontal track whose filled part grows toward a target width, with a
 * pointer bitmap at its end. setLevel turns a fraction into a pixel target; before the first size
 * is known it stores the request, and onSizeChanged replays it. advanceProgress then adds 6 px per
 * step and reschedules itself every 20 ms through BarHandler. It calls Callback.onFinished once
 * progress reaches the target. onDraw paints the track, then the fill up to progress, then the
 * pointer on top.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.BasePreferences;

import java.lang.ref.WeakReference;

public class InstrumentReportLevelBar extends RelativeLayout {
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF trackRect;
    private RectF progressRect;
    private int strokeWidth;
    private int progress;
    private int width;
    private int height;
    private int centerY;
    private int pointerGap;
    private int targetProgress;
    private int pointerHalfHeight;
    private int pointerHeight;
    //the horizontal margin of #pointerBitmap
    int horizontalMargin = BasePreferences.dpToPx(8.0f);;
    /**
     * Half of this is how far left of the start the pointer is pushed when its position falls at
     * or below zero.
     */
    int indicatorWidth = BasePreferences.dpToPx(11.0f);
    
    private Bitmap pointerBitmap;
    private Callback callback;
    private BarHandler handler;
    
    private static final int TRACK_COLOR = Color.parseColor("#f4f4f4");
    
    /**
     * Holds a setLevel request made while width is still 0, so onSizeChanged can replay it.
     */
    private boolean hasPendingLevel = false;
    private float pendingProgress;
    private int pendingColor;
    private int pendingRiskType;
    
    //圆角
    private int cornerRadius;
    
    public InstrumentReportLevelBar(Context context) {
        this(context, null);
    }
    
    public InstrumentReportLevelBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InstrumentReportLevelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Bounds the pointer's left x. Any value at or below 0 becomes minus half of indicatorWidth.
     * The upper bound lets the pointer hang past the right edge by horizontalMargin: for example,
     * width 300, pointerHalfHeight 10 and horizontalMargin 24 cap it at 314.
     */
    private int clampBaseLine(int baseLine) {
        if (baseLine <= 0) {
            return -indicatorWidth/2;
        }
        if (baseLine > width - pointerHalfHeight + horizontalMargin) {
            return width - pointerHalfHeight + horizontalMargin;
        }
        return baseLine;
    }
    
    /**
     * One animation step. setLevel does not reset progress, so a new level animates on from the
     * current value, and a target below it is reached at once. Going from 0 to a target of 30
     * takes five increments (6, 12, 18, 24, 30) through delayed messages, and the sixth call
     * finishes.
     */
    private void advanceProgress() {
        if (progress >= targetProgress) {
            progress = targetProgress;
            invalidate();
            if (callback != null) {
                callback.onFinished();
            }
        } else {
            progress += 6;
            handler.sendMessageDelayed(handler.obtainMessage(BarHandler.MSG_INVALIDATE), 20);
            invalidate();
        }
    }
    
    private void init(Context context) {
        pointerGap = BasePreferences.dpToPx(context, 1.0f);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        // Copying before the track color is set gives the track the same anti-aliasing, fill style
        // and round caps and joins.
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(TRACK_COLOR);
        
        trackRect = new RectF();
        handler = new BarHandler(this);
        
        // The alpha byte is 00, so the background is transparent. Giving this ViewGroup any
        // background lets its onDraw run, which it would otherwise skip.
        setBackgroundColor(Color.parseColor("#00ff00ff"));
        cornerRadius = BasePreferences.dpToPx(context, 50.0f);
    }
    
    private void drawPointer(Canvas canvas) {
        if (pointerBitmap != null) {
            // Centers the pointer on the end of the fill, using half the bitmap height as the
            // horizontal offset. The value is clamped into [0, width - pointerHeight +
            // horizontalMargin] before clampBaseLine, which turns 0 into minus half of
            // indicatorWidth.
            int baseLine = progress - pointerHalfHeight;
            if (baseLine < 0) {
                baseLine = 0;
            } else if (baseLine > width - pointerHeight + horizontalMargin) {
                baseLine = width - pointerHeight + horizontalMargin;
            }
            baseLine = clampBaseLine(baseLine);
            // The bitmap's top edge sits half its height above the track center and a further 1 dp
            // up.
            canvas.drawBitmap(pointerBitmap, baseLine, centerY - pointerHalfHeight - pointerGap, trackPaint);
        }
    }
    
    public void setLevel(float progress, int levelColor, int riskType) {
        if (width == 0) {
            hasPendingLevel = true;
            pendingProgress = progress;
            pendingColor = levelColor;
            pendingRiskType = riskType;
        } else {
            // For example, width 400, fraction 0.5 and 10 px padding on each side give 200 - 20 =
            // 180 px.
            targetProgress = (int) (width * progress);
            targetProgress -= getPaddingLeft() + getPaddingRight();
            progressPaint.setColor(levelColor);
            // riskType -1 picks a different pointer drawable from every other value; the pointer's
            // height is read from whichever one is decoded.
            if (riskType == -1) {
                pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beautyskin_instrument_trport_level_point);
            } else {
                pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beautyskin_instrument_trport_level_point_1);
            }
            pointerHeight = pointerBitmap.getHeight();
            pointerHalfHeight = pointerHeight / 2;
            // Cancels any step still queued, so two step loops do not run at once.
            handler.removeMessages(BarHandler.MSG_INVALIDATE);
            advanceProgress();
        }
    }
    
    public int getCurrentBaseLine() {
        // The pointer position the animation ends at, run through the same bounds used while
        // drawing.
        return clampBaseLine(targetProgress);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            return;
        }
        // Only the right edge moves; the left edge stays at the left padding set in onSizeChanged.
        progressRect.right = progress;
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        drawPointer(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The track is 6 dp tall, centered vertically and inset by the horizontal padding.
        // progressRect starts as a copy of it and is rebuilt on every size change.
        int trackHeight = BasePreferences.dpToPx(getContext(), 6.0f);
        centerY = height / 2;
        trackRect.left = getPaddingLeft();
        trackRect.right = width - getPaddingRight();
        strokeWidth = BasePreferences.dpToPx(getContext(), 1.0f);
        trackRect.bottom = centerY + trackHeight / 2;
        trackRect.top = centerY - trackHeight / 2;
        progressRect = new RectF(trackRect);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        if (hasPendingLevel) {
            // Cleared before the replay so the request runs once; if the new width is still 0,
            // setLevel stores it again.
            hasPendingLevel = false;
            setLevel(pendingProgress, pendingColor, pendingRiskType);
        }
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    public interface Callback {
        void onFinished();
    }
    
    private static class BarHandler extends Handler {
        public static final int MSG_INVALIDATE = 401;
        private WeakReference<InstrumentReportLevelBar> barRef;
        
        /**
         * A weak reference means a queued delayed message does not keep a detached bar alive; if
         * the bar has been collected, the message is dropped. The no-argument Handler constructor
         * binds to the looper of the thread that creates the bar.
         */
        private BarHandler(InstrumentReportLevelBar bar) {
            barRef = new WeakReference<>(bar);
        }
        
        @Override
        public void handleMessage(Message msg) {
            InstrumentReportLevelBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INVALIDATE:
                    bar.advanceProgress();
                    break;
            }
        }
    }
}
