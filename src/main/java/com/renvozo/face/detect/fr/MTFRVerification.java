/*
 * Holds one native verification object. It is created in the constructor and released only from
 * finalize. register fills a caller-supplied MTFaceRecognition from a face feature, and
 * verification scores a feature against a given recognition. The native database of
 * MTFaceRecognition entries can be read, replaced or cleared as a whole. Every call passes the
 * same nativeInstance handle, so all methods share that one native state.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRVerification {

    private long nativeInstance;

    public MTFRVerification(Context context) {
        nativeInstance = nativeCreate(context);
    }

    public boolean clearDataBase() {
        return nativeClearDataBase(nativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeInstance);
        } catch (Throwable e) {

        }
    }

    public ArrayList<MTFaceRecognition> getDatabase() {
        ArrayList<MTFaceRecognition> faceRecognitions = new ArrayList<MTFaceRecognition>();
        // A failed native read logs an error and returns null. On success the filled list is
        // returned, and it may be empty.
        if (!nativeGetDataBase(nativeInstance, faceRecognitions)) {
            Log.e("MTFRVerification", "getDatabase: failed");
            faceRecognitions = null;
        }
        return faceRecognitions;
    }

    public boolean register(MTFaceFeature faceFeature, MTFaceRecognition outFaceRecognition) {
        // outFaceRecognition is passed to native code as the place for the result. If either
        // argument is null, the method returns false without calling native code.
        return faceFeature != null && outFaceRecognition != null && nativeRegister(nativeInstance, faceFeature, outFaceRecognition);
    }

    public boolean setDataBase(ArrayList<MTFaceRecognition> faceRecognitions) {
        // A null list returns false, but an empty list is still passed to native code.
        return faceRecognitions != null && nativeSetDataBase(nativeInstance, faceRecognitions);
    }

    public float verification(MTFaceFeature faceFeature, MTFaceRecognition inFaceRecognition) {
        // Returns -1.0f when either argument is null, without calling native code.
        return (faceFeature != null && inFaceRecognition != null) ? nativeVerification(nativeInstance, faceFeature, inFaceRecognition) : -1.0f;
    }

    private native boolean nativeClearDataBase(long nativeInstance);

    private native long nativeCreate(Context context);

    private native boolean nativeGetDataBase(long nativeInstance, ArrayList<MTFaceRecognition> faceRecognitions);

    private native boolean nativeRegister(long nativeInstance, MTFaceFeature faceFeature, MTFaceRecognition outFaceRecognition);

    private native void nativeRelease(long nativeInstance);

    private native boolean nativeSetDataBase(long nativeInstance, ArrayList<MTFaceRecognition> faceRecognitions);

    private native float nativeVerification(long nativeInstance, MTFaceFeature faceFeature, MTFaceRecognition inFaceRecognition);
}
