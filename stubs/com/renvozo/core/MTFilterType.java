package com.renvozo.core;

/**
 * Stand-in for the native filter engine's type constants: filter ids, uniform value types and the
 * scale modes of the camera filter.
 */
public class MTFilterType {
    public static final int Filter_Old = 1006;
    public static final int Filter_DarkCorner = 1007;

    public static final int uvt_INT = 0;
    public static final int uvt_FLOAT = 1;

    public enum MTFilterScaleType {
        Filter_Scale_1_1,
        Filter_Scale_4_3,
        Filter_Scale_16_9
    }
}
