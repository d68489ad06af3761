/*
 * Turns nullable boxed values into primitives, using zero, false or a caller's default when the
 * value is null, so unboxing a null never throws.
 */
package com.renvozo.makeupcore.util;

/**
 * 装箱工具类
 */

public class BoxingUtil {

    public static float floatOrZero(Float aFloat) {
        return aFloat == null ? 0f : aFloat;
    }

    public static float floatOrDefault(Float aFloat, float def) {
        return aFloat == null ? def : aFloat;
    }

    public static int intOrZero(Integer anInt) {

        return anInt == null ? 0 : anInt;
        }

    public static int intOrDefault(Integer aInteger, int def) {
        return aInteger == null ? def : aInteger;
    }

    public static long longOrZero(Long aLong) {
        return aLong == null ? 0 : aLong;
    }

    /**
     * Widens an Integer to long: null gives 0 and 5 gives 5L.
     */
    public static long longOrZero(Integer anInt) {
        return anInt == null ? 0 : anInt;
    }

    /**
     * The default is an int and is widened to long on return.
     */
    public static long longOrDefault(Long aLong, int def) {
        return aLong == null ? def : aLong;
    }

    public static boolean booleanOrFalse(Boolean aBoolean) {
        return aBoolean == null ? false : aBoolean;
    }

    public static boolean booleanOrDefault(Boolean aBoolean, boolean def) {
        return aBoolean == null ? def : aBoolean;
    }

    /** Same as {@link #booleanOrFalse(Boolean)}. */
    public static boolean unbox(Boolean aBoolean) {
        return booleanOrFalse(aBoolean);
    }

    /** Same as {@link #longOrZero(Long)}. */
    public static long unbox(Long aLong) {
        return longOrZero(aLong);
    }
}
