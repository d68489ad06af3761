/*
 * Java side of a native face-analysis engine. Loading the class loads the native libraries. Each
 * instance creates a native object whose handle is kept in nativeHandle and passed to every native
 * method, and finalize releases it when the instance is collected. The enums turn the integer and
 * string codes used in analysis results into named face organs, organ items and item results. Each
 * enum has a lookup that falls back to an "other" or "unknown" constant when no code matches.
 */
package com.renvozo.mtfaceanalysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;

public class MTFaceAnalysis {

    static {
        // Libraries load in this order when the class is first initialized; if any load fails,
        // UnsatisfiedLinkError is thrown and the class cannot be initialized.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("mtnn");
        System.loadLibrary("FaceAnalysisOP");
        System.loadLibrary("MTFaceAnalysisJni");
    }

    /**
     * Face organ codes; each constant stores its code, which here equals its ordinal.
     */
    public enum FACE_ORGAN {

        FACE_ORGANS_EYEBROW(0), //眉毛
        FACE_ORGANS_EYE(1), //眼睛
        FACE_ORGANS_NOSE(2), //鼻子
        FACE_ORGANS_LIPS(3), //嘴唇
        FACE_ORGANS_FACETYPE(4),    //脸型
        FACE_ORGANS_OTHRE(5);    //其他  颈部

        FACE_ORGAN(int value) {
            faceOrgan = value;
        }

        /**
         * Linear search by code: an unmatched code such as 9 returns FACE_ORGANS_OTHRE, the same
         * constant that code 5 returns.
         */
        public static FACE_ORGAN get(int ordinal) {
            for (FACE_ORGAN scale : FACE_ORGAN.values()) {
                if (scale.getFaceOrgan() == ordinal) {
                    return scale;
                }
            }
            return FACE_ORGANS_OTHRE;
        }


        int faceOrgan;

        public int getFaceOrgan() {
            return faceOrgan;
        }
    }


    /**
     * Organ item codes 0 to 12, one per measured facial feature plus a catch-all.
     */
    public enum ORGANS_ITEM {
        ORGANS_ITEM_EYEBROW_TYPE(0),    //眉型
        ORGANS_ITEM_EYEBROW_THICK(1),   //眉毛浓淡
        ORGANS_ITEM_EYEBROW_DISTRIBUTED(2), //眉毛分布
        ORGANS_ITEM_EYE_SPACING(3), //眼距
        ORGANS_ITEM_EYEBROW_SPACING(4), //眉距
        ORGANS_ITEM_EYE_AREA(5),    //眼型
        ORGANS_ITEM_NOSEWING(6),  //鼻翼
        ORGANS_ITEM_LIPS_THICKNESS(7),  //唇
        ORGANS_ITEM_LIPPEAK(8), //唇峰
        ORGANS_ITEM_CHEEK(9),   //颧骨高度
        ORGANS_ITEM_CHIN(10),    //下颚
        ORGANS_ITEM_FACETYPE(11), //脸型
        ORGANS_ITEM_OTHER(12);  //其他,未知
        ORGANS_ITEM(int value) {
            organItem = value;
        }

        /**
         * Same lookup as FACE_ORGAN.get: an unmatched code such as -1 or 13 gives
         * ORGANS_ITEM_OTHER.
         */
        public static ORGANS_ITEM get(int ordinal) {
            for (ORGANS_ITEM scale : ORGANS_ITEM.values()) {
                if (scale.getOrganItem() == ordinal) {
                    return scale;
                }
            }
            return ORGANS_ITEM_OTHER;
        }

        int organItem;

        public int getOrganItem() {
            return organItem;
        }
    }

    /**
     * Result constants, each tied to a string code that the lookup below matches.
     */
    public enum ORGANS_ITEM_RESULT {
        EYEBROW_LINEBROW("aa01"),   //直眉
        EYEBROW_NEARLINEBROW_TAIL("aa02"),  //尾弯直眉
        EYEBROW_NEARLINEBROW_HEAD("aa03"),  //头弯直眉
        EYEBROW_NEARLINEBROW("aa04"),   //近似直眉
        EYEBROW_ARROWBROW("aa05"),  //箭眉
        EYEBROW_NEARARROWBROW("aa06"),  //近似箭眉
        EYEBROW_NEAREIGHTBROW("aa07"),  //近似八字眉
        EYEBROW_EIGHTBROW("aa08"),   //八字眉
        EYEBROW_TAIL("aa09"),   //挑眉
        EYEBROW_NEARTAIL("aa10"),   //近似挑眉
        EYEBROW_BENDED("aa11"), //弯眉
        EYEBROW_NEARBENDED("aa12"), //近似弯眉
        EYEBROW_NEARBENDED_HEAD("aa13"),    //头弯弯眉
        EYEBROW_NEARBENDED_TAIL("aa14"),    //尾弯弯眉
        EYEBROW_THICK_NEARLIGHT("ab01"),    //近似淡眉
        EYEBROW_THICK_VERYLIGHT("ab02"),    //淡眉
        EYEBROW_THICK_NORMAL("ab03"),   //眉毛较浓
        EYEBROW_THICK_NEARDARK("ab04"), //近似深眉
        EYEBROW_DISTRIBUTED_EVENLY("ac01"),    //头中尾均衡
        EYEBROW_DISTRIBUTED_BACK("ac02"),   //尾分布较多
        EYEBROW_DISTRIBUTED_FRONT("ac03"),  //头分布较多
        EYEBROW_DISTRIBUTED_NEAREVENLY("ac04"),  //近似均衡
        EYE_SPACING_WIDE("ad01"),  //眼距较宽
        EYE_SPACING_NARROW("ad02"),  //眼距较近
        EYE_SPACING_NORMAL("ad03"),  //眼距正常
        EYEBROW_SPACING_WIDE("ae01"),   //眉距较宽
        EYEBROW_SPACING_NARROW("ae02"),   //眉距较小
        EYEBROW_SPACING_NORMAL("ae03"),  //眉距正常
        EYE_NORMAL("ba01"),     //眼睛正常
        EYE_SMALLER("ba02"),    //眼睛稍小
        EYE_TOOBIG("ba03"), //眼睛太大
        EYE_CLOSE("ba04"),  //眼睛小
        EYE_SMALL("ba05"),  //眼睛小
        NOSE_NARROW("ca01"), //窄鼻头
        NOSE_NORMAL("ca02"), //普通鼻头
        NOSE_WIDESIDE("ca03"), //宽鼻翼
        NOSE_WIDE("ca04"), //宽鼻头
        LIPS_NORMAL("da01"), //唇厚适中
        LIPS_PARTIALTHICKNESS("da02"), //唇偏厚
        LIPS_THICKNESS("da03"), //唇厚
        LIPS_NEARTHIN("da04"), //近似薄唇
        LIPS_THIN("da05"), //薄唇
        LIPPEAK_HAVE("db01"), //有唇峰
        LIPPEAK_NO("db02"), //无唇峰
        LIPPEAK_NEAR("db03"), //近有唇峰
        CHEEK_HIGH("ea01"), //颧骨高
        CHEEK_NORMAL("ea02"), //颧骨低
        CHIN_SHARP("fa01"), //尖下颚
        CHIN_SQUARE("fa02"), //方下颚
        CHIN_ROUND("fa03"), //圆下颚
        FACETYPE_NEARTRIANGLE("ga01"), //近似三角形
        FACETYPE_TRIANGLE("ga02"), //三角形
        FACETYPE_NEARELLIPSE("ga03"), //近似椭圆形
        FACETYPE_ELLIPSE("ga04"), //椭圆形
        FACETYPE_NEARSQUARE("ga05"), //近似国字脸
        FACETYPE_SQUARE("ga06"), //国字脸
        FACETYPE_ROUND("ga07"), //圆形脸
        FACETYPE_NEARROUND("ga08"), //近似圆形脸
        FACETYPE_LONG("ga09"), //偏长脸
        FACETYPE_NEARLONG("ga10"), //近似偏长脸
        FACETYPE_PRISM("ga11"), //棱形脸
        ITEM_UNKNOWNED("unknow");   //未知

        ORGANS_ITEM_RESULT(String item) {
            description = item;
        }

        String description;

        public String getDescription() {
            return description;
        }

        /**
         * Exact, case-sensitive match against each code; null or an unlisted string gives
         * ITEM_UNKNOWNED, as does "unknow" itself.
         */
        public static ORGANS_ITEM_RESULT get(String item) {
            for (ORGANS_ITEM_RESULT status : ORGANS_ITEM_RESULT.values()) {
                if (status.getDescription().equals(item)) {
                    return status;
                }
            }
            return ITEM_UNKNOWNED;
        }
    }

    Context context;

    /**
     * The native object is created here; field initializers run before this body, so the 0
     * assigned to nativeHandle below is overwritten with the created handle.
     */
    public MTFaceAnalysis(Context context) {
        this.context = context;
        nativeHandle = nativeCreate();
    }


    private long nativeHandle = 0;

    private native long nativeCreate();

    private native void nativeRelease(long nativeHandle);

    /**
     * Takes the handle, a bitmap, a face count, face rectangles, a two-dimensional array of
     * landmark points, a function count and an array of name-to-score maps, and returns a boolean.
     */
    private native boolean nativeAnalysis(long nativeHandle, Bitmap bitmap, int numFaces, RectF[] facePoints, PointF[][] points2d, int numFunctions, HashMap<String, Float>[] results);

    /**
     * Returns an array of organ-to-score maps for the given face count.
     */
    private native HashMap<FACE_ORGAN, Float>[] nativeAnalysisOrgansScore(long nativeHandle, int numFaces);

    /**
     * Returns an array of maps from organ item to its result constant for the given face count.
     */
    private native HashMap<ORGANS_ITEM, ORGANS_ITEM_RESULT>[] nativeAnalysisResult(long nativeHandle, int numFaces);


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeHandle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
