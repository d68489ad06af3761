/*
 * Holds a packed dimension word and its type string, alongside constants that name unit codes,
 * radix codes, and the shifts and mask for fields inside such a word; nothing in this class reads
 * or writes those fields itself.
 */
package com.renvozo.library.channel;

final class DimensionValue {

    public static final int COMPLEX_UNIT_PX = 0;
    public static final int COMPLEX_UNIT_DIP = 1;
    public static final int COMPLEX_UNIT_SP = 2;
    public static final int COMPLEX_UNIT_PT = 3;
    public static final int COMPLEX_UNIT_IN = 4;
    public static final int COMPLEX_UNIT_MM = 5;

    public static final int COMPLEX_RADIX_23p0 = 0;
    public static final int COMPLEX_RADIX_16p7 = 1;
    public static final int COMPLEX_RADIX_8p15 = 2;
    public static final int COMPLEX_RADIX_0p23 = 3;
    public static final int COMPLEX_UNIT_FRACTION = 0;
    public static final int COMPLEX_UNIT_SHIFT = 0;
    public static final int COMPLEX_RADIX_SHIFT = 4;
    public static final int COMPLEX_UNIT_FRACTION_PARENT = 1;

    /**
     * A shift of 8 with a 24-bit mask places the mantissa in bits 8 to 31, above the radix field
     * that starts at bit 4.
     */
    public static final int COMPLEX_MANTISSA_SHIFT = 8;
    public static final int COMPLEX_MANTISSA_MASK = 0xffffff;

    public int data;

    public String type;

}
