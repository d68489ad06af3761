package com.renvozo.makeupcamera.component;

import android.support.annotation.Nullable;

/**
 * Reports, for each face result, whether the face is usable for a capture and, if not, why.
 */
public class FaceDetectComponent {

    protected OnFaceDetectListener onFaceDetectListener;

    /**
     * Replaces any listener set before; null removes it.
     */
    public void setOnFaceDetectListener(@Nullable OnFaceDetectListener listener) {
        this.onFaceDetectListener = listener;
    }

    public interface OnFaceDetectListener {
        /**
         * @param detecting    one face is in the frame at a usable distance
         * @param noFace       true when no face is in the frame (null while detecting)
         * @param dis2Far      true when the face is too close and should move farther away, false when it
         *                     is too small and should come nearer (null while detecting or without a face)
         * @param canStartSkin true when the face may be captured for the skin analysis
         */
        void onFaceDetectResult(boolean detecting, @Nullable Boolean noFace, @Nullable Boolean dis2Far,
                                @Nullable Boolean canStartSkin);
    }
}
