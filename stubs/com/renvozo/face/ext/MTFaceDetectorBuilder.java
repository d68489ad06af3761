package com.renvozo.face.ext;

import android.content.Context;

import com.renvozo.face.detect.feature.MTAttributeDetector;

/**
 * Stand-in for the face engine's detector factory: builds an attribute detector of one type.
 * The models it would load come with the native engine.
 */
public class MTFaceDetectorBuilder {
    public static MTAttributeDetector createMTAttributeDetectorWithLoader(Context context,
                                                                          MTAttributeDetector.MTAttributeType type) {
        return new MTAttributeDetector(context, type);
    }
}
