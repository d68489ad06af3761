/*
 * Wraps one native attribute detector, created for a single MTAttributeType, behind a Java handle.
 * The constructor creates the native object from the type's bit value, and loadModels hands it
 * models. detect passes the image's native handle and the caller's feature list to native code,
 * then returns that same list. The handle in nativeDetector goes to nativeRelease from release,
 * which then zeroes it, and also from finalize. The timing flag only controls a debug log of each
 * detect call.
 */
package com.renvozo.face.detect.feature;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;

import java.util.ArrayList;

@Keep
public class MTAttributeDetector {
    private static final String TAG = MTAttributeDetector.class.getSimpleName();
    private boolean mEnableDetectUseTimePrint;

    /**
     * Each type carries exactly one value from the Attribute_ constants below, and the constructor
     * passes only that single value to native code, so each detector is created for one type at a
     * time.
     */
    public enum MTAttributeType {
        AGE(Attribute_Age),
        GENDER(Attribute_Gender),
        RACE(Attribute_Race),
        JAW(Attribute_Jaw),
        CHEEK(Attribute_Cheek),
        BEAUTY(Attribute_Beauty),
        EMOTION(Attribute_Emotion),
        EYELID(Attribute_Eyelid),
        GLASSES(Attribute_Glasses),
        MUSTACHE(Attribute_Mustache);

        private int typeValue;

        MTAttributeType(int typeValue) {
            this.typeValue = typeValue;
        }
    }

    /**
     * Each constant is a distinct single bit, so any of them can be OR-ed into one mask without
     * overlap. The enum can name them because they are compile-time constants of the enclosing
     * class.
     */
    private static final int Attribute_Age = 0x0001; // 0000 0000 0000 0001
    private static final int Attribute_Gender = 0x0002; // 0000 0000 0000 0010
    private static final int Attribute_Race = 0x0004; // 0000 0000 0000 0100
    private static final int Attribute_Jaw = 0x0010; // 0000 0000 0001 0000
    private static final int Attribute_Cheek = 0x0020; // 0000 0000 0010 0000
    private static final int Attribute_Beauty = 0x0040; // 0000 0000 0100 0000 美丽
    private static final int Attribute_Emotion = 0x0080; // 0000 0000 1000 0000 表情
    private static final int Attribute_Eyelid = 0x0100; // 0000 0001 0000 0000 双眼皮
    private static final int Attribute_Glasses = 0x0200; // 0000 0010 0000 0000 眼镜
    private static final int Attribute_Mustache = 0x0400; // 0000 0100 0000 0000 胡子

    private long nativeDetector;
    private MTAttributeType mType;

    public MTAttributeDetector(Context context, MTAttributeType type) {
        // Whatever value nativeCreate returns becomes the handle that every later native call on
        // this object receives.
        nativeDetector = nativeCreate(context, type.typeValue);
        this.mType = type;
    }

    public ArrayList<MTFaceFeature> detect(MTImage image, ArrayList<MTFaceFeature> faceFeatures) {
        // Timing starts before the null check, so a log line is still written when detection is
        // skipped.
        long currentTime = System.currentTimeMillis();
        if (image != null && faceFeatures != null) {
            // The boolean result of nativeDetect is dropped. Callers see the outcome only through
            // the contents of the list they passed in, which is also the return value.
            this.nativeDetect(this.nativeDetector, image.getNativeInstance(), faceFeatures);
        }
        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + mType.name() + "] use time : " + (System.currentTimeMillis() - currentTime) + "ms");
        }
        // Returns the caller's own list object, not a copy, or null if null was passed in.
        return faceFeatures;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Any Throwable from the native release is swallowed so that finalize does not throw it.
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {

        }
    }

    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }

    public boolean loadModels(MTModels models) {
        // A null models argument returns false without calling native code.
        return models != null && nativeLoadModels(nativeDetector, models.getNativeInstance());
    }

    public void release() {
        nativeRelease(nativeDetector);
        // Zeroing the handle means every later native call, including the one finalize makes,
        // receives 0 instead of the released handle.
        nativeDetector = 0;
    }

    public void setEnableDetectUseTimePrint(boolean enableDetectUseTimePrint) {
        this.mEnableDetectUseTimePrint = enableDetectUseTimePrint;
    }

    private native boolean nativeDetect(long nativeInstance, long nativeImageInstance, ArrayList<MTFaceFeature> faceFeatures);

    private native long nativeCreate(Context context, int type);

    private native boolean nativeLoadModels(long nativeInstance, long nativeMTModels);

    private native void nativeRelease(long nativeInstance);
}
