/*
 * Wraps a native skin-analysis library for still images held in NativeBitmap objects. Each public
 * method checks its bitmap and landmark inputs and passes their native handles to a native
 * routine. That routine fills the MTSkinResult held in MTSkinData.result, and the method then
 * copies named keys from it into fields of the same MTSkinData. Rects and path points come back in
 * pixels and are divided by the bitmap width and height, so callers get coordinates relative to
 * the image size. skinAnalysis chains a classification step with shiny and blackhead detection,
 * and a static initializer loads the native libraries.
 */
package com.renvozo.core.skin;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

public class MteSkinAnalysis {
    // 斑点、皮肤黑斑检测
    private final static int SKIN_DETECT_TYPE_FLECK = 0;
    // 皮肤发光区域检测
    private final static int SKIN_DETECT_TYPE_SHINY = 1;
    // 皮肤黑色点状区域检测
    private final static int SKIN_DETECT_TYPE_NEVUS = 2;
    // 皮肤毛孔检测
    private final static int SKIN_DETECT_TYPE_BLACKHEADS = 3;

    /**
     * Returns an int array; skinClassify reads index 0 as the skin level and index 1 as the gray
     * value.
     */
    private static native int[] nativeAnalysis(long srcInstance, long maskInstance, ArrayList<PointF> landmark);

    /**
     * mType selects one of the SKIN_DETECT_TYPE_* codes, and the detection output is written into
     * the result object behind resultInstance.
     */
    private static native boolean nativeBadSkinDetect(long bitmapDataInstance, ArrayList<PointF> landmark, int mType, long resultInstance);

    private static native boolean nativeSensitiveAnalysis(long bitmapDataInstance, ArrayList<PointF> landmark, boolean isFront, long resultInstance);

    private static native boolean nativeSkinToneAnalysis(long bitmapDataInstance, ArrayList<PointF> landmark, long resultInstance);

    private static native boolean nativeLipColorAnalysis(long bitmapDataInstance, ArrayList<PointF> landmark, long resultInstance);

    private static native boolean nativeSkinTypeClassifier(long bitmapDataInstance, ArrayList<PointF> landmark, int front_back, long resultInstance, boolean v);

    private static native boolean nativeSkinTypeClassifierV1(long bitmapDataInstance, ArrayList<PointF> landmark, int front_back, long resultInstance, boolean v);

    /**
     * The blackhead count is read before the rects because it tells getRectArrayForKey how many
     * rects to fetch.
     */
    public static void blackHeadsDetect(NativeBitmap srcBitmap, ArrayList<PointF> landmarks, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmarks != null) {
            MTSkinResult r = result.result;
            nativeBadSkinDetect(srcBitmap.nativeInstance(), landmarks, SKIN_DETECT_TYPE_BLACKHEADS, r.nativeInstance());
            int iCount = r.getIntValueForKey("Blackheads_Count");
            result.blackHeadsAreaPercent = r.getFloatValueForKey("Blackheads_Area");

            result.blackHeadsRects = r.getRectArrayForKey("Blackheads_Rect", iCount);
            if (result.blackHeadsRects != null) {
                // keep only the first half of the returned rects
                iCount = result.blackHeadsRects.size();
                // Removing from the end keeps the lower indices valid during the loop; with 5
                // rects, i runs 5, 4, 3 and removes indices 4, 3, 2, leaving 2 (5 / 2 in integer
                // division).
                for (int i = iCount; i > iCount / 2; i--) {
                    result.blackHeadsRects.remove(i - 1);
                }
            }
            if (result.blackHeadsRects != null) {
                for (int i = 0; i < result.blackHeadsRects.size(); i++) {
                    RectF r0 = result.blackHeadsRects.get(i);
                    // Turns pixel coordinates into fractions of the bitmap size; on a
                    // 400-pixel-wide bitmap a left edge of 100 becomes 0.25.
                    result.blackHeadsRects.set(i, new RectF(r0.left / srcBitmap.getWidth(),
                            r0.top / srcBitmap.getHeight(),
                            r0.right / srcBitmap.getWidth(),
                            r0.bottom / srcBitmap.getHeight()));
                }
            }
            // When rects were returned, iCount now holds the list size after halving, so path
            // points are read only if at least one rect is left.
            if (iCount > 0) {
                result.blackHeadPathPoints = readPathPoints("Blackheads_Path", r, srcBitmap.getWidth(), srcBitmap.getHeight());
            }
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis blackheads detect use " + (end - start));
    }

    /**
     * Fills lipBrightLvl and a three-element BGR array through result; the boolean returned is
     * false on every path.
     */
    public static boolean lipColorAnalysis(NativeBitmap srcBitmap, ArrayList<PointF> landmarks, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmarks != null && result != null) {
            nativeLipColorAnalysis(srcBitmap.nativeInstance(), landmarks, result.result.nativeInstance());
            result.lipBrightLvl = result.result.getIntValueForKey("LipsColorSampler_BrightLvl");
            result.lipBGRValues = result.result.getIntArrayValueForKey("LipsColorSampler_BGR", 3);
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis lipColorAnalysis in " + (end - start));
        return false;
    }

    /**
     * Reads paths stored as a point count, per-path start and end indices, and one flat pool of
     * x,y float pairs, and returns a list of point lists, or null when the count is zero or less.
     */
    private static ArrayList readPathPoints(String name, MTSkinResult mtSkinResult, int w, int h) {
        ArrayList result = null;

        int pathCount;

        pathCount = mtSkinResult.getIntValueForKey(name + "_Count");
        if (pathCount > 0) {

            int[] pIndexStart = mtSkinResult.getIntArrayValueForKey(name + "_Start", pathCount);
            int[] pIndexEnd = mtSkinResult.getIntArrayValueForKey(name + "_End", pathCount);
            // The pool length is taken from the last end index; a last end of 10 asks for 22
            // floats, which hold points 0 through 10.
            float[] pPathVecPool = mtSkinResult.getFloatArrayValueForKey(name + "_Pool", pIndexEnd[pathCount - 1] * 2 + 2);

            result = new ArrayList();
            int limitCount = pPathVecPool.length / 2;
            for (int idx = 0; idx < pathCount; idx++) {
                // The end index is exclusive, and a path whose range is empty or reversed or falls
                // outside the pool is logged and skipped rather than read.
                if (pIndexStart[idx] < pIndexEnd[idx] && pIndexStart[idx] >= 0 && pIndexEnd[idx] < limitCount && pIndexEnd[idx] - pIndexStart[idx] < limitCount) {
                    ArrayList path = new ArrayList();
                    for (int ps = pIndexStart[idx]; ps < pIndexEnd[idx]; ps++) {
                        // Point ps sits at pool positions 2*ps and 2*ps+1; with start 3 and end 6,
                        // points 3, 4 and 5 are read from floats 6 to 11 and scaled by w and h.
                        PointF pathPoint = new PointF(pPathVecPool[ps * 2] / w, pPathVecPool[ps * 2 + 1] / h);
                        path.add(pathPoint);
                    }
                    result.add(path);
                } else {
                    Log.e("lier", "ERROR: path[" + idx + "]  startIndex = " + pIndexStart[idx] + "   endIndex = " + pIndexEnd[idx]);
                }
            }
        }

        return result;
    }

    /**
     * Works like blackHeadsDetect, but keeps every rect instead of half and reads the Shiny_*
     * keys.
     */
    public static void shinyDetect(NativeBitmap srcBitmap, ArrayList<PointF> landmarks, MTSkinData result) {
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmarks != null && result != null) {
            nativeBadSkinDetect(srcBitmap.nativeInstance(), landmarks, SKIN_DETECT_TYPE_SHINY, result.result.nativeInstance());
            int iCount = result.result.getIntValueForKey("Shiny_Count");
            result.shinyAreaPercent = result.result.getFloatValueForKey("Skiny_Area");
            result.shinyRects = result.result.getRectArrayForKey("Shiny_Rect", iCount);
            if (result.shinyRects != null) {
                for (int i = 0; i < result.shinyRects.size(); i++) {
                    RectF r0 = result.shinyRects.get(i);
                    result.shinyRects.set(i, new RectF(r0.left / srcBitmap.getWidth(),
                            r0.top / srcBitmap.getHeight(),
                            r0.right / srcBitmap.getWidth(),
                            r0.bottom / srcBitmap.getHeight()));
                }
            }
            if (iCount > 0) {
                result.shinyPathPoints = readPathPoints("Shiny_Path", result.result, srcBitmap.getWidth(), srcBitmap.getHeight());
            }
        }
    }

    /**
     * Returns null when srcBitmap is missing or recycled or face106Pts is null, and otherwise
     * returns an object carrying shiny and blackhead results.
     */
    public static MTSkinData skinAnalysis(NativeBitmap srcBitmap, NativeBitmap maskBitmap, NativeBitmap oriSrc, ArrayList<PointF> face106Pts, ArrayList<PointF> landmark43Pts) {
        long start = System.currentTimeMillis();
        MTSkinData result = null;
        if (srcBitmap != null && !srcBitmap.isRecycled() && face106Pts != null) {
            result = new MTSkinData();

            if (maskBitmap != null && !maskBitmap.isRecycled() && oriSrc != null && !oriSrc.isRecycled() && landmark43Pts != null) {
                // Both bitmaps were checked just above, so skinClassify returns a new non-null
                // MTSkinData that replaces the empty one. The detections below then write into it.
                result = skinClassify(maskBitmap, oriSrc, landmark43Pts);
            }
            // Both detections run on srcBitmap with the 106 points and share the same native
            // result object.
            shinyDetect(srcBitmap, face106Pts, result);
            blackHeadsDetect(srcBitmap, face106Pts, result);
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinAnalysis use " + (end - start));
        return result;
    }

    /**
     * Builds a fresh MTSkinData holding only the skin level and gray value, or returns null if
     * either bitmap is missing or recycled.
     */
    public static MTSkinData skinClassify(NativeBitmap cropFaceBitmap, NativeBitmap maskBitmap, ArrayList<PointF> landmarks) {
        long start = System.currentTimeMillis();
        MTSkinData result = null;
        if (cropFaceBitmap != null && !cropFaceBitmap.isRecycled() && maskBitmap != null && !maskBitmap.isRecycled()) {
            int[] iResult = nativeAnalysis(cropFaceBitmap.nativeInstance(), maskBitmap.nativeInstance(), landmarks);
            result = new MTSkinData();
            result.skinLevel = iResult[0];
            result.grayValue = iResult[1];
            long end = System.currentTimeMillis();
            NDebug.d(NDebug.TAG, "MteSkinAnalysis skinClassify use " + (end - start));
        }
        return result;
    }

    /**
     * isCameraFront goes straight to the native routine, and the sensitivity flag and score are
     * read back from the result keys.
     */
    public static boolean skinSensitiveAnalysis(NativeBitmap srcBitmap, ArrayList<PointF> landmarks, boolean isCameraFront, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmarks != null && result != null) {
            nativeSensitiveAnalysis(srcBitmap.nativeInstance(), landmarks, isCameraFront, result.result.nativeInstance());
            result.isSensitive = result.result.getBooleanValueForKey("Sensitivity_Have");
            result.sensitiveScore = result.result.getFloatValueForKey("Sensitivity_Score");
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinSensitiveAnalysis in " + (end - start));
        return false;
    }

    /**
     * Copies the matched tone index, brightness level and hue delta into result, along with
     * three-element BGR, HSV and matched-colour arrays.
     */
    public static boolean skinToneAnalysis(NativeBitmap srcBitmap, ArrayList<PointF> landmark43Pts, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmark43Pts != null && result != null) {
            nativeSkinToneAnalysis(srcBitmap.nativeInstance(), landmark43Pts, result.result.nativeInstance());
            result.skinToneID = result.result.getIntValueForKey("SkinToneSampler_MatchIdx");
            result.skinBrightLvl = result.result.getIntValueForKey("SkinToneSampler_BrightLvl");
            result.skinHueDelta = result.result.getIntValueForKey("SkinToneSampler_HueDelta");
            result.skinBGRValues = result.result.getIntArrayValueForKey("SkinToneSampler_BGR", 3);
            result.skinHSVValues = result.result.getIntArrayValueForKey("SkinToneSampler_HSV", 3);
            result.matchColorBGRValues = result.result.getIntArrayValueForKey("SkinToneSampler_MatchColor", 3);
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinToneAnalysis in " + (end - start));
        return false;
    }

    /**
     * Passes true as the native routine's final flag and reads the FrontSkinType key; the int
     * isCameraFront is what the native side receives as front_back.
     */
    public static boolean skinTypeClassifer(NativeBitmap srcBitmap, ArrayList<PointF> landmark43Pts, int isCameraFront, MTSkinData result, boolean isFront) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmark43Pts != null && result != null) {
            nativeSkinTypeClassifier(srcBitmap.nativeInstance(), landmark43Pts, isCameraFront, result.result.nativeInstance(), true);
            result.skinType = MTSkinData.SKIN_TYPE.create(result.result.getIntValueForKey("FrontSkinType"));
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinTypeClassifer use " + (end - start));
        return false;
    }

    /**
     * Same native call as skinTypeClassifer, but with the final flag false; the type is read from
     * BackSkinType.
     */
    public static boolean skinTypeClassiferBackCam(NativeBitmap srcBitmap, ArrayList<PointF> landmark43Pts, int isCameraFront, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmark43Pts != null && result != null) {
            nativeSkinTypeClassifier(srcBitmap.nativeInstance(), landmark43Pts, isCameraFront, result.result.nativeInstance(), false);
            result.skinType = MTSkinData.SKIN_TYPE.create(result.result.getIntValueForKey("BackSkinType"));
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinTypeClassifer use " + (end - start));
        return false;
    }

    public static boolean skinTypeClassiferBackCamV1(NativeBitmap srcBitmap, ArrayList<PointF> landmark43Pts, int isCameraFront, MTSkinData result) {
        long start = System.currentTimeMillis();
        if (srcBitmap != null && !srcBitmap.isRecycled() && landmark43Pts != null && result != null) {
            nativeSkinTypeClassifierV1(srcBitmap.nativeInstance(), landmark43Pts, isCameraFront, result.result.nativeInstance(), false);
            int skinVal = result.result.getIntValueForKey("BackSkinTypeV1");
            // A native value of -1 is replaced by 3 before being converted to SKIN_TYPE.
            if (skinVal == -1) skinVal = 3;
            result.skinType = MTSkinData.SKIN_TYPE.create(skinVal);
        }
        long end = System.currentTimeMillis();
        NDebug.d(NDebug.TAG, "MteSkinAnalysis skinTypeClassifer use " + (end - start));
        return false;
    }

    static {
        // The three core libraries load in this order inside one try, so one failure skips those
        // after it. Catching Throwable lets the class still initialise, and a native call made
        // later would fail at that point instead.
        try {
            System.loadLibrary("mttypes");
            System.loadLibrary("mtnn");
            System.loadLibrary("mtskinanalysis");
        } catch (Throwable e) {
            Log.w("SkinAnalysis", "Load error : " + e);
        }

        // Each C++ runtime library gets its own try, so a missing one does not stop the next from
        // loading.
        try {
            System.loadLibrary("c++_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w("SkinAnalysis", "Load error : " + e);
        }

        try {
            System.loadLibrary("gnustl_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w("SkinAnalysis", "Load error : " + e);
        }
    }
}
