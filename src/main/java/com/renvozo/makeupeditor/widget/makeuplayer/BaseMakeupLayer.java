package com.renvozo.makeupeditor.widget.makeuplayer;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn over the picture of a {@link BeautyMakeupBaseView} (key points, brush strokes,
 * outlines...). The view draws its layers in view coordinates after the picture and hands them
 * every touch event.
 */
public abstract class BaseMakeupLayer<T extends BeautyMakeupBaseView> {
    private final T view;

    public BaseMakeupLayer(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public T getMakeupView() {
        return view;
    }

    /** Called by the view for each frame; draws through {@link #onDraw(Canvas)}. */
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    public void onDraw(Canvas canvas) {
    }

    public void onTouchEvent(MotionEvent event) {
    }
}
