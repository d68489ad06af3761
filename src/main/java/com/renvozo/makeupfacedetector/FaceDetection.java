/*
 * Runs face detection for one bitmap at most once and caches the result. detectWithLimit or
 * detectWithRects stores the bitmap, builds an MTImage from it on demand through getImage, and
 * keeps the returned feature list with the detected flag set. Passing a different bitmap object
 * clears the flag and the cached image, so the next call detects again. detectAttributes needs a
 * prior detection and replaces the cached features with the wrapper's result. buildFaceData pairs
 * the image with the features and can release the image; getImage later rebuilds it from the
 * stored bitmap.
 */
package com.renvozo.makeupfacedetector;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述</b>： 这个类用于创建FDFA,只有调用 {@link #detect(Bitmap)} 时才会执行FDFA
 */


public class FaceDetection {
    /**
     * Shared wrapper that performs every detection; its face limit is overwritten before each new
     * detection.
     */
    private FaceDetectorWrapper detector;
    /**
     * True once features belong to the current bitmap; cleared whenever a different bitmap object
     * arrives.
     */
    private boolean detected;
    private Bitmap bitmap;
    private MTImage image;
    private ArrayList<MTFaceFeature> features;

    FaceDetection(@NonNull FaceDetectorWrapper detector) {
        this.detector = detector;
    }

    /**
     * Guards calls that read the cached features, which are null or belong to another bitmap
     * before detection.
     */
    private void checkDetected() {
        if (!detected) {
            throw new RuntimeException("you must detect FDFA firstly");
        }
    }

    public MTImage getImage() {
        // Built on first use and kept until buildFaceData releases it or the bitmap changes.
        if (image == null) {
            image =  MTImage.createImageFromBitmap(bitmap);
        }
        return image;
    }

    /**
     * 构建MTFaceData
     * @param release 是否在创建MTFaceData后释放MTImge对象
     */
    public MTFaceData buildFaceData(boolean release) {
        MTFaceData data = null;
        MTImage image = getImage();
        if (image == null) {
            return null;
        }

        // Detect width and height come from the same image the features were computed on.
        data = new MTFaceData(image, getFeatures());
        data.setDetectWidth(image.getWidth());
        data.setDetectHeight(image.getHeight());

        // Nulling the field after release makes the next getImage build a new image from the
        // bitmap instead of returning the released one.
        if (release) {
            image.release();
            this.image = null;
        }
        return data;
    }

    public FaceDetection detect(@NonNull Bitmap bitmap) {
        return detectWithLimit(bitmap, 5);
    }

    /**
     * fdfa
     */
    public FaceDetection detectWithLimit(@NonNull Bitmap bitmap, int limit){
        // Reference comparison: passing the same bitmap object again returns the cached result
        // even if its pixels changed, while an equal copy triggers a new detection.
        if (this.bitmap != bitmap) {
            detected = false;
            this.bitmap = bitmap;
            image = null;
        }

        if (!detected) {
            // Non-positive limits fall back to the default of 5, e.g. limit 0 or -3 becomes 5.
            if (limit <= 0) {
                limit = 5;
            }

            detector.setFaceLimit(limit);
            features = detector.detectFaces(getImage());
            detected = true;
        }

        return this;
    }

    public FaceDetection detectWithRects(@NonNull Bitmap bitmap,int width, List<RectF> rectFList) {
        if (this.bitmap != bitmap) {
            detected = false;
            this.bitmap = bitmap;
            image = null;
        }

        // Each rectangle becomes a feature carrying only its bounds, handed to refineFaces as the
        // faces to work on; the width argument is what gets passed as the face limit.
        if (!detected) {
            ArrayList<MTFaceFeature> data = new ArrayList<>(rectFList.size());
            for (RectF rectF : rectFList) {
                MTFaceFeature feature = new MTFaceFeature();
                feature.faceBounds = rectF;
                data.add(feature);
            }
            detector.setFaceLimit(width);
            features = detector.refineFaces(getImage(), data);
            detected = true;
        }

        return this;
    }

    /**
     * 属性检测
     */
    public FaceDetection detectAttributes(MTAttributeDetector.MTAttributeType... types) {
        checkDetected();

        // A null varargs array leaves features untouched; an empty array reaches the wrapper and
        // returns the same list.
        if (types != null) {
            features = detector.detectAttributes(getImage(), features, types);
        }
        return this;
    }

    public ArrayList<MTFaceFeature> getFeatures() {
        return features;
    }

    /**
     * Always releases the image, so each call rebuilds an image from the bitmap.
     */
    public MTFaceData getFaceData() {
        return buildFaceData(true);
    }

}
