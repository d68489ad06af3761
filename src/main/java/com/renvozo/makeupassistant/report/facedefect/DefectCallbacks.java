/*
 * Declares the one callback that delivers loaded defect data to the screen: both face images, the
 * defect kinds to offer as tabs, and the rectangles, type entries and point paths for each
 * overlay.
 */
package com.renvozo.makeupassistant.report.facedefect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.skin.MTSkinData;

import java.util.ArrayList;
import java.util.List;

public interface DefectCallbacks {

    interface DefectListener {

        void onDefectResult(Bitmap frontBitmap, Bitmap backBitmap, List<DefectPartPosition> parts, List<RectF> acneRect,
                            List<MTSkinData.FLECK_TYPE> fleckType,
                            List<RectF> fleckRect, ArrayList<ArrayList<PointF>> blackHeadPaths,
                            ArrayList<ArrayList<PointF>> blackEyePaths,
                            ArrayList<ArrayList<PointF>> wrinklePoints);
    }

}
