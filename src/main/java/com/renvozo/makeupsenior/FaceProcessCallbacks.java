/*
 * Holds only FaceProcessListener, a set of callbacks covering reset, merged masks, bitmap, face
 * data and landmark delivery, face switching and tracking, step changes, undo and redo, processing
 * start and end, panels ready and save.
 */
package com.renvozo.makeupsenior;

import android.graphics.Bitmap;

import com.renvozo.face.ext.MTFaceData;

public class FaceProcessCallbacks {

    public interface FaceProcessListener {
        void onReset();

        void onMaskMerged(Bitmap makeupMask, Bitmap skinMask);

        void onBitmapReady(Bitmap originalBitmap);

        void onFaceDataReady(MTFaceData mtFaceData);

        void onLandmarksDetected(Bitmap bitmap, float[] gl238Landmarks);

        void onFaceSwitched(boolean next, long faceId);

        void onStepChanged(int index);

        void onTrackingChanged(boolean tracking, long faceId);

        void onUndo();

        void onRedo();

        void onProcessStart();

        void onProcessEnd();

        void onPanelsReady();

        void onSave();
    }
}
