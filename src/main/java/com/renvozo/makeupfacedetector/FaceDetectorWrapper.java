/*
 * Wraps one MTFaceDetector together with a map of attribute detectors, adding mode handling and
 * one-time model loading. loadModel, meant for a worker thread, loads the face model, registers
 * detectors for six attribute types and reapplies the current mode; until it runs,
 * detectAttributes throws for every type. detectFaces and refineFaces switch the detector to a
 * fixed mode for one call and then set the previous mode again, so a wrapper configured for video
 * keeps that mode between calls. FaceDetection objects from createDetection share this wrapper and
 * its detector settings.
 */
package com.renvozo.makeupfacedetector;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector.MTAttributeType;
import com.renvozo.face.ext.MTFaceDetectorBuilder;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <b>功能描述</b>： 对 MTFaceDetector 的封装
 */


public class FaceDetectorWrapper {
    /**
     * Copy of the mode last sent to the detector, kept so a temporary switch can be undone.
     */
    private MTFaceDetector.MTFaceDetectMode mode;
    private MTFaceDetector detector;

    public FaceDetectorWrapper() {
        detector = new MTFaceDetector(BaseApplication.getApplication());
        mode = MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FD_FA;

        // Capacity 8 is enough for the six types loadModel registers.
        attributeDetectors = new HashMap<>(8);
    }

    private HashMap<MTAttributeType, MTAttributeDetector> attributeDetectors;


    @NonNull
    public MTFaceDetector getDetector() {
        return detector;
    }

    ArrayList<MTFaceFeature> detectFaces(MTImage image) {
        MTFaceDetector.MTFaceDetectMode oldMode = mode;
        setMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FD_FA);
        // A null seed list lets the detector search the whole image.
        ArrayList<MTFaceFeature> detect = detector.detect(image, null);
        setMode(oldMode);
        return detect;
    }

    ArrayList<MTFaceFeature> refineFaces(MTImage image,ArrayList<MTFaceFeature> data) {
        MTFaceDetector.MTFaceDetectMode old = mode;
        setMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FA);
        // Threshold 0 keeps every seeded face whatever its score; it is set to 0.5 after the call.
        detector.setScoreThreshold(0.0f);
        ArrayList<MTFaceFeature> detect = detector.detect(image, data);
        detector.setScoreThreshold(0.5f);
        setMode(old);

        return detect;
    }

    public void setFaceLimit(int limit) {
        detector.setFaceLimit(limit);
    }

    /**
     * Updates the field and the detector together so getMode always matches the detector setting.
     */
    public void setMode(@NonNull MTFaceDetector.MTFaceDetectMode mode) {
        this.mode = mode;
        getDetector().setDetectMode(mode);
    }

    public void setPoseEstimationEnabled(boolean enabled) {
        detector.setPoseEstimationEnable(enabled);
    }

    public MTFaceDetector.MTFaceDetectMode getMode() {
        return mode;
    }

    private static final String TAG = "Debug_" + FaceDetectorWrapper.class.getSimpleName();

    /**
     * Volatile so isLoaded can be read from any thread without taking the lock loadModel holds.
     */
    private volatile boolean loaded;

    /**
     * Synchronized with the loaded check, so concurrent callers load the models once and later
     * calls return at once.
     */
    @WorkerThread
    public synchronized void loadModel() {
        if (!loaded) {
            long start = System.currentTimeMillis();

            MTModels model = new MTModels();
            model.addModel(BaseApplication.getApplication().getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);

            // success covers only the face model and is only logged; attribute detectors load
            // either way and loaded still becomes true.
            boolean success = detector.loadModels(model);
            loadAttributeDetector(MTAttributeType.AGE);
            loadAttributeDetector(MTAttributeType.GENDER);
            loadAttributeDetector(MTAttributeType.RACE);
            loadAttributeDetector(MTAttributeType.JAW);
            loadAttributeDetector(MTAttributeType.CHEEK);
            loadAttributeDetector(MTAttributeType.EYELID);

            long end = System.currentTimeMillis();
            Debug.a(TAG, "loadFaceModel cost time:" + (end - start) + ",success:" + success);

            setMode(mode);
            loaded = true;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void loadAttributeDetector(MTAttributeType type) {
        MTAttributeDetector attributeDetector = MTFaceDetectorBuilder.createMTAttributeDetectorWithLoader(BaseApplication.getApplication(), type);
        attributeDetectors.put(type, attributeDetector);
    }

    /**
     * Runs the requested detectors in the given order on the same list and returns the list it was
     * given; a type missing from the map, which is every type before loadModel, raises
     * IllegalArgumentException.
     */
    ArrayList<MTFaceFeature> detectAttributes(MTImage image,ArrayList<MTFaceFeature> data, MTAttributeType... types) {
        if (types != null) {
            for (MTAttributeType type : types) {
                MTAttributeDetector detector = attributeDetectors.get(type);
                if (detector == null) {
                    throw new IllegalArgumentException("unsupported MTAttributeType:" + type +
                            ",you need to load model before use");
                }

                detectAttribute(image, detector, data);
            }
        }

        return data;
    }

    private ArrayList<MTFaceFeature> detectAttribute(MTImage img,MTAttributeDetector detector,ArrayList<MTFaceFeature> data) {
        if (detector == null) {
            return null;
        }



        return detector.detect(img, data);
    }

    public void reset() {
        detector.reset();
    }

    /**
     * 创建一个 {@link FaceDetection}
     */
    public FaceDetection createDetection() {
        return new FaceDetection(this);
    }
}
