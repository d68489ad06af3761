/*
 * Parses dimension and fraction text such as "16dp" or "50%p" into a DimensionValue whose data
 * packs unit, radix and mantissa using DimensionValue's shift and mask constants; a unit-less
 * number can instead become raw float bits. parseDimensionValue checks the characters, splits
 * number from suffix with NUMBER_PATTERN, matchUnit writes the unit bits and scale, and
 * encodeComplex ORs in the scaled value. Output goes into the static result and scratch fields, so
 * each parseDimension call overwrites the object returned by the previous one.
 */
package com.renvozo.library.channel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DimensionParser {

    /**
     * Group 1 is an optional minus, digits and optional decimals, group 2 the rest; "12.5sp" gives
     * "12.5" and "sp", while ".5dp" or "+3dp" pass the first-character check but fail here.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile(
            "(-?[0-9]+(?:\\.[0-9]+)?)(.*)");

    /**
     * Order matters: UNITS[1] is the dip entry applied for unit-less values, and the "%" entries
     * scale by 1/100 so "50%" encodes 0.5.
     */
    private static final UnitInfo UNITS[] = {
            new UnitInfo("px", "dimen", DimensionValue.COMPLEX_UNIT_PX, 1.0f),
            new UnitInfo("dip", "dimen", DimensionValue.COMPLEX_UNIT_DIP, 1.0f),
            new UnitInfo("dp", "dimen", DimensionValue.COMPLEX_UNIT_DIP, 1.0f),
            new UnitInfo("sp", "dimen", DimensionValue.COMPLEX_UNIT_SP, 1.0f),
            new UnitInfo("pt", "dimen", DimensionValue.COMPLEX_UNIT_PT, 1.0f),
            new UnitInfo("in", "dimen", DimensionValue.COMPLEX_UNIT_IN, 1.0f),
            new UnitInfo("mm", "dimen", DimensionValue.COMPLEX_UNIT_MM, 1.0f),
            new UnitInfo("%", "fraction", DimensionValue.COMPLEX_UNIT_FRACTION, 1.0f / 100),
            new UnitInfo("%p", "fraction", DimensionValue.COMPLEX_UNIT_FRACTION_PARENT,
                    1.0f / 100),
    };

    private static final DimensionValue result = new DimensionValue();

    private static final float[] scratch = new float[1];

    private static final class UnitInfo {
        UnitInfo(String name, String type, int code, float multiplier) {
            this.name = name;
            this.type = type;
            this.code = code;
            this.multiplier = multiplier;
        }

        String name;
        String type;
        int code;
        float multiplier;
    }



    public static DimensionValue parseDimension(String type, String val, boolean requireUnit) {
        if (parseDimensionValue(type, val, result, requireUnit)) {
            return result;
        }

        return null;
    }

    private static void applyUnit(UnitInfo unit,
                                  DimensionValue outValue, float[] scale) {
        outValue.type = unit.type;
        // Overwrites data with only the unit bits; encodeComplex ORs the mantissa and radix onto
        // them afterwards.
        outValue.data = unit.code << DimensionValue.COMPLEX_UNIT_SHIFT;
        scale[0] = unit.multiplier;
    }

    // Packs the scaled value as mantissa and radix into the complex data, keeping the unit bits.
    private static void encodeComplex(DimensionValue outValue, float dimension, float unitScale) {
        // bits is the absolute value in fixed point with 23 fractional bits, and the branches pick
        // the radix that keeps the most significant bits: 16dp gives 0x8000000 with empty low
        // bits, so radix 23p0 and mantissa 16; 0.5 gives 0x400000, below 2^23, so 0p23 with shift
        // 0; 1.5 gives 0xC00000, so 8p15 with mantissa 0xC000.
        int shift = 23;
        int radix = DimensionValue.COMPLEX_RADIX_16p7;
        float value = dimension * unitScale;
        final boolean neg = value < 0;

        long bits = (long) ((neg ? -value : value) * (1 << 23) + 0.5f);
        if ((bits & 0x7fffffL) == 0) {
            radix = DimensionValue.COMPLEX_RADIX_23p0;
        } else if ((bits & ~0x7fffffL) == 0) {
            radix = DimensionValue.COMPLEX_RADIX_0p23;
            shift = 0;
        } else if ((bits & ~0x7fffffffL) == 0) {
            radix = DimensionValue.COMPLEX_RADIX_8p15;
            shift = 8;
        } else if ((bits & ~0x7fffffffffL) == 0) {
            shift = 16;
        } else {
            radix = DimensionValue.COMPLEX_RADIX_23p0;
        }
        int mantissa = (int) ((bits >> shift) & DimensionValue.COMPLEX_MANTISSA_MASK);
        if (neg) {
            // Negative values store the two's complement of the mantissa within the mask.
            mantissa = -mantissa & DimensionValue.COMPLEX_MANTISSA_MASK;
        }
        outValue.data = (mantissa << DimensionValue.COMPLEX_MANTISSA_SHIFT)
                | (radix << DimensionValue.COMPLEX_RADIX_SHIFT)
                | outValue.data;
    }

    private static boolean matchUnit(String str, DimensionValue outValue,
                                     float[] scale) {
        str = str.trim();

        // Matching is exact and case-sensitive, so "DP" or "dp2" is rejected.
        for (UnitInfo unit : UNITS) {
            if (unit.name.equals(str)) {
                applyUnit(unit, outValue, scale);
                return true;
            }
        }

        return false;
    }

    public static boolean parseDimensionValue(String type, String value,
                                              DimensionValue outValue, boolean requireUnit) {
        // Checked only when assertions are enabled.
        assert !requireUnit || type != null;

        value = value.trim();
        int len = value.length();
        if (len <= 0) {
            return false;
        }

        char[] value_chars = value.toCharArray();
        for (int i = 0; i < len; i++) {
            if (value_chars[i] > 255) {
                return false;
            }
        }
        if (!((value_chars[0] >= '0' && value_chars[0] <= '9')
              || value_chars[0] == '.' || value_chars[0] == '-'
              || value_chars[0] == '+')) {
            return false;
        }
        final Matcher matcher = NUMBER_PATTERN.matcher(value);
        if (!matcher.matches()) {
            return false;
        }
        final String number = matcher.group(1);
        final String unit = matcher.group(2);
        final float f;
        try {
            f = Float.parseFloat(number);
        } catch (NumberFormatException nfe) {
            return false;
        }
        // A suffix starting with a space, as in "16 dp", fails this test and reaches the final
        // return false.
        if (unit.length() > 0 && unit.charAt(0) != ' ') {
            if (matchUnit(unit, outValue, scratch)) {
                encodeComplex(outValue, f, scratch[0]);
                return true;
            }
            return false;
        } else if (unit.trim().length() == 0
                && outValue != null) {
            final String error = "Dimension \"" + value
                    + "\" in attribute \"" + type + "\" is missing unit!";
            // With requireUnit, outValue is still filled as dip before the throw; XmlConfigParser
            // passes true, so a unit-less dimen throws and parseElement logs and skips it.
            if (requireUnit) {
                applyUnit(UNITS[1], outValue, scratch);
                encodeComplex(outValue, f, scratch[0]);
                throw new IllegalArgumentException(error);
            }
            // Without requireUnit, "2.5" is kept as the raw float bits of 2.5 with type "float".
            outValue.type = "float";
            outValue.data = Float.floatToIntBits(f);
            return true;
        }
        return false;
    }
}
