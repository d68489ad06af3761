/*
 * Static helpers that compare, search and cluster face-recognition results in native code, with no
 * instance state. Each public method first checks its Java arguments. When they are missing, it
 * returns a fixed fallback of null, false or -1.0f without calling native code. The shorter
 * overloads only fill in default tuning values and delegate.
 */
package com.renvozo.face.detect.fr;

import android.support.annotation.Keep;

import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRUtils {

    public static float[] batchCompare(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition) {
        // Returns null for a null or empty list or a null probe. Otherwise the array comes
        // straight from native code.
        return (faceRecognitions != null && !faceRecognitions.isEmpty() && faceRecognition != null) ? nativeBatchCompare(faceRecognitions, faceRecognition) : null;
    }

    public static boolean cluster(ArrayList<MTFaceRecognition> faceRecognitions) {
        // Defaults are minimum cluster size 2, eps 0.6, mis 0.5 and ii 0.5.
        return cluster(faceRecognitions, 2, 0.6f, 0.5f, 0.5f);
    }

    public static boolean cluster(ArrayList<MTFaceRecognition> faceRecognitions, int minClusterSize, float eps, float mis, float ii) {
        // usetheshold is always passed as false from this class, so no public overload can turn it
        // on.
        return faceRecognitions != null && !faceRecognitions.isEmpty() && nativeCluster(faceRecognitions, false, minClusterSize, eps, mis, ii);
    }

    public static boolean clusterID(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition) {
        // Defaults are useT false, eps 0.6 and mis 0.5.
        return clusterID(faceRecognitions, faceRecognition, false, 0.6f, 0.5f);
    }

    public static boolean clusterID(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition, boolean useT, float eps, float mis) {
        // Arguments reach native code by position: eps fills the native parameter named threshold,
        // and mis fills the one named eps.
        return (faceRecognitions != null && !faceRecognitions.isEmpty() && faceRecognition != null) && nativeFindClusterID(faceRecognitions, faceRecognition, useT, eps, mis);
    }

    public static float compare(MTFaceRecognition left, MTFaceRecognition right) {
        // -1.0f marks a null side. Callers must tell it apart from a score produced by native
        // code.
        return (left != null && right != null) ? nativeCompare(left, right) : -1.0f;
    }

    private static native float[] nativeBatchCompare(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition);

    // 聚类
    private static native boolean nativeCluster(ArrayList<MTFaceRecognition> faceRecognitions, boolean usetheshold, int minclusterSize, float eps, float mis, float ii);

    private static native float nativeCompare(MTFaceRecognition left, MTFaceRecognition right);

    private static native boolean nativeFindClusterID(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition, boolean usetheshold, float threshold, float eps);

    private static native int[] nativeSearchFace(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition, float threshold);

    // 搜索相似人
    public static int[] searchFace(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition) {
        // The default threshold is 0.5.
        return searchFace(faceRecognitions, faceRecognition, 0.5f);
    }

    // 搜索相似人
    public static int[] searchFace(ArrayList<MTFaceRecognition> faceRecognitions, MTFaceRecognition faceRecognition, float threshold) {
        // Unlike batchCompare, cluster and clusterID, this method does not reject an empty list,
        // which still reaches native code. Only null arguments return null.
        return (faceRecognitions != null && faceRecognition != null) ? nativeSearchFace(faceRecognitions, faceRecognition, threshold) : null;
    }
}
