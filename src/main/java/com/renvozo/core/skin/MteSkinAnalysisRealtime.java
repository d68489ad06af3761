/*
 * Runs the native skin-tone or lip-colour sampler on raw frame data instead of NativeBitmap
 * objects. The caller passes a ByteBuffer or byte array along with its width, height, stride,
 * pixel format, orientation and landmarks. The native call writes into MTSkinData.result, and only
 * when it reports success does getAnalysisResult copy the keys for the chosen task into MTSkinData
 * fields. The enums supply the integer codes the native side expects for task and pixel format.
 */
package com.renvozo.core.skin;

import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.types.NDebug;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class MteSkinAnalysisRealtime {

    /**
     * The code from type() is what the native routine receives as taskType, and the same constant
     * selects which keys getAnalysisResult reads.
     */
    public enum TaskType {

        SkinTone(0),
        LiperTone(1);

        private int type;

        TaskType(int type) {
            this.type = type;
        }

        public int type() {
            return type;
        }
    }

    /**
     * format() supplies the integer passed to the native routine as format.
     */
    public enum PIXEL_FORMAT {

        GRAY(0),
        RGBA(1),
        NV12(2),
        NV21(3),
        I420(4),
        RGB(5);
        private int format;

        PIXEL_FORMAT(int format) {
            this.format = format;
        }

        public int format() {
            return format;
        }
    }

    /**
     * This overload takes the ByteBuffer itself and is used only for direct buffers.
     */
    private static native boolean nativeAnalysis(
            int taskType,
            ByteBuffer imageData,
            int imageWidth,
            int imageHeight,
            int imageStride,
            int format,
            int orientation,
            ArrayList<PointF> landmark,
            long result);

    private static native boolean nativeAnalysis(
            int taskType,
            byte[] imageData,
            int imageWidth,
            int imageHeight,
            int imageStride,
            int format,
            int orientation,
            ArrayList<PointF> landmark,
            long result);

    /**
     * A task with no case here leaves the fields of result untouched.
     */
    private static void getAnalysisResult(TaskType task, MTSkinData result) {
        switch (task) {
            case LiperTone:
                result.lipBrightLvl = result.result
                        .getIntValueForKey("LipsColorSampler_BrightLvl");
                result.lipBGRValues = result.result
                        .getIntArrayValueForKey("LipsColorSampler_BGR", 3);
                break;
            case SkinTone:
                result.skinToneID = result.result
                        .getIntValueForKey("SkinToneSampler_MatchIdx");
                result.skinBrightLvl = result.result
                        .getIntValueForKey("SkinToneSampler_BrightLvl");
                result.skinHueDelta = result.result
                        .getIntValueForKey("SkinToneSampler_HueDelta");
                result.skinBGRValues = result.result
                        .getIntArrayValueForKey("SkinToneSampler_BGR", 3);
                result.skinHSVValues = result.result
                        .getIntArrayValueForKey("SkinToneSampler_HSV", 3);
                result.matchColorBGRValues = result.result
                        .getIntArrayValueForKey("SkinToneSampler_MatchColor",
                                3);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the native success flag, or false without calling native code or logging when any of
     * imageData, landmark or result is null.
     */
    public static boolean analysis(TaskType task, ByteBuffer imageData,
            int imageWidth, int imageHeight, int imageStride,
            PIXEL_FORMAT format, int orientation, ArrayList<PointF> landmark,
            MTSkinData result) {
        boolean ret = false;

        long start = System.currentTimeMillis();

        if ((imageData != null) && (landmark != null) && (result != null)) {
            if (imageData.isDirect()) {
                ret = nativeAnalysis(task.type(), imageData, imageWidth,
                        imageHeight, imageStride, format.format(), orientation,
                        landmark, result.result.nativeInstance());
            } else {
                // A heap buffer may cover only part of its backing array, so the start of the
                // unread bytes is found from the array offset plus the position.
                byte[] data = imageData.array();
                int offset = imageData.arrayOffset() + imageData.position();
                // A copy is made only when the unread bytes differ from the whole array; with a
                // 100-byte array, offset 0 and position 10, bytes 10 to 99 are copied into a new
                // 90-byte array.
                if (offset != 0 || imageData.remaining() != data.length) {
                    data = Arrays.copyOfRange(data, offset, offset + imageData.remaining());
                }
                ret = nativeAnalysis(task.type(), data,
                        imageWidth, imageHeight, imageStride, format.format(),
                        orientation, landmark, result.result.nativeInstance());
            }

            // If the native call fails, the fields of result keep whatever values they held
            // before.
            if (ret) {
                getAnalysisResult(task, result);
            }

            long end = System.currentTimeMillis();
            NDebug.d(NDebug.TAG,
                    "MteSkinAnalysis skinToneAnalysis in " + (end - start));
        }

        return ret;
    }

    /**
     * The array goes to native code unchanged, starting at index 0, with the same null checks and
     * result handling as the ByteBuffer overload.
     */
    public static boolean analysis(TaskType task, byte[] imageData,
            int imageWidth, int imageHeight, int imageStride,
            PIXEL_FORMAT format, int orientation, ArrayList<PointF> landmark,
            MTSkinData result) {
        boolean ret = false;

        long start = System.currentTimeMillis();

        if ((imageData != null) && (landmark != null) && (result != null)) {
            ret = nativeAnalysis(task.type(), imageData, imageWidth,
                    imageHeight, imageStride, format.format(), orientation,
                    landmark, result.result.nativeInstance());

            if (ret) {
                getAnalysisResult(task, result);
            }

            long end = System.currentTimeMillis();
            NDebug.d(NDebug.TAG,
                    "MteSkinAnalysis skinToneAnalysis in " + (end - start));
        }

        return ret;
    }

    static {
        // Uses the same loading order and error handling as MteSkinAnalysis, so either class can
        // be the first to load the libraries.
        try {
            System.loadLibrary("mttypes");
            System.loadLibrary("mtnn");
            System.loadLibrary("mtskinanalysis");
        } catch (Throwable e) {
            Log.w("SkinAnalysis", "Load error : " + e);
        }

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
