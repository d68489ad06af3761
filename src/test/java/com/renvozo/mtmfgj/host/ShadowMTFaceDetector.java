package com.renvozo.mtmfgj.host;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.MTFaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Host stand-in for the face engine's native alignment (libmtface, which is not part of the build).
 * A face handed in with its box (the user's manual points, FaceDetection.detectWithRects) gets the
 * 118 landmark points the code reads (MTFaceData picks its 83 and 39 from them), laid out row by
 * row inside that box. No face is searched for: a call without boxes finds none, as the native
 * default does. Set up in robolectric.properties.
 */
@Implements(MTFaceDetector.class)
public class ShadowMTFaceDetector {
  private static final int POINTS = 118;
  private static final int COLUMNS = 11;

  @Implementation
  protected boolean nativeDetect(long detector, long image, ArrayList<MTFaceFeature> detects) {
    boolean aligned = false;
    for (MTFaceFeature face : detects) {
      RectF box = face.faceBounds;
      if (box != null && face.facePoints == null) {
        int rows = (POINTS + COLUMNS - 1) / COLUMNS;
        face.facePoints = new PointF[POINTS];
        for (int i = 0; i < POINTS; i++) {
          face.facePoints[i] = new PointF(box.left + box.width() * (i % COLUMNS + 0.5f) / COLUMNS,
              box.top + box.height() * (i / COLUMNS + 0.5f) / rows);
        }
        aligned = true;
      }
    }
    return aligned;
  }
}
