/*
 * Contract for components that receive face data and report whether they currently want it.
 */
package com.renvozo.library.camera.component.face;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.core.DetectionBase;

public interface FaceDataListener extends DetectionBase {
    boolean isEnabled();

    void onFaceData(MTFaceData faceData);
}
