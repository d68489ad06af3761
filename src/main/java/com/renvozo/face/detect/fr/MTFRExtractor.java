/*
 * Extracts face-recognition data for already detected faces through one native extractor. Its
 * handle is created in the constructor and held for the object's lifetime. loadModels supplies the
 * models, and detect turns an image plus its face features into a fresh list of MTFaceRecognition
 * results. getFRVersion returns the native version string. The handle is final and is passed to
 * nativeRelease only from finalize.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;
import android.support.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRExtractor {
    private final long nativeDetector;

    public MTFRExtractor(Context context) {
        nativeDetector = nativeCreate(context);
    }

    public ArrayList<MTFaceRecognition> detect(MTImage image, ArrayList<MTFaceFeature> faceFeatures) {
        ArrayList<MTFaceRecognition> faceRecognitions = null;
        // A null image, null features or an empty feature list yield null rather than an empty
        // list, so callers must check for null.
        if (image != null && faceFeatures != null && !faceFeatures.isEmpty()) {
            faceRecognitions = new ArrayList<MTFaceRecognition>();
            // The new empty list is passed to native code as an output argument. The boolean
            // result of nativeDetect is not passed on to the caller.
            nativeDetect(nativeDetector, image.getNativeInstance(), faceFeatures, faceRecognitions);
        }
        return faceRecognitions;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {

        }
    }

    public String getFRVersion() {
        return nativeGetFRVersion(nativeDetector);
    }

    public boolean loadModels(MTModels models) {
        return models != null && nativeLoadModels(nativeDetector, models.getNativeInstance());
    }

    private native boolean nativeDetect(long nativeInstance, long nativeImageInstance, ArrayList<MTFaceFeature> faceFeatures,
                                        ArrayList<MTFaceRecognition> faceRecognitions);

    private native long nativeCreate(Context context);

    private native String nativeGetFRVersion(long nativeInstance);

    private native boolean nativeLoadModels(long nativeInstance, long nativeMTModels);

    private native void nativeRelease(long nativeInstance);
}
