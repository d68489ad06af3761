/*
 * Adds static-part queries to the base part-control wrapper and uses the native handle it
 * inherits. Three enums turn native integer codes into constants, and each one's valueOf(int)
 * returns a fallback constant for unknown codes instead of throwing. getWaterMarkInfo combines
 * three native reads: the rectangle, the path, and the operation code read as a watermark
 * location.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import android.graphics.RectF;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {
    public enum MTWaterMarkLocation {
        WaterMark_ERROR(-1),
        WaterMark_NORMAL(0),
        WaterMark_ALIGN_LEFT_TOP(1),
        WaterMark_ALIGN_RIGHT_TOP(2),
        WaterMark_ALIGN_LEFT_BOTTOM(3),
        WaterMark_ALIGN_RIGHT_BOTTOM(4),
        WaterMark_ALIGN_MIDDLE_TOP(5),
        WaterMark_ALIGN_MIDDLE_BOTTOM(6),
        WaterMark_OVERSPREAD(7);

        private final int m_type;

        private MTWaterMarkLocation(int i) {
            this.m_type = i;
        }

        public int value() {
            return this.m_type;
        }

        /**
         * This overloads Enum.valueOf(String) with a linear scan over the declared codes. An
         * unlisted code such as 9 returns WaterMark_ERROR, the same constant that -1 maps to.
         */
        public static MTWaterMarkLocation valueOf(int i) {
            MTWaterMarkLocation[] types = values();
            for (MTWaterMarkLocation type : types) {
                if (type.value() == i) {
                    return type;
                }
            }
            return WaterMark_ERROR;
        }
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing control. Callers outside
     * this class need an existing control instance to create one, and getWaterMarkInfo does this
     * implicitly.
     */
    public class WaterMarkInfo {
        public RectF rectangle;
        public MTWaterMarkLocation location;
        public String path;
    }

    public enum MUTypeEnum {
        MU_UNDEFINED(-1),
        MU_COMMON(0),
        MU_MOUTH(1),
        MU_EYEBROW(2),
        MU_EYE(3),
        MU_CHEEK(4),
        MU_ACCESSORIES(5),
        MU_HAIR(6),
        MU_NOSE(7),
        MU_OTHER(8),
        MU_LIFT(9),
        MU_LOGO_PREVIEW(10),
        MU_LOGO_PREVIEW_MASK(11),
        MU_LOGO_ML(12),
        ;
        private final int m_mutype;

        private MUTypeEnum(int type) {
            this.m_mutype = type;
        }

        public int value() {
            return this.m_mutype;
        }

        /**
         * An unknown code such as 20 falls back to MU_UNDEFINED, which is also the constant for
         * -1.
         */
        public static MUTypeEnum valueOf(int mu_type_value) {
            MUTypeEnum[] mutypes = values();
            for (MUTypeEnum mutype : mutypes) {
                if (mutype.value() == mu_type_value) {
                    return mutype;
                }
            }
            return MU_UNDEFINED;
        }
    }

    public enum EyeShadowType {
        EyeShadowNone(0),
        EyeShadowFirst(1),
        EyeShadowSecond(2),
        EyeShadowSequins(3),
        EyeShadowThird(4),
        EyeShadowFourth(5)
        ;
        private final int m_type;
        private EyeShadowType(int type){
            this.m_type = type;
        }
        public int value() {
            return this.m_type;
        }
        /**
         * The fallback is EyeShadowNone, the same constant as code 0, so callers cannot tell an
         * unknown code from an explicit 0.
         */
        public static EyeShadowType valueOf(int eyeShadowType){
            EyeShadowType[] values = EyeShadowType.values();
            for (EyeShadowType value : values){
                if (value.value() == eyeShadowType){
                    return value;
                }
            }
            return EyeShadowType.EyeShadowNone;
        }
    }



    public ARKernelStaticPartControlInterfaceJNI(long handle) {
        super(handle);
    }

    /**
     * Returns whatever success flag native code reports for the given points.
     */
    public boolean setHairMidPoints(float[] midPoints) {
        return nativeSetHairMidPoints(handle, midPoints);
    }

    public float[] getHairMidPoints(){
        return nativeGetHairMidPoints(handle);
    }

    public EyeShadowType getEyeShadowType(){
        return EyeShadowType.valueOf(nativeGetEyeShadowType(handle));
    }

    public boolean isGlobalFilter(){
        return nativeGetIsGlobalFilter(handle);
    }

    /**
     * Native code returns x, y, width and height, which are turned into left, top, right and
     * bottom. For example, {10, 20, 30, 40} becomes RectF(10, 20, 40, 60). The array must hold at
     * least four values.
     */
    public RectF getRectangle() {
        float[] rects = nativeGetRectangle(handle);
        return new RectF(rects[0], rects[1], rects[0] + rects[2], rects[1] + rects[3]);
    }

    public int getOperation(){
        return nativeGetOperation(handle);
    }

    public String getPath(){
        return nativeGetPath(handle);
    }

    /**
     * The operation code is read as a watermark location. For example, 4 maps to
     * WaterMark_ALIGN_RIGHT_BOTTOM, and an unlisted code maps to WaterMark_ERROR.
     */
    public WaterMarkInfo getWaterMarkInfo(){
        WaterMarkInfo waterMarkInfo = new WaterMarkInfo();
        waterMarkInfo.rectangle = getRectangle();
        waterMarkInfo.path = getPath();
        waterMarkInfo.location = MTWaterMarkLocation.valueOf(getOperation());
        return waterMarkInfo;
    }


    private native boolean nativeSetHairMidPoints(long handle, float[] midPoints);

    private native float[] nativeGetHairMidPoints(long handle);

    private native int nativeGetEyeShadowType(long handle);

    private native boolean nativeGetIsGlobalFilter(long handle);

    private native float[] nativeGetRectangle(long handle);

    private native int nativeGetOperation(long handle);

    private native String nativeGetPath(long handle);

    private native int nativeGetMUType(long handle);
}
