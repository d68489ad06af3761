package com.renvozo.makeupcamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.camera.component.focus.FocusManager;

/**
 * Overlay of the camera preview that outlines the focus area: white while focusing, green once in focus,
 * red when focusing failed; nothing when no focus is running.
 */
public class CameraFocusView extends View implements FocusManager.FocusView {
    private static final long HIDE_DELAY = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect focusRect = new Rect();
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            onFocusCanceled();
        }
    };

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    private void show(Rect rect, int color) {
        removeCallbacks(hideTask);
        focusRect.set(rect);
        paint.setColor(color);
        showing = true;
        invalidate();
    }

    @Override
    public void onFocusStart(@NonNull Rect rect) {
        show(rect, Color.WHITE);
    }

    @Override
    public void onFocusSuccess(@NonNull Rect rect) {
        show(rect, Color.GREEN);
        postDelayed(hideTask, HIDE_DELAY);
    }

    @Override
    public void onFocusFailed(@NonNull Rect rect) {
        show(rect, Color.RED);
        postDelayed(hideTask, HIDE_DELAY);
    }

    @Override
    public void onFocusCanceled() {
        removeCallbacks(hideTask);
        showing = false;
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
