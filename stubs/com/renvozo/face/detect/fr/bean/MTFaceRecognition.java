package com.renvozo.face.detect.fr.bean;

import android.support.annotation.Keep;

/**
 * Stand-in for the face engine's recognition result: the feature vector the native extractor
 * fills and the id it assigns when clustering.
 */
@Keep
public class MTFaceRecognition {
    public int faceID;
    public float[] feature;
}
