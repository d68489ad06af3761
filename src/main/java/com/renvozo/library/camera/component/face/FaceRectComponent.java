/*
 * Turns face data into rectangles in view coordinates and hands them to a Listener view found by
 * layout id. onFaceDetected records the viewport and the camera face area. onProcessFrame records
 * the display orientation. onFaceData maps each face rect by a rotation, a scale to the viewport,
 * and a shift to the viewport's top-left corner. The component counts as enabled only once
 * onLayoutCreated has found a listener. Rect lists and rects come from small object pools, or are
 * newly made when a pool has none free.
 */
package com.renvozo.library.camera.component.face;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.FrameProcessor;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.util.RectTransform;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FaceRectComponent
        implements FaceDataListener, FaceDetectListener, FrameProcessor, CameraLayoutListener {

    private CameraController cameraContext;
    /**
     * Nothing shown changes this, so isEnabled depends on whether a listener was found.
     */
    private boolean enabled = true;

    @Nullable
    private Listener listener;
    @IdRes
    private int layoutId;
    private Matrix matrix;
    /**
     * Viewport in view coordinates; it is only replaced when onFaceDetected reports a change.
     */
    private final Rect viewRect = new Rect();
    private final RectF cameraRect = new RectF();
    private final RectF rotatedRect = new RectF();

    /**
     * Pools sized for four lists and eight rects.
     */
    private ObjectPool<List<RectF>> rectListPool = new ObjectPool<>(4);
    private ObjectPool<RectF> rectPool = new ObjectPool<>(8);

    private int displayOrientation;

    /**
     * Receives null instead of an empty list when no face is found.
     */
    public interface Listener {
        @WorkerThread
        void onFaceRects(@Nullable List<RectF> viewRects);
    }

    private FaceRectComponent(Builder builder) {
        this.layoutId = builder.layoutId;
    }

    @Override
    public void bindController(CameraController cameraContext) {
        this.cameraContext = cameraContext;
    }

    @Override
    public boolean isEnabled() {
        return listener != null && enabled;
    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle state) {

    }

    @Override
    public void onCameraPaused(CameraContainer container) {

    }

    @Override
    public void onCameraResumed(CameraContainer container) {

    }

    @Override
    public void onCameraCreatedWithState(CameraContainer container, Bundle state) {

    }

    @Override
    public void onCameraCreated(CameraContainer container) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onCameraReleased(CameraContainer container) {

    }

    @Override
    public void onLayoutCreated(CameraContainer container, MTCameraLayout layout, Bundle state) {
        // The view with layoutId must implement Listener, or the cast throws.
        listener = (Listener) container.findView(this.layoutId);
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onFaceDetected(RectF area, boolean changed, Rect viewportRect, boolean cover, Rect cutRect) {
        if (changed) {
            viewRect.set(viewportRect);
        }
        cameraRect.set(area);
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        if (faceData == null) {
            return;
        }
        // With 1 passed as width and height, face rects are taken as fractions of the frame.
        // Example: at orientation 0, a rect spanning 0.25 to 0.75 across a 1080-pixel-wide
        // viewport maps to 270 to 810, plus viewRect.left.
        ArrayList<RectF> rects = faceData.getFaceRects();
        List<RectF> viewRects = obtainRectList();

        int faceCount = faceData.getFaceCounts();

        // Display orientation 90 gives 0, 0 gives 270, and 180 gives 90.
        int transformOrientation = (displayOrientation - 90 + 360) % 360;
        mapRects(rects, viewRects, 1, 1, transformOrientation);

        if (listener != null) {
            // A face count of zero sends null even when rect entries were mapped.
            if (faceCount == 0) {
                listener.onFaceRects(null);
            } else {
                listener.onFaceRects(viewRects);
            }
        }
    }

    @WorkerThread
    private void mapRects(List<RectF> source, List<RectF> target, int width, int height, int orientation) {
        // A null or empty source leaves the target list as it was.
        if (source == null || source.isEmpty()) {
            return;
        }

        if (matrix == null) {
            matrix = new Matrix();
        }

        RectTransform.rotateRect(orientation, cameraRect, rotatedRect);

        Matrix cameraViewMatrix = matrix;
        cameraViewMatrix.reset();
        // Rotating by the negative angle moves points out of the unit frame, so each case shifts
        // them back. At 90, (x, y) becomes (y, -x), and the shift by width makes it (y, 1 - x);
        // for example (0.25, 0) becomes (0, 0.75).
        cameraViewMatrix.setRotate(-orientation);
        switch (orientation) {
            case 90:
                cameraViewMatrix.postTranslate(0, width);
                break;
            case 180:
                cameraViewMatrix.postTranslate(height, width);
                break;
            case 270:
                cameraViewMatrix.postTranslate(height, 0);
                break;
            case 0:
            default:
        }
        // Scaling comes after the rotation, so the rotated unit frame is stretched to the
        // viewport's size and then moved to its corner.
        cameraViewMatrix.postScale(viewRect.width() / (float) width, viewRect.height() / (float) height);
        cameraViewMatrix.postTranslate(viewRect.left, viewRect.top);

        for (int i = 0; i < source.size(); i++) {
            RectF baseRect = source.get(i);
            // Null entries are skipped, so the target can hold fewer rects than the source.
            if (baseRect == null) {
                continue;
            }

            // Pooled rects may hold old values, which set overwrites.
            RectF rect = obtainRect();
            rect.set(baseRect);
            cameraViewMatrix.mapRect(rect);
            target.add(rect);
        }
    }

    private List<RectF> obtainRectList() {
        List<RectF> result = rectListPool.acquire();
        // A null from the pool means none is free, so a new list is made.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    private RectF obtainRect() {
        RectF result = rectPool.acquire();
        if (result == null) {
            result = new RectF();
        }
        return result;
    }

    @Override
    public void onProcessFrame(boolean authSuccessful, int displayOrientation, boolean previewVisible, boolean mainThread, byte[]
            data, int width, int height, int dataOrientation) {
        // Only the display orientation is kept; the frame data is ignored.
        this.displayOrientation = displayOrientation;
    }

    @Override
    public void onProcessEnd() {

    }

    public static class Builder {

        @IdRes
        private int layoutId;

        public Builder setLayoutId(@IdRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public FaceRectComponent build() {
            return new FaceRectComponent(this);
        }
    }

}
