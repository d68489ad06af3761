package com.renvozo.makeupcamera.component;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;

import java.util.List;

/**
 * Turns the face data of each preview frame into a {@link FaceDetectComponent.OnFaceDetectListener}
 * result, delivered on the main thread. The face width, as a share of the frame width (face rects are in
 * the unit square), must lie within a range: the skin analysis needs the face nearer than the facial one.
 */
public class FaceDataDispatcher extends FaceDetectComponent {

    private static final float SKIN_MIN_FACE_WIDTH = 0.35f;
    private static final float SKIN_MAX_FACE_WIDTH = 0.75f;
    private static final float FACIAL_MIN_FACE_WIDTH = 0.25f;
    private static final float FACIAL_MAX_FACE_WIDTH = 0.65f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param faceData  the detector's result for the frame, null when it found nothing
     * @param faceRects the faces shown on screen (used for the face count when faceData is null)
     * @param skinMode  true for the skin analysis, false for the facial analysis
     */
    public void dispatch(@Nullable MTFaceData faceData, @Nullable List faceRects, boolean skinMode) {
        if (!enabled || onFaceDetectListener == null) {
            return;
        }
        int faceCount = faceData != null ? faceData.getFaceCounts() : (faceRects == null ? 0 : faceRects.size());
        RectF rect = faceData != null ? faceData.getFaceRectFirst() : null;
        final boolean detecting;
        final Boolean noFace;
        final Boolean dis2Far;
        final Boolean canStartSkin;
        if (faceCount <= 0 || rect == null) {
            detecting = false;
            noFace = Boolean.TRUE;
            dis2Far = null;
            canStartSkin = Boolean.FALSE;
        } else {
            float width = rect.width();
            float min = skinMode ? SKIN_MIN_FACE_WIDTH : FACIAL_MIN_FACE_WIDTH;
            float max = skinMode ? SKIN_MAX_FACE_WIDTH : FACIAL_MAX_FACE_WIDTH;
            detecting = width >= min && width <= max;
            noFace = Boolean.FALSE;
            dis2Far = detecting ? null : Boolean.valueOf(width > max);
            // Only one face may be in the frame for the skin analysis.
            canStartSkin = Boolean.valueOf(detecting && skinMode && faceCount == 1);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFaceDetectListener listener = onFaceDetectListener;
                if (enabled && listener != null) {
                    listener.onFaceDetectResult(detecting, noFace, dis2Far, canStartSkin);
                }
            }
        });
    }

    /**
     * Drops pending results and the listener.
     */
    public void release() {
        enabled = false;
        mainHandler.removeCallbacksAndMessages(null);
        onFaceDetectListener = null;
    }
}
