package com.renvozo.makeupcamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.camera.component.face.FaceRectComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the camera preview that outlines the detected faces (rects in view coordinates).
 */
public class CameraFaceView extends View implements FaceRectComponent.Listener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> faceRects = new ArrayList<>();

    public CameraFaceView(Context context) {
        this(context, null);
    }

    public CameraFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setFaceRects(List<RectF> rects) {
        faceRects.clear();
        if (rects != null) {
            faceRects.addAll(rects);
        }
        invalidate();
    }

    @Override
    public void onFaceRects(final List<RectF> viewRects) {
        // Called on the detection thread: the rects are copied here and drawn on the UI thread.
        final List<RectF> rects = viewRects == null ? null : new ArrayList<>(viewRects);
        post(new Runnable() {
            @Override
            public void run() {
                setFaceRects(rects);
            }
        });
    }

    public List<RectF> getFaces() {
        return new ArrayList<>(faceRects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF rect : faceRects) {
            canvas.drawRect(rect, paint);
        }
    }
}
