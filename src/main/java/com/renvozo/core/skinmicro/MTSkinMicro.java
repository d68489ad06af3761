/*
 * Wraps a native skin-analysis library. Each MTSkinMicro instance is bound to one TaskType, whose
 * integer code selects the native routine. Results are not returned: they are written into an
 * MTSkinResult through its native handle. TaskType records which of the white-light, polarized and
 * UV bitmaps a task requires, and the bitmap-based runTask checks these before reaching native
 * code. TaskType also supplies the string keys used to read a task's bitmap, float or int result
 * back from the result object, and two static helpers run image checks without a task instance.
 */
package com.renvozo.core.skinmicro;

import android.graphics.Bitmap;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;

public class MTSkinMicro {
    static {
        // Both libraries are loaded through the context taken from MteApplication, so that
        // application instance must exist before this class is first initialized. MTSkinResult
        // loads the same pair, so either class can be used first.
        ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "MTSkinMicro");
        ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "mtskinmicro_jni");
    }

    /**
     * Light mode of a single image; only its integer code reaches native code, through
     * isDefinition.
     */
    public enum ImageMode {
        WhiteLight(0),
        PolarizedLight(1),
        UVLight(2),
        MultiLight(3);
        private int mMode;

        ImageMode(int aMode) {
            mMode = aMode;
        }
    }

    /**
     * The first constructor argument is the native task code, and the three flags say whether a
     * white-light, polarized or UV bitmap must be present. T_Pigment_PL and T_Pigment_WL share
     * code 4, and the two RBX entries share code 11; each pair differs only in the result keys it
     * maps to.
     */
    public enum TaskType {
        /*皮肤表面化妆品残留*/
        T_Residue_MakeUp(0, false, true, false),
        /*皮肤表面纤维*/
        T_Residue_Fiber(1, false, false, true),
        /*毛孔分析*/
        T_Pores(2, true, false, false),
        /*黑头检测*/
        T_BlackHeads(3, false, false, true),
        /*色斑*/
        T_Pigment_PL(4, true, true, false),
        T_Pigment_WL(4, true, true, false),
        /*水油*/
        T_WaterOil(5, false, false, false),
        /*敏感*/
        T_Sensitive(6, false, true, false),
        /*防晒 判断*/
        T_SunScreeen_Judge(7, false, false, true),
        /*防晒 结果*/
        T_SunScreen_Value(8, true, true, true),
        /*肤色等级*/
        T_Complexion_Grade(9, true, true, false),
        T_SkinCell(10, true, true, false),
        T_RBX(11, false, true, false),
        T_RBX_B(11, false, true, false),
        T_Oil(12, true, true, false);

        int mType;
        boolean mNeedWL;
        boolean mNeedPL;
        boolean mNeedUV;

        TaskType(int aType, boolean aWL, boolean aPL, boolean aUV) {
            mType = aType;
            mNeedWL = aWL;
            mNeedPL = aPL;
            mNeedUV = aUV;
        }

        /**
         * Reads index 0 as white light, 1 as polarized and 2 as UV, and only reads the slots whose
         * flag is set. The first missing required bitmap is logged and stops the check. For
         * example, T_Pores needs only WL, so {null, pl, uv} fails with "need WL photo", while {wl,
         * null, null} passes.
         */
        protected boolean checkDataFroTask(Object[] datas) {

            if (mNeedWL && datas[0] == null) {
                Log.e("TaskType", "need WL photo");
                return false;
            } else if (mNeedPL && datas[1] == null) {
                Log.e("TaskType", "need PL photo");
                return false;
            } else if (mNeedUV && datas[2] == null) {
                Log.e("TaskType", "need UV photo");
                return false;
            }

            return true;
        }

        protected int taskType() {
            return mType;
        }

        /**
         * Gives the key under which the task's result bitmap is stored in MTSkinResult.
         * T_WaterOil, T_SunScreeen_Judge and T_Complexion_Grade have no entry, so they log and
         * return null.
         */
        protected String getBitmapKey() {
            switch (this) {
                case T_Residue_MakeUp: {
                    return "Makeup_Residue_Result";
                }
                case T_Residue_Fiber: {
                    return "Residue_Result";
                }
                case T_Pores: {
                    return "Pore_Result";
                }
                case T_BlackHeads: {
                    return "Blackhead_Result";
                }
                case T_Pigment_PL: {
                    return "PigmentationPL_Result";
                }
                case T_Pigment_WL: {
                    return "PigmentationWL_Result";
                }
                case T_Sensitive: {
                    return "Sensitivity_Result";
                }
                case T_SunScreen_Value: {
                    return "Sunscreen_Result";
                }
                case T_SkinCell: {
                    return "SkinCell_Result";
                }
                case T_RBX: {
                    return "RBX_Red";
                }
                case T_RBX_B: {
                    return "RBX_Brown";
                }
                case T_Oil: {
                    return "ImgOil_Region";
                }
                default:
                    Log.e("MTSkinMicro", getClass().getName() + "did not have bitmap result");
                    return null;
            }
        }

        /**
         * Gives the key for the task's float score. T_WaterOil, T_SunScreeen_Judge and both RBX
         * entries have no entry, so they log and return null.
         */
        protected String getFloatKey() {

            switch (this) {
                case T_Residue_MakeUp: {
                    return "Makeup_Residue_Score";
                }
                case T_Residue_Fiber: {
                    return "Residue_Score";
                }
                case T_Pores: {
                    return "Pore_Score";
                }
                case T_BlackHeads: {
                    return "Blackhead_Score";
                }
                case T_Pigment_PL: {
                    return "PigmentationWL_Score";
                }
                case T_Pigment_WL: {
                    return "PigmentationWL_Score";
                }
                case T_Sensitive: {
                    return "Sensitivity_Score";
                }
                case T_SunScreen_Value: {
                    return "Sunscreen_Score";
                }
                case T_SkinCell: {
                    return "SkinCell_Score";
                }
                case T_Oil: {
                    return "ImgOil_Score";
                }
                case T_Complexion_Grade: {
                    return "SkinComplexion_PantoneLLevel";
                }
                default:
                    Log.e("MTSkinMicro", getClass().getName() + "did not have float result");
                    return null;
            }
        }

        /**
         * Only T_Complexion_Grade has an int result, which it provides alongside its float key;
         * every other task logs and returns null.
         */
        protected String getIntKey() {
            switch (this) {
                case T_Complexion_Grade: {
                    return "SkinComplexion_PantoneColorLevel";
                }
                default:
                    Log.e("MTSkinMicro", getClass().getName() + "did not have int result");
                    return null;
            }
        }
    }

    private static final boolean USELESS = false;
    private static final boolean WL_NEED = true;
    private static final boolean PL_NEED = true;
    private static final boolean UV_NEED = true;

    /**
     * Fixed by the constructor; every runTask overload uses it both to validate input and to pick
     * the native task code.
     */
    private TaskType mType;
    public final String TAG = getClass().getName();

    /**
     * All three native overloads write into the store identified by aResult, a handle from
     * MTSkinResult.nativeInstance(), and report success as a boolean.
     */
    private native boolean nativeRunTask(int aType, Bitmap aWhiteLight, Bitmap aPolarizedLight, Bitmap aUVLight,
                                         int aFlip, int aRotate, long aResult);

    private native boolean nativeRunTask(int aType, long aResult);

    private native boolean nativeRunTask(int aType, float aX, float aY, float aZ, long aResult);

    private static native float[] nativeGetImageValue(Bitmap bitmapPL, Bitmap bitmapS, int imageWidth, int imageHeight);

    private static native boolean nativeIsDefinition(Bitmap bitmap, int aWidth, int aHeight, int aMode, long aRusult);

    /**
     * Returns null without calling native code if either bitmap is null. Unlike isDefinition, the
     * width and height are passed exactly as given rather than read from the bitmaps.
     */
    public static float[] getImageValue(Bitmap bitmapPL, Bitmap bitmapS, int imageWidth, int imageHeight) {
        float[] result = null;
        if (bitmapPL != null && bitmapS != null) {
            long time = System.currentTimeMillis();
            result = nativeGetImageValue(bitmapPL, bitmapS, imageWidth, imageHeight);
            Log.e("MTSkinMicro", "getImageValue in " + (System.currentTimeMillis() - time));
        }
        return result;
    }

    /**
     * Returns false without calling native code when bitmap or aResult is null. Otherwise the
     * bitmap's own width and height and the mode's integer code are passed, and the output lands
     * in aResult. mode is dereferenced, so it must not be null.
     */
    public static boolean isDefinition(Bitmap bitmap, ImageMode mode, MTSkinResult aResult) {
        boolean result = false;
        if (bitmap != null && aResult != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            long aResultNative = aResult.nativeInstance();
            result = nativeIsDefinition(bitmap, w, h, mode.mMode, aResultNative);
        }
        return result;
    }

    public MTSkinMicro(TaskType aType) {
        mType = aType;
    }

    public boolean runTask(Bitmap aWhiteLight, Bitmap aPolarizedLight, Bitmap aUVLight,
                           int aFlip, int aRotate, MTSkinResult aResult) {

        // The order must match checkDataFroTask. Bitmaps the task does not flag as needed may be
        // null and are forwarded unchanged.
        Bitmap[] aCheck = {aWhiteLight, aPolarizedLight, aUVLight};
        if (!mType.checkDataFroTask(aCheck)) {
            return false;
        }
        // The result is checked after the bitmaps, so a missing result returns false without any
        // log line.
        if (aResult == null) {
            return false;
        }
        long aResultNative = aResult.nativeInstance();
        long time = System.currentTimeMillis();
        // aFlip and aRotate are forwarded untouched. The elapsed time is logged at error level on
        // every call, whether or not the call succeeds.
        boolean result = nativeRunTask(mType.taskType(), aWhiteLight, aPolarizedLight, aUVLight, aFlip, aRotate, aResultNative);
        Log.e("MTSkinMicro", "run task " + mType.taskType() + " in " + (System.currentTimeMillis() - time));
        return result;
    }

    public boolean runTask(MTSkinResult aResult) {
        // The task-type gate runs before the null check on aResult, so any other task returns
        // false even with a valid result object.
        if (!(mType == TaskType.T_Complexion_Grade || mType == TaskType.T_WaterOil)) {
            Log.e("MTSkinMicro", "run task only for [T_Complexion_Grade]和[T_WaterOil]!!");
            return false;
        }
        boolean result = false;
        if (aResult != null) {
            long aResultNative = aResult.nativeInstance();
            long time = System.currentTimeMillis();
            result = nativeRunTask(mType.taskType(), aResultNative);
            Log.e("MTSkinMicro", "run task " + mType.taskType() + " in " + (System.currentTimeMillis() - time));
        }
        return result;
    }

    /**
     * Uses the same gating as the single-argument overload. aPL, aS and aTempreture are forwarded
     * in that order as the three float inputs of the native call.
     */
    public boolean runTask(MTSkinResult aResult, float aPL, float aS, float aTempreture) {
        if (!(mType == TaskType.T_Complexion_Grade || mType == TaskType.T_WaterOil)) {
            Log.e("MTSkinMicro", "run task only for [T_Complexion_Grade]和[T_WaterOil]!!");
            return false;
        }
        boolean result = false;

        if (aResult != null) {
            long aResultNative = aResult.nativeInstance();

            long time = System.currentTimeMillis();
            result = nativeRunTask(mType.taskType(), aPL, aS, aTempreture, aResultNative);

            Log.e("MTSkinMicro", "run task " + mType.taskType() + " in " + (System.currentTimeMillis() - time));
        }
        return result;
    }
}
