/*
 * Maps points from one landmark set onto another through a native mapping object, and sorts pose
 * values into face regions. initMapPoints must set up the mapping from matched source and
 * destination point lists first. calculatePoints then sends further points through the same
 * instance. posEstimator runs both calls on a new instance. The static block only logs library
 * load failures, so a missing library shows up later as an error on the first native call.
 */
package com.renvozo.core.skin;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

public class MTSkinPoseUtil {

    static {
        // The three libraries share one try, so a failure loading one skips every library after it
        // in this block.
        try {
            System.loadLibrary("mttypes");
            System.loadLibrary("mtnn");
            System.loadLibrary("mtskinanalysis");
        } catch (Throwable w) {
            Log.w("SkinAnalysis", "Load error : " + w);
        }

        // Each runtime library has its own try, so a missing one does not stop the other from
        // loading. Only UnsatisfiedLinkError is caught here.
        try{
            System.loadLibrary("c++_shared");
        }catch (UnsatisfiedLinkError e){
            Log.w("SkinAnalysis", "Load error : " + e);
        }

        try{
            System.loadLibrary("gnustl_shared");
        }catch (UnsatisfiedLinkError e){
            Log.w("SkinAnalysis", "Load error : " + e);
        }
    }

    /**
     * The handle comes from nativeCreate in the constructor and is released only in finalize.
     */
    private final long nativeInstance;

    private static native long nativeCreate();

    private static native void finalizer(long nativeInstance);

    private static native boolean nativeInitMapPoints(long nativeInstance, float[] srcPoints, float[] dstPoints);

    private static native float[] nativeMappingTransPoints(long nativeInstance, float[] srcPoints);

    private static native int nativeBeautyMorePoseDetect(float[] pointArr) ;

    public MTSkinPoseUtil() {
        nativeInstance = nativeCreate();
    }


    public enum BeautyMorePoseType{
        Pos_UnKnown("UnKnown"),
        Pos_LeftFace("左脸颊"),
        Pos_RightFace("右脸颊"),
        Pos_ForeHead("额头");
        public String posName;
        BeautyMorePoseType(String name){
            posName = name;
        }

        @Override
        public String toString() {
            return posName;
        }
    }

    public boolean initMapPoints(ArrayList<PointF> startPoints, ArrayList<PointF> endPoints) {
        // Returns false without calling native code when either list is null or empty, or when the
        // two lists differ in size.
        if (startPoints == null || startPoints.size() <= 0 || endPoints == null || endPoints.size() <= 0 || startPoints.size() != endPoints.size()) {
            return false;
        }
        float[] srcPoints = new float[startPoints.size() * 2];
        float[] dstPoints = new float[endPoints.size() * 2];
        int length = startPoints.size();
        // A null entry repeats the last non-null point from its own list, and a leading null uses
        // (0,0). For example, [null, (3,4), null] flattens to 0,0,3,4,3,4.
        PointF lastSrcPoint = new PointF(0, 0);
        PointF lastDstPoint = new PointF(0, 0);
        for (int i = 0; i < length; i++) {
            PointF srcPointF = startPoints.get(i);
            PointF dstPointF = endPoints.get(i);
            if (srcPointF != null) {
                lastSrcPoint = srcPointF;
            }
            if (dstPointF != null) {
                lastDstPoint = dstPointF;
            }
            srcPoints[2 * i ] = lastSrcPoint.x;
            srcPoints[2 * i + 1] = lastSrcPoint.y;
            dstPoints[2 * i] = lastDstPoint.x;
            dstPoints[2 * i + 1] = lastDstPoint.y;
        }
        // The boolean comes from the native setup; calculatePoints relies on the mapping that this
        // call sets up.
        return nativeInitMapPoints(nativeInstance, srcPoints, dstPoints);
    }

    public ArrayList<PointF> calculatePoints(ArrayList<PointF> pointFs) {
        if (pointFs == null || pointFs.size() <= 0) {
            return null;
        }
        float[] pointArr = new float[pointFs.size() * 2];
        // Null entries are filled with the previous non-null point, and a leading null becomes
        // (0,0), so the float array always has 2 floats per input entry.
        PointF lastPointF = new PointF(0, 0);
        for (int i = 0; i < pointFs.size(); i++) {
            PointF pointF = pointFs.get(i);
            if (pointF == null) {
                pointF = lastPointF;
            } else {
                lastPointF = pointF;
            }
            pointArr[2 * i] = pointF.x;
            pointArr[2 * i + 1] = pointF.y;
        }
        float[] resultArr = nativeMappingTransPoints(nativeInstance, pointArr);
        // A null result, or one with fewer than 2 floats, returns null rather than an empty list.
        if (resultArr == null || resultArr.length <= 1) {
            return null;
        }
        ArrayList<PointF> result = new ArrayList<>();
        // Reads x,y pairs, and an odd trailing float is dropped. For example, 5 floats give 2
        // points.
        for(int i = 0; i < resultArr.length / 2;i++){
            PointF pointF = new PointF(resultArr[2*i],resultArr[2*i+1]);
            result.add(pointF);
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        // Any error from the native release is swallowed, so super.finalize still runs.
        try {
            finalizer(nativeInstance);
        } catch (Throwable ignore){

        }finally {
            super.finalize();
        }
    }

    /**
     * Builds a new native instance on each call. The boolean from initMapPoints is ignored, so
     * calculatePoints runs even when the setup returned false.
     */
    public static ArrayList<PointF> posEstimator(ArrayList<PointF> keyPoints25, ArrayList<PointF> keyPoints15, ArrayList<PointF>highResolutionPoint){
        MTSkinPoseUtil util = new MTSkinPoseUtil();
        util.initMapPoints(keyPoints25,keyPoints15);
        return util.calculatePoints(highResolutionPoint);
    }

    public static BeautyMorePoseType beautyMorePoseDetect(float[] poses){
        int result = nativeBeautyMorePoseDetect(poses);
        BeautyMorePoseType type = BeautyMorePoseType.Pos_UnKnown;
        // The native codes do not follow the enum's declaration order: 0 is forehead, 1 is left
        // face and 2 is right face. Any other code gives Pos_UnKnown.
        switch (result){
            case 0:
                type = BeautyMorePoseType.Pos_ForeHead;
                break;
            case 1:
                type = BeautyMorePoseType.Pos_LeftFace;
                break;
            case 2:
                type = BeautyMorePoseType.Pos_RightFace;
                break;
            default:
                type = BeautyMorePoseType.Pos_UnKnown;
        }
        return type;
    }
}
