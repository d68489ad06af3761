/*
 * Compile-time feature switches; of the three, only verbose output is on.
 */
package com.renvozo.mtplayer.utils;

public class Pragma {
    public static final boolean ENABLE_HEVC = false;
    public static final boolean ENABLE_VERBOSE = true;
    public static final boolean ENABLE_LENTHEVC = false;
}
